/*
 * Feedback screen that checks the user's input and sends it to the server. The send button and the
 * ok view run the same click branch: the feedback text is required, a phone number is optional but
 * must pass StringUtils.isMobile, and a QQ value is optional and not checked. Only when these
 * checks pass does it show the loading dialog and call UserApi.sendFeedback with the
 * FeedbackCallback built in onCreate.
 */
package com.dorvavan.uetogether.activity.set;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;

import com.dorvavan.common.widget.DrawableCenterButton;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.FeedbackCallback;
import unnamed.UserApi;
import unnamed.BasePresenter;
import unnamed.LoadingHelper;
import unnamed.StringUtils;
import unnamed.ResourceUtil;

/**
 * <p>
 * 意见反馈
 * </p>
 */
public class FeedbackActivity extends PatientBaseActivity implements View.OnClickListener {

	EditText feedbackEdit, telEdit, qqEdit;
	DrawableCenterButton sendButton;

	BasePresenter feedbackCallback;

	public static LoadingHelper getApiClient(FeedbackActivity activity) {
		return activity.loadingHelper;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_set_feedback);
		// The callback is built before the views get their listeners, so it already exists when
		// any click can use it.
		initCallback();
		initViews();
	}

	private void initViews() {

		feedbackEdit = (EditText) findViewById(R.id.feed_et);
		telEdit = (EditText) findViewById(R.id.tel_et);
		qqEdit = (EditText) findViewById(R.id.qq_et);

		sendButton = (DrawableCenterButton) findViewById(R.id.send_dcb);
		sendButton.setOnClickListener(this);

		findViewById(R.id.ok_tv).setOnClickListener(this);
	}

	private void initCallback() {
		feedbackCallback = new FeedbackCallback(this, this);
	}

	@Override
	public void finish(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.send_dcb:
		// Both ids fall through to the same send path.
		case R.id.ok_tv:

			String feed = feedbackEdit.getText().toString().trim();
			String tel = telEdit.getText().toString().trim();
			String qq = qqEdit.getText().toString().trim();

			// Empty feedback shows an error on the field; break leaves the switch, so no loading
			// dialog appears and nothing is sent.
			if (StringUtils.isEmpty(feed)) {
				feedbackEdit.setError(ResourceUtil.getString(R.string.str_empty_validate));
				break;
			}

			Map<String, String> params = new HashMap<String, String>();
			params.put("content", feed);
			// A phone number is sent only when it is non-empty and passes isMobile; an invalid one
			// sets an HTML-formatted error and stops the whole send.
			if (!StringUtils.isEmpty(tel)) {
				if (StringUtils.isMobile(tel)) {
					params.put("mobile", tel);
				} else {
					telEdit.setError(Html.fromHtml(ResourceUtil.getString(R.string.str_input_phone_er)));
					break;
				}

			}
			// QQ is added whenever it is non-empty, with no format check.
			if (!StringUtils.isEmpty(qq))
				params.put("qq", qq);

			loadingHelper.show(this);
			UserApi.sendFeedback(this, params, feedbackCallback);

			break;

		default:
			break;
		}

	}
}
