/*
 * Base for the record list fragments. initDone wires up the empty hint, the adapter and the row
 * tap, then loads page 1. loadData asks the subclass's request for pageNumber, shows that page,
 * uses pgTotalPageNum to decide whether scrolling loads more, advances pageNumber and reports the
 * count to the optional callback. The row tap starts RecordViewActivity from the hosting activity
 * under request code 5, so the activity must pass onActivityResult on for the reload here to run.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorvavan.common.module.activity.record.RecordListActivity;
import com.dorvavan.common.module.fragment.PullViewBaseFragment;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.record.RecordViewActivity;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

/**
 * 病历页: a paged, pulled list of records with the rows of the record list. A tap opens the
 * record through the activity (request code 5), which hands the result on to the fragment shown;
 * a change there reloads the list. The subclass asks the server for a page; the callback, if set,
 * is told the number of records shown after each load.
 */
public abstract class RecordBaseFragment extends PullViewBaseFragment {
	/**
	 * Rows come from RecordListActivity's adapter, which also keeps the pages shown so far.
	 */
	protected RecordListActivity.RecordListAdapter adapter;
	private ActionCallback callback;

	public void setCallback(ActionCallback callback) {
		this.callback = callback;
	}

	/**
	 * The subclass chooses the server query. It must answer with a JSON object holding resCode and
	 * pgTotalPageNum, along with whatever showPage reads.
	 */
	protected abstract void request(int pageNum, JsonResponseCallback callback);

	/**
	 * The enterMode the record view is opened in.
	 */
	protected abstract int viewMode();

	@Override
	protected int getViewResource() {
		return R.layout.fram_record;
	}

	@Override
	protected int getPullViewId() {
		return R.id.record_pull_list_lv;
	}

	@Override
	protected void initDone() {
		empty = (TextView) root.findViewById(R.id.record_not_data_hint_tv);
		// Pull-up loading is turned off. Further pages come only by scroll loading, which is
		// enabled page by page in loadData.
		mPullToRefreshListView.setPullLoadEnabled(false);
		adapter = new RecordListActivity.RecordListAdapter(getActivity());
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), RecordViewActivity.class);
				intent.putExtra("id", ((JSONObject) parent.getItemAtPosition(position)).optInt("id"));
				intent.putExtra("enterMode", viewMode());
				getActivity().startActivityForResult(intent, 5);
			}
		});
		loadData(true);
	}

	@Override
	protected void loadData(final boolean isRefresh) {
		// A refresh restarts at page 1. Otherwise the pageNumber left by the last successful load
		// is requested.
		if (isRefresh) {
			pageNumber = 1;
		}
		request(pageNumber, new JsonResponseCallback(getActivity()) {
			@Override
			public void onSuccess(Response response, JSONObject result) {
				// A non-zero resCode is a server failure even though the HTTP call worked. It goes
				// to onError and leaves both the list and pageNumber unchanged.
				if (result.optInt("resCode") != 0) {
					onError(result.optInt("resCode"), result.optString("resMsg"));
					return;
				}
				adapter.showPage(result, isRefresh);
				// Example: with pgTotalPageNum 3, scroll loading stays on after pages 1 and 2 and
				// turns off after page 3. The check runs before pageNumber++ so it compares the
				// page just shown.
				mPullToRefreshListView.setScrollLoadEnabled(pageNumber < result.optInt("pgTotalPageNum"));
				pageNumber++;
				empty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
				if (callback != null) {
					callback.call(adapter.getCount());
				}
			}

			@Override
			public void onFinally() {
				// Runs after success or failure, so the pull indicator always stops.
				onRefreshComplete();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_CANCELED reloads from page 1, so changes made in the record
		// view appear in the list.
		if (requestCode == 5 && resultCode != Activity.RESULT_CANCELED) {
			loadData(true);
		}
	}
}
