/*
 * Lets the user search doctors and pick one to invite to a clinic. The chosen doctor is returned
 * together with the clinic data the screen was launched with. The search action or cancel restarts
 * refresh, which binds a DoctorListAdapter in mode 1 on its first call, then restarts at page 1 or
 * appends the next page. Tapping a row sets result code 7 with the doctor id, the row's full JSON
 * as a string and the clinic extras, then finishes.
 */
package com.dorvavan.uetogether.activity.doctor;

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

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActionPresenter;
import unnamed.DoctorListAdapter;
import unnamed.InviteDoctorListRefreshListener;
import unnamed.JsonListAdapter;
import unnamed.ResourceUtil;
import unnamed.StringUtils;
import unnamed.UserApi;

/**
 * 邀请医生入口
 * 
 * 
 */
public class InviteDoctorListActivity extends PatientBaseActivity {

	private EditText searchEditText;
	private String keyword;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private View headerView, keywordTempView, keywordInputLayout;
	/**
	 * Each id gets the shared clickListener in initViews.
	 */
	private int clickViewIds[] = { R.id.doctor_keyword_temp_iv, R.id.doctor_search_keyword_clear_iv, R.id.doctor_search_cancel_btn };
	/**
	 * 列表适配器
	 */
	private JsonListAdapter adapter = null;
	/**
	 * 数据页码
	 */
	private int page = 1;
	/**
	 * 诊所数据
	 */
	private int clinicId;
	/**
	 * Read from the launch intent and returned unchanged with the selected doctor.
	 */
	private String clinicName;
	private String clinicCoverPicLink;
	/**
	 * 关闭时是否返回 RESULT_OK
	 */
	private boolean finishWithResult = false;;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_invite_doctor_list);
		initViews();
		// 刷新
		refresh(true);
	}

	private void initViews() {
		Intent intent = getIntent();
		if (intent != null) {
			// Without a clinicId extra the id is -1, and it is returned as -1.
			clinicId = intent.getIntExtra("clinicId", -1);
			clinicName = intent.getStringExtra("clinicName");
			clinicCoverPicLink = intent.getStringExtra("clinicCoverPicLink");
		}

		// 返回按钮
		findViewById(R.id.back_iv).setOnClickListener(clickListener);
		findViewById(R.id.right_btn).setOnClickListener(clickListener);
		// 顶部搜索栏
		headerView = LayoutInflater.from(this).inflate(R.layout.hospitalize_doctor_list_head, null);
		searchEditText = (EditText) headerView.findViewById(R.id.doctor_search_keyword_et);
		keywordTempView = headerView.findViewById(R.id.doctor_keyword_temp_iv);
		keywordInputLayout = headerView.findViewById(R.id.doctor_search_keyword_input_layout_rl);
		// Only the IME search action is consumed. Blank input becomes a null keyword, so the
		// search runs without one.
		searchEditText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 输入结束
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String keyword = searchEditText.getText().toString().trim();
					if (StringUtils.isEmpty(keyword)) {
						InviteDoctorListActivity.this.keyword = null;
					} else {
						InviteDoctorListActivity.this.keyword = keyword;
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
		// Only pull-down refresh is on. page advances only when refresh is called with false.
		refreshListView.setScrollLoadEnabled(false);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setOnRefreshListener(new InviteDoctorListRefreshListener(this));
		// 列表
		listView = refreshListView.getRefreshableView();
		listView.setCacheColorHint(0);
		listView.setDivider(new ColorDrawable(0X00000000));
		listView.setDividerHeight(ResourceUtil.getDimension(R.dimen.dp5));
		// 设置不可点击
		listView.addHeaderView(headerView, null, false);
		// The header and footer are non-selectable. The header holds position 0, which shifts row
		// positions by one below.
		listView.addFooterView(createFooterView(), null, false);
		// 绑定点击监听
		for (int i = 0; i < clickViewIds.length; i++) {
			findViewById(clickViewIds[i]).setOnClickListener(clickListener);
		}
		// 列表项点击事件
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts the header, so the first doctor at position 1 maps to adapter index 0.
				JSONObject object = (JSONObject) adapter.getItem(position - 1);
				if (object == null) {
					return;
				}
				int doctorId = object.optInt("id");
				// 返回选中的医生及诊所数据
				Intent intent = new Intent();
				intent.putExtra("doctorId", doctorId);
				intent.putExtra("clinicId", clinicId);
				intent.putExtra("clinicName", clinicName);
				intent.putExtra("clinicCoverPicLink", clinicCoverPicLink);
				// The whole row object is returned as a JSON string alongside its id.
				intent.putExtra("doctorData", object.toString());
				// Result code 7 is set before finish, and finish replaces it with RESULT_OK only
				// when finishWithResult is true.
				setResult(7, intent);
				finish();
			}

		});
	}

	/**
	 * 处理事件
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_iv:
				finish();
				break;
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
				// An empty string here, whereas a blank keyboard search stores null. Either value
				// is passed to searchDoctors.
				keyword = "";
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				refresh(true);
				break;
			// 清空按钮
			case R.id.doctor_search_keyword_clear_iv:
				// Only empties the text box. The keyword stays until a search is submitted.
				searchEditText.setText("");
				break;
			default:
				break;
			}
		}
	};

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
	public void finish() {
		// The result is set before super.finish so it goes out with the close.
		if (finishWithResult) {
			setResult(RESULT_OK);
		}
		super.finish();
	}

	@Override
	public void refresh(final boolean isRestart) {
		// adapter为空，需要绑定
		if (adapter == null) {
			// Created only on the first call, in adapter mode 1.
			adapter = new DoctorListAdapter(this, 1);
			listView.setAdapter(adapter);
		}
		// 重新开始
		if (isRestart) {
			loadingHelper.show(this);
			page = 1;
			// A restart also clears the adapter at once, so old rows vanish while the request is
			// pending, before setData fills it again.
			adapter.clear();
		} else {
			page++;
		}
		// The status filter is fixed at -1 on this screen.
		UserApi.searchDoctors(this, keyword, page, 0, 0, -1, new ActionPresenter(this) {

			@Override
			public void onSuccess(int statusCode, JSONObject obj) {
				super.onSuccess(statusCode, obj);
				JSONArray allArray = obj.optJSONArray("result");
				// A missing result array is treated as empty.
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
				finishRefresh();
			}

		});
	}

}
