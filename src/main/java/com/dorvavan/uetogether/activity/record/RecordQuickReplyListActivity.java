/*
 * Shows the list of quick replies in a pull-to-refresh list, and keeps the IM target and target
 * users it was launched with for its listener classes to read. onCreate reads the extras, wires
 * the buttons and the list, creates the presenter, then loads the list. refresh creates the
 * adapter once and asks UserApi for the replies through QuickReplyLoadCallback. Static accessors
 * expose the private adapter, loading helper and extras to those outside listeners.
 */
package com.dorvavan.uetogether.activity.record;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import unnamed.BasePresenter;
import unnamed.JsonListAdapter;
import unnamed.LoadingHelper;
import unnamed.QuickReplyAdapter;
import unnamed.QuickReplyItemClickListener;
import unnamed.QuickReplyLoadCallback;
import unnamed.QuickReplyLongClickListener;
import unnamed.QuickReplyClickListener;
import unnamed.QuickReplyPresenter;
import unnamed.QuickReplyRefreshListener;
import unnamed.ResourceUtil;
import unnamed.UserApi;

public class RecordQuickReplyListActivity extends PatientBaseActivity {
    private int[] clickIds = {R.id.back_iv, R.id.right_btn};
    private View.OnClickListener clickListener = new QuickReplyClickListener(this);
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private JsonListAdapter adapter;
    public BasePresenter presenter = null;
    private String imTargetId;//im targetid
    private String targetUsers;//目标人信息

    public static LoadingHelper getLoadingHelper(RecordQuickReplyListActivity activity) {
        return activity.loadingHelper;
    }

    public static JsonListAdapter getAdapter(RecordQuickReplyListActivity activity) {
        return activity.adapter;
    }

    public static String getImTargetId(RecordQuickReplyListActivity activity) {
        return activity.imTargetId;
    }

    public static String getTargetUsers(RecordQuickReplyListActivity activity) {
        return activity.targetUsers;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_list_and_title_common);
        imTargetId = getIntent().getStringExtra("ImTargetId");
        targetUsers = getIntent().getStringExtra("targetUsers");
        // setupListeners must run before refresh, because refresh sets the adapter on listView,
        // which initRefreshList assigns.
        setupListeners();
        initPresenter();
        refresh(true);
    }

    private void initPresenter() {
        presenter = new QuickReplyPresenter(this,this);
    }

    private void setupListeners() {
        for (int i = 0; i < clickIds.length; i++) {
            findViewById(clickIds[i]).setOnClickListener(clickListener);
        }
        initRefreshList();
    }

    private void initRefreshList() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.record_pull_list_lv);
        // Only pull-down refresh is enabled; scroll loading and pull-up loading are off, so only a
        // pull-down starts a reload.
        refreshListView.setScrollLoadEnabled(false);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setOnRefreshListener(new QuickReplyRefreshListener(this));
        listView = (ListView) refreshListView.getRefreshableView();
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(ResourceUtil.getDimension(R.dimen.dp5));
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        listView.setCacheColorHint(0);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The header and footer are non-selectable dp5 spacers matching the divider height, so the
        // first and last items get the same gap as the others. Because of the header, item
        // positions seen by the click listeners are one higher than the adapter index.
        listView.addHeaderView(createDividerView(), null, false);
        listView.addFooterView(createDividerView(), null, false);
        listView.setOnItemLongClickListener(new QuickReplyLongClickListener(this));
        listView.setOnItemClickListener(new QuickReplyItemClickListener(this));
    }

    /**
     * @return dp5 divider view
     */
    private View createDividerView() {
        View decorView = new View(this);
        decorView.setBackgroundResource(R.color.main_background);
        decorView.setLayoutParams(new AbsListView.LayoutParams(AbsListView
                .LayoutParams.MATCH_PARENT, ResourceUtil.getDimension(R.dimen.dp5)));
        return decorView;
    }



    @Override
    public void refresh(boolean showLoading) {
        // The adapter is created and attached only on the first refresh; later refreshes reuse it.
        if(null == adapter) {
            adapter = new QuickReplyAdapter(this);
            listView.setAdapter(adapter);
        }
        if(showLoading)
            loadingHelper.show(this);
        // showLoading is also passed on to the callback.
        UserApi.loadQuickReplies(this, new QuickReplyLoadCallback(this,this,showLoading));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 5 reloads the list with the loading indicator. Result code 8 is set as this
        // screen's own result before it finishes, so it reaches whoever launched this list.
        if(resultCode == 5) {
            refresh(true);
        } else if(resultCode == 8) {
            setResult(8);
            finish();
        }
    }

    public void finishRefresh() {
        // Ends both the pull-refresh and load-more states of the list, whichever was active.
        refreshListView.completeRefresh();
        refreshListView.completeLoadMore();
    }
}
