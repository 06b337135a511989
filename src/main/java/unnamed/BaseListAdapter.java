/*
 * Adds one shared click listener that subclasses can attach to their rows. It stays null until
 * setItemListener is called.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * A JSON list adapter whose rows report taps to an item listener (the row's tag is its item).
 */
public abstract class BaseListAdapter extends JsonListAdapter {
	protected View.OnClickListener itemListener;

	public BaseListAdapter(Activity activity) {
		super(activity);
	}

	public void setItemListener(View.OnClickListener itemListener) {
		this.itemListener = itemListener;
	}
}
