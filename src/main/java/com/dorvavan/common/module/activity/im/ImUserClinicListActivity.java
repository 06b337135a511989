/*
 * Loads one user's clinics in a single request and shows them with ClinicListAdapter. Pull up is
 * disabled, and a pull down runs the same request again. The reply is read from resultMap.user,
 * preferring the assistant list, and its rows replace any rows shown before, with the empty hint
 * shown when there are none.
 */
package com.dorvavan.common.module.activity.im;

import android.view.View;
import android.widget.TextView;

import com.dorvavan.common.adpter.DorvavanBaseAdapter;
import com.dorvavan.common.module.activity.PullViewBaseActivity;
import com.dorvavan.common.module.adpter.ClinicListAdapter;
import com.dorvavan.uetogether.R;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiResponseHandler;
import unnamed.ClinicApi;

/**
 * The clinics of an IM user (the int extra userId): those he assists, else those he works in, as
 * the server's chat user lookup gives them. The subclass says what a tap opens.
 */
public class ImUserClinicListActivity extends PullViewBaseActivity {
	protected DorvavanBaseAdapter<JSONObject> mAdapter;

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
		((TextView) findViewById(R.id.title_tv)).setText("选择诊所");
		empty = (TextView) findViewById(R.id.empty_tv);
		mAdapter = new ClinicListAdapter(this, this);
		mListView.setAdapter(mAdapter);
		mPullToRefreshListView.setPullLoadEnabled(false);
		loadData(true);
	}

	@Override
	protected void loadData(boolean isRefresh) {
		loading.show(this);
		// The user id arrives as an int extra and is sent as text; without the extra, 0 is sent.
		ClinicApi.loadChatUser(this, String.valueOf(getIntent().getIntExtra("userId", 0)), new ApiResponseHandler(this) {
			@Override
			public void onSuccess(Response response, JSONObject res) {
				// A nonzero resCode is a server failure; it goes to onError with its message, and
				// the list is left as it was.
				if (res.optInt("resCode") != 0) {
					onError(res.optInt("resCode"), res.optString("resMsg"));
					return;
				}
				JSONObject user = res.optJSONObject("resultMap").optJSONObject("user");
				JSONArray clinics = user.optJSONArray("assistantClinicList");
				// The doctor list is used only when assistantClinicList is missing; an empty
				// assistant list is kept and gives no rows.
				if (clinics == null) {
					clinics = user.optJSONArray("doctorClinicList");
				}
				List<JSONObject> rows = new ArrayList<JSONObject>();
				// When neither key holds a list, the loop adds nothing, and the empty hint is
				// shown.
				for (int i = 0; clinics != null && i < clinics.length(); i++) {
					rows.add(clinics.optJSONObject(i));
				}
				mAdapter.setList(rows);
				empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFinish() {
				// Ends both the pull indicator and the loading dialog that loadData showed at its
				// start.
				onRefreshComplete();
				loading.dismiss();
			}
		});
	}
}
