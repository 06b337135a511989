/*
 * Registration screen with fields for the mobile, the verification code and the password entered
 * twice, plus a send-code button and a submit view. All clicks go to one listener. Two presenters
 * are created after the views. Helper classes keep shared state here through static accessors: the
 * mobile and password to register, a volatile sendEnabled flag, and a countdown value with a limit
 * that defaults to 60. doRegister is the only route by which other code triggers register, which
 * sends the stored mobile and password to UserRegService with a RegisterResponseHandler bound to
 * this activity.
 */
package com.dorvavan.uetogether.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import unnamed.RegisterClickListener;
import unnamed.RegisterCountdownRunnable;
import unnamed.RegisterSendCodePresenter;
import unnamed.RegisterVerifyCodePresenter;
import unnamed.RegisterResponseHandler;
import unnamed.BasePresenter;
import unnamed.UserRegService;
import unnamed.LoadingHelper;

/**
 * 注册页面
 * 
 */
public class RegisterActivity extends PatientBaseActivity
{
	/**
	 * All five views share clickListener, the submit view and the agreement text included.
	 */
	private int[] clickIds = { R.id.head_left_iv, R.id.re_send_code_btn, R.id.re_agree_tv, R.id.re_MIP_RR_tv, R.id.re_submit_btn };

	// the mobile phone number
	private String mobile;
	// the password
	private String password;
	// the mobile phone number edit text
	private EditText mobileEditText;
	// the verify code edit text
	private EditText verifyCodeEditText;
	// the first password edit text
	private EditText firstPwdEditText;
	// the second password edit text
	private EditText secondPwdEditText;
	// the send verify code button
	private Button sendCodeButton;
	// the submit view
	private View submitView;
	// is send code enabled
	private volatile boolean sendEnabled = true;
	// the first background presenter
	private BasePresenter presenter1;
	// the second background presenter
	private BasePresenter presenter2;

	// handler
	private Handler handler = new Handler();

	// seconds of countdown
	private Integer countdownValue = null;
	// count down limit
	private int countdownLimit = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_register);
		initViews();
		initPresenters();
	}

	// accessors for the listener, runnable and presenter classes

	public static LoadingHelper getHelper(RegisterActivity activity)
	{
		return activity.loadingHelper;
	}

	public static EditText getMobileEditText(RegisterActivity activity)
	{
		return activity.mobileEditText;
	}

	public static EditText getVerifyCodeEditText(RegisterActivity activity)
	{
		return activity.verifyCodeEditText;
	}

	public static EditText getFirstPwdEditText(RegisterActivity activity)
	{
		return activity.firstPwdEditText;
	}

	public static EditText getSecondPwdEditText(RegisterActivity activity)
	{
		return activity.secondPwdEditText;
	}

	public static Button getSendCodeButton(RegisterActivity activity)
	{
		return activity.sendCodeButton;
	}

	public static View getSubmitView(RegisterActivity activity)
	{
		return activity.submitView;
	}

	public static void setSendEnabled(RegisterActivity activity, boolean sendEnabled)
	{
		activity.sendEnabled = sendEnabled;
	}

	public static boolean isSendEnabled(RegisterActivity activity)
	{
		return activity.sendEnabled;
	}

	public static BasePresenter getPresenter1(RegisterActivity activity)
	{
		return activity.presenter1;
	}

	public static BasePresenter getPresenter2(RegisterActivity activity)
	{
		return activity.presenter2;
	}

	public static Handler getHandler(RegisterActivity activity)
	{
		return activity.handler;
	}

	public static void setCountdownValue(RegisterActivity activity, Integer countdownValue)
	{
		activity.countdownValue = countdownValue;
	}

	public static Integer getCountdownValue(RegisterActivity activity)
	{
		return activity.countdownValue;
	}

	public static void setCountdownLimit(RegisterActivity activity, int limit)
	{
		activity.countdownLimit = limit;
	}

	public static int getCountdownLimit(RegisterActivity activity)
	{
		return activity.countdownLimit;
	}

	public static void setMobile(RegisterActivity activity, String mobile)
	{
		activity.mobile = mobile;
	}

	public static String getMobile(RegisterActivity activity)
	{
		return activity.mobile;
	}

	public static void setPassword(RegisterActivity activity, String password)
	{
		activity.password = password;
	}

	/**
	 * Static bridge to the private register method. register reads mobile and password as they are
	 * at the moment of the call, so setMobile and setPassword must run first.
	 */
	public static void doRegister(RegisterActivity activity)
	{
		activity.register();
	}

	// private method

	private void initViews()
	{
		mobileEditText = (EditText) findViewById(R.id.re_mobile_et);
		verifyCodeEditText = (EditText) findViewById(R.id.re_verify_code_et);
		firstPwdEditText = (EditText) findViewById(R.id.re_pwd_first__et);
		secondPwdEditText = (EditText) findViewById(R.id.re_pwd_second_et);
		sendCodeButton = (Button) findViewById(R.id.re_send_code_btn);
		// Kept as a plain View, so the submit control is not required to be a Button in the
		// layout.
		submitView = findViewById(R.id.re_submit_btn);

		for (int i = 0; i < clickIds.length; i++)
		{
			findViewById(clickIds[i]).setOnClickListener(clickListener);
		}
	}

	private void initPresenters()
	{
		// Here presenter1 is built first. Both presenters receive the activity twice.
		presenter1 = new RegisterSendCodePresenter(this, this);
		presenter2 = new RegisterVerifyCodePresenter(this, this);
	}

	private void register()
	{
		// A field whose setter never ran is passed as null. The response handler gets the activity
		// and true.
		UserRegService.register(this, mobile, password, new RegisterResponseHandler(this, true));
	}

	// Listener object

	private View.OnClickListener clickListener = new RegisterClickListener(this);

	/**
	 * Built while the activity is constructed with this activity, so it exists before onCreate.
	 */
	public Runnable countdownRunnable = new RegisterCountdownRunnable(this);
}
