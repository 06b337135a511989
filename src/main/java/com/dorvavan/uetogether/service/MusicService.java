/*
 * Plays one audio URL at a time through a static MediaPlayer that is shared process-wide, driven
 * by start intents that carry url and flag extras. onStartCommand releases the player when the URL
 * changes, then play() creates and asynchronously prepares a new player, pauses a playing one,
 * reloads the source, or resumes. The listener classes receive this service instance, and
 * isAutoStart exposes its flag. onDestroy clears the URL and releases the player.
 */
package com.dorvavan.uetogether.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import unnamed.PlayCompletionListener;
import unnamed.PlayPreparedListener;
import unnamed.ReloadPreparedListener;
import unnamed.StringUtils;

public class MusicService extends Service {

	private static MediaPlayer mediaPlayer;
	public static String currentUrl;
	
	public static MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	private boolean autoStart = false;
	public boolean needsReload = false;

	public MusicService() {
		super();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	public static boolean isPlaying() {
		// Returns false until a URL has been set and a player exists.
		if (currentUrl != null && mediaPlayer != null) {
			return mediaPlayer.isPlaying();
		} else {
			return false;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra("url")) {
			String url = intent.getStringExtra("url");
			if (mediaPlayer != null && !StringUtils.isEmpty(url) && !url.equals(currentUrl)) {
				// A different track replaces the current player, so play() creates and prepares a new one.
				mediaPlayer.release();
				mediaPlayer = null;
			}
			currentUrl = url;
			autoStart = intent.getBooleanExtra("flag", false);
			play(currentUrl);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		currentUrl = null;
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static boolean isAutoStart(MusicService service) {
		return service.autoStart;
	}

	private void play(String url) {
		if (!StringUtils.isEmpty(url)) {
			try {
				if (mediaPlayer == null) {
					needsReload = false;
					mediaPlayer = new MediaPlayer();
					mediaPlayer.reset();
					mediaPlayer.setDataSource(url);
					mediaPlayer.prepareAsync();
					mediaPlayer.setOnPreparedListener(new PlayPreparedListener(this));
					mediaPlayer.setOnCompletionListener(new PlayCompletionListener(this));
				} else {
					// Calling play again with the same URL while audio is playing pauses it.
					if (mediaPlayer.isPlaying()) {
						needsReload = false;
						mediaPlayer.pause();
					} else {
						// When needsReload has been set elsewhere, the paused player is reset and
						// re-prepared with ReloadPreparedListener instead of being resumed.
						if (needsReload) {
							mediaPlayer.reset();
							mediaPlayer.setDataSource(url);
							mediaPlayer.prepareAsync();
							mediaPlayer.setOnPreparedListener(new ReloadPreparedListener(this));
						} else {
							if (autoStart) {
								mediaPlayer.start();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
	}
}
