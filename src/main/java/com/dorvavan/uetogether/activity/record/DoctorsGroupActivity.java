/*
 * Lists a clinic's doctor groups in a drag-sortable list and runs the group and doctor edits. In
 * browse mode the groups can be reordered by drag, and a header row adds new groups. In choose
 * mode, set by the "chooseMode" extra, dragging is off and the screen moves the doctor given in
 * the intent to another group. Each edit method starts apiClient's request state and then calls
 * ApiRequest with its own callback. Static wrappers expose these private methods and the mutable
 * fields to holders of an instance.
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

import unnamed.ApiClient;
import unnamed.ResourceUtils;
import unnamed.DoctorsGroupClickListener;
import unnamed.DoctorGroupsLoadCallback;
import unnamed.DoctorGroupDropListener;
import unnamed.DoctorGroupItemClickListener;
import unnamed.AddGroupClickListener;
import unnamed.MoveDoctorCallback;
import unnamed.SortOrderCallback;
import unnamed.DoctorRemarkCallback;
import unnamed.DeleteDoctorCallback;
import unnamed.AddGroupCallback;
import unnamed.DoctorGroupAdapter;
import unnamed.ApiRequest;

public class DoctorsGroupActivity extends PatientBaseActivity {
    private DoctorGroupAdapter groupAdapter;

    public static ApiClient getDataSource(DoctorsGroupActivity instance) {
        return instance.apiClient;
    }

    public static DoctorGroupAdapter getGroupAdapter(DoctorsGroupActivity instance) {
        return instance.groupAdapter;
    }

    public static void setDialog(DoctorsGroupActivity instance, Dialog dialog) {
        instance.dialog = dialog;
    }

    public static Dialog getDialog(DoctorsGroupActivity instance) {
        return instance.dialog;
    }

    public static boolean isChooseMode(DoctorsGroupActivity instance) {
        return instance.chooseMode;
    }

    public static void setGroupId(DoctorsGroupActivity instance, int groupId) {
        instance.groupId = groupId;
    }

    public static int getGroupId(DoctorsGroupActivity instance) {
        return instance.groupId;
    }

    public static void setSelectedPosition(DoctorsGroupActivity instance, int selectedPosition) {
        instance.selectedPosition = selectedPosition;
    }

    public static int getSelectedPosition(DoctorsGroupActivity instance) {
        return instance.selectedPosition;
    }

    public static void setSortChanged(DoctorsGroupActivity instance, boolean sortChanged) {
        instance.sortChanged = sortChanged;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contact_goup_list);
        findViewById(R.id.right_btn);
        initViews();
        loadData(true);
    }

    private void initViews() {
        Intent intent = getIntent();
        // This replaces the field's initial true; when the extra is missing the screen starts in
        // browse mode.
        chooseMode = intent.getBooleanExtra("chooseMode", false);
        clinicId = intent.getIntExtra("clinicId", -1);
        groupList = (DragSortListView) findViewById(R.id.contact_groupt_list_dslv);
        groupList.setDropListener(dropListener);
        if (!chooseMode) {//非选择
            // The header is added only in browse mode. ListView counts header views in the
            // positions it passes to item click listeners, so those positions run one above
            // adapter indices here.
            groupList.addHeaderView(createAddGroupView(), null, false);
        } else {
            groupList.setDragEnabled(false);
            findViewById(R.id.ok_tv).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.title_tv)).setText("移至分组");
            // doctorId, remark and groupId are read only in choose mode; in browse mode they keep
            // their defaults, 0, null and 0.
            doctorId = intent.getIntExtra("doctorId", 0);
            remark = intent.getStringExtra("remark");
            groupId = intent.getIntExtra("groupId", 0);
        }
        groupAdapter = new DoctorGroupAdapter(this, clickListener, chooseMode);
        groupList.setAdapter(groupAdapter);
        groupList.setDividerHeight(1);
        for (int i = 0; i < buttonIds.length; i++) {
            findViewById(buttonIds[i]).setOnClickListener(clickListener);
        }
        groupList.setOnItemClickListener(new DoctorGroupItemClickListener(this));
    }

    private RelativeLayout createAddGroupView() {
        RelativeLayout layout = new RelativeLayout(this);
        TextView addText = new TextView(this);
        int padding = ResourceUtils.getDimension(R.dimen.dp15);
        addText.setPadding(padding, padding, padding, padding);
        addText.setText("添加分组");
        addText.setTextColor(ResourceUtils.getColor(R.color._a8a8a8));
        addText.setGravity(Gravity.CENTER_VERTICAL);
        addText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_add_fenzu, 0, 0, 0);
        addText.setCompoundDrawablePadding(padding);
        layout.addView(addText);
        layout.setOnClickListener(new AddGroupClickListener(this));
        return layout;
    }

    @Override
    protected void loadData(boolean mode) {
        apiClient.startRequest(this);
        ApiRequest.getDoctorGroups(this, clinicId, 0, new DoctorGroupsLoadCallback(this, this));
    }

    private int doctorId;
    private String remark;
    private int selectedPosition;

    public static void moveDoctor(DoctorsGroupActivity instance, int toGroupId, int position) {
        instance.moveDoctor(toGroupId, position);
    }

    /**
     * Moves the doctor and remark taken from the intent into toGroupId; position is handed to the
     * callback unchanged.
     */
    private synchronized void moveDoctor(int toGroupId, int position) {
        apiClient.startRequest(this);
        ApiRequest.moveDoctorToGroup(DoctorsGroupActivity.this, doctorId, toGroupId, clinicId,
                remark, new MoveDoctorCallback(this, this, position));
    }

    public static void saveSortOrder(DoctorsGroupActivity instance) {
        instance.saveSortOrder();
    }

    /**
     * Does nothing and starts no request when the adapter has no data. Otherwise each group's sort
     * value is the negative of its list index. For example, groups with ids 7 then 3 produce the
     * text [{id:7,sort:0},{id:3,sort:-1}], so a higher value means nearer the top. The keys are
     * written unquoted exactly as shown.
     */
    private synchronized void saveSortOrder() {
        ArrayList<JSONObject> listData = groupAdapter.getData();
        if (listData == null || listData.isEmpty()) {
            return;
        }
        apiClient.startRequest(this);
        StringBuffer buffer = new StringBuffer("[");
        for (int i = 0; i < listData.size(); i++) {
            JSONObject object = listData.get(i);
            buffer.append("{").append("id:").append(object.optInt("id")).append(",sort:").append(0 -i).append("}");
            if (i != listData.size() -1) {
                buffer.append(",");
            }
        }
        buffer.append("]");
        ApiRequest.sortDoctorGroups(this, buffer.toString(), new SortOrderCallback(this, this));
    }

    public static void setDoctorRemark(DoctorsGroupActivity instance, JSONObject doctor, String remark) {
        instance.setDoctorRemark(doctor, remark);
    }

    private synchronized void setDoctorRemark(JSONObject doctor, String remark) {
        apiClient.startRequest(this);
        ApiRequest.updateDoctorRemark(this, doctor.optInt("id"), remark, new DoctorRemarkCallback(this, this, doctor, remark));
    }

    public static void deleteDoctor(DoctorsGroupActivity instance, int position) {
        instance.deleteDoctor(position);
    }

    /**
     * position is an adapter index; the item there must be a JSONObject whose "id" identifies the
     * doctor to delete.
     */
    private synchronized void deleteDoctor(int position) {
        apiClient.startRequest(this);
        ApiRequest.deleteDoctor(this, ((JSONObject) groupAdapter.getItem(position)).optInt("id"), new DeleteDoctorCallback(this, this, position));
    }

    public static void addGroup(DoctorsGroupActivity instance, String name) {
        instance.addGroup(name);
    }

    private synchronized void addGroup(String name) {
        apiClient.startRequest(this);
        ApiRequest.addDoctorGroup(this, clinicId, name, new AddGroupCallback(this, this));
    }

    /**
     * The initial true never takes effect because initViews always overwrites it from the intent.
     */
    private boolean chooseMode = true;//是否为移至分组模式
    private int clinicId;//当前诊所的id
    private int groupId;
    private Dialog dialog;
    private boolean sortChanged = false;
    private DragSortListView groupList;
    /**
     * Built during construction, before onCreate, so initViews can attach it to the list right
     * away.
     */
    private DragSortListView.DropListener dropListener = new DoctorGroupDropListener(this);

    private int[] buttonIds = new int[]{
            R.id.back_iv,
            R.id.ok_tv
    };
    private View.OnClickListener clickListener = new DoctorsGroupClickListener(this);

    @Override
    public void finish() {
        // Every close through finish returns result code 8 to the caller, in either mode.
        setResult(8);
        super.finish();
    }
}
