/*
 * Lists contact groups in a DragSortListView and works in one of two modes chosen by the
 * chooseMode extra. Manage mode has an add-group header, drag reordering and an ok button. Choose
 * mode moves one user, given by extras, into the tapped group. Adding, renaming, deleting,
 * reordering and moving each show the loading helper and make one UserApi call with its own
 * callback class. Listeners and callbacks read and set private state through the static accessors.
 * The changed flag and position decide in finish what result goes back to the caller.
 */
package com.dorvavan.uetogether.activity.record;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.widget.dslv.DragSortListView;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.ActionPresenter;
import unnamed.AddGroupCallback;
import unnamed.AddGroupClickListener;
import unnamed.DeleteGroupCallback;
import unnamed.GroupClickListener;
import unnamed.GroupDropListener;
import unnamed.GroupItemClickListener;
import unnamed.GroupListAdapter;
import unnamed.GroupRefreshCallback;
import unnamed.MoveUserCallback;
import unnamed.ResourceUtil;
import unnamed.SaveOrderCallback;
import unnamed.UnreadCounts;
import unnamed.UpdateGroupCallback;
import unnamed.UserApi;

/**
 * 扩展通讯录：分组列表
 */
public class ContactsGoupActivity extends PatientBaseActivity {

	private boolean chooseMode;
	private GroupListAdapter adapter;
	private DragSortListView groupListView;
	private int enterType;
	/**
	 * userId, remark and groupId are read from the intent only in choose mode; otherwise they keep
	 * their defaults until set from outside.
	 */
	private int userId;

	private String remark;
	private int groupId;
	/**
	 * Adapter index of the last chosen group, set through setPosition; finish reads the item at
	 * this index.
	 */
	private int position;
	/**
	 * Set through setChanged; finish returns no result while it is false.
	 */
	private boolean changed = false;

	private Dialog dialog;

	private int[] clickIds = new int[] { R.id.back_iv, R.id.ok_tv };

	private android.view.View.OnClickListener clickListener = new GroupClickListener(
			this);

	public static ActionPresenter getLoadingHelper(ContactsGoupActivity activity) {
		return activity.loadingHelper;
	}

	public static GroupListAdapter getAdapter(ContactsGoupActivity activity) {
		return activity.adapter;
	}

	public static void setDialog(ContactsGoupActivity activity, Dialog dialog) {
		activity.dialog = dialog;
	}

	public static Dialog getDialog(ContactsGoupActivity activity) {
		return activity.dialog;
	}

	public static boolean isChooseMode(ContactsGoupActivity activity) {
		return activity.chooseMode;
	}

	public static void setGroupId(ContactsGoupActivity activity, int groupId) {
		activity.groupId = groupId;
	}

	public static int getGroupId(ContactsGoupActivity activity) {
		return activity.groupId;
	}

	public static void setPosition(ContactsGoupActivity activity, int position) {
		activity.position = position;
	}

	public static int getPosition(ContactsGoupActivity activity) {
		return activity.position;
	}

	public static void setChanged(ContactsGoupActivity activity, boolean changed) {
		activity.changed = changed;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_contact_goup_list);

