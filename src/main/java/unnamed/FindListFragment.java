/*
 * Pull-list fragment that shows shares from UserApi.getClinicTrends, 10 at a time. initDone wires
 * the title, the back button, the adapter and a comment-change receiver, then loads page 1. The
 * receiver is unregistered in onDestroy. loadData replaces the list on refresh or appends on
 * load-more, and pageNumber moves forward only when a page arrives.
 */
package unnamed;

import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.dorvavan.common.module.fragment.PullViewBaseFragment;
import com.dorvavan.uetogether.R;

import org.json.JSONObject;

/**
 * 发现: everyone's shares, newest first, a page at a time (pull down reloads, pull up loads the
 * next page); a poster's name opens his page.
 */
public class FindListFragment extends PullViewBaseFragment {
	private ShareListAdapter adapter;
	/** A comment posted from a row updates the row's count. */
	private CommentChangeReceiver commentChangeReceiver;

	@Override
	protected int getViewResource() {
		return R.layout.act_common_title_listview;
	}

	@Override
	protected int getPullViewId() {
		return R.id.common_list_plv;
	}

	@Override
	protected void initDone() {
		((TextView) root.findViewById(R.id.title_tv)).setText("发现");
		root.findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// empty is the base class's field, which onSuccess shows or hides.
		empty = (TextView) root.findViewById(R.id.empty_tv);
		adapter = new ShareListAdapter(getActivity(), false, 0, true);
		mListView.setAdapter(adapter);
		// The receiver is registered on the activity, so onDestroy must unregister it from the
		// same activity.
		getActivity().registerReceiver(commentChangeReceiver = new CommentChangeReceiver(adapter), new IntentFilter(CommentListCallback.ACTION));
		loadData(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(commentChangeReceiver);
	}

	@Override
	protected void loadData(final boolean isRefresh) {
		// For example, after page 2 has loaded, a pull up asks for page 3 and a pull down asks for
		// page 1.
		final int page = isRefresh ? 1 : pageNumber + 1;
		if (isRefresh) {
			loading.show(getActivity());
		}
		UserApi.getClinicTrends(getActivity(), 10, page, 0, 0, new BasePresenter(getActivity()) {
			@Override
			public void onSuccess(String api, JSONObject result) {
				// pageNumber is set only in onSuccess, so a failed load-more asks for the same
				// page next time.
				pageNumber = page;
				if (isRefresh) {
					adapter.setList(result.optJSONArray("pgResultList"));
				} else {
					adapter.addAll(result.optJSONArray("pgResultList"));
				}
				// Load-more stays enabled while pages remain; for example, page 3 of
				// pgTotalPageNum 3 turns it off.
				mPullToRefreshListView.setPullLoadEnabled(page < result.optInt("pgTotalPageNum"));
				// The count is read after the replace or the append, so the empty view reflects
				// the whole list.
				empty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFinish(String api) {
				// loading is dismissed after a load-more too, although only a refresh shows it.
				onRefreshComplete();
				loading.dismiss();
			}
		});
	}
}
