/*
 * Lists comments for one item and lets a logged-in user post a comment or delete one they created.
 * initViews reads the item code and type from the Intent, sets up a pull-down-only refresh list
 * with a spacer footer and TodayCommentAdapter, creates the submit callback, starts the first load
 * through refresh and registers a user-change receiver that onDestroy unregisters. The static
 * helpers expose the inherited loading helper, the adapter, the submitting flag, submission and
 * the delete dialog to the separately defined listener and callback classes. The submitting flag
 * blocks any further post until it is cleared through setSubmitting.
 */
package com.dorvavan.uetogether.activity.today;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.common.DorvavanApp;
import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.user.LoginNewActivity;
import com.dorvavan.uetogether.broadcast.DorvavanPatientBroadcastReceiver;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CommentUserChangeReceiver;
import unnamed.CommentListCallback;
import unnamed.CommentBackClickListener;
import unnamed.CommentListClickListener;
import unnamed.CommentRefreshListener;
import unnamed.CommentLongClickListener;
import unnamed.CommentEditorActionListener;
import unnamed.CommentSubmitCallback;
import unnamed.CommentDeleteClickListener;
import unnamed.CommentDialogCancelListener;
import unnamed.TodayCommentAdapter;
import unnamed.UserApi;
import unnamed.DatePicker;
import unnamed.BasePresenter;
import unnamed.JsonListAdapter;
import unnamed.LoadingHelper;
import unnamed.StringUtils;
import unnamed.ResourceUtil;

public class TodayPostCommentActivity extends PatientBaseActivity {

    private PullToRefreshListView refreshListView;
    private JsonListAdapter commentListAdapter = null;
    private EditText commentEditText;
    private String commentText;
    private View emptyView;
    /**
     * Read from the "type" extra and sent with both the comment load and the comment post.
     */
    private int commentType = 0;
    private BasePresenter commentCallback;
    private int itemCode;
    private ListView listView;

    /**
     * Read from the Intent only when the comment type is 1.
     */
    private int position;
    /**
     * Set true just before a post is sent; only setSubmitting clears it.
     */
    private boolean submitting;

    private int pendingPosition;

    // 供外部回调类访问的方法
    public static LoadingHelper getLoadingHelper(TodayPostCommentActivity activity) {
        // Returns the loadingHelper inherited from the base activity.
        return activity.loadingHelper;
    }

    public static JsonListAdapter getListAdapter(TodayPostCommentActivity activity) {
        return activity.commentListAdapter;
    }

    /**
     * Clearing this flag is the only way a later submitComment call can post again.
     */
    public static void setSubmitting(TodayPostCommentActivity activity, boolean submitting) {
        activity.submitting = submitting;
    }

    public static void submit(TodayPostCommentActivity activity) {
        activity.submitComment();
    }

    public static void openDeleteDialog(TodayPostCommentActivity activity, JSONObject comment, int position) {
        activity.showDeleteDialog(comment, position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_today_comment_list);
        initViews();
    }

    private void initViews() {
        Intent intent = getIntent();
        if(intent != null) {
            // itemCode stays -1 and commentType 0 when the extras are absent or the Intent is
            // null.
            itemCode = intent.getIntExtra("itemCode", -1);
            commentType = intent.getIntExtra("type", 0);
            if(commentType == 1) {
                position = intent.getIntExtra("position", 0);
            }
        }
        findViewById(R.id.back_iv).setOnClickListener(new CommentBackClickListener(this));
        emptyView = findViewById(R.id.comment_nothing_iv);
        commentEditText = (EditText) findViewById(R.id.comment_tv);
        refreshListView = (PullToRefreshListView) this.findViewById(R.id.doctor_comment_list_pull_lv);
        refreshListView.setOnClickListener(new CommentListClickListener(this));
        // Only pull-down refresh is enabled, so every comment shown comes from a full reload
        // rather than paging.
        refreshListView.setScrollLoadEnabled(false);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setOnRefreshListener(new CommentRefreshListener(this));
        listView = refreshListView.getRefreshableView();
        // Transparent cache hint, selector and divider with zero divider height remove the default
        // row highlight and separators.
        listView.setCacheColorHint(0);
        listView.setSelector(new ColorDrawable(0));
        listView.setDivider(new ColorDrawable(0));
        listView.setDividerHeight(0);
        // The spacer footer is added before the adapter is set, which older Android versions
        // require, and passing false keeps it unselectable.
        listView.addFooterView(createFooterView(), null, false);
        // The submit callback must exist before any submission, because submitComment passes it to
        // the post call.
        initCommentCallback();
        listView.setOnItemLongClickListener(new CommentLongClickListener(this));
        if(commentListAdapter == null) {
            commentListAdapter = new TodayCommentAdapter(this, 1);
            listView.setAdapter(commentListAdapter);
        }
        // Initial load of the comment list.
        refresh(true);
        commentEditText.setOnEditorActionListener(new CommentEditorActionListener(this));
        IntentFilter userChangeIntentFilter = new IntentFilter("DORVAVAN_PATIENT_USER_CHANGE_BROADCASTRECEIVER");
        registerReceiver(userChangeReceiver, userChangeIntentFilter);
    }

