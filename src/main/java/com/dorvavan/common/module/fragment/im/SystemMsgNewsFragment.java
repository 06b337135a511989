/*
 * Loads news pages from im/news into the adapter the subclass supplies. A refresh replaces the
 * list and a load-more appends to it. The page number is committed only after a successful reply,
 * and the reply's total page count decides whether pulling up stays enabled.
 */
package com.dorvavan.common.module.fragment.im;

import android.view.View;
import android.widget.TextView;

import com.dorvavan.common.adpter.DorvavanBaseAdapter;
import com.dorvavan.common.module.fragment.PullViewBaseFragment;
import com.dorvavan.uetogether.R;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.JsonResponseCallback;

/**
 * 系统消息 资讯: the server's news, newest first, a page at a time. The subclass gives the adapter
 * and what a tap on an item opens.
 */
public abstract class SystemMsgNewsFragment extends PullViewBaseFragment {
	private DorvavanBaseAdapter<JSONObject> adapter;

	protected abstract DorvavanBaseAdapter<JSONObject> getAdapter();

	protected abstract void newsClick(View view, JSONObject resultMap);

	@Override
	protected int getViewResource() {
		return R.layout.fram_sys_mes_layout;
	}

	@Override
	protected int getPullViewId() {
		return R.id.common_list_plv;
	}

	@Override
	protected void initDone() {
		empty = (TextView) root.findViewById(R.id.empty_tv);
		adapter = getAdapter();
		adapter.setOnItemClickListener(new DorvavanBaseAdapter.CusOnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Hands the tapped row's JSON object to the subclass.
				newsClick(view, (JSONObject) adapter.getItem(position));
			}
		});
		mListView.setAdapter(adapter);
		// The first page loads as soon as the list is set up.
		loadData(true);
	}

	@Override
	protected void loadData(final boolean isRefresh) {
		// Example: with pageNumber 3, a pull up asks for page 4 and a refresh asks for page 1.
		final int page = isRefresh ? 1 : pageNumber + 1;
		ApiClient.post(getActivity(), "im/news", ApiClient.params("pageNum", page), new JsonResponseCallback(getActivity()) {
			@Override
			public void onSuccess(Response response, JSONObject result) {
				if (result.optInt("resCode") != 0) {
					onError(result.optInt("resCode"), result.optString("resMsg"));
					return;
				}
				// Set only on success, so after a failed pull up the next pull asks for the same
				// page again.
				pageNumber = page;
				JSONArray items = result.optJSONArray("pgResultList");
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (int i = 0; i < items.length(); i++) {
					rows.add(items.optJSONObject(i));
				}
				if (isRefresh) {
					adapter.setList(rows);
				} else {
					adapter.addAll(rows);
				}
				// Example: page 2 of 2 turns pulling up off; page 1 of 2 keeps it on.
				mPullToRefreshListView.setPullLoadEnabled(page < result.optInt("pgTotalPageNum"));
				empty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFinish() {
				// Runs on success and on failure alike, so the spinners always stop.
				onRefreshComplete();
			}
		});
	}
}
