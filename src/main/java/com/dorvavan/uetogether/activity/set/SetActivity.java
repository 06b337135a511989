/*
 * Settings screen with about, feedback, phone, update and login/logout actions. On create, and
 * whenever outside code calls refreshLoginState, it checks the login state: a logged-in user's
 * info is fetched with SetCallback, otherwise the exit button is turned into a login button. A
 * UserChangeBroadcastReceiver is registered in initViews and unregistered in onDestroy. Clicks are
 * throttled by ClickUtils.canClick.
 */
package com.dorvavan.uetogether.activity.set;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorvavan.common.module.activity.TelephoneActivity;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.broadcast.DorvavanPatientBroadcastReceiver;

import java.util.Map;

import unnamed.SetCallback;
import unnamed.LogoutClickListener;
import unnamed.UserChangeBroadcastReceiver;
import unnamed.UserApi;
import unnamed.UserInfoHelper;
import unnamed.DatePicker;
import unnamed.BasePresenter;
import unnamed.LoginChecker;
import unnamed.DialogHelper;
import unnamed.LoadingHelper;
import unnamed.ApiUrls;
import unnamed.ClickUtils;
import unnamed.ResourceUtil;

/** settings */
public class SetActivity extends PatientBaseActivity implements View.OnClickListener {

	/**
	 * Public so outside code can change the exit row and button after login state changes.
	 */
	public LinearLayout exitLayout;
	Button aboutButton, feedbackButton, telButton, updateButton;
	public Button exitButton;
	public BasePresenter infoCallback;

	/**
	 * Built with this activity when the field is set, registered in initViews and dropped in
	 * onDestroy.
	 */
	private DorvavanPatientBroadcastReceiver userChangeReceiver = new UserChangeBroadcastReceiver(
			this);
	
	public static LoadingHelper getApiClient(SetActivity activity) {
		return activity.loadingHelper;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_set);
		// The callback must exist before updateLoginState passes it to the request.
		initCallback();
		initViews();
		
		updateLoginState();
	}
	
	public static void refreshLoginState(SetActivity activity) {
		activity.updateLoginState();
	}
	
	private void updateLoginState() {
		if (UserApi.isLoggedIn(this)) {
			// The loading dialog is skipped while the activity is finishing, but the request is
			// still sent.
			if (!isFinishing())
				loadingHelper.show(this);
			UserApi.getUserInfo(this, infoCallback);
		} else {
			// Only the logged-out look is set here: a rounded background and the text 登录 on the
			// exit button.
			exitLayout
					.setBackgroundResource(R.drawable.background_patient_corner);
			exitButton.setText("登录");
		}
	}

	private void initCallback() {
		infoCallback = new SetCallback(this, this);
	}

	private void initViews() {
		aboutButton = (Button) findViewById(R.id.about_btn);
		aboutButton.setOnClickListener(this);

		feedbackButton = (Button) findViewById(R.id.feedback_btn);
		feedbackButton.setOnClickListener(this);

		telButton = (Button) findViewById(R.id.tel_btn);
		telButton.setOnClickListener(this);

		updateButton = (Button) findViewById(R.id.update_btn);
		updateButton.setOnClickListener(this);

		exitLayout = (LinearLayout) findViewById(R.id.exit_ll);

		exitButton = (Button) findViewById(R.id.exit_btn);
		exitButton.setOnClickListener(this);

		// Listens only for the user-change action string.
		IntentFilter filter = new IntentFilter(
				"DORVAVAN_PATIENT_USER_CHANGE_BROADCASTRECEIVER");
		registerReceiver(userChangeReceiver, filter);
	}

	@Override
	public void onClick(View v) {

		// Rapid repeat clicks are dropped before any branch runs.
		if (!ClickUtils.canClick())
			return;

		int id = v.getId();
		switch (id) {
		case R.id.about_btn:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		case R.id.tel_btn:
			Intent telIntent = new Intent(this, TelephoneActivity.class);
			telIntent.putExtra("number", ApiUrls.servicePhone);
			startActivity(telIntent);
			break;
		case R.id.feedback_btn:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.exit_btn:
			// With the static flag false, the dialog opens only if LoginChecker.checkLogin returns
			// true.
			if (UserApi.loggedIn) {
				showLogoutDialog();
			} else {
				if (LoginChecker.checkLogin(this))
					showLogoutDialog();
			}
			break;
		case R.id.update_btn:
			Map<String, Object> maps = UserInfoHelper.getUpgradeInfo();
			// Type 0 shows an up-to-date toast; 1 and 2 open the upgrade dialog, whose last
			// argument is false for 1 and true for 2; any other value does nothing.
			int upgradeType = (Integer) maps.get("upgradeType");
			if (upgradeType == 0) {
				ResourceUtil.showToast("已经是最新版本！");
			} else if (upgradeType == 1 || upgradeType == 2) {
				DatePicker.showUpgradeDialog(this, (String) maps.get("latestVersion"),
						(String) maps.get("versionSize"),
						(String) maps.get("updateContent"),
						(String) maps.get("downloadUrl"),
						upgradeType == 1 ? false : true);
			}
			break;
		default:
			break;
		}

	}

	/** show logout dialog */
	public void showLogoutDialog() {
		Dialog dialog = DialogHelper.showConfirmDialog(this, "确定退出登录吗？");

		// Only the dialog's ok button is wired here, to a LogoutClickListener that also holds the
		// dialog.
		Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
		okButton.setOnClickListener(new LogoutClickListener(this, dialog));
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// The null check and the reset to null mean the receiver is unregistered only once.
		if (userChangeReceiver != null)
			unregisterReceiver(userChangeReceiver);
		userChangeReceiver = null;
	}
	
}
