/*
 * Login screen for an account and password that also accepts third-party sign-in. It fills the
 * account field from the stored account, or from the mobile passed after registering. It listens
 * for a user-change broadcast from initViews to onDestroy and sends every button click to one
 * listener. As the platform callback, onComplete builds a request map from the platform's profile,
 * keeps the platform code and profile values in fields, shows the loading helper and posts a
 * ThirdPartyLoginRunnable. onError shows a toast naming the platform. Helper classes read and
 * write this state through static accessors.
 */
package com.dorvavan.uetogether.activity.user;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.broadcast.DorvavanPatientBroadcastReceiver;

import java.util.HashMap;
import java.util.Map;

import unnamed.LoginClickListener;
import unnamed.LoginUserChangeReceiver;
import unnamed.LoginPresenter;
import unnamed.ThirdPartyLoginRunnable;
import unnamed.UserInfoHelper;
import unnamed.BasePresenter;
import unnamed.LoadingHelper;
import unnamed.ResourceUtil;

/**
 * 登录页面
 * 
 */
public class LoginActivity extends PatientBaseActivity implements PlatformActionListener
{
	/**
	 * All seven views share clickListener.
	 */
	private int[] clickIds = { R.id.head_left_iv, R.id.login_btn, R.id.login_qq_iv, R.id.login_sina_iv, R.id.login_wechat_iv, R.id.login_forget_pwd_btn, R.id.login_no_accounts_btn };
	// password editText
	private EditText pwdEditText;
	// the account editText
	private EditText accountEditText;

	private BasePresenter presenter;
	// whether this activity was opened after registering
	private boolean registering = false;
	// the receiver for user change broadcasts
	private DorvavanPatientBroadcastReceiver receiver;

	// register type, 0 by default, 1 is for wechat, 2 is for qq, 3 is for sina.
	private String regType = "0";
	// open id
	private String userId;
	// photo link
	private String userIcon;
	// user name
	private String userName;
	// user gender
	private String userGender;

