/*
 * Lets a signed-in user change their password using a verification code. The send button requests
 * a text code and stores the server's returned id in codeid. The submit button then posts the
 * encrypted new password together with that id and the typed code. After a code is sent, a
 * one-second countdown runnable on the main-thread handler keeps the send button disabled and
 * relabelled until it reaches zero, then restores it. The voice-code view is made visible only
 * after a text code succeeds, and it opens a confirmation dialog before requesting a spoken code.
 */
package com.dorvavan.uetogether.activity.user;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.dorvavan.common.DorvavanApp;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.UePatientBaseActivity;

import java.io.IOException;

import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.ClickGuard;
import unnamed.DoctorApi;
import unnamed.JsonResponseCallback;
import unnamed.LoginChecker;
import unnamed.StringUtil;
import unnamed.UiUtil;

/**
 * 更换密码
 */
public class ModifyPwdActivity extends UePatientBaseActivity {
	private Button sendBtn;
	private Button subBtn;
	private View telIv; //语音验证码
	private EditText codeEt, addPwdEt;
	/**
	 * Views that all share onClickListener; init binds each id in this array, so a new clickable
	 * view added here also needs a matching case in the switch.
	 */
	private int[] ids = new int[] { R.id.back_iv, R.id.edit_btn, R.id.pwd_send_code_btn, R.id.pwd_send_code_tel_btn };
	
	/**
	 * Server id of the last text code sent; 0 means no code has been sent yet, which blocks
	 * submission and shows the not-sent toast.
	 */
	private int codeid = 0;
	public static final int TIMES = 60; //倒计时60秒    
	public static final int TIMEINTEVAL = 1000;  //跳动时间间隔 
	/**
	 * Seconds left in the countdown; runnable decrements it once per tick and sets it back to
	 * TIMES when it reaches zero.
	 */
	private int sec = TIMES;

