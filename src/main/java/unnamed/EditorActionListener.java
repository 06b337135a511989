package unnamed;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's action key on a screen's text field hands the text to the screen: each screen
 * that uses it has its branch here.
 */
public class EditorActionListener implements TextView.OnEditorActionListener {
	private Activity activity;

	public EditorActionListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return false;
	}
}
