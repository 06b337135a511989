/*
 * Prepared callback for a player that MusicService has loaded again. It clears the service's
 * needsReload flag, starts playback and tells MusicPlayer the state changed.
 */
package unnamed;

import android.media.MediaPlayer;

import com.dorvavan.uetogether.service.MusicService;

/**
 * A track played to its end has been loaded again: it plays from the start.
 */
public class ReloadPreparedListener implements MediaPlayer.OnPreparedListener {
	private MusicService service;

	public ReloadPreparedListener(MusicService service) {
		this.service = service;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The flag is cleared as soon as the reloaded track is ready, before playback starts.
		service.needsReload = false;
		mp.start();
		MusicPlayer.getInstance().serviceChanged(true);
	}
}
