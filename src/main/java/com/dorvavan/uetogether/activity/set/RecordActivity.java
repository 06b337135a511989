/*
 * Audio recording screen marked as deprecated: on create it starts a scale animation on the circle
 * layout and begins recording at once through AudioPlayer. The save button stores the recording,
 * and onDestroy releases the recorder.
 */
package com.dorvavan.uetogether.activity.set;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import unnamed.AudioPlayer;

/**
 * 语音录制
 */
@Deprecated
public class RecordActivity extends PatientBaseActivity implements View.OnClickListener {

	private LinearLayout circleLayout;
	private Button saveButton;
	
	private AudioPlayer audioRecorder;// audio module
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_record);
		initViews();
	}

	private void initViews() {
		circleLayout = (LinearLayout)findViewById(R.id.llytCircle);
		saveButton = (Button)findViewById(R.id.btnSave);
		saveButton.setOnClickListener(this);
		Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.record_scale);
		circleLayout.startAnimation(scaleAnimation);
		initRecorder();
	}

	private void initRecorder() {
		// Creates the recorder only if none exists yet.
		if (audioRecorder == null) 
			audioRecorder = new AudioPlayer(this);
		// Recording starts with the "audio_" prefix as soon as the screen is built, with no user
		// action needed.
		audioRecorder.startRecord("audio_");
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.btnSave:
			// Saves only when the recorder reports a file.
			if (audioRecorder.getFile() != null && audioRecorder != null) {
				audioRecorder.save(this);// save audio
			}
			break;

		}
	}
	
	@Override
	public void finish(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();

		// Runs after the base class's onDestroy; the recorder is always non-null here, because
		// onCreate creates it.
		audioRecorder.release();// stop recording,  release resources
		
	}
}
