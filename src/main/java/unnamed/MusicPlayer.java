package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavan.common.DorvavanApp;
import com.dorvavan.uetogether.R;

/**
 * 音乐播放: plays one track at a time with MediaPlayer and shows it in the player bar of the bound
 * screen (cover, title, play/pause, close). A track is named by a key "N@UEMUSIC@url": url is
 * played, and N is the use mode sent as "musicusemode" with MUSIC_CHANGE_BROADCAST_BROADCASTRECEIVER
 * each time the track starts, pauses, resumes, ends or is closed.
 */
public class MusicPlayer {
	public static final String MUSIC_CHANGE_BROADCAST = "MUSIC_CHANGE_BROADCAST_BROADCASTRECEIVER";
	private static final String MARK = "@UEMUSIC@";
	private static MusicPlayer instance;
	private MediaPlayer mediaPlayer;
	private boolean prepared;
	private String currentKey, coverPicLink, title;
	private ActionCallback onChange;
	private Activity activity;
	private View container;
	private ImageView coverIv, controlIv;
	private TextView titleTv;

	public static MusicPlayer getInstance() {
		if (instance == null) {
			instance = new MusicPlayer();
		}
		return instance;
	}

	/**
	 * Puts the player bar into container (an empty ViewGroup of activity's layout), which is shown
	 * while a track is loaded.
	 */
	public void bind(Activity activity, View container) {
		this.activity = activity;
		this.container = container;
		View bar = LayoutInflater.from(activity).inflate(R.layout.v_music_supernatant, (ViewGroup) container, true);
		coverIv = (ImageView) bar.findViewById(R.id.v_music_cover_iv);
		titleTv = (TextView) bar.findViewById(R.id.v_music_title_tv);
		controlIv = (ImageView) bar.findViewById(R.id.v_music_control_iv);
		controlIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
		bar.findViewById(R.id.v_music_layout_close_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String key = currentKey;
				stop();
				changed(key);
			}
		});
		showBar();
	}

	public boolean isPlaying(String key) {
		return key.equals(currentKey) && prepared && mediaPlayer.isPlaying();
	}

	/**
	 * Plays the track named by key; the key already loaded is paused or resumed instead. onChange,
	 * if not null, is called at each change of this track.
	 */
	public void play(String coverPicLink, String title, String key, ActionCallback onChange) {
		if (key.equals(currentKey)) {
			toggle();
			return;
		}
		stop();
		this.currentKey = key;
		this.coverPicLink = coverPicLink;
		this.title = title;
		this.onChange = onChange;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				mp.start();
				changed(currentKey);
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				changed(currentKey);
			}
		});
		try {
			mediaPlayer.setDataSource(key.substring(key.indexOf(MARK) + MARK.length()));
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			stop();
		}
		showBar();
	}

	private void toggle() {
		if (!prepared) {
			return;
		}
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		} else {
			mediaPlayer.start();
		}
		changed(currentKey);
	}

	/** Ends the loaded track, if any, and frees its player. */
	private void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = false;
		currentKey = null;
		showBar();
	}

	/**
	 * Tells the bar, the caller's callback and the screens (by broadcast) that the track named by
	 * key changed.
	 */
	private void changed(String key) {
		showBar();
		if (onChange != null) {
			onChange.call();
		}
		Intent intent = new Intent(MUSIC_CHANGE_BROADCAST);
		intent.putExtra("musicusemode", Integer.parseInt(key.substring(0, key.indexOf(MARK))));
		DorvavanApp.APP_CONTEXT.sendBroadcast(intent);
	}

	private void showBar() {
		if (container == null) {
			return;
		}
		container.setVisibility(currentKey == null ? View.GONE : View.VISIBLE);
		if (currentKey != null) {
			ImageLoader.load(activity, coverPicLink, R.drawable.icon_musiccover, coverIv, false);
			titleTv.setText(title);
			controlIv.setImageResource(prepared && mediaPlayer.isPlaying() ? R.drawable.btn_pause : R.drawable.btn_play);
		}
	}

	/** The bound screen is closing: the track stops and the bar is let go. */
	public void release() {
		stop();
		activity = null;
		container = null;
	}
}
