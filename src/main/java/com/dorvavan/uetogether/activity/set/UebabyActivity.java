/*
 * Shows an income summary for a clinic or doctor: four square filter tiles and a list of dated
 * income rows requested through ApiRequest.loadIncome with an IncomeCallback. The static accessors
 * and the addIncomeItems forwarder are exposed for the callback classes. Tapping a tile or the
 * income list opens UebabyDetailActivity with a status, query type and title. On every resume it
 * may demand the gesture password, and the result of that check can close this screen and the
 * detail screen or send the user to login. A home-key receiver stays registered from onCreate to
 * onDestroy.
 */
package com.dorvavan.uetogether.activity.set;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavan.common.DorvavanApp;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.user.GesturePwdActivity;
import com.dorvavan.uetogether.activity.user.LoginNewActivity;
import com.dorvavan.uetogether.broadcast.HomeKeyBroadcastReceiver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ApiRequest;
import unnamed.AppConfig2;
import unnamed.IncomeCallback;
import unnamed.IncomeCallbackHolder;
import unnamed.StringUtils;
import unnamed.ResourceUtils;

public class UebabyActivity extends PatientBaseActivity implements View.OnClickListener {
	/**
	 * Ids of the four tiles that initButtons sizes and wires to onClick; callbacks read them
	 * through getFilterIds.
	 */
	private int[] filterIds = new int[] { R.id.undo_ll, R.id.week_ll, R.id.month_ll, R.id.all_ll };
	private int itemSize; // 宽高相等
	public TextView todayTv;
	private LinearLayout incomeLayout; // 收入的详细布局
	private int clinicId;
	private int doctorId;
	private IncomeCallbackHolder callback;
	private HomeKeyBroadcastReceiver homeKeyReceiver = null;

	// Accessors used by the callback classes
	public static ApiClient getApiClient(UebabyActivity activity) {
		return activity.apiClient;
	}

	public static LinearLayout getIncomeLayout(UebabyActivity activity) {
		return activity.incomeLayout;
	}