		findViewById(R.id.right_btn);
		initViews();
		// Runs after initViews so the adapter exists and enterType is read before the groups load.
		refresh(true);
	}

	private void initViews() {
		Intent intent = getIntent();
		this.enterType = intent.getIntExtra("enterType", 1);
		this.chooseMode = intent.getBooleanExtra("chooseMode", false);

		this.groupListView = (DragSortListView) findViewById(R.id.contact_groupt_list_dslv);
		// dropListener is a field initialiser, so it is already set here even though it is
		// declared further down.
		this.groupListView.setDropListener(this.dropListener);

		if (!chooseMode) {
			// The header is added as not selectable, so item clicks do not treat it as a group
			// row.
			this.groupListView.addHeaderView(createAddGroupHeader(), null,
					false);
		} else {
			// In choose mode dragging is off and the ok button is hidden, so the group order
			// cannot be saved.
			this.groupListView.setDragEnabled(false);
			this.findViewById(R.id.ok_tv).setVisibility(View.GONE);
			((TextView) this.findViewById(R.id.title_tv)).setText("移至分组");
			this.userId = intent.getIntExtra("userId", 0);
			this.remark = intent.getStringExtra("remark");
			this.groupId = intent.getIntExtra("groupId", 0);
		}

		// The adapter gets the shared click listener and the mode, so its rows can differ between
		// the two modes.
		adapter = new GroupListAdapter(this, this.clickListener, chooseMode);
		this.groupListView.setAdapter(adapter);
		this.groupListView.setDividerHeight(1);

		for (int i = 0; i < clickIds.length; i++) {
			findViewById(clickIds[i]).setOnClickListener(this.clickListener);
		}

		this.groupListView
				.setOnItemClickListener(new GroupItemClickListener(this));
	}

	private RelativeLayout createAddGroupHeader() {
		RelativeLayout addGroupRl = new RelativeLayout(this);

		TextView nameTv = new TextView(this);

		// Both paddings use dp15, and the same value spaces the add icon from the text.
		int horizonalPadding = ResourceUtil.getDimen(R.dimen.dp15);
		int verticalPadding = ResourceUtil.getDimen(R.dimen.dp15);
		nameTv.setPadding(horizonalPadding, verticalPadding, horizonalPadding,
				verticalPadding);
		nameTv.setText("添加分组");
		nameTv.setTextColor(ResourceUtil.getColor(R.color._a8a8a8));
		nameTv.setGravity(Gravity.CENTER_VERTICAL);

		nameTv.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.btn_add_fenzu, 0, 0, 0);

		nameTv.setCompoundDrawablePadding(horizonalPadding);

		addGroupRl.addView(nameTv);

		addGroupRl
				.setOnClickListener(new AddGroupClickListener(this));

		return addGroupRl;
	}

	public static void requestMoveUser(ContactsGoupActivity activity,
			int toGroupId, int position) {
		activity.moveUser(toGroupId, position);
	}

	/**
	 * 将用户从原有分组移动到当前分组位置
	 */
	private synchronized void moveUser(int toGroupId, int position) {

		this.loadingHelper.show(this);

		// refRecordType follows enterType, but the relation argument below does not.
		int refRecordType = UnreadCounts.OTHERS_RELATION;
		if (this.enterType == 1) {
			refRecordType = UnreadCounts.PATIENTS_RELATION;
		}

		// Moving keeps the existing remark and always sends relation UserApi.PATIENTS_RELATION,
		// whatever enterType is.
		UserApi.moveContact(this, UserApi.PATIENTS_RELATION, toGroupId, this.enterType, this.userId,
				refRecordType, this.remark, new MoveUserCallback(this, this,
						position));
	}

	public static void requestSaveGroupOrder(ContactsGoupActivity activity) {
		activity.saveGroupOrder();
	}

	/**
	 * 保存分组排序
	 */
	private synchronized void saveGroupOrder() {
		ArrayList<JSONObject> list = adapter.getList();
		// An empty or missing list returns before the loading helper is shown, so no request is
		// made.
		if (list == null || list.isEmpty()) {
			return;
		}

		this.loadingHelper.show(this);

		// Builds an array with unquoted keys. Example: ids 5, 9, 2 in list order give
		// "[{id:5,sort:0},{id:9,sort:-1},{id:2,sort:-2}]", so the sort value falls by one per row
		// down the list.
		StringBuffer sb = new StringBuffer("[");
		JSONObject item;
		for (int i = 0; i < list.size(); i++) {
			item = list.get(i);
			sb.append("{").append("id:").append(item.optInt("id"))
					.append(",sort:").append(0-i).append("}");
			if (i != list.size() - 1) {
				sb.append(",");
			}
		}
		sb.append("]");

		UserApi.sortContactGroups(this, sb.toString(), new SaveOrderCallback(this, this));
	}

	public static void requestUpdateGroup(ContactsGoupActivity activity,
			JSONObject item, int position, String groupName) {
		activity.updateGroup(item, position, groupName);
	}

	private synchronized void updateGroup(JSONObject item, int position,
			String groupName) {

		this.loadingHelper.show(this);

		// Only the id and new name are sent; UpdateGroupCallback gets the item and name to apply
		// after the reply.
		UserApi.renameContactGroup(this, item.optInt("id"), groupName,
				new UpdateGroupCallback(this, this, item, groupName));
	}

	public static void requestDeleteGroup(ContactsGoupActivity activity, int position) {
		activity.deleteGroup(position);
	}

	private synchronized void deleteGroup(int position) {

		this.loadingHelper.show(this);

		// position is an adapter index, and the group's id is read from the item at that index.
		JSONObject object = (JSONObject) adapter.getItem(position);

		UserApi.deleteContactGroup(this, object.optInt("id"), this.enterType,
				new DeleteGroupCallback(this, this, position));
	}

	public static void requestAddGroup(ContactsGoupActivity activity, String groupName) {
		activity.addGroup(groupName);
	}

	private synchronized void addGroup(String groupName) {

		this.loadingHelper.show(this);

		// Same relation choice as in refresh; enterType is also sent.
		int relation = enterType == 1 ? UserApi.PATIENTS_RELATION
				: UnreadCounts.OTHERS_RELATION;
		UserApi.addContactGroup(this, relation, groupName, this.enterType,
				new AddGroupCallback(this, this));
	}

	@Override
	protected void refresh(boolean refresh) {
		this.loadingHelper.show(this);

		// The initial value is always overwritten by one of the two branches.
		int relation = UserApi.PATIENTS_RELATION;
		if (enterType == 1) {
			relation = UserApi.PATIENTS_RELATION;
		} else {
			relation = UnreadCounts.OTHERS_RELATION;
		}

		UserApi.getContactGroups(this, relation, enterType,
				new GroupRefreshCallback(this, this));
	}

	private DragSortListView.h dropListener = new GroupDropListener(
			this);

	@Override
	public void finish() {
		// In choose mode, once the user is moved, the setResult call below replaces this plain
		// result 2 with the group chosen.
		if (this.changed) {
			this.setResult(2);
		}

		// If no item is found at position, the plain result 2 set above stays, with no group
		// extras.
		if (this.chooseMode && this.changed) {
			Intent result = new Intent();
			JSONObject object = (JSONObject) this.adapter.getItem(position);

			if (object != null) {
				result.putExtra("groupName", object.optString("name"));
				result.putExtra("groupId", object.optInt("id"));
				this.setResult(2, result);
			}

		}
		super.finish();
	}
}
