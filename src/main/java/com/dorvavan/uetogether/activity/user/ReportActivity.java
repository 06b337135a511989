/*
 * Lets a signed-in user report the item given by the refId intent extra. Tapping a reason in the
 * fixed list toggles its check mark and its presence in result. The description row opens
 * SupplyActivity for free text, and its result replaces the description label. On save, getContent
 * joins the chosen reasons and any description with commas and sends them through
 * DoctorApi.report; success closes the screen.
 */
package com.dorvavan.uetogether.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.squareup.okhttp.Response;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.UePatientBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.StringUtil;
import unnamed.LoginChecker;
import unnamed.JsonResponseCallback;
import unnamed.DoctorApi;
import unnamed.UiUtil;

/**
 * 举报主页面
 */
public class ReportActivity extends UePatientBaseActivity implements View.OnClickListener {

	/**
	 * Id of the reported item from the refId extra, or -1 when the intent lacks it.
	 */
	int refId;
	TextView desc_tv;
	ListView listView;
	/**
	 * Checked reason labels in tap order, kept free of duplicates by the contains checks below.
	 */
	ArrayList<String> result = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_report);
		initControls();
	}

	@SuppressWarnings("unchecked")
	private void initControls() {
		refId = getIntent().getIntExtra("refId", -1);
		listView = (ListView) findViewById(R.id.listView);
		TextView save_tv = (TextView) findViewById(R.id.save_tv);
		desc_tv = (TextView) findViewById(R.id.desc_tv);
		save_tv.setOnClickListener(this);
		findViewById(R.id.back_iv).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.desc_rl)).setOnClickListener(this);
		ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
		String[] list = { "色情低俗", "广告骚扰", "政治敏感", "谣言", "欺诈骗钱", "违法（暴力恐怖、违禁品等）", "侵权举报（诽谤、抄袭、冒用...）" };
		for (String name : list) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", name);
			data.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.v_report_item, new String[] { "name" }, new int[] { R.id.name_tv });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Check state is read from the row's own check mark, and result is kept in step
				// with it on each tap.
				ImageView check_iv = (ImageView) view.findViewById(R.id.check_iv);
				TextView name_tv = (TextView) view.findViewById(R.id.name_tv);
				String name = name_tv.getText().toString();
				if (check_iv.getVisibility() == View.VISIBLE) {
					check_iv.setVisibility(View.GONE);
					if (result.contains(name)) {
						result.remove(name);
					}
				} else {
					check_iv.setVisibility(View.VISIBLE);
					if (!result.contains(name)) {
						result.add(name);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_tv:
			if (LoginChecker.checkLogin(this) == false) {
				return;
			}
			// The login check runs first, so getContent is only built for a signed-in user.
			String content = getContent();
			if (StringUtil.isEmpty(content)) {
				UiUtil.toast("请先选择或填写举报原因");
				return;
			}
			loading.show(this);
			DoctorApi.report(this, refId, 3, content, new JsonResponseCallback(this) {
				@Override
				public void onSuccess(Response response, JSONObject ret) {
					super.onSuccess(response, ret);
					int resCode = ret.optInt("resCode");
					if (resCode == 0) {
						UiUtil.toast("举报成功，将尽快处理");
						finish();
					} else {
						onError(resCode, ret.optString("resMsg"));
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					if (loading != null) {
						loading.dismiss();
					}
				}
			});
			break;
		case R.id.desc_rl:
			Intent intent = new Intent(this, SupplyActivity.class);
			String des = desc_tv.getText().toString();
			// The placeholder "未填写" means no description; it is passed on as an empty string,
			// otherwise the current text is sent.
			intent.putExtra("content", des.equals("未填写") ? "" : desc_tv.getText().toString());
			// onActivityResult does not check this request code; it reacts to any RESULT_OK.
			startActivityForResult(intent, 1);
			break;
		case R.id.back_iv:
			finish();
			break;
		default:
			break;
		}
	}

	/***
	 * 获得输入内容
	 */
	private String getContent() {
		// Prefixes every part with a comma and strips the first one, e.g. reasons 谣言 and 广告骚扰 plus
		// description "x" build ",谣言,广告骚扰,x" and return "谣言,广告骚扰,x".
		String result_str = "";
		if (result.size() > 0) {
			for (int i = 0; i < result.size(); i++) {
				result_str += "," + result.get(i);
			}
		}
		String des = desc_tv.getText().toString();
		if (!des.equals("未填写")) {
			result_str += "," + desc_tv.getText().toString();
		}
		// With no reasons checked and the placeholder shown, nothing was appended and an empty
		// string is returned.
		if (StringUtil.isEmpty(result_str)) {
			return "";
		}
		return result_str.substring(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// An empty returned content resets the label to the placeholder, so getContent leaves
			// it out.
			String content = data.getStringExtra("content");
			if (!StringUtil.isEmpty(content)) {
				desc_tv.setText(content);
			} else {
				desc_tv.setText("未填写");
			}
		}
	}

}
