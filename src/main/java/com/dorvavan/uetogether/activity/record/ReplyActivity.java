/*
 * A form for creating, editing or sending a quick reply made of a title, content and pictures.
 * When "sendFlag" is set and a "Json" extra is present, the form is filled from that JSON;
 * otherwise refresh loads the reply for recordId, and the ReplyPresenter built in initCallback
 * receives that and the later save results. In send mode, saving posts a RongIM message to
 * "ImTargetId", or, when there is no target, calls sendRecordMessage for "targetUsers". Otherwise
 * pictures are uploaded one by one before the reply is created or updated. Photo results from the
 * picture helper's selector come back through onActivityResult.
 */
package com.dorvavan.uetogether.activity.record;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavan.common.DorvavanApp;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BasePresenter;
import unnamed.LoadingHelper;
import unnamed.PicGridHelper;
import unnamed.ReplyCallback;
import unnamed.ReplyPresenter;
import unnamed.ReplySendCallback;
import unnamed.StringUtils;
import unnamed.UserApi;

public class ReplyActivity extends PatientBaseActivity implements View.OnClickListener {

    public EditText titleEt;
    public EditText contentEt;
    GridLayout picGrid;

    int picWidth;

    LinearLayout picLl;

    public PicGridHelper picAdapter;

    public BasePresenter saveCallback;
    public JSONArray picList = new JSONArray();
    /**
     * Stays -1 without an "id" extra. Only values above 0 load a reply and make saving call
     * replyRecord instead of addReply.
     */
    public int recordId = -1;

    TextView titleTv;

    /**
     * Send mode: the button reads "发送", pictures appear in picLl instead of the grid, and saving
     * sends the reply instead of storing it.
     */
    boolean sendFlag = false;

    /**
     * Conversation id for RongIM; when empty, send mode falls back to submitReply.
     */
    private String targetId;

    /**
     * Recipients passed to sendRecordMessage.
     */
    private String targetUsers;

    public static LoadingHelper getLoadingHelper(ReplyActivity activity) {
        return activity.loadingHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_reply_add);

        recordId = getIntent().getIntExtra("id",-1);
        sendFlag = getIntent().getBooleanExtra("sendFlag", false);
        targetId = getIntent().getStringExtra("ImTargetId");
        targetUsers = getIntent().getStringExtra("targetUsers");


        String replyStr = getIntent().getStringExtra("Json");

