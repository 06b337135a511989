/*
 * A form that adds a suggestion, made of text and pictures, to the record whose id comes in the
 * "id" extra. onCreate binds the views and builds a SuggestPresenter as saveCallback; nothing is
 * loaded up front. A save tap uploads the picture files one at a time through UserApi.uploadPic.
 * Once picList has as many entries as there are files, it posts the content with addSuggest. Photo
 * results arrive in onActivityResult and are added to the picture helper.
 */
package com.dorvavan.uetogether.activity.record;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import com.dorvavan.common.DorvavanApp;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import java.io.File;
import java.util.List;

import org.json.JSONArray;

import unnamed.BasePresenter;
import unnamed.LoadingHelper;
import unnamed.PicGridHelper;
import unnamed.StringUtils;
import unnamed.SuggestCallback;
import unnamed.SuggestPresenter;
import unnamed.UserApi;

public class SuggestActivity extends PatientBaseActivity  implements View.OnClickListener {

    TextView saveTv;

    GridLayout picGrid;

    int picWidth;

    public EditText contentEt;

    public PicGridHelper picAdapter;

    /**
     * Stays -1 without an "id" extra and is passed unchanged to addSuggest.
     */
    public int recordId = -1;
    public BasePresenter saveCallback;

    /**
     * Its length is taken as the number of files already uploaded and as the index of the next
     * file to send.
     */
    public JSONArray picList = new JSONArray();

    public static LoadingHelper getLoadingHelper(SuggestActivity activity) {
        return activity.loadingHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_suggest_add);
        initViews();
        initCallback();
    }

    private void initCallback() {
        SuggestCallback suggestCallback = new SuggestCallback(this);
        saveCallback = new SuggestPresenter(this,this,suggestCallback);
    }


    private void initViews() {

        recordId = getIntent().getIntExtra("id",-1);

        picGrid = (GridLayout)findViewById(R.id.pic_gl);

        // Three cells across after 70dp is taken off, e.g. (1080-210)/3 = 290 px at 1080 px and
        // density 3.
        picWidth = (int)(DorvavanApp.displayMetrics.widthPixels - DorvavanApp.displayMetrics.density*70)/3;


        contentEt = (EditText)findViewById(R.id.content_et);

        picAdapter = new PicGridHelper(this,picGrid,picWidth,6);

        saveTv = (TextView)findViewById(R.id.save_tv);
        saveTv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_tv:
                // Returns before the loading indicator or any request when checkEmpty reports the
                // content as empty.
                boolean empty = StringUtils.checkEmpty(contentEt, "请输入内容");
                if (empty) {
                    return;
                }
                loadingHelper.show(this,false);
                String content = contentEt.getText().toString();
                List<File> picFiles = picAdapter.getPicFiles();
                // For example, with 3 files and 1 link the file at index 1 is uploaded next; with
                // 3 links the suggestion is posted.
                if (picFiles!=null&&picFiles.size()>picList.length()) {
                    // upload the next picture that has not been uploaded yet
                    UserApi.uploadPic(this,picFiles.get(picList.length()),saveCallback);
                } else {
                    UserApi.addSuggest(this,content,recordId,2,picList,saveCallback);
                }
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK) {
            // A request-2 result without data starts the camera with request code 3. A request-2
            // result with data, or a request-3 result, adds the selector's photo file if it
            // exists.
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
