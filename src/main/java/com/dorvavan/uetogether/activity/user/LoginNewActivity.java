/*
 * Login screen with account and password fields, a send-code button and a login button. It fills
 * the account field from the stored account, which becomes read-only when the intent carries
 * "sessionOut". It wires four views to one click listener, puts a text watcher on the password
 * field and creates two presenters. Helper classes keep shared state here through static
 * accessors: the mobile, password and verify-code strings, plus a countdown counter and its limit.
 * They also reach the handler, and countdownRunnable is a public field.
 */
package com.dorvavan.uetogether.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import unnamed.LoginNewClickListener;
import unnamed.LoginNewCountdownRunnable;
import unnamed.LoginNewTextWatcher;
import unnamed.LoginNewVerifyCodePresenter;
import unnamed.LoginBackgroundPresenter;
import unnamed.UserInfoHelper;
import unnamed.BasePresenter;
import unnamed.LoadingHelper;

/**
 * 无账号登录页面
 * 
 */
public class LoginNewActivity extends PatientBaseActivity
{
	/**
	 * All four views share clickListener.
	 */
	private int[] clickIds = { R.id.back_iv, R.id.login_btn, R.id.re_MIP_RR_tv, R.id.login_send_code_btn };

	// handler
	private Handler handler = new Handler();
	// countdown counter
	private int sendCodeCountdown = 0;
	// count down limit
	private int countdownLimit = 60;
	// the mobile phone number
	private String mobile;
	// the password
	private String password;
	// the verify code
	private String verifyCode;
	// the account name edit text
	private EditText accountEditText;
	// the password edit text
	private EditText pwdEditText;
	// the send code button
	private Button sendCodeButton;
	// the login button
	private Button loginButton;
	// the first background presenter
	private BasePresenter presenter1;
	// the second background presenter
	private BasePresenter presenter2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_login_new);
		initViews();
		initPresenters();
	}

	// accessors for the listener, watcher and presenter classes

	public static LoadingHelper getHelper(LoginNewActivity activity)
	{
		return activity.loadingHelper;
	}

	public static String getBaseText(LoginNewActivity activity)
	{
		// Returns the inherited className, not view text.
		return activity.className;
	}

	public static EditText getAccountEditText(LoginNewActivity activity)
	{
		return activity.accountEditText;
	}

	public static EditText getPwdEditText(LoginNewActivity activity)
	{
		return activity.pwdEditText;
	}

	public static BasePresenter getPresenter1(LoginNewActivity activity)
	{
		return activity.presenter1;
	}

	public static BasePresenter getPresenter2(LoginNewActivity activity)
	{
		return activity.presenter2;
	}

	public static Button getSendCodeButton(LoginNewActivity activity)
	{
		return activity.sendCodeButton;
	}

	public static Button getLoginButton(LoginNewActivity activity)
	{
		return activity.loginButton;
	}

	public static Handler getHandler(LoginNewActivity activity)
	{
		return activity.handler;
	}

	public static void setCountdown(LoginNewActivity activity, int countdown)
	{
		activity.sendCodeCountdown = countdown;
	}

	public static int getCountdown(LoginNewActivity activity)
	{
		return activity.sendCodeCountdown;
	}

	public static void setCountdownLimit(LoginNewActivity activity, int limit)
	{
		activity.countdownLimit = limit;
	}

	public static int getCountdownLimit(LoginNewActivity activity)
	{
		return activity.countdownLimit;
	}

	public static void setMobile(LoginNewActivity activity, String mobile)
	{
		activity.mobile = mobile;
	}

	public static String getMobile(LoginNewActivity activity)
	{
		return activity.mobile;
	}

	public static void setPassword(LoginNewActivity activity, String password)
	{
		activity.password = password;
	}

	public static void setVerifyCode(LoginNewActivity activity, String code)
	{
		activity.verifyCode = code;
	}

	public static String getPassword(LoginNewActivity activity)
	{
		return activity.password;
	}

	public static String getVerifyCode(LoginNewActivity activity)
	{
		return activity.verifyCode;
	}

	// private method

	private void initViews()
	{
		accountEditText = (EditText) findViewById(R.id.login_account_et);
		// after a session timeout the stored account can't be edited
		Intent intent = getIntent();
		// Stays false when the intent or the extra is missing, which leads to the editable branch.
		boolean sessionOut = false;
		if (intent != null)
		{
			sessionOut = intent.getBooleanExtra("sessionOut", false);
		}

		if (sessionOut)
		{
			accountEditText.setText(UserInfoHelper.getAccount());
			// The field is not focusable, so the stored account cannot be edited, and the cursor
			// is not moved in this branch.
			accountEditText.setFocusable(false);
		}
		else
		{
			String accountName = UserInfoHelper.getAccount();
			accountEditText.setText(accountName);
			// Puts the cursor after the last character. getAccount must return a value that is not
			// null here.
			accountEditText.setSelection(accountName.length());
		}

		pwdEditText = (EditText) findViewById(R.id.login_pwd_et);
		sendCodeButton = (Button) findViewById(R.id.login_send_code_btn);
		loginButton = (Button) findViewById(R.id.login_btn);
		for (int i = 0; i < clickIds.length; i++)
		{
			findViewById(clickIds[i]).setOnClickListener(clickListener);
		}

		// The watcher is attached last, after every view field it could reach through the
		// accessors has been assigned.
		pwdEditText.addTextChangedListener(new LoginNewTextWatcher(this));
	}

	private void initPresenters()
	{
		// presenter2 is built before presenter1, so the numbers are names only and do not show
		// creation order.
		presenter2 = new LoginNewVerifyCodePresenter(this, this);
		presenter1 = new LoginBackgroundPresenter(this, this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	// Listener object

	private View.OnClickListener clickListener = new LoginNewClickListener(this);

	/**
	 * Built while the activity is constructed, so it exists before onCreate. It is a public field
	 * with no accessor.
	 */
	public Runnable countdownRunnable = new LoginNewCountdownRunnable(this);
}
