/*
 * Shows the user's contact groups in an expandable list, loaded through UserApi.getContactGroups
 * with ContactsRefreshCallback handling the reply. Clicks are handled by separate listener and
 * callback classes, which reach this activity's private fields through the static accessors. The
 * intent extras are read once in initViews before the first refresh. onActivityResult reacts to
 * the codes a child screen returns: 2 reloads the whole list, 3 patches one contact's remark in
 * place using the stored group and child positions, and 8 closes this screen.
 */
package com.dorvavan.uetogether.activity.record;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionPresenter;
import unnamed.ContactsChildClickListener;
import unnamed.ContactsClickListener;
import unnamed.ContactsExpandAdapter;
import unnamed.ContactsGroupClickListener;
import unnamed.ContactsRefreshCallback;
import unnamed.GroupItem;
import unnamed.UnreadCounts;
import unnamed.UserApi;

/**
 * 扩展通讯录
 */
public class ContactsActivity extends PatientBaseActivity {

	private int enterType;
	private boolean careMode;
	private ContactsExpandAdapter adapter;
	private ExpandableListView expandListView;

	/**
	 * Set from outside through setGroupPosition and setChildPosition; result code 3 edits the
	 * child at these positions, so they must point at the contact that was opened.
	 */
	private int groupPosition, childPosition;

	/**
	 * Each view id here gets the same clickListener in initViews.
	 */
	private int[] clickIds = new int[] { R.id.back_iv, R.id.right_tv };

	private android.view.View.OnClickListener clickListener = new ContactsClickListener(
			this);

	/**
	 * Static accessors let the external listener and callback classes read or set this activity's
	 * private state.
	 */
	public static ActionPresenter getLoadingHelper(ContactsActivity activity) {
		return activity.loadingHelper;
	}

	public static ContactsExpandAdapter getAdapter(ContactsActivity activity) {
		return activity.adapter;
	}

	public static int getEnterType(ContactsActivity activity) {
		return activity.enterType;
	}

	public static boolean isCareMode(ContactsActivity activity) {
		return activity.careMode;
	}

	public static void setGroupPosition(ContactsActivity activity, int groupPosition) {
		activity.groupPosition = groupPosition;
	}

	public static void setChildPosition(ContactsActivity activity, int childPosition) {
		activity.childPosition = childPosition;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_contact_list);
		initViews();
		// Runs after initViews because refresh reads enterType and attaches the adapter to
		// expandListView.
		refresh(true);
	}

	private void initViews() {

		Intent args = getIntent();
		// Defaults to 1 when the extra is absent; 1 selects the UserApi.PATIENTS_RELATION relation in
		// refresh, any other value selects UnreadCounts.OTHERS_RELATION.
		this.enterType = args.getIntExtra("enterType", 1);
		this.careMode = args.getBooleanExtra("careMode", false);
		// careMode only relabels right_tv; the list itself loads the same way.
		if(this.careMode){
			((TextView)findViewById(R.id.right_tv)).setText("确认选择");
		}
		this.expandListView = (ExpandableListView) findViewById(R.id.contact_list_exlv);
		// A ColorDrawable of 0 makes the row selector transparent, and a cache hint of 0 keeps the
		// list background from showing a solid colour while scrolling.
		this.expandListView.setSelector(new ColorDrawable(0));
		this.expandListView.setCacheColorHint(0);

		for (int i = 0; i < clickIds.length; i++) {
			findViewById(clickIds[i]).setOnClickListener(this.clickListener);
		}

		expandListView.setOnGroupClickListener(new ContactsGroupClickListener(
				this));
		expandListView.setOnChildClickListener(new ContactsChildClickListener(
				this));
	}

	public static void requestGroupArrowUpdate(ContactsActivity activity,
			int groupPosition, boolean expanded) {
		activity.updateGroupArrow(groupPosition, expanded);
	}

	private void updateGroupArrow(int groupPosition, boolean expanded) {

		// Groups with no children keep whatever icon they had. Otherwise expanded true stores the
		// right arrow and false stores the down arrow on the GroupItem.
		GroupItem group = (GroupItem) adapter.getGroup(groupPosition);

		if (group.children == null || group.children.isEmpty()) {
			return;
		}

		if (expanded) {
			group.arrowIcon = R.drawable.icon_rightarrow_grey;
		} else {
			group.arrowIcon = R.drawable.icon_downarrow_grey;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Codes 2 and 3 match those ContactsDetailsActivity.finish sets: 2 after a group change,
		// and 3 with a "remark" extra after a remark change.
		if (resultCode == 2) {
			refresh(true);
		} else if (resultCode == 3) {
			if(data != null){
				String remark = data.getStringExtra("remark");
				// The JSONObject is changed in place inside the adapter's data, so
				// notifyDataSetChanged shows the new remark without a reload.
				JSONObject item = (JSONObject)adapter.getChild(groupPosition, childPosition);
				try {
					item.put("remark", remark);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				adapter.notifyDataSetChanged();
			}
		} else if(resultCode == 8){
			this.finish();
		}
	}

	@Override
	protected void refresh(boolean refresh) {
		this.loadingHelper.show(this);

		// The adapter is created on the first refresh only; later refreshes reuse it and let the
		// callback fill it.
		if (adapter == null) {
			adapter = new ContactsExpandAdapter(this);
			expandListView.setAdapter(adapter);
		}

		// enterType 1 queries UserApi.PATIENTS_RELATION; any other value queries
		// UnreadCounts.OTHERS_RELATION, and enterType is sent as well.
		int relation = enterType == 1 ? UserApi.PATIENTS_RELATION
				: UnreadCounts.OTHERS_RELATION;
		UserApi.getContactGroups(this, relation, enterType,
				new ContactsRefreshCallback(this, this));
	}

}
