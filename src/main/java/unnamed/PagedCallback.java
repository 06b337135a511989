/*
 * Builds a ListCallback for the income detail screen and sets the inherited refresh flag from the
 * caller's argument before any reply arrives.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.set.UebabyDetailActivity;

/**
 * A page of a doctor's income entries (see ListCallback).
 */
public class PagedCallback extends ListCallback {

	public PagedCallback(Context context, UebabyDetailActivity activity, boolean refresh) {
		super(context, activity);
		this.refresh = refresh;
	}
}
