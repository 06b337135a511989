/*
 * Lets the user pick doctors and remarks for a clinic, then returns both to the calling screen.
 * onCreate reads the clinic id and any previously selected remarks from the intent, builds a
 * pull-to-refresh doctor list, and loads that clinic's doctors. Two tabs switch between the doctor
 * list and a remark panel, and the remark panel is refetched each time its tab is chosen.
 * selectedRemarks is shared state: remark views are highlighted against it, toggleRemark edits it,
 * and the save button sends it back with the adapter's selected doctors.
 */
package com.dorvavan.uetogether.activity.set;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.common.widget.DrawableCenterButton;
import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.entity.Remark;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.DoctorListCallback;
import unnamed.InviteRequestCallback;
import unnamed.SearchEditorActionListener;
import unnamed.ListRefreshListener;
import unnamed.DoctorItemClickListener;
import unnamed.RemarkSaveClickListener;
import unnamed.RemarkItemClickListener;
import unnamed.RemarkItemLongClickListener;
import unnamed.DoctorListAdapter;
import unnamed.UserApi;
import unnamed.DatePicker;
import unnamed.BasePresenter;
import unnamed.StringUtils;
import unnamed.ResourceUtil;

public class ClinicDoctorInviteActivity extends PatientBaseActivity implements View.OnClickListener{

	/**
	 * Created in onCreate before any view exists, then passed to getClinicRemarks whenever the
	 * remark tab is chosen.
	 */
	public BasePresenter inviteCallback;
	private PullToRefreshListView pullListView;
	private ListView listView;
	
	private EditText keywordEdit;
	private View headerView;
	private View searchEntryView, searchInputLayout;
	private TextView inviteDoctorTab, inviteDividerTab, noneDoctorTab, noneDividerTab;
	private LinearLayout remarkAddLayout, remarkOuterLayout;
	DrawableCenterButton saveButton;
	public Remark remark;
	
	private String keyword;
	
	private int[] hiddenViewIds = new int[] { 
			R.id.doctor_keyword_temp_iv, R.id.doctor_search_keyword_clear_iv,R.id.doctor_search_cancel_btn
	};
	