    /**
     * Ends both the pull-down and pull-up indicators so neither stays spinning after a load.
     */
    public void stopRefresh() {
        refreshListView.finishPullDown();
        refreshListView.finishPullUp();
    }

    private void initCommentCallback() {
        commentCallback = new CommentSubmitCallback(this, this);
    }

    private void showDeleteDialog(JSONObject commentObject, int position) {
        // Only the comment's creator gets the dialog; for anyone else a long press does nothing.
        if(commentObject.optInt("creator") == UserApi.userId) {
            Dialog dialog = DatePicker.createDialog(this);
            TextView tv = (TextView) dialog.findViewById(R.id.title_tv);
            tv.setText("您确认要删除这条评论吗？");
            Button yesBtn = (Button) dialog.findViewById(R.id.first_btn);
            yesBtn.setText("删除");
            Button noBtn = (Button) dialog.findViewById(R.id.second_btn);
            noBtn.setText("取消");
            // The delete button receives the comment and its list position so its handler can act
            // on that exact row.
            yesBtn.setOnClickListener(new CommentDeleteClickListener(this, dialog, commentObject, position));
            noBtn.setOnClickListener(new CommentDialogCancelListener(this, dialog));
        }
    }


    private void submitComment() {
        // Order matters: an in-flight post blocks everything, a logged-out user is sent to the
        // login screen, and text that is blank after trimming, such as "   ", only shows a toast.
        if(!submitting) {
            if(UserApi.isLoggedIn(this)) {
                commentText = commentEditText.getText().toString();
                if(StringUtils.isEmpty(commentText.trim())){
                    ResourceUtil.showToast("请输入评论！");
                }
                else {
                    // The flag is raised before the request starts so a second tap cannot post
                    // twice; the untrimmed text is sent with an empty JSON array.
                    submitting = true;
                    loadingHelper.show(this);
                    UserApi.postComment(this, commentText, itemCode, commentType, new JSONArray(), commentCallback);
                    hideSoftInput();
                }
            }
            else {
                startActivity(new Intent(this, LoginNewActivity.class));
            }
        }
    }

    @Override
    public void refresh(boolean showDialog) {
        // Shows loading and reloads the whole list; CommentListCallback receives the result.
        loadingHelper.show(this);
        UserApi.loadComments(this, itemCode, commentType, new CommentListCallback(this, this));
    }

    private View createFooterView() {
        View footer = new View(this);
        // Width -1 is MATCH_PARENT; the height is 55dp in pixels, so density 2.0 gives 110, with
        // any fraction truncated by the cast.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(-1, (int) (55 * DorvavanApp.displayMetrics.density));
        footer.setLayoutParams(lp);
        return footer;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of initViews; nulling the field prevents it being
        // unregistered twice.
        if (userChangeReceiver != null) {
            unregisterReceiver(userChangeReceiver);
        }
        userChangeReceiver = null;
    }

    /**
     * Built at construction, so it exists before initViews registers it.
     */
    DorvavanPatientBroadcastReceiver userChangeReceiver = new CommentUserChangeReceiver(this);
}
