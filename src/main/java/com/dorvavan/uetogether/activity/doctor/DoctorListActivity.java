/*
 * Lists doctors from a keyword search in a pull-to-refresh list whose first row is an inflated
 * search header, and opens a doctor's detail screen when a row is tapped. Each search change, the
 * pull gesture and a successful follow call go through refresh. refresh binds the adapter on its
 * first call, then either restarts at page 1 or moves to the next page. The mode extra is read in
 * initViews before the first refresh and switches the screen into its authorization variant.
 * Follow state changed on the detail screen is written back into the cached row object in
 * onActivityResult.
 */
package com.dorvavan.uetogether.activity.doctor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.clinic.DoctorInfoActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionPresenter;
import unnamed.DoctorListAdapter;
import unnamed.DoctorListRefreshListener;
import unnamed.ResourceUtil;
import unnamed.StringUtils;
import unnamed.UserApi;

/**
 * 医生检索列表
 */
public class DoctorListActivity extends PatientBaseActivity {

	private EditText searchEditText;
	private String keyword;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private View headerView, keywordTempView, keywordInputLayout;
	/**
	 * Stays 0 when there is no launch intent. It is read in initViews before the first refresh,
	 * because refresh uses it when it creates the adapter.
	 */
	private int mode;// 从哪个界面进入，-1：默认值，1：授权
	/**
	 * Each id here gets the shared clickListener in initViews, so an id added to this array also
	 * needs a case in that listener's switch.
	 */
	private int clickViewIds[] = { R.id.doctor_keyword_temp_iv, R.id.doctor_search_keyword_clear_iv, R.id.doctor_search_cancel_btn, R.id.hospitalize_triage_iv };
	/**
	 * 列表适配器
	 */
	private DoctorListAdapter adapter = null;
	/**
	 * 数据页码
	 */
	private int page = 1;
	/**
	 * 状态过滤，-1：默认，全部状态
	 */
	private int statusFilter = -1;
	/**
	 * 对话框
	 */
	private Dialog dialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_doctor_list);
		initViews();
		// 刷新
		refresh(true);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent == null) {
			return;
		}
		// 检索关键词
		if (intent.hasExtra("keyword")) {
			// Only an intent with a keyword extra does anything. The search bar is switched to its
			// input state, as a tap on the placeholder does, before the search restarts.
			keyword = intent.getStringExtra("keyword");
			searchEditText.setText(keyword);
			keywordTempView.setVisibility(View.GONE);
			keywordInputLayout.setVisibility(View.VISIBLE);
			searchEditText.requestFocus();
			// 刷新
			refresh(true);
		}

	}

	protected void initViews() {
		// 获取模块
		Intent intent = getIntent();
		// With no intent, mode keeps the field default of 0 rather than -1.
		if (intent != null) {
			mode = intent.getIntExtra("mode", -1);
		}
		// 顶部搜索栏
		headerView = LayoutInflater.from(this).inflate(R.layout.hospitalize_doctor_list_head, null);
		searchEditText = (EditText) headerView.findViewById(R.id.doctor_search_keyword_et);
		searchEditText.setHint("医院、科室、医生姓名");
		keywordTempView = headerView.findViewById(R.id.doctor_keyword_temp_iv);
		keywordInputLayout = headerView.findViewById(R.id.doctor_search_keyword_input_layout_rl);
		// Only the IME search action is consumed; other actions return false so the editor handles
		// them. Blank or whitespace-only input sets the keyword to null, so the next search runs
		// without a keyword.
		searchEditText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 输入结束
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String keyword = searchEditText.getText().toString().trim();
					if (StringUtils.isEmpty(keyword)) {
						DoctorListActivity.this.keyword = null;
					} else {
						DoctorListActivity.this.keyword = keyword;
					}
					// 关闭键盘
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
					// 发起检索
					refresh(true);
					return true;
				}

				return false;
			}

		});

		// 下拉刷新
		refreshListView = (PullToRefreshListView) findViewById(R.id.doctor_list_pull_lv);
		// Only pull-down refresh is on here. page advances only when refresh is called with false.
		refreshListView.setScrollLoadEnabled(false);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setOnRefreshListener(new DoctorListRefreshListener(this));
		// 列表
		listView = refreshListView.getRefreshableView();
		listView.setCacheColorHint(0);
		// Transparent dividers with the dp5 height act as gaps between rows.
		listView.setDivider(new ColorDrawable(0X00000000));
		listView.setDividerHeight(ResourceUtil.getDimension(R.dimen.dp5));
		// 设置不可点击
		listView.addHeaderView(headerView, null, false);
		listView.addFooterView(createFooterView(), null, false);
		// 绑定点击监听
		for (int i = 0; i < clickViewIds.length; i++) {
			findViewById(clickViewIds[i]).setOnClickListener(clickListener);
		}
		// 列表项点击事件
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts the header row: tapping the first doctor gives position 1 and adapter
				// index 0. The same index is sent as "position" so onActivityResult can find the
				// row again.
				JSONObject object = (JSONObject) adapter.getItem(position - 1);
				if (object == null) {
					return;
				}

				Intent intent = new Intent(DoctorListActivity.this, DoctorInfoActivity.class);
				intent.putExtra("position", position - 1);
				intent.putExtra("doctorId", object.optInt("id"));
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 12. onActivityResult does not check it and reacts only to result
				// code 6.
				startActivityForResult(intent, 12);
			}

		});
		
		// Mode 1 hides the triage button and retitles the screen. Its adapter mode and status
		// filter are set separately in refresh.
		if(mode==1){
			findViewById(R.id.hospitalize_triage_iv).setVisibility(View.GONE);
			((TextView)findViewById(R.id.text_title)).setText("授权");
		}
	}

	/**
	 * 关注某一位医生
	 */
	public static void followDoctor(DoctorListActivity activity,int toBeSignedDoctorId,JSONObject object,Dialog dialog) {
		// Static entry point that lets code holding the activity reach the private
		// sendFollowRequest.
		activity.sendFollowRequest(toBeSignedDoctorId,object,dialog);
	}
	/**
	 * 处理事件
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 搜索栏临时对象
			case R.id.doctor_keyword_temp_iv:
				// Swaps the placeholder for the real input and opens the keyboard on it.
				keywordTempView.setVisibility(View.GONE);
				keywordInputLayout.setVisibility(View.VISIBLE);
				searchEditText.requestFocus();
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchEditText, 0);
				break;
			// 搜索栏取消
			case R.id.doctor_search_cancel_btn:
				keywordInputLayout.setVisibility(View.GONE);
				keywordTempView.setVisibility(View.VISIBLE);
				searchEditText.setText("");
				// Sets the keyword to an empty string, whereas a blank search from the keyboard
				// stores null. Either value goes to searchDoctors on the restarted refresh.
				keyword = "";
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				refresh(true);
				break;
			// 清空按钮
			case R.id.doctor_search_keyword_clear_iv:
				// Only empties the text box. The keyword and the list stay as they are until a
				// search is submitted.
				searchEditText.setText("");
				break;
			// 自诊分诊
			case R.id.hospitalize_triage_iv:
				startActivity(new Intent(DoctorListActivity.this, TriageActivity.class));
				break;
			}
		}
	};

	/**
	 * 发送关注请求
	 * @param object 被关注的列表项
	 * @param dlg 关注对话框
	 */
	private synchronized void sendFollowRequest(final int toBeSignedDoctorId,final JSONObject object,final Dialog dlg) {
		// Shows the loading indicator, then sends a sign relation change with the row's doctor id
		// and the id of its nested clinic object. On success the list restarts from page 1 and the
		// passed dialog is dismissed.
		loadingHelper.show(this);
		JSONObject clinic = object.optJSONObject("clinic");
		UserApi.modifyRelation(this, object.optInt("id"),clinic.optInt("id"), UserApi.RELATION_SIGN, new ActionPresenter(this) {
			@Override
			public void onSuccess(int statusCode, JSONObject resultObject) {
				super.onSuccess(statusCode, resultObject);
				refresh(true);
				dlg.dismiss();
			}
		});

	}
	/**
	 * 实例化列表脚
	 * 
	 * @return
	 */
	private View createFooterView() {
		// A blank view, full width and dp5 high, used as bottom padding for the list.
		View view = new View(this);
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ResourceUtil.getDimension(R.dimen.dp5)));
		return view;
	}

	/**
	 * 完成刷新
	 */
	public void finishRefresh() {
		// Both complete calls are made so whichever indicator is active gets reset.
		refreshListView.onPullDownRefreshComplete();
		refreshListView.onPullUpRefreshComplete();

	}

	@Override
	public void refresh(final boolean isRestart) {
		// adapter为空，需要绑定
		if (adapter == null) {
			// Created only on the first call. In mode 1 it sets adapter mode 4 and a status filter
			// of 1 here, and these stay for every later refresh because this block never runs
			// again.
			adapter = new DoctorListAdapter(this);
			listView.setAdapter(adapter);
			if(mode==1){
				adapter.setMode(4);
				statusFilter = 1;
			}
		}
		// 重新开始
		if (isRestart) {
			// A restart shows the loading indicator and resets to page 1; any other call moves
			// page on before the request. For example, a restart followed by two more calls
			// requests pages 1, 2 and 3.
			loadingHelper.show(this);
			page = 1;
		} else {
			page++;
		}
		UserApi.searchDoctors(this, keyword, page, 0, 0, statusFilter, new ActionPresenter(this) {

			@Override
			public void onSuccess(int statusCode, JSONObject obj) {
				super.onSuccess(statusCode, obj);
				// A missing result array is treated as empty, so a restart with no result still
				// replaces the list with nothing.
				JSONArray allArray = obj.optJSONArray("result");
				if (allArray == null) {
					allArray = new JSONArray();
				}
				// 是重新开始
				if (isRestart) {
					// A restart replaces the adapter data; a next page is appended to it.
					adapter.setData(allArray);
				} else {
					adapter.addData(allArray);
				}
			}

			@Override
			public void onFinish() {
				// Resets the pull indicators through finishRefresh when the presenter reports the
				// request finished.
				finishRefresh();
			}

		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 6 with both extras present updates the cached row. "position" is the adapter
		// index sent at launch, and "isFollow" is written as followStatus before the list is
		// redrawn. If either extra is missing it reads as -1 and the update is skipped.
		if(resultCode == 6 && data != null){
			int position = data.getIntExtra("position",-1);
			int isFollow = data.getIntExtra("isFollow",-1);
			if(position != -1 && isFollow != -1){
				JSONObject object = (JSONObject) adapter.getItem(position);
				try {
					object.put("followStatus", isFollow);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