	// handler
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_login);
		initViews();
		initPresenter();
	}

	// accessors for the listener, receiver and presenter classes

	public static LoadingHelper getHelper(LoginActivity activity)
	{
		return activity.loadingHelper;
	}

	public static String getBaseText(LoginActivity activity)
	{
		// Returns the inherited className, not text from any view.
		return activity.className;
	}

	public static EditText getAccountEditText(LoginActivity activity)
	{
		return activity.accountEditText;
	}

	public static EditText getPwdEditText(LoginActivity activity)
	{
		return activity.pwdEditText;
	}

	public static BasePresenter getPresenter(LoginActivity activity)
	{
		return activity.presenter;
	}

	public static void setUserName(LoginActivity activity, String userName)
	{
		activity.userName = userName;
	}

	public static void setUserGender(LoginActivity activity, String gender)
	{
		activity.userGender = gender;
	}

	public static String getUserName(LoginActivity activity)
	{
		return activity.userName;
	}

	public static String getUserGender(LoginActivity activity)
	{
		return activity.userGender;
	}

	public static boolean isRegistering(LoginActivity activity)
	{
		return activity.registering;
	}

	public static String getRegType(LoginActivity activity)
	{
		return activity.regType;
	}

	public static String getUserId(LoginActivity activity)
	{
		return activity.userId;
	}

	public static String getUserIcon(LoginActivity activity)
	{
		return activity.userIcon;
	}

	// private method

	private void initViews()
	{
		accountEditText = (EditText) findViewById(R.id.login_account_et);
		// The stored account is the default. It is replaced below only when the intent marks the
		// screen as coming after registration.
		String accountName = UserInfoHelper.getAccount();
		// after registering, show the registered mobile number
		Intent intent = getIntent();
		if (intent != null)
		{
			registering = intent.getBooleanExtra("register", false);
			if (registering)
			{
				accountName = intent.getStringExtra("mobile");
			}
		}

		receiver = new LoginUserChangeReceiver(this);

		IntentFilter intentFilter = new IntentFilter("DORVAVAN_PATIENT_USER_CHANGE_BROADCASTRECEIVER");
		// This registration is paired with the unregister in onDestroy.
		registerReceiver(receiver, intentFilter);
		accountEditText.setText(accountName);
		// Puts the cursor after the last character. accountName must not be null here, because its
		// length is read.
		accountEditText.setSelection(accountName.length());
		pwdEditText = (EditText) findViewById(R.id.login_pwd_et);
		for (int i = 0; i < clickIds.length; i++)
		{
			findViewById(clickIds[i]).setOnClickListener(clickListener);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Each handled code has one action. 77 closes this screen. 78 reloads the stored account
		// and moves focus to the password field. 79 takes the account from the returned "mobile"
		// extra. Any other code changes nothing here, and the super call runs for every code.
		if (resultCode == 77)
		{
			finish();
		}
		else if (resultCode == 78)
		{
			accountEditText.setText(UserInfoHelper.getAccount());
			pwdEditText.requestFocus();
		}
		else if (resultCode == 79)
		{
			// For code 79 the returning screen must supply an intent with a "mobile" extra,
			// because data is read without a null check.
			String accountName = data.getStringExtra("mobile");
			accountEditText.setText(accountName);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initPresenter()
	{
		presenter = new LoginPresenter(this, this);
	}

	// Listener object

	private View.OnClickListener clickListener = new LoginClickListener(this);

	/**
	 * Cancellation is ignored: there is no toast and no change of state.
	 */
	@Override
	public void onCancel(Platform platform, int action)
	{

	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result)
	{
		PlatformDb platDB = platform.getDb();
		Map<String, String> map = new HashMap<String, String>();
		String plaName = platform.getName();
		// Example: for QQ both the map and regType become "2". For a platform not listed, the map
		// has no "regType" key at all.
		if (plaName.equals(QQ.NAME))
		{
			regType = "2";
			map.put("regType", "2");
		}
		else if (plaName.equals(SinaWeibo.NAME))
		{
			map.put("regType", "3");
			regType = "3";
		}
		else if (plaName.equals(Wechat.NAME))
		{
			map.put("regType", "1");
			regType = "1";
		}

		// "f" (female) is sent as "0", anything else as "1"
		String gender = platDB.getUserGender();
		String genderStr = "1";
		if (gender != null && gender.equals("f"))
		{
			genderStr = "0";
		}
		map.put("gender", genderStr);
		map.put("logoLink", platDB.getUserIcon());
		map.put("nickName", platDB.getUserName());
		map.put("token", platDB.getToken());
		// userIcon and userId are kept in fields so that getUserIcon and getUserId can return them
		// later. The same id is sent as "openId".
		userIcon = platDB.getUserIcon();
		userId = platDB.getUserId();
		map.put("openId", userId);

		// loadingHelper is inherited and may be null, so the loading view is shown only when one
		// exists.
		if (loadingHelper != null)
		{
			loadingHelper.show(LoginActivity.this, false);
		}

		// The login request runs later on the handler's looper, not inside this callback, and uses
		// the map built above.
		handler.post(new ThirdPartyLoginRunnable(this, map));
	}

	@Override
	public void onError(Platform platform, int action, Throwable tb)
	{
		// The three known platform names are replaced with localized labels, and any other name is
		// shown as it is.
		String plaName = platform.getName();
		if (plaName.equals(QQ.NAME))
		{
			plaName = ResourceUtil.getString(R.string.qq);
		}
		else if (plaName.equals(SinaWeibo.NAME))
		{
			plaName = ResourceUtil.getString(R.string.sinaweibo);
		}
		else if (plaName.equals(Wechat.NAME))
		{
			plaName = ResourceUtil.getString(R.string.wechat);
		}
		// The platform label is followed directly by the failure string, with no separator added.
		ResourceUtil.showToast(plaName + ResourceUtil.getString(R.string.str_login_fail));
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The null check, together with resetting the field, means unregisterReceiver runs at most
		// once.
		if (receiver != null)
		{
			unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
