package unnamed;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's search key on a screen's keyword field starts the screen's search: each screen
 * that uses it has its branch here.
 */
public class SearchEditorActionListener implements TextView.OnEditorActionListener {
	private Activity activity;

	public SearchEditorActionListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return false;
	}
}
