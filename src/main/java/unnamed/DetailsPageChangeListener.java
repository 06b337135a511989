/*
 * Watches the head pager of a contact's page. On any page but the first, it swaps the remark field
 * back to the name text, which ends an edit without saving it.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.dorvavan.uetogether.activity.record.ContactsDetailsActivity;

/**
 * The head pages of a contact's page (profile, QR code): leaving the profile closes the remark
 * being edited.
 */
public class DetailsPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	private ContactsDetailsActivity activity;

	public DetailsPageChangeListener(ContactsDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// Page 0 is the profile; selecting it leaves the field and the text as they are.
		if (position != 0) {
			ContactsDetailsActivity.getUserNameEt(activity).setVisibility(android.view.View.GONE);
			ContactsDetailsActivity.getUserNameTv(activity).setVisibility(android.view.View.VISIBLE);
		}
	}
}
