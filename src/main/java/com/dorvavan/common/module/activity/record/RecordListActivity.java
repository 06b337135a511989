/*
 * Reads its extras before calling super.onCreate, because the base onCreate runs initDone, which
 * loads the first page using createUser. Each page comes from ClinicApi.getRecordList for
 * pageNumber and createUser. The adapter replaces or appends its rows, and scroll loading stays on
 * while pages remain. After each successful page, the empty hint follows the adapter's count.
 */
package com.dorvavan.common.module.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvavan.common.adpter.DorvavanBaseAdapter;
import com.dorvavan.common.module.activity.PullViewBaseActivity;
import com.dorvavan.uetogether.R;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ClinicApi;
import unnamed.DateUtils;
import unnamed.JsonResponseCallback;
import unnamed.UiUtil;

/**
 * 病历列表: the medical records created by the user createUser (the logged-in user when not
 * given), paged, pulled to refresh and reloaded when a screen opened with request code 5 reports a
 * change. enterMode says what the list is for (1: choosing a record, for the order orderid when
 * one is given), picUri is a picture being filed into a record; subclasses set the rows' taps in
 * initDone. The list has a spacer header, so row positions are one past the adapter's.
 */
public class RecordListActivity extends PullViewBaseActivity {
	protected int enterMode;
	protected long ordersid;
	protected String picUri;
	protected int createUser;
	protected RecordListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		enterMode = getIntent().getIntExtra("enterMode", 0);
		// Without an orderid extra this is -1; without their extras, enterMode and createUser are
		// 0.
		ordersid = getIntent().getLongExtra("orderid", -1);
		picUri = getIntent().getStringExtra("picUri");
		createUser = getIntent().getIntExtra("createUser", 0);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getViewResource() {
		return R.layout.act_record_list;
	}

	@Override
	protected int getPullViewId() {
		return R.id.record_pull_list_lv;
	}

	@Override
	protected void initDone() {
		empty = (TextView) findViewById(R.id.record_not_data_hint_tv);
		// Pull up is off; further pages load by scrolling instead, which each reply enables or
		// disables.
		mPullToRefreshListView.setPullLoadEnabled(false);
		// With the false argument the spacer cannot be selected or tapped, but it still takes list
		// position 0.
		mListView.addHeaderView(UiUtil.createSpacerView(this), null, false);
		mAdapter = new RecordListAdapter(this);
		mListView.setAdapter(mAdapter);
		loadData(true);
	}

	@Override
	protected void loadData(final boolean isRefresh) {
		// A refresh restarts at page 1; a further page uses the pageNumber the previous successful
		// reply left.
		if (isRefresh) {
			pageNumber = 1;
		}
		ClinicApi.getRecordList(this, pageNumber, createUser, new JsonResponseCallback(this) {
			@Override
			public void onSuccess(Response response, JSONObject result) {
				if (result.optInt("resCode") != 0) {
					onError(result.optInt("resCode"), result.optString("resMsg"));
					return;
				}
				mAdapter.showPage(result, isRefresh);
				// Compared before the increment: after page 1 of 3, 1 < 3 keeps scroll loading on
				// and pageNumber becomes 2; after page 3, 3 < 3 turns it off. A missing
				// pgTotalPageNum reads 0 and turns it off.
				mPullToRefreshListView.setScrollLoadEnabled(pageNumber < result.optInt("pgTotalPageNum"));
				// Advanced only after a successful page, so a page that failed is requested again
				// on the next load.
				pageNumber++;
				checkData();
			}

			@Override
			public void onFinally() {
				// Clears the pull-down and pull-up indicators when the request is done.
				onRefreshComplete();
			}
		});
	}

	/**
	 * Shows the empty hint when no record is left.
	 */
	protected void checkData() {
		empty.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_CANCELED counts as a change, so RESULT_OK and custom codes
		// alike reload from page 1.
		if (requestCode == 5 && resultCode != RESULT_CANCELED) {
			loadData(true);
		}
	}

	/**
	 * The record rows: title, patient, visit day and diagnosis.
	 */
	public static class RecordListAdapter extends DorvavanBaseAdapter<JSONObject> {

		public RecordListAdapter(Activity activity) {
			super(activity, activity);
		}

		/**
		 * Shows the records of a page of the server's reply: in place of those shown (the first
		 * page) or after them.
		 */
		public void showPage(JSONObject result, boolean isRefresh) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			// A missing pgResultList gives zero rows: a refresh then empties the list, and a
			// further page adds nothing.
			JSONArray array = result.optJSONArray("pgResultList");
			for (int i = 0; array != null && i < array.length(); i++) {
				rows.add(array.optJSONObject(i));
			}
			if (isRefresh) {
				setList(rows);
			} else {
				addAll(rows);
			}
		}

		/**
		 * position is the adapter's index, one less than the list view position that counts the
		 * header; an index out of range makes List.remove throw.
		 */
		public void delete(int position) {
			list.remove(position);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every text field is set on each call, which keeps a previous
			// record's values from showing.
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.v_record_list_item, parent, false);
			}
			// The fields below use opt defaults: a missing gender is 0 and shows 女, while any
			// other value shows 男; a missing age shows 0岁.
			JSONObject record = list.get(position);
			((TextView) convertView.findViewById(R.id.record_title_tv)).setText(record.optString("title"));
			((TextView) convertView.findViewById(R.id.record_user_name_tv)).setText(record.optString("name"));
			((TextView) convertView.findViewById(R.id.record_user_sex_tv)).setText(record.optInt("gender") == 0 ? "女" : "男");
			((TextView) convertView.findViewById(R.id.record_user_age_tv)).setText(record.optInt("age") + "岁");
			((TextView) convertView.findViewById(R.id.record_time_tv)).setText(DateUtils.formatDate(record.optLong("handleDay")));
			((TextView) convertView.findViewById(R.id.record_content_tv)).setText(record.optString("diagnosisResults"));
			return convertView;
		}
	}
}
