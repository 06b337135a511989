/*
 * Handles the keyboard's action key and acts only for a ReservationActivity with the send action.
 * It submits the trimmed text, or asks for a message with a toast if the text is empty.
 */
package unnamed;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dorvavan.uetogether.activity.hospitalize.ReservationActivity;

/**
 * The keyboard's action key on a screen's text field hands the text to the screen; each screen
 * that uses it has its branch here (the order detail's send key posts the message).
 */
public class EditorActionListener implements TextView.OnEditorActionListener {
	private Activity activity;

	public EditorActionListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		String text = v.getText().toString().trim();
		if (activity instanceof ReservationActivity && actionId == EditorInfo.IME_ACTION_SEND) {
			if (text.isEmpty()) {
				UiUtil.showToast("请输入您的留言！");
			} else {
				ReservationActivity.submitRemark((ReservationActivity) activity, text);
			}
			// Returning true consumes the send action even for empty text; every other case
			// returns false and falls through to the default handling.
			return true;
		}
		return false;
	}
}
