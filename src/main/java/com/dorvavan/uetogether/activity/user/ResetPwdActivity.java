/*
 * Password-reset screen with fields for the mobile, the verification code and the new password
 * entered twice, plus send-code and submit controls. Three clickable views share one listener. It
 * stores none of the entered values itself: helpers read the fields directly through static
 * accessors. Helpers also keep countdown state here, a nullable value and a limit that defaults to
 * 60, and reach the handler, while countdownRunnable is a public field. onCreate binds the views
 * before it creates the two presenters.
 */
package com.dorvavan.uetogether.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import unnamed.ResetPwdClickListener;
import unnamed.ResetPwdCountdownRunnable;
import unnamed.ResetVerifyCodePresenter;
import unnamed.ResetSendCodePresenter;
import unnamed.BasePresenter;
import unnamed.LoadingHelper;

/**
 * 重置密码
 * 
 */
public class ResetPwdActivity extends PatientBaseActivity
{
	/**
	 * The submit control is wired by ID only. Unlike the send-code button, no field keeps a
	 * reference to it.
	 */
	private int[] clickIds = { R.id.head_left_iv, R.id.re_send_code_btn, R.id.re_submit_btn };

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

		setContentView(R.layout.act_reset_pwd);
		initViews();
		initPresenters();
	}

	// accessors for the listener, runnable and presenter classes

	public static LoadingHelper getHelper(ResetPwdActivity activity)
	{
		return activity.loadingHelper;
	}

	public static EditText getMobileEditText(ResetPwdActivity activity)
	{
		return activity.mobileEditText;
	}

	public static EditText getVerifyCodeEditText(ResetPwdActivity activity)
	{
		return activity.verifyCodeEditText;
	}

	public static EditText getFirstPwdEditText(ResetPwdActivity activity)
	{
		return activity.firstPwdEditText;
	}

	public static EditText getSecondPwdEditText(ResetPwdActivity activity)
	{
		return activity.secondPwdEditText;
	}

	public static Button getSendCodeButton(ResetPwdActivity activity)
	{
		return activity.sendCodeButton;
	}

	public static Handler getHandler(ResetPwdActivity activity)
	{
		return activity.handler;
	}

	public static void setCountdownValue(ResetPwdActivity activity, Integer countdownValue)
	{
		activity.countdownValue = countdownValue;
	}

	public static Integer getCountdownValue(ResetPwdActivity activity)
	{
		return activity.countdownValue;
	}

	public static void setCountdownLimit(ResetPwdActivity activity, int limit)
	{
		activity.countdownLimit = limit;
	}

	public static int getCountdownLimit(ResetPwdActivity activity)
	{
		return activity.countdownLimit;
	}

	public static BasePresenter getPresenter1(ResetPwdActivity activity)
	{
		return activity.presenter1;
	}

	public static BasePresenter getPresenter2(ResetPwdActivity activity)
	{
		return activity.presenter2;
	}

	// private method

	private void initViews()
	{
		mobileEditText = (EditText) findViewById(R.id.re_mobile_et);
		sendCodeButton = (Button) findViewById(R.id.re_send_code_btn);
		verifyCodeEditText = (EditText) findViewById(R.id.re_verify_code_et);
		// The ID contains a double underscore, and the same ID is looked up on the registration
		// screen.
		firstPwdEditText = (EditText) findViewById(R.id.re_pwd_first__et);
		secondPwdEditText = (EditText) findViewById(R.id.re_pwd_second_et);

		for (int i = 0; i < clickIds.length; i++)
		{
			findViewById(clickIds[i]).setOnClickListener(clickListener);
		}
	}

	private void initPresenters()
	{
		// presenter2 is built before presenter1, so the numbers are names and do not show order.
		presenter2 = new ResetVerifyCodePresenter(this, this);
		presenter1 = new ResetSendCodePresenter(this, this);
	}

	// Listener object

	private View.OnClickListener clickListener = new ResetPwdClickListener(this);

	/**
	 * Built at construction and public, so helpers can use it without an accessor.
	 */
	public Runnable countdownRunnable = new ResetPwdCountdownRunnable(this);
}
