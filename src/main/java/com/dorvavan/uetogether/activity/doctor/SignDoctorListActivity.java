/*
 * Shows the doctors signed to one clinic in a pull-to-refresh list, with an empty panel when there
 * are none. refresh fetches the whole list by clinicId in one request with no page number. It then
 * either fills the adapter or swaps the list for the empty layout. Non-guest users get two buttons
 * that open the invite screen with this clinic's data. Rows open the doctor detail screen, and
 * follow changes made there are written back in onActivityResult.
 */
package com.dorvavan.uetogether.activity.doctor;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.clinic.DoctorInfoActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionPresenter;
import unnamed.DoctorListAdapter;
import unnamed.JsonListAdapter;
import unnamed.ResourceUtil;
import unnamed.SignDoctorListRefreshListener;
import unnamed.UserApi;

/**
 * 签约医生列表
 * 
 * 
 */
public class SignDoctorListActivity extends PatientBaseActivity {

	private PullToRefreshListView refreshListView;
	private ListView listView;
	/**
	 * 列表适配器
	 */
	private JsonListAdapter adapter = null;
	/**
	 * 诊所数据
	 */
	private int clinicId;
	private String clinicName;
	private String clinicCoverPicLink;
	/**
	 * 空界面
	 */
	private LinearLayout emptyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sign_doctor_list);
		initViews();
		// 刷新
		refresh(true);
	}

	private void initViews() {
		// Defaults to non-guest when there is no intent.
		boolean guest = false;
		Intent intent = getIntent();
		if (intent != null) {
			guest = intent.getBooleanExtra("guest", false);
			clinicId = intent.getIntExtra("clinicId", -1);
			clinicName = intent.getStringExtra("clinicName");
			clinicCoverPicLink = intent.getStringExtra("clinicCoverPicLink");
		}

		findViewById(R.id.back_iv).setOnClickListener(clickListener);
		View prev = findViewById(R.id.right_iv);
		Button next = (Button) findViewById(R.id.go_btn);
		// Guests see neither invite button. Other users get both buttons bound to clickListener,
		// and go_btn is made visible.
		if (guest) {
			// 隐藏右边按钮
			prev.setVisibility(View.GONE);
			next.setVisibility(View.GONE);
		} else {
			prev.setOnClickListener(clickListener);
			next.setOnClickListener(clickListener);
			next.setVisibility(View.VISIBLE);
		}
		// 空布局
		emptyLayout = (LinearLayout) findViewById(R.id.empty_ll);
		// 下拉刷新
		refreshListView = (PullToRefreshListView) findViewById(R.id.atention_list_pull_lv);
		refreshListView.setScrollLoadEnabled(false);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setOnRefreshListener(new SignDoctorListRefreshListener(this));
		// 列表
		listView = refreshListView.getRefreshableView();
		listView.setCacheColorHint(0);
		listView.setDivider(new ColorDrawable(0X00000000));
		listView.setDividerHeight(ResourceUtil.getDimension(R.dimen.dp5));
		// 设置不可点击
		listView.addFooterView(createFooterView(), null, false);
		// 列表项点击事件
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// There is no header here, so the list position is the adapter index. It is sent
				// as "position" for onActivityResult.
				JSONObject object = (JSONObject) adapter.getItem(position);
				if (object == null) {
					return;
				}

				Intent intent = new Intent(SignDoctorListActivity.this, DoctorInfoActivity.class);
				intent.putExtra("doctorId", object.optInt("id"));
				intent.putExtra("position", position);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 12. onActivityResult reacts only to result code 6.
				startActivityForResult(intent, 12);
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
			// 返回
			case R.id.back_iv:
				finish();
				break;
			// 邀请医生
			case R.id.right_iv:
			// Both ids open the invite screen with startActivity, so no result comes back to this
			// activity.
			case R.id.go_btn:
				Intent intent = new Intent(SignDoctorListActivity.this, InviteDoctorListActivity.class);
				intent.putExtra("clinicId", clinicId);
				intent.putExtra("clinicName", clinicName);
				intent.putExtra("clinicCoverPicLink", clinicCoverPicLink);
				startActivity(intent);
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
		View view = new View(this);
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ResourceUtil.getDimension(R.dimen.dp5)));
		return view;
	}

	/**
	 * 完成刷新
	 */
	public void finishRefresh() {
		refreshListView.onPullDownRefreshComplete();
		refreshListView.onPullUpRefreshComplete();

	}

	@Override
	public void refresh(final boolean isRestart) {
		// adapter为空，需要绑定
		if (adapter == null) {
			// Created only on the first call, in adapter mode 3.
			adapter = new DoctorListAdapter(this, 3);
			listView.setAdapter(adapter);
		}
		// 重新开始
		if (isRestart) {
			// There is no page state here. A restart only adds the loading indicator, and every
			// call fetches the full list.
			loadingHelper.show(this);
		}
		UserApi.getSignDoctors(this, clinicId, new ActionPresenter(this) {

			@Override
			public void onSuccess(int statusCode, JSONObject obj) {
				super.onSuccess(statusCode, obj);
				JSONArray allArray = obj.optJSONArray("result");
				if (allArray == null) {
					allArray = new JSONArray();
				}
				// An empty result hides the list without touching the adapter, so earlier rows
				// stay in it until a later load that is not empty.
				if (allArray.length() == 0) {
					emptyLayout.setVisibility(View.VISIBLE);
					refreshListView.setVisibility(View.GONE);
				} else {
					emptyLayout.setVisibility(View.GONE);
					refreshListView.setVisibility(View.VISIBLE);
					// 是重新开始
					if (isRestart) {
						// A restart replaces the rows; any other call appends the fetched rows to
						// those already held.
						adapter.setData(allArray);
					} else {
						adapter.addData(allArray);
					}
				}
			}

			@Override
			public void onFinish() {
				// Resets the pull indicators through finishRefresh.
				finishRefresh();
			}

		});
	}

	/**
	 * 调用界面的 load 方法
	 * 
	 * @param activity
	 */
	public static void delegateLoad(SignDoctorListActivity activity, int flag) {
		// Forwards flag to the activity's load method.
		activity.load(flag);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 6 with both extras present writes "isFollow" as followStatus on the row at
		// "position", then redraws. A missing extra reads as -1 and skips the update.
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

	@Override
	protected void onDestroy() {
		// Only defers to the base class.
		super.onDestroy();
	}
}
