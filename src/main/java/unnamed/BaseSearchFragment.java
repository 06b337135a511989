/*
 * Fragment base for the search screen's result lists. onCreateView builds a pull-to-refresh list
 * over a JsonListAdapter that uses the notice item layout, then runs search() once. Subclasses
 * implement search() and pass a Rows presenter or the rows() callback to their request. Either one
 * puts the reply's pgResultList into the adapter and ends the pull animation. Subclasses fill rows
 * through bind() and open detail screens through open().
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.common.widget.refresh.PullToRefreshBase;
import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.hospitalize.SearchActivity;

import org.json.JSONObject;

/**
 * A list of the hospitalize search screen: search() loads the rows for the screen's keyword (a
 * pull loads them again); each row shows a name over a second line.
 */
public abstract class BaseSearchFragment extends Fragment {
	protected SearchActivity activity;
	protected PullToRefreshListView pullList;
	protected JsonListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast assumes the host is SearchActivity; any other host throws ClassCastException
		// here.
		activity = (SearchActivity) getActivity();
		View root = inflater.inflate(R.layout.v_common_listview, container, false);
		pullList = (PullToRefreshListView) root.findViewById(R.id.common_list_plv);
		pullList.setOnRefreshListener(new PullToRefreshBase.PullListener<ListView>() {
			@Override
			protected void onPull(boolean down) {
				search();
			}
		});
		adapter = new JsonListAdapter(activity) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused when given. bind runs on every call, so a reused row
				// never keeps the old item's text.
				View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.list_notice_item, parent, false);
				bind(row, getItem(position));
				return row;
			}
		};
		pullList.getRefreshableView().setAdapter(adapter);
		search();
		return root;
	}

	protected void bind(View row, JSONObject item) {
		((TextView) row.findViewById(R.id.name_tv)).setText(item.optString("name"));
		// The shared row layout has a refuse button, which search rows always hide.
		row.findViewById(R.id.refuse_btn).setVisibility(View.GONE);
	}

	protected void open(Class<?> screen, String key, int id) {
		// The id goes into the Intent as an int extra under the given key.
		activity.startActivity(new Intent(activity, screen).putExtra(key, id));
	}

	public abstract void search();

	/**
	 * Orders the rows by hospital (0), clinic (1) or department (2); nothing to order here.
	 */
	public void sort(int by) {
	}

	/**
	 * Shows the clinics (0), doctors (1) or services (2) found; only the default list has these.
	 */
	public void setCondition(int condition) {
	}

	/**
	 * Takes a found page: its rows replace the list.
	 */
	protected class Rows extends BasePresenter {
		public Rows() {
			super(activity);
		}

		@Override
		public void onSuccess(String api, JSONObject result) {
			show(result);
		}

		@Override
		public void onFinish(String api) {
			// onFinish runs after success and error alike, so the pull indicator stops even when
			// the search fails.
			pullList.onPullDownRefreshComplete();
		}
	}

	protected void show(JSONObject result) {
		// The whole list is replaced, not appended. A reply without pgResultList passes null to
		// setList.
		adapter.setList(result.optJSONArray("pgResultList"));
	}

	/**
	 * The same for replies that come to a JsonResponseCallback.
	 */
	protected JsonResponseCallback rows() {
		return new JsonResponseCallback(activity) {
			@Override
			public void onSuccess(com.squareup.okhttp.Response response, JSONObject result) {
				show(result);
			}

			@Override
			public void onFinish() {
				pullList.onPullDownRefreshComplete();
			}
		};
	}
}
