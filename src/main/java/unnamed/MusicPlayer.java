/*
 * Holds one app-wide player state in a singleton that is made on first use. play() starts
 * MusicService with the track's url, the service reports back through serviceChanged(), and
 * toggle() and stop() act on the service's MediaPlayer. Every change goes through changed(), which
 * redraws the bar, calls the caller's callback and sends the change broadcast. bind() must run
 * before the bar can show, and release() stops the track and lets the screen go.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavan.common.DorvavanApp;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.service.MusicService;

/**
 * 音乐播放: plays one track at a time through MusicService and shows it in the player bar of the
 * bound screen (cover, title, play/pause, close). A track is named by a key "N@UEMUSIC@url": url is
 * played, and N is the use mode sent as "musicusemode" with MUSIC_CHANGE_BROADCAST_BROADCASTRECEIVER
 * each time the track starts, pauses, resumes, ends or is closed. The same broadcast with "state"
 * (PhoneStatBroadcastReceiver: 1 a call, 2 the phone idle again) pauses a playing track for the
 * call and resumes it after.
 */
public class MusicPlayer {
	/**
	 * Serves as both the action of the change broadcast and the filter of callReceiver. Broadcasts
	 * from changed() carry no "state", which reads as 0 in the receiver, so the receiver ignores
	 * them.
	 */
	public static final String MUSIC_CHANGE_BROADCAST = "MUSIC_CHANGE_BROADCAST_BROADCASTRECEIVER";
	/**
	 * Every key passed to play() must contain this mark with an integer before it, or the
	 * substring and parseInt calls below throw.
	 */
	private static final String MARK = "@UEMUSIC@";
	private static MusicPlayer instance;
	/**
	 * prepared is true only between the service's first ready report for the current key and the
	 * next stop(). pausedByCall marks a pause caused by a call, so that only that pause is undone
	 * when the call ends.
	 */
	private boolean prepared, pausedByCall;
	private String currentKey, coverPicLink, title;
	private ActionCallback onChange;
	private Activity activity;
	private View container;
	private ImageView coverIv, controlIv;
	private TextView titleTv;
	/** The app the call receiver is registered with, for as long as the app runs. */
	private Context callReceiverContext;
	private BroadcastReceiver callReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int state = intent.getIntExtra("state", 0);
			// With state 1 while playing, pausedByCall is set and toggle() pauses. With state 2
			// and pausedByCall set, the flag is cleared and toggle() resumes. A pause made by the
			// user leaves pausedByCall false, so the end of a call does not resume it.
			if (state == 1 && MusicService.isPlaying() || state == 2 && pausedByCall) {
				pausedByCall = state == 1;
				toggle();
			}
		}
	};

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
		// Registers the call receiver once per application context, however many screens bind, so
		// repeated binds don't stack receivers.
		if (callReceiverContext != DorvavanApp.APP_CONTEXT) {
			callReceiverContext = DorvavanApp.APP_CONTEXT;
			callReceiverContext.registerReceiver(callReceiver, new IntentFilter(MUSIC_CHANGE_BROADCAST));
		}
		this.container = container;
		// With attachToRoot true, inflate returns the container itself, so the lookups below
		// search the container.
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
				// The key is copied before stop() clears currentKey, because changed() needs it
				// for the use mode. onChange is still set at this point, so the caller hears of
				// the close.
				String key = currentKey;
				stop();
				changed(key);
			}
		});
		showBar();
	}

	public boolean isPlaying(String key) {
		return key.equals(currentKey) && prepared && MusicService.isPlaying();
	}

	/**
	 * Plays the track named by key; the key already loaded is paused or resumed instead. onChange,
	 * if not null, is called at each change of this track.
	 */
	public void play(String coverPicLink, String title, String key, ActionCallback onChange) {
		// key must not be null. A second play() of the loaded track acts as the play/pause button.
		if (key.equals(currentKey)) {
			toggle();
			return;
		}
		stop();
		this.currentKey = key;
		this.coverPicLink = coverPicLink;
		this.title = title;
		this.onChange = onChange;
		Intent intent = new Intent(DorvavanApp.APP_CONTEXT, MusicService.class);
		intent.putExtra("url", key.substring(key.indexOf(MARK) + MARK.length()));
		intent.putExtra("flag", true);
		DorvavanApp.APP_CONTEXT.startService(intent);
		// Shows the play icon, because prepared stays false until the service reports ready.
		showBar();
	}

	/** Pauses the service's player while it plays, else starts it again. */
	private void toggle() {
		MediaPlayer mediaPlayer = MusicService.getMediaPlayer();
		// Before the service's ready report, or once its player is gone, nothing is toggled and
		// nothing is announced.
		if (!prepared || mediaPlayer == null) {
			return;
		}
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		} else {
			mediaPlayer.start();
		}
		changed(currentKey);
	}

	/** Ends the loaded track, if any: the service stops and frees its player. */
	private void stop() {
		// stopService is sent only when a track was loaded. A stop() with nothing loaded just
		// resets the state and hides the bar.
		if (currentKey != null) {
			DorvavanApp.APP_CONTEXT.stopService(new Intent(DorvavanApp.APP_CONTEXT, MusicService.class));
		}
		prepared = pausedByCall = false;
		currentKey = null;
		showBar();
	}

	/** The service's player is ready (prepared true: it has started) or came to the end of the track. */
	void serviceChanged(boolean prepared) {
		// Reports that arrive after stop() are ignored.
		if (currentKey != null) {
			// Once set, prepared stays true through an end report (false) until stop(), so
			// toggle() can still restart the ended track.
			this.prepared = prepared || this.prepared;
			changed(currentKey);
		}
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
		// Before bind() or after release() there is no bar to update.
		if (container == null) {
			return;
		}
		container.setVisibility(currentKey == null ? View.GONE : View.VISIBLE);
		if (currentKey != null) {
			ImageLoader.load(activity, coverPicLink, R.drawable.icon_musiccover, coverIv, false);
			titleTv.setText(title);
			// Shows the pause icon only while the service plays this prepared track, and the play
			// icon otherwise.
			controlIv.setImageResource(prepared && MusicService.isPlaying() ? R.drawable.btn_pause : R.drawable.btn_play);
		}
	}

	/** The bound screen is closing: the track stops and the bar is let go. */
	public void release() {
		// stop() hides the container first. Nulling the references afterwards keeps later
		// showBar() calls away from the closed screen's views.
		stop();
		activity = null;
		container = null;
	}
}