        initViews();
        initCallback();
        // The form is filled from JSON only when both sendFlag is set and "Json" is non-empty. Any
        // other case, or a parse failure, loads from the server instead.
        if(!(sendFlag && !StringUtils.isEmpty(replyStr))) {
            refresh(true);
        } else {
            try {
                JSONObject reply = new JSONObject(replyStr);
                fillForm(reply);
            } catch (JSONException e) {
                refresh(true);
            }
        }
    }

    @Override
    protected void refresh(boolean clear) {
        // Does nothing unless recordId is positive, so a new reply starts blank; the clear
        // argument is not used.
        if (recordId>0) {
            loadingHelper.show(this);
            UserApi.loadRecordForEdit(this, recordId, saveCallback);
        }
    }

    private void initCallback() {
        ReplyCallback replyCallback = new ReplyCallback(this);
        saveCallback = new ReplyPresenter(this,this,replyCallback);
    }

    /**
     * Static entry that fills the form from reply JSON.
     */
    public static void fillForm(ReplyActivity activity,JSONObject replyJson) {
        activity.fillForm(replyJson);

    }

    private void fillForm(JSONObject replyJson) {

        if (replyJson!=null) {
            String title = replyJson.optString("title");
            titleEt.setText(title);
            // The cursor is moved to the end only for non-empty titles under 20 characters.
            if(!StringUtils.isEmpty(title)&&title.length()<20) {
                titleEt.setSelection(title.length());
            }
            contentEt.setText(replyJson.optString("content"));

            JSONArray pictures = replyJson.optJSONArray("picList");
            if (pictures!=null&&pictures.length()>0) {
                // Send mode passes pictures to showPics for the list layout; edit mode passes them
                // to setPics for the grid.
                if(sendFlag) {
                    picAdapter.showPics(pictures);
                } else {
                    picAdapter.setPics(pictures);
                }
            }
        }
    }

    private void initViews() {

        titleTv = (TextView)findViewById(R.id.text_title);

        if (sendFlag) {
            ((TextView)findViewById(R.id.save_tv)).setText("发送");
            titleTv.setText("发送快速回复");
        } else {
            ((TextView)findViewById(R.id.save_tv)).setText("保存");

            if (recordId>0) {
                titleTv.setText("编辑快速回复");

            } else {
                titleTv.setText("新建快速回复");


            }
        }

        // With 70dp taken off: at 1080 px and density 3, (1080-210)/3 = 290 px per cell.
        picWidth = (int)(DorvavanApp.displayMetrics.widthPixels - DorvavanApp.displayMetrics.density*70)/3;

        picGrid = (GridLayout)findViewById(R.id.pic_gl);

        picLl = (LinearLayout)findViewById(R.id.pic_ll);

        // The two modes build the helper on different containers and keep only that container
        // visible.
        if (sendFlag) {
            picAdapter = new PicGridHelper(this,picLl,picWidth,6,true);
            picLl.setVisibility(View.VISIBLE);
            picGrid.setVisibility(View.GONE);
        } else {
            picAdapter = new PicGridHelper(this,picGrid,picWidth,6);
            picLl.setVisibility(View.GONE);
            picGrid.setVisibility(View.VISIBLE);
        }

        titleEt = (EditText)findViewById(R.id.title_et);

        contentEt = (EditText)findViewById(R.id.content_et);

        findViewById(R.id.save_tv).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_tv:
                String title = titleEt.getText().toString();
                String content = contentEt.getText().toString();

                if (sendFlag) {
                    if(!StringUtils.isEmpty(targetId)) {
                        RongIMClient.MessageContent messageContent;
                        List<JSONObject> list = picAdapter.getPicJsonList();
                        String picLink = null;
                        // Only the first picture's link becomes the rich message's image; the
                        // whole list goes into the message's extra as a string.
                        if( list != null && list.size() > 0){
                            picLink = list.get(0).optString("link");
                        }
                        if( !StringUtils.isEmpty(picLink) ) {
                            // The placeholder title and description are used only for the picture
                            // message, which always carries both.
                            if( StringUtils.isEmpty(title) ) {
                                title = "无标题";
                            }
                            if( StringUtils.isEmpty(content) ) {
                                content = "无描述";
                            }
                            messageContent = new RichContentMessage(title,content,picLink);
                            RichContentMessage richMessage = (RichContentMessage)messageContent;
                            String extra = list.toString();
                            richMessage.setExtra(extra);
                        } else {
                            // A text message joins title and content with a newline only when both
                            // are non-empty, e.g. "A" and "B" give "A\nB"; with one empty, only
                            // the other is sent.
                            if(!StringUtils.isEmpty(title)&&!StringUtils.isEmpty(content)) {
                                title += "\n";
                            }
                            messageContent = new TextMessage(title+content);
                        }
                        // The send callback is null, so the screen does not wait for delivery; it
                        // returns result code 8 and closes right away.
                        RongIM.getInstance().sendMessage(RongIMClient.ConversationType.PRIVATE, targetId, messageContent, null);
                        setResult(8);
                        ReplyActivity.this.finish();
                    } else {
                        submitReply(title,content);
                    }
                } else {
                    List<File> picFiles = picAdapter.getPicFiles();
                    // When there are no picture files and both title and content are empty, the
                    // tap does nothing.
                    if ((picFiles!=null&&picFiles.size()>0)||!StringUtils.isEmpty(title)||
                            !StringUtils.isEmpty(content)) {
                        // Pictures are uploaded one at a time. picList holds the links uploaded so
                        // far, so its length is the index of the next file; the callback appends
                        // each link and calls back here until every file is done.
                        loadingHelper.show(this,false);
                        if (picFiles!=null&&picFiles.size()>picList.length()) {
                            // upload the next picture that has not been uploaded yet
                            UserApi.uploadPic(this,picFiles.get(picList.length()),saveCallback);
                        } else if(recordId > 0) {
                            // An update sends the links in picList first, then every entry the
                            // helper reports from getPicJsonList.
                            JSONArray allPics = new JSONArray();
                            for (int i = 0; i < picList.length(); i++) {
                                allPics.put(picList.opt(i));
                            }
                            List<JSONObject> picJsonList = picAdapter.getPicJsonList();
                            if (picJsonList!=null&&picJsonList.size()>0) {
                                for(JSONObject picJson:picJsonList){
                                    allPics.put(picJson);
                                }
                            }
                            UserApi.replyRecord(this, recordId, title, content, allPics, saveCallback);
                        } else {
                            // A new reply sends only the uploaded links in picList.
                            UserApi.addReply(this,title,content,picList,saveCallback);
                        }
                    }
                }
                break;
        }
    }

    private void submitReply(String title, String content) {
        // Pictures go as the string form of the helper's JSON list, or an empty string when there
        // are none.
        loadingHelper.show(this);
        String picJson = "";
        if (picAdapter.getPicJsonList() != null && picAdapter.getPicJsonList().size() > 0) {
            picJson = picAdapter.getPicJsonList().toString();
        }
        UserApi.sendRecordMessage(this, UserApi.MESSAGE_TYPE, 0, targetUsers, title, content, picJson
                , 1, -1, new ReplySendCallback(this,this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK) {
            // A request-2 result without data starts the camera with request code 3. A request-2
            // result with data, or a request-3 result, adds the selector's photo file as a file
            // URI.
            if (requestCode == 2) {
                if (data == null) {
                    picAdapter.getPicSelector().startCamera(3);
                } else {
                    File photoFile = picAdapter.getPicSelector().getPhotoFile();
                    if (photoFile.exists()) {
                        String pic = Uri.fromFile(photoFile).toString();
                        if (!StringUtils.isEmpty(pic)) {
                            picAdapter.addPic(pic);
                        }
                    }
                }
            } else if(requestCode == 3) {
                File photoFile = picAdapter.getPicSelector().getPhotoFile();
                if (photoFile.exists()) {
                    String pic = Uri.fromFile(photoFile).toString();
                    if (!StringUtils.isEmpty(pic)) {
                        picAdapter.addPic(pic);
                    }
                }
            }
        }
    }
}