	private DoctorListAdapter adapter = null;
	/**
	 * Stays -1 when the intent has no "clinicId" extra, and is passed unchanged to both the doctor
	 * and the remark requests.
	 */
	public int clinicId = -1;
	/**
	 * Raw list of Remark objects, matched by id rather than by equals; it is replaced by the
	 * intent's "remark" list when that extra is present.
	 */
	ArrayList selectedRemarks = new ArrayList();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_doctor_invite);
		// Order matters: bindViews assigns listView and pullListView, which refresh uses right
		// away.
		initInviteCallback();
		bindViews();
		refresh(true);
	}
	
	@Override
	public void refresh(boolean showProgress) {
		// The adapter is built once on the first refresh, and later refreshes reuse the same
		// instance.
		if (adapter == null) {
			adapter = new DoctorListAdapter(this, 2);
			listView.setAdapter(adapter);
		}
		// A full reload with progress empties the adapter first; with false, as for a pull-down,
		// the current rows stay until the callback handles the response.
		if (showProgress) {
			loadingHelper.show(this);
			if (adapter != null) {
				adapter.clear();
			}
		}
		
		// The callback receives showProgress, so it knows which kind of load it is finishing.
		UserApi.getClinicDoctors(this, clinicId, new DoctorListCallback(this, this, showProgress));
    }

	// 供回调类访问
	public static void showRemarks(ClinicDoctorInviteActivity activity, JSONArray data) {
		activity.renderRemarks(data);
	}

	public static boolean checkRemarkInput(ClinicDoctorInviteActivity activity, EditText title, EditText content) {
		return activity.isRemarkInputValid(title, content);
	}

	private void initInviteCallback() {
		inviteCallback = new InviteRequestCallback(this, this);
	}

	private void bindViews() {
		clinicId = getIntent().getIntExtra("clinicId", -1);
		if (getIntent().hasExtra("remark")) {
			selectedRemarks = getIntent().getParcelableArrayListExtra("remark");
		}
		// Must run before the tab lookups and before refresh, since it sets up pullListView and
		// listView.
		initListHeader();
		inviteDoctorTab = (TextView)findViewById(R.id.invite_doctor_tv);
		inviteDoctorTab.setOnClickListener(this);
		inviteDividerTab = (TextView)findViewById(R.id.invite_divider_tv);
		noneDoctorTab = (TextView)findViewById(R.id.none_doctor_tv);
		noneDoctorTab.setOnClickListener(this);
		noneDividerTab = (TextView)findViewById(R.id.none_divider_tv);
		remarkAddLayout = (LinearLayout)findViewById(R.id.remark_add_ll);
		remarkAddLayout.setOnClickListener(this);
		remarkOuterLayout = (LinearLayout)findViewById(R.id.remark_outer_ll);
		saveButton = (DrawableCenterButton)findViewById(R.id.save_dcb);
		saveButton.setOnClickListener(this);
	}
	
	private View createFooterView() {
		View view = new View(this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, (int)ResourceUtil.getDimensionPixelSize(R.dimen.dp70));
		view.setLayoutParams(params);
		view.setBackgroundColor(ResourceUtil.getColor(R.color.main_background));
		return view;
	}
	

	private View createHeaderDivider() {
		View view = new View(this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, (int)ResourceUtil.getDimensionPixelSize(R.dimen.dp5));
		view.setLayoutParams(params);
		view.setBackgroundColor(ResourceUtil.getColor(R.color.main_background));
		return view;
	}
	
	public void stopPullRefresh() {
		pullListView.onPullDownRefreshComplete();
		pullListView.onPullUpRefreshComplete();
	}
	

	private void initListHeader() {
		headerView = LayoutInflater.from(this).inflate(R.layout.hospitalize_doctor_list_head, null);
		keywordEdit = (EditText)headerView.findViewById(R.id.doctor_search_keyword_et);
		searchEntryView = headerView.findViewById(R.id.doctor_keyword_temp_iv);
		searchInputLayout = headerView.findViewById(R.id.doctor_search_keyword_input_layout_rl);
		
		
		// 键盘搜索回车事件
		keywordEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
		
		pullListView = (PullToRefreshListView) findViewById(R.id.main_prlv);
		
		// 设置PullOnList的滚动加载功能为不加载（false），上拉加载为不加载，下拉刷新为加载
		pullListView.setScrollLoadEnabled(false);
		pullListView.setPullLoadEnabled(false);
		pullListView.setPullRefreshEnabled(true);
		// 下拉刷新事件
		pullListView.setOnRefreshListener(new ListRefreshListener(this));

		// 获取新的ListView
		listView = (ListView) pullListView.getRefreshableView();
		// A hint of 0 is fully transparent, so rows do not flash a cache colour while scrolling.
		listView.setCacheColorHint(0);
		listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		listView.setDividerHeight((int)ResourceUtil.getDimensionPixelSize(R.dimen.dp5));
		// 添加List Header View
		listView.addHeaderView(createHeaderDivider(), null, false);
		// 添加floating Footer View
		listView.addFooterView(createFooterView(), null, false);
		listView.setOnItemClickListener(new DoctorItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.doctor_keyword_temp_iv) { // 点击搜索放大镜
			searchEntryView.setVisibility(View.GONE);
			searchInputLayout.setVisibility(View.VISIBLE);
			
			keywordEdit.requestFocus();
		} else if (vId == R.id.doctor_search_keyword_clear_iv) { // 点击清空输入的关键字
			keywordEdit.setText("");
			
			// The list is reloaded only if a keyword was in effect, which avoids a needless
			// request when the box was already empty.
			if (!StringUtils.isEmpty(keyword)) {
				keyword = "";
				refresh(true);
			}
		} else if (vId == R.id.doctor_search_cancel_btn) { // 点击取消搜索
			searchEntryView.setVisibility(View.VISIBLE);
			keywordEdit.setText("");
			
			if (!StringUtils.isEmpty(keyword)) {
				keyword = "";
				refresh(true);
			}
			
			keywordEdit.clearFocus();
			hideSoftInput();
			
			searchInputLayout.setVisibility(View.GONE);
		}  else if (vId == R.id.save_dcb) {
			Intent intent = new Intent();
			// The result carries the doctors marked in the adapter and the remark list as edited
			// on this screen.
			intent.putExtra("doctor", adapter.getSelectedDoctors());
			intent.putExtra("remark", selectedRemarks);
			setResult(RESULT_OK, intent);
			finish();
		} else if (vId == R.id.invite_doctor_tv || vId == R.id.none_doctor_tv) {
			// One flag drives both tabs: the chosen tab gets the highlight colour and its divider,
			// and only its panel is shown.
			boolean isInviteTab = vId == R.id.invite_doctor_tv;
			inviteDoctorTab.setTextColor(isInviteTab?ResourceUtil.getColor(R.color._0ec5ba):ResourceUtil.getColor(R.color._a8a8a8));
			inviteDividerTab.setVisibility(isInviteTab?View.VISIBLE:View.GONE);
			noneDoctorTab.setTextColor(isInviteTab?ResourceUtil.getColor(R.color._a8a8a8):ResourceUtil.getColor(R.color._0ec5ba));
			noneDividerTab.setVisibility(isInviteTab?View.GONE:View.VISIBLE);
			pullListView.setVisibility(isInviteTab?View.VISIBLE:View.GONE);
			remarkOuterLayout.setVisibility(isInviteTab?View.GONE:View.VISIBLE);
			// Remarks are refetched on every switch to this tab, so the panel reflects the server
			// state each time.
			if (vId == R.id.none_doctor_tv) {
				loadingHelper.show(this);
				UserApi.getClinicRemarks(this, clinicId, inviteCallback);
			}
		} else if (vId == R.id.remark_add_ll) {
			final Dialog dialog = DatePicker.showRemarkDialog(this);
			Button saveBtn = (Button) dialog.findViewById(R.id.ok_btn);
			EditText contentEt = (EditText) dialog.findViewById(R.id.content_et);
			EditText titleEt = (EditText) dialog.findViewById(R.id.title_et);
			// The dialog's fields go to the listener so it can validate them, for example through
			// checkRemarkInput, before saving.
			saveBtn.setOnClickListener(new RemarkSaveClickListener(this, titleEt, contentEt, dialog));
		}
	}
	
	private void renderRemarks(JSONArray data) {
		// 移除除最后一个以外的所有子视图
		if (remarkOuterLayout.getChildCount() > 1) {
			int len = remarkOuterLayout.getChildCount();
			for (int i = 0; i < len; i++) {
				if (i < len -1) {
					remarkOuterLayout.removeViewAt(0);
				}
			}
		}
		if (data != null && data.length() > 0) {
			for (int i = 0; i < data.length(); i++) {
				JSONObject json = data.optJSONObject(i);
				String title = json.optString("title");
				String content = json.optString("content");
				int id = json.optInt("id");
				// The index is always childCount-1, so each remark is placed just before the kept
				// last child. With 1 child, the first remark goes to 0 and the next to 1, keeping
				// server order.
				int index = (int)(remarkOuterLayout.getChildCount() -1);
				Remark remark = new Remark(id, title, content, index, 0);
				fillinRemark(remark, title, content, id, index);
			}
		}
	}
	
	private void fillinRemark(Remark remark, String title, String content, int id, int index) {
		View view = LayoutInflater.from(this).inflate(R.layout.remark_order, null);
		((View)view.findViewById(R.id.main_vi)).setBackgroundResource(R.drawable.background_white_corner);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, (int)ResourceUtil.getDimensionPixelSize(R.dimen.dp5));
		view.setLayoutParams(params);
		((TextView)view.findViewById(R.id.remark_title_tv)).setText(title);
		((TextView)view.findViewById(R.id.remark_content_tv)).setText(content);
		((TextView)view.findViewById(R.id.divider_tv)).setVisibility(View.GONE);
		remarkOuterLayout.addView(view, index);
		// A remark is highlighted and tagged only when its id is in selectedRemarks; unselected
		// views get no tag.
		if (remark != null && selectedRemarks.size()> 0 && indexOfRemark(remark) > -1) {
			view.findViewById(R.id.main_vi).setBackgroundResource(R.drawable.hover_chosen);
			view.findViewById(R.id.remark_ll).setBackgroundColor(ResourceUtil.getColor(R.color._FFFFFF));
			view.setTag(remark);
		} 
		// Both listeners keep this Remark, so taps and long presses refer to this row's data and
		// not to a view lookup.
		view.setOnClickListener(new RemarkItemClickListener(this, remark));
		view.setOnLongClickListener(new RemarkItemLongClickListener(this, remark, id));
	}
	
	private boolean isRemarkInputValid(EditText title, EditText content) {
		// Title is checked before content, so an empty title stops the check before content is
		// looked at; the method returns true only when both are non-empty.
		if (!StringUtils.isInputEmpty(title, "请填写标题")) {
			if (!StringUtils.isInputEmpty(content, "请填写内容")) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the list position of the first remark with the same id, or -1 if there is none.
	 */
	private int indexOfRemark(Remark remark) {
		int index = -1;
		Iterator<Remark> it = selectedRemarks.iterator();
		while (it.hasNext()) {
			Remark item = it.next();
			if (remark.getId() == item.getId()) {
				// indexOf searches again by equals, but it finds item itself, the element just
				// matched by id.
				index = selectedRemarks.indexOf(item);
				break;
			}
		}
		return index;
	}

	/**
	 * Adds the remark if its id is absent and removes the matching entry otherwise; no view is
	 * restyled here.
	 */
	public void toggleRemark(Remark remark) {
		int index = indexOfRemark(remark);
		if (index == -1) {
			selectedRemarks.add(remark);
		} else {
			selectedRemarks.remove(index);
		}
	}
}
