/*
 * Handles the editor action of a keyword field. On a SearchActivity it stores the trimmed text as
 * the keyword, then tells the active fragment to search. On any other activity it declines the
 * event and returns false.
 */
package unnamed;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dorvavan.uetogether.activity.hospitalize.SearchActivity;

/**
 * The keyboard's search key on a screen's keyword field starts the screen's search; each screen
 * that uses it has its branch here (the hospitalize search lists what matches the keyword).
 */
public class SearchEditorActionListener implements TextView.OnEditorActionListener {
	private Activity activity;

	public SearchEditorActionListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (activity instanceof SearchActivity) {
			// The keyword is stored before search() runs, so the fragment sees the new text.
			SearchActivity.setKeyword((SearchActivity) activity, v.getText().toString().trim());
			SearchActivity.getActiveFragment((SearchActivity) activity).search();
			return true;
		}
		return false;
	}
}
