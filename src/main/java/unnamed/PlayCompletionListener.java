/*
 * Sets the service's needsReload so its next start prepares the track again. It then tells the
 * shared MusicPlayer, with false, that playback has ended.
 */
package unnamed;

import android.media.MediaPlayer;

import com.dorvavan.uetogether.service.MusicService;

/**
 * The track has played to its end: the service's next start loads it again, and the player bar
 * shows it stopped.
 */
public class PlayCompletionListener implements MediaPlayer.OnCompletionListener {
	private MusicService service;

	public PlayCompletionListener(MusicService service) {
		this.service = service;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		service.needsReload = true;
		MusicPlayer.getInstance().serviceChanged(false);
	}
}