	public static int[] getFilterIds(UebabyActivity activity) {
		return activity.filterIds;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Registered before super.onCreate and unregistered in onDestroy, covering the activity's
		// whole lifetime.
		homeKeyReceiver = new HomeKeyBroadcastReceiver();
		/**** 注册HOME键广播 ****/
		IntentFilter counterActionFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		this.registerReceiver(homeKeyReceiver, counterActionFilter);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_uebaby);
		initViews();
		// The callback must exist before loadData hands it to the request.
		initCallback();
		loadData(true);
	}

	private void initViews() {
		// Two tiles fit across the screen after a 20dp margin and 1 pixel, e.g. width 1080 at
		// density 3 gives (1080 - 60 - 1) / 2 = 509 pixels, with integer division dropping the
		// half.
		itemSize = (int) (DorvavanApp.displayMetrics.widthPixels - 20 * DorvavanApp.displayMetrics.density - 1) / 2;
		incomeLayout = (LinearLayout) findViewById(R.id.income_ll);

		Intent i = getIntent();
		clinicId = i.getIntExtra("clinicId", -1);
		// -1 marks a missing id; onClick only forwards ids above 0.
		doctorId = i.getIntExtra("doctorId", -1);

		todayTv = (TextView) findViewById(R.id.today_tv);
		initButtons();
	}

	private void initButtons() {
		for (int i = 0; i < filterIds.length; i++) {
			// Setting both width and height to itemSize makes each tile square.
			findViewById(filterIds[i]).getLayoutParams().height = itemSize;
			findViewById(filterIds[i]).getLayoutParams().width = itemSize;
			findViewById(filterIds[i]).setOnClickListener(this);
		}

		// The income list container is clickable too and opens the last-seven-days view in
		// onClick.
		findViewById(R.id.income_ll).setOnClickListener(this);
	}

	@Override
	protected void loadData(boolean needProgress) {
		super.loadData(needProgress);
		if (needProgress) {
			// The indicator is shown only when asked for; the request runs either way.
			apiClient.showLoading(this);
		}

		ApiRequest.loadIncome(this, clinicId, doctorId, callback);
	}

	private void initCallback() {
		callback = new IncomeCallback(this, this);
	}

	public static void addIncomeItems(UebabyActivity activity, JSONArray items) {
		activity.addIncomeItems(items);
	}

	private void addIncomeItems(JSONArray items) {
		JSONObject data = null;
		for (int i = 0; i < items.length(); i++) {
			try {
				// getJSONObject throws when the element is not an object; that element is logged
				// and skipped while the loop goes on.
				data = items.getJSONObject(i);
				String date = data.optString("time");
				View incomeItemView = LayoutInflater.from(this).inflate(R.layout.uebaby_item, null);

				TextView dateTv = (TextView) incomeItemView.findViewById(R.id.date_tv);
				// A value with at least three dash-separated parts keeps only the second and
				// third, e.g. "YYYY-MM-DD" becomes "MM-DD"; anything else is shown unchanged.
				date = date.split("-").length > 2 ? date.split("-")[1] + "-" + date.split("-")[2] : date;
				dateTv.setText(date);

				TextView valueTv = (TextView) incomeItemView.findViewById(R.id.value_tv);
				// optInt yields 0 when income is missing or not numeric.
				int income = data.optInt("income");
				valueTv.setText(income + "");

				incomeLayout.addView(incomeItemView);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}


	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, UebabyDetailActivity.class);

		int id = v.getId();
		// Every view wired to this listener must carry an Integer tag; only a positive tag opens
		// the detail screen, although the intent is built first.
		int tag = (Integer) v.getTag();

		if (id == R.id.undo_ll) {
			intent.putExtra("status", 4);
			intent.putExtra("title", "未完成");
		} else if (id == R.id.week_ll) {
			intent.putExtra("findType", "pw");
			intent.putExtra("status", 8);
			intent.putExtra("title", "上周");
			intent.putExtra("flag", true);

		} else if (id == R.id.month_ll) {
			intent.putExtra("status", 8);
			intent.putExtra("findType", "m");
			intent.putExtra("title", "本月");
		} else if (id == R.id.all_ll) {
			intent.putExtra("status", 8);
			intent.putExtra("title", "所有");
		} else if (id == R.id.income_ll) {
			intent.putExtra("status", 8);
			intent.putExtra("findType", "j7");
			intent.putExtra("title", "最近七日");
			intent.putExtra("flag", true);
		}

		// Ids are forwarded only when positive, so the -1 defaults never reach the detail screen.
		if (clinicId > 0) {
			intent.putExtra("clinicId", clinicId);
		}

		if (doctorId > 0) {
			intent.putExtra("doctorId", doctorId);
		}

		if (tag > 0) {
			startActivity(intent);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume while needVerify stays true; onActivityResult clears it after a
		// successful check so the prompt does not repeat.
		if (AppConfig2.needVerify && AppConfig2.gestureEnabled
				&& !StringUtils.isEmpty(AppConfig2.gesturePwd)) {
			/** 进入手势密码 **/
			Intent intent = new Intent(this, GesturePwdActivity.class);
			intent.putExtra("mode", 3);
			intent.putExtra("forceVerify", true);
			startActivityForResult(intent, 5);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 5) {
				// Any OK result for request 5 clears needVerify; a cancelled check leaves it set,
				// so the next resume asks again.
				AppConfig2.needVerify = false;
				boolean isForceClose = false;
				boolean isFinish = false;
				if (data != null) {
					isForceClose = data.getBooleanExtra("isForceClose", false);
					isFinish = data.getBooleanExtra("isfinish", false);
				}

				// Either flag finishes this screen and asks ResourceUtils to finish
				// UebabyDetailActivity; only isForceClose also opens the login screen with noBack
				// and sessionOut set.
				if (isForceClose || isFinish) {
					this.finish();
					ResourceUtils.finishActivity(UebabyDetailActivity.class);
				}

				if (isForceClose) {
					Intent intent = new Intent(this, LoginNewActivity.class);
					intent.putExtra("noBack", true);
					intent.putExtra("sessionOut", true);
					startActivity(intent);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (homeKeyReceiver != null) {
			// Undoes the registration made at the start of onCreate.
			unregisterReceiver(homeKeyReceiver);
		}
		homeKeyReceiver = null;
		super.onDestroy();
	}

}
