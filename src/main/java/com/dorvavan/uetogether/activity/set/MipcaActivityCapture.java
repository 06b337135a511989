/*
 * QR-code scanning screen: it drives the camera through CameraManager and a CaptureHandler, then
 * acts on each decoded text. The camera opens only once the preview surface exists, and hasSurface
 * keeps onResume and surfaceCreated in step so that whichever comes last opens it. onPause stops
 * the handler and closes the camera driver, and the next resume opens them again. handleDecode
 * beeps and vibrates, then either joins a clinic, opens a web link, shows the text as a toast or
 * reports a failure.
 */
package com.dorvavan.uetogether.activity.set;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;
import com.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

import unnamed.BeepListener;
import unnamed.ScanResultCallback;
import unnamed.UserApi;
import unnamed.CaptureHandler;
import unnamed.CameraManager;
import unnamed.InactivityTimer;
import unnamed.ScanResult;
import unnamed.LoadingHelper;
import unnamed.ResourceUtil;

public class MipcaActivityCapture extends PatientBaseActivity implements SurfaceHolder.Callback {

	private CaptureHandler captureHandler;
	private ViewfinderView viewfinderView;
	/**
	 * True only between surfaceCreated and surfaceDestroyed; onResume opens the camera at once
	 * only when it is true.
	 */
	private boolean hasSurface;
	/**
	 * Reset to null on every resume and then given to each new CaptureHandler.
	 */
	private Vector decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	/**
	 * Final, so the same completion listener is attached to whichever MediaPlayer initBeepSound
	 * creates.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new BeepListener(this);

	public static LoadingHelper getApiClient(MipcaActivityCapture activity) {
		return activity.loadingHelper;
	}
	
	/**
	 * Called when the activity is first created.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		
		// Must run before any CameraManager.get() call in onPause or initCamera.
		CameraManager.init(getApplication());
		
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	public void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface is still alive from before, the camera opens now; otherwise this activity
		// is added as the holder's callback and surfaceCreated opens it later.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep plays only in normal ringer mode, while vibrate is set to true every time
		// regardless of ringer mode.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// Creates the player only if the beep is allowed and none exists yet, so it carries over
		// to later resumes.
		initBeepSound();
		vibrate = true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (captureHandler != null) {
			// The handler is stopped before the driver closes and then set to null, so the next
			// initCamera builds a fresh one.
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		// Stops the inactivity timer before the base class tears down.
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	/**
	 * 处理扫描结果，此处将扫描出的url访问授权码
	 * 
	 * @param result
	 *            扫描结果类，result.getText()为访问码
	 * @param barcode
	 *            扫描的位图
	 */
	public void handleDecode(ScanResult result, Bitmap barcode) {
		
		// Tells the inactivity timer that a scan just happened.
		inactivityTimer.onActivity();
		
		playBeepAndVibrate();

		String scanResult = result.getText();
		// An empty result shows a failure toast and closes the screen.
		if (scanResult.equals("")) {
			ResourceUtil.showToast("扫描失败");
			finish();
		} else if ((!(scanResult.startsWith("http://scan.example/r/")) && !(scanResult.startsWith("http://203.0.113.10/r/")))) {
			if ((!(scanResult.startsWith("http://"))) && !(scanResult.startsWith("https://"))) {
				
				ResourceUtil.showToast(scanResult);
				finish();
			} else {
				
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scanResult));
				startActivity(intent);
				finish();
			}
			
		} else {
			
			// This branch does not close the screen; what happens next is left to the
			// ScanResultCallback.
			UserApi.joinClinicByQrcode(
					this,
					scanResult,
					new ScanResultCallback(this,
							this));
		}
	}

	/**
	 * initialize camera
	 * 
	 * @param surfaceHolder
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		// If the driver fails to open with either exception, the method returns before creating a
		// handler, so getHandler keeps returning null.
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// An existing handler is reused rather than replaced.
		if (captureHandler == null) {
			captureHandler = new CaptureHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening the camera twice if the surface is created again while the flag
		// is still set.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag makes the next onResume wait for a new surface instead of opening the
		// camera on one that is gone.
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Returns the CaptureHandler as a plain Handler; it is null before the camera opens and after
	 * onPause.
	 */
	public Handler getHandler() {
		return captureHandler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	private void initBeepSound() {
		// setVolumeControlStream makes the volume keys adjust the music stream while this screen
		// is shown, the same stream the beep plays on.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				// The raw resource sits inside the package file, so its offset and length must be
				// passed along with the descriptor; the descriptor is closed once the data source
				// is set.
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				// Both channels are set to a tenth of full volume.
				mediaPlayer.setVolume(0.1f, 0.1f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// On failure the player is dropped, so playBeepAndVibrate skips the sound but can
				// still vibrate.
				mediaPlayer = null;
			}
		}
	}

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Vibrates for 200 milliseconds.
			vibrator.vibrate(200L);
		}
	}

}
