/*
 * Lists either the users someone follows (type 1) or their followers (type 2) in a pull-to-refresh
 * list. initViews reads type, userId and userName from the intent and sets the title and the empty
 * notice. refresh creates the adapter once and requests a page, passing a callback that gets this
 * activity and isProgress. stopRefresh ends both pull states. onActivityResult updates one row's
 * followStatus when a returning screen reports result code 6.
 */
package com.dorvavan.uetogether.activity.set;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AttentionDataCallback;
import unnamed.BackClickListener;
import unnamed.FollowListAdapter;
import unnamed.ItemClickListener;
import unnamed.JsonListAdapter;
import unnamed.LoadingHelper;
import unnamed.AttentionRefreshListener;
import unnamed.ResourceUtil;
import unnamed.UserApi;

/**
 * 关注列表界面
 */
public class AttentionActivity extends PatientBaseActivity {
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private JsonListAdapter adapter = null;
	private int page = 1;
	private LinearLayout emptyLayout;
	private TextView noticeTv;
	/** 类型 (1 已关注，2 粉丝) */
	private int type = 0;
	private int userId = 0;
	String userName;

	/**
	 * Static accessor that lets outside helpers reach this activity's loadingHelper.
	 */
	public static LoadingHelper getApiClient(AttentionActivity activity) {
		return activity.loadingHelper;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_attention_list);
		initViews();
		refresh(true);
	}

	private void initViews() {
		findViewById(R.id.back_iv).setOnClickListener(new BackClickListener(this));
		noticeTv = (TextView) findViewById(R.id.notice_tv);
		refreshListView = (PullToRefreshListView) findViewById(R.id.atention_list_pull_lv);
		// Only pull-down refresh is turned on. Scroll loading and pull-up loading are off, so
		// nothing set up here asks for the next page.
		refreshListView.setScrollLoadEnabled(false);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setOnRefreshListener(new AttentionRefreshListener(this));
		listView = refreshListView.getRefreshableView();
		listView.setCacheColorHint(0);
		listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		listView.setDividerHeight(ResourceUtil.getDimen(R.dimen.dp5));
		// The footer is passed as not selectable and only adds dp5 of empty space below the last
		// row.
		listView.addFooterView(createFooterView(), null, false);
		listView.setOnItemClickListener(new ItemClickListener(this));
		emptyLayout = (LinearLayout) findViewById(R.id.empty_ll);
		type = getIntent().getIntExtra("type", 0);
		userId = getIntent().getIntExtra("userId", 0);
		userName = getIntent().getStringExtra("userName");
		
		TextView titleTv = (TextView) findViewById(R.id.title_tv);
		// If type is neither 1 nor 2, the title and notice keep whatever the layout holds.
		if(type == 1){//关注
			// A userId of 0, or one equal to the signed-in user's id, is treated as the user's own
			// list. For example, userId 0 with type 1 gives 我的关注.
			if(userId != 0 && (userId != UserApi.currentUserId)) {
				titleTv.setText(userName + "的关注");
			} else {
				titleTv.setText("我的关注");
			}
			noticeTv.setText("亲，您还没有关注");
		} else if(type == 2){//粉丝
			if(userId != 0 && (userId != UserApi.currentUserId)) {
				titleTv.setText(userName + "的粉丝");
			} else {
				titleTv.setText("我的粉丝");
			}
			noticeTv.setText("亲，您还没有粉丝");
		}
	}
	
	/**
	 * 生成底部视图
	 */
	private View createFooterView() {
		View v = new View(this);
		v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.dp5)));
		return v;
	}
	
	public void stopRefresh() {
		refreshListView.onPullDownRefreshComplete();
		refreshListView.onPullUpRefreshComplete();
	}
	
	/**
	 * 刷新第一页或加载下一页
	 */
	@Override
	public void refresh(boolean isProgress) {
		// The adapter is created and attached only on the first call, so later calls reuse it.
		if (adapter == null) {
			adapter = new FollowListAdapter(this, userId);
			listView.setAdapter(adapter);
		}

		// true restarts at page 1 and shows the loading indicator. false advances the page, for
		// example from 1 to 2, without showing it.
		if (isProgress) {
			loadingHelper.show(this);
			page = 1;
		} else {
			page++;
		}
		
		
		int queryUserId;
		// Any userId that is not positive falls back to UserApi.currentUserId. For example, userId
		// 0 queries the signed-in user.
		if(userId > 0) {
			queryUserId = userId;
		} else {
			queryUserId = UserApi.currentUserId;
		}
		UserApi.getAttentionList(this, "", page, type, queryUserId, -1, new AttentionDataCallback(this, this, isProgress));
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if(resultCode == 6){
    		if(data != null){
    			int position = data.getIntExtra("position", -1);
            	int isFollow = data.getIntExtra("isFollow", -1);
    			// Both extras default to -1, so if either is missing the update is skipped. The
    			// item at that position is cast to JSONObject, changed in place, and then the list
    			// is redrawn.
    			if(position != -1 && isFollow != -1) {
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