	private Handler handler = new Handler();
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// When ClickGuard.canClick returns false the tap is dropped before any case below
			// runs.
			if (!ClickGuard.canClick()) {
				return;
			}
			switch (v.getId()) {
			case R.id.back_iv:
				finish();
				break;
			case R.id.pwd_send_code_btn:
				if (!UiUtil.isNetworkAvailable()) {
					UiUtil.toastRes(R.string.str_failed_network);
					return;
				}
				// Disabled before the request so a second send cannot start while one is pending;
				// both failure paths below re-enable it and restore its label and background.
				sendBtn.setEnabled(false);
				sendBtn.setBackgroundResource(R.drawable.background_disable_corner);
				DoctorApi.sendModifyPwdCode(ModifyPwdActivity.this, new JsonResponseCallback(ModifyPwdActivity.this) {
					@Override
					public void onFailure(Request request, IOException e) {
						super.onFailure(request, e);
						sendBtn.setEnabled(true);
						sendBtn.setText(R.string.str_send_code);
						sendBtn.setBackgroundResource(R.drawable.btn_0ec5ba_backgrund_coner);
						UiUtil.toastRes(R.string.str_send_code_er);
					}

					@Override
					public void onSuccess(Response response, JSONObject ret) {
						super.onSuccess(response, ret);
						int resCode = ret.optInt("resCode");
						if (resCode == 0) {
							telIv.setVisibility(View.VISIBLE);
							codeid = ret.optInt("id");
							// Starts the countdown one interval from now; the button stays
							// disabled until runnable brings sec to zero.
							handler.postDelayed(runnable, TIMEINTEVAL);
						} else {
							onError(resCode, ret.optString("resMsg"));
							sendBtn.setEnabled(true);
							sendBtn.setText(R.string.str_send_code);
							sendBtn.setBackgroundResource(R.drawable.btn_0ec5ba_backgrund_coner);
						}
					}

				});
				break;
			case R.id.pwd_send_code_tel_btn:
				showConfirmDialog();
				break;
			case R.id.edit_btn:
				if (!UiUtil.isNetworkAvailable()) {
					UiUtil.toastRes(R.string.str_failed_network);
					return;
				}
				String pwd = addPwdEt.getText().toString().trim();
				String code = codeEt.getText().toString().trim();
				// Submission needs a 6 to 16 character password, a non-empty code and a nonzero
				// codeid; otherwise the else-if chain reports only the first failing check, in the
				// order codeid, code, password.
				if (StringUtil.isLengthBetween(pwd, 6, 16) && StringUtil.isEmpty(code) == false && codeid != 0) {
					pwd = LoginChecker.encryptPassword(pwd);
					// An empty result from encryptPassword ends the click silently, with no
					// request and no message.
					if (StringUtil.isEmpty(pwd)) {
						return;
					}
					// Shown before the request and dismissed in onFinish below, whether the
					// request succeeds or fails.
					loading.showCancelable(ModifyPwdActivity.this, false);
					// codeid is sent as a decimal string, e.g. 4821 becomes "4821".
					DoctorApi.modifyPwd(ModifyPwdActivity.this, pwd, codeid + "", code, new JsonResponseCallback(ModifyPwdActivity.this) {
						@Override
						public void onSuccess(Response response, JSONObject ret) {
							super.onSuccess(response, ret);
							int resCode = ret.optInt("resCode");
							if (resCode == 0) {
								UiUtil.toast("设置密码成功");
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
				} else if (codeid == 0) {
					UiUtil.toastRes(R.string.str_code_is_not_send);
				} else if (StringUtil.isEmpty(code)) {
					codeEt.setError(Html.fromHtml(UiUtil.getResString(R.string.str_input_code_er)));
					codeEt.requestFocus();
					UiUtil.showSoftInput(ModifyPwdActivity.this, codeEt);
				} else if (!StringUtil.isLengthBetween(pwd, 6, 16)) {
					addPwdEt.setError(Html.fromHtml(UiUtil.getResString(R.string.str_input_pwd_range_er)));
					addPwdEt.requestFocus();
					UiUtil.showSoftInput(ModifyPwdActivity.this, addPwdEt);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_modify_pwd);
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		subBtn = (Button) findViewById(R.id.edit_btn);
		// Starts disabled; the TextWatcher below enables it once the trimmed password length is in
		// range, e.g. "abc12" (5 chars) keeps it off and "abc123" (6) turns it on.
		subBtn.setEnabled(false);
		subBtn.setBackgroundResource(R.drawable.background_disable_corner);
		sendBtn = (Button) findViewById(R.id.pwd_send_code_btn);
		telIv = findViewById(R.id.pwd_send_code_tel_btn);
		codeEt = (EditText) findViewById(R.id.pwd_code_et);
		addPwdEt = (EditText) findViewById(R.id.add_pwd_et);
		addPwdEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 设置提交按钮是否可用
				if (StringUtil.isLengthBetween(s.toString().trim(), 6, 16)) {
					subBtn.setEnabled(true);
					subBtn.setBackgroundResource(R.drawable.btn_0ec5ba_backgrund_coner);
				} else {
					subBtn.setEnabled(false);
					subBtn.setBackgroundResource(R.drawable.background_disable_corner);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		for (int i = 0; i < ids.length; i++) {
			findViewById(ids[i]).setOnClickListener(onClickListener);
		}
	}

	/***
	 * 确认框
	 */
	public Dialog showConfirmDialog() {
		// Builds, shows and returns the voice-code confirmation; Cancel only dismisses it, while
		// OK sends the request and the dialog is dismissed in onFinish whatever the outcome.
		final Dialog dialog = new Dialog(this, R.style.mDialog);
		dialog.setContentView(R.layout.dialog_send_code_tel);
		dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Arguments are passed as given; the returned resCode is only checked for errors,
				// and codeid is not updated by this path.
				DoctorApi.sendVoiceCode(ModifyPwdActivity.this, "", 2, AppConstants.PWD_CODE_TYPE, new JsonResponseCallback(ModifyPwdActivity.this) {
					@Override
					public void onSuccess(Response response, JSONObject ret) {
						super.onSuccess(response, ret);
						int resCode = ret.optInt("resCode");
						if (resCode == 0) {

						} else {
							onError(resCode, ret.optString("resMsg"));
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dialog.dismiss();
					}
				});
			}
		});
		dialog.show();
		// Width is set after show(), at 80% of the screen width, e.g. 864 px on a 1080 px wide
		// display.
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = (int) (DorvavanApp.dm.widthPixels * 0.8);
		dialog.getWindow().setAttributes(p);
		return dialog;
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Enabled only when sec is 0; every other tick keeps the button disabled.
				sendBtn.setEnabled(!(sec != 0)); //只要没有读取没有完成都是false,不能点击
				// Reposts itself on every tick; the zero branch below removes that pending post,
				// which ends the loop.
				handler.postDelayed(this, TIMEINTEVAL);
				// Shows the current value, then decrements, so from 60 the labels run 60 down to 1
				// and the tick after 1 takes the reset branch.
				if (sec > 0) {
					//重新获取验证码
					sendBtn.setText(Html.fromHtml(String.format(getResources().getString(R.string.str_login_send_code_success), Integer.toString(sec--))));
				} else {
					//已经准备好点击获取验证码，换背景
					sendBtn.setText(R.string.str_send_code);
					sendBtn.setBackgroundResource(R.drawable.btn_0ec5ba_backgrund_coner);
					handler.removeCallbacks(this);
					// Restoring sec lets the next successful send run a full countdown again.
					sec = TIMES;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
