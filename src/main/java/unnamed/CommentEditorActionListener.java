/*
 * Posts the typed comment when the keyboard's send action or an enter key press reaches the field.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dorvavan.uetogether.activity.today.TodayPostCommentActivity;

/**
 * The keyboard's send key (or enter) posts the comment typed.
 */
public class CommentEditorActionListener implements TextView.OnEditorActionListener {
	private TodayPostCommentActivity activity;

	public CommentEditorActionListener(TodayPostCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// event is null for plain keyboard actions, so it is checked before use; only ACTION_DOWN
		// counts, so one enter press, which also sends an up event, submits once.
		if (actionId == EditorInfo.IME_ACTION_SEND
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
			TodayPostCommentActivity.submit(activity);
			// Returning true consumes the action, so the field does no default handling of it.
			return true;
		}
		return false;
	}
}
