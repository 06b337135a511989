/*
 * The tapped view must be a TextView whose whole text is the address. The text is parsed unchanged
 * into an ACTION_VIEW intent, which the stored activity starts.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

/**
 * A tap on a link's text opens it in the browser.
 */
public class UrlClickListener implements View.OnClickListener {
	private final Activity activity;

	public UrlClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((TextView) v).getText().toString())));
	}
}
