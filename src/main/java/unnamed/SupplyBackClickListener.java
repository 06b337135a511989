/*
 * Returns the editor's current text under the extra "content" with RESULT_OK and finishes; an
 * empty field still returns RESULT_OK with an empty string.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

/**
 * The back button of the description editor hands the text back ("content", RESULT_OK).
 */
public class SupplyBackClickListener implements View.OnClickListener {
	private final Activity activity;
	private final EditText contentEdit;

	public SupplyBackClickListener(Activity activity, EditText contentEdit) {
		this.activity = activity;
		this.contentEdit = contentEdit;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_OK, new Intent().putExtra("content", contentEdit.getText().toString()));
		activity.finish();
	}
}
