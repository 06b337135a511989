/*
 * Starts a prepared track only when the service's autoStart flag is set, so a track loaded without
 * a start stays paused. Either way MusicPlayer is told true.
 */
package unnamed;

import android.media.MediaPlayer;

import com.dorvavan.uetogether.service.MusicService;

/**
 * The service's new track is ready: it starts if the service was asked to start it (autoStart),
 * and the player bar hears of it.
 */
public class PlayPreparedListener implements MediaPlayer.OnPreparedListener {
	private MusicService service;

	public PlayPreparedListener(MusicService service) {
		this.service = service;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (MusicService.isAutoStart(service)) {
			mp.start();
		}
		MusicPlayer.getInstance().serviceChanged(true);
	}
}
