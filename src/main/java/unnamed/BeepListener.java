/*
 * Completion listener for the scan beep. Seeking to 0 rewinds the player, so the same MediaPlayer
 * can be started again.
 */
package unnamed;

import android.app.Activity;
import android.media.MediaPlayer;

/**
 * When the scanner's beep has played, winds it back so the next scan can play it again.
 */
public class BeepListener implements MediaPlayer.OnCompletionListener {

	public BeepListener(Activity activity) {
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.seekTo(0);
	}
}
