/*
 * Keeps one recorder and one player at a time. startRecord creates the recorder and a new cache
 * file, and save stops it and hands the file back to the opening screen. play replaces any earlier
 * player. play also calls release, which ends both, so starting playback ends any recording in
 * progress. Calling release when the screen closes frees the microphone and the player.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

/**
 * 录音与播放: records a voice note from the microphone into an AMR file of the screen's cache
 * and plays a voice note (a file or a link).
 */
public class AudioPlayer {
	private final Activity activity;
	private MediaRecorder recorder;
	private MediaPlayer player;
	private File file;
	private long startTime;

	/**
	 * A voice note of the server: its id, name and link.
	 */
	public static class AudioInfo {
		public final Integer id;
		public final String name;
		public final String url;

		public AudioInfo(Integer id, String name, String url) {
			this.id = id;
			this.name = name;
			this.url = url;
		}
	}

	public AudioPlayer(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Starts recording into a new file named prefix plus the time.
	 */
	public void startRecord(String prefix) {
		file = new File(activity.getCacheDir(), prefix + System.currentTimeMillis() + ".amr");
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// Format and encoder are set before the output file and prepare, as MediaRecorder requires
		// this order.
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(file.getPath());
		try {
			recorder.prepare();
			recorder.start();
			// The recording's start time; save measures the length from here.
			startTime = System.currentTimeMillis();
		} catch (IOException | RuntimeException e) {
			// On failure the recorder and file are both cleared, so save then just closes the
			// screen without a result.
			recorder.release();
			recorder = null;
			file = null;
		}
	}

	public File getFile() {
		return file;
	}

	/**
	 * Ends the recording and closes the recording screen with result 12: "audio" the file's path
	 * and "time" its length, e.g. 8".
	 */
	public void save(Activity activity) {
		stopRecord();
		if (file == null) {
			activity.finish();
			return;
		}
		Intent data = new Intent();
		data.putExtra("audio", file.getPath());
		// Whole seconds, rounded down: 8500 ms gives "8\"".
		data.putExtra("time", (System.currentTimeMillis() - startTime) / 1000 + "\"");
		activity.setResult(12, data);
		activity.finish();
	}

	private void stopRecord() {
		if (recorder != null) {
			// Runs only while a recording is active; recorder is null afterwards, so a second call
			// does nothing.
			recorder.stop();
			recorder.release();
			recorder = null;
		}
	}

	public void release() {
		stopRecord();
		if (player != null) {
			player.release();
			player = null;
		}
	}

	public void play(File file, View view, boolean local) {
		play(file.getPath());
	}

	public void playFile(File file, View view, boolean local) {
		play(file, view, local);
	}

	/**
	 * Shows the server's voice note in frame, its name in timeText; a tap on the frame plays it.
	 */
	public void bindAudio(FrameLayout frame, TextView timeText, final AudioInfo info, boolean editable) {
		frame.setVisibility(View.VISIBLE);
		timeText.setText(info.name);
		frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap plays the link again from the start.
				play(info.url);
			}
		});
	}

	private void play(String source) {
		// Ends any earlier playback and any recording first.
		release();
		player = new MediaPlayer();
		try {
			// source may be a file path or a URL. prepare blocks until playback can start, which
			// for a link happens on the calling thread.
			player.setDataSource(source);
			player.prepare();
			player.start();
		} catch (IOException e) {
			// Only an IOException shows the toast; the player stays assigned, and a later release
			// frees it.
			UiUtil.showToast("播放失败");
		}
	}
}
