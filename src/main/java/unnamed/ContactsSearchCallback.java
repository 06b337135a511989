/*
 * Callback for the contact search request. done fills the activity's adapter from the reply, and
 * onFinally ends the pull-down indicator.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.record.ContactsSearchActivity;

import org.json.JSONObject;

/**
 * Takes the contacts found and lists them.
 */
public class ContactsSearchCallback extends GroupActionCallback {
	private ContactsSearchActivity activity;

	public ContactsSearchCallback(Context context, ContactsSearchActivity activity) {
		super(context, ContactsSearchActivity.getDataSource(activity));
		this.activity = activity;
	}

	@Override
	protected void done(JSONObject result) {
		// A missing "pgResultList" passes null, the same value the keyword watcher uses to clear
		// the list.
		activity.adapter.setList(result.optJSONArray("pgResultList"));
	}

	@Override
	public void onFinally() {
		// The parent's finishing step runs first. The indicator is then stopped whenever onFinally
		// is called, so a failed search does not leave it spinning.
		super.onFinally();
		ContactsSearchActivity.getRefreshList(activity).onPullDownRefreshComplete();
	}
}
