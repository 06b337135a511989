/*
 * Shows the comment-posting layout and nothing else; the class is marked deprecated and has no
 * fields, listeners or requests.
 */
package com.dorvavan.uetogether.activity.doctor;

import android.os.Bundle;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

/**
 * 提交评论界面
 * 
 */

@Deprecated
public class PostCommentActivity extends PatientBaseActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_post_doctor_comment);
	}



}
