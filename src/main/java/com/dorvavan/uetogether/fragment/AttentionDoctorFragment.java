/*
 * Lists the doctors the user follows, one page at a time, in a pull-to-refresh list. initDone sets
 * up a DoctorListAdapter, opens DoctorInfoActivity on row clicks, and sends adapter callbacks to
 * FollowApi.toggleFollow before it attaches the adapter and loads page one. loadData keeps the
 * shared pageNumber in step with the server: it resets or advances it before each request and
 * rolls it back on an error code or a network failure. A result under request code 1 carries
 * position and isFollow, which are stored as that row's followStatus.
 */
package com.dorvavan.uetogether.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.dorvavan.common.adpter.DorvavanBaseAdapter;
import com.dorvavan.common.module.adpter.DoctorListAdapter;
import com.dorvavan.common.module.fragment.PullViewBaseFragment;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.clinic.DoctorInfoActivity;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionCallback;
import unnamed.JsonResponseCallback;
import unnamed.DoctorApi;
import unnamed.FollowApi;
import unnamed.UiUtil;

/**
 * 我关注的医生
 * 
 *
 */
public class AttentionDoctorFragment extends PullViewBaseFragment {
	private DoctorListAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initDone() {
		// The empty-state text switches on or off after each load, based on the adapter's row
		// count.
		empty = (TextView) root.findViewById(R.id.empty_tv);
		mListView.setDivider(new ColorDrawable(UiUtil.getColor(R.color._e0e0e0)));
		mListView.setDividerHeight(1);
		mAdapter = new DoctorListAdapter(getActivity(), this);
		mAdapter.setMode(1);

		mAdapter.setOnItemClickListener(new DorvavanBaseAdapter.CusOnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				JSONObject user = (JSONObject) mAdapter.getItem(position);
				Intent intent = new Intent(getActivity(), DoctorInfoActivity.class);
				intent.putExtra("doctorId", user.optInt("id"));
				intent.putExtra("position", position);
				// The row's "id" goes out as doctorId with request code 1, and the position comes
				// back in the result.
				startActivityForResult(intent, 1);
			}
		});
		mAdapter.setCallback(new ActionCallback() {
			@Override
			public void onResult(Object... values) {
				// Only type 1, the follow toggle, is handled; values[2] holds the row index within
				// the adapter.
				int resultType = (Integer) values[0];
				if (resultType == 1) { // 是否关注
					final int index = (Integer) values[2];
					final JSONObject doctor = (JSONObject) mAdapter.getItem(index);
					int flowStatus = doctor.optInt("followStatus");
					// Sends the current followStatus; the callback's values[1] is the new status,
					// stored on the same JSON object, and then the list redraws.
					FollowApi.toggleFollow(getActivity(), flowStatus, doctor.optInt("id"), new ActionCallback() {
						@Override
						public void onResult(Object... values) {
							try {
								doctor.put("followStatus", (Integer) values[1]);
								mAdapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		});
		// Attached after both listeners are in place, so the first rows drawn already have their
		// click handling.
		mListView.setAdapter(mAdapter);
		loadData(true);
	}

	@Override
	protected int getPullViewId() {
		return R.id.common_list_plv;
	}

	@Override
	protected int getViewResource() {
		return R.layout.v_common_listview;
	}

	@Override
	protected void loadData(final boolean clearList) {
		// A refresh starts again from page 1 with the loading indicator shown; otherwise the page
		// number goes up by one.
		if (clearList) {
			pageNumber = 1;
			loading.show(getActivity());
		} else {
			pageNumber++;
		}
		DoctorApi.getDoctorList(getActivity(), 1, -1, null, pageNumber, new JsonResponseCallback(getActivity()) {
			@Override
			public void onSuccess(Response response, JSONObject json) {
				super.onSuccess(response, json);
				int resCode = json.optInt("resCode");
				if (resCode == 0) {
					// With a total of 4, pages 1 to 3 keep scroll loading on and page 4 turns it
					// off; a missing total reads as 0 and turns it off.
					if (pageNumber < json.optInt("pgTotalPageNum")) {
						mPullToRefreshListView.setScrollLoadEnabled(true);
					} else {
						mPullToRefreshListView.setScrollLoadEnabled(false);
					}
					JSONArray array = json.optJSONArray("pgResultList");
					ArrayList<JSONObject> list = new ArrayList<JSONObject>();
					// A missing or empty result list adds nothing; on a refresh it leaves the
					// adapter empty and shows the empty text.
					if (array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							list.add(array.optJSONObject(i));
						}
					}
					if (clearList) {
						mAdapter.setList(list);
					} else {
						mAdapter.addAll(list);
					}
					if (mAdapter.getCount() > 0) {
						empty.setVisibility(View.GONE);
					} else {
						empty.setVisibility(View.VISIBLE);
					}
				} else {
					// Undoes the page step so the next scroll load asks for this page again.
					pageNumber--;
					onError(resCode, json.optString("resMsg"));
				}
			}

			@Override
			public void onFailure(Request request, IOException exception) {
				super.onFailure(request, exception);
				pageNumber--;
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// loading is checked for null before dismiss, and the pull-refresh state is ended
				// either way.
				if (loading != null) {
					loading.dismiss();
				}
				onRefreshComplete();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results with a "position" extra update a row; isFollow falls back to 0 when it is
		// missing.
		if (requestCode == 1 && data != null && data.hasExtra("position")) {
			int position = data.getIntExtra("position", -1);
			int isFollow = data.getIntExtra("isFollow", 0);
			JSONObject doctor = (JSONObject) mAdapter.getItem(position);
			try {
				doctor.put("followStatus", isFollow);
				mAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
