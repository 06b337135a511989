/*
 * Composes a post of text plus photos and sends it through UserApi.publishFind. Photos come either
 * from a "path" extra at start or from photoPicker results in onActivityResult. addImage records
 * each path in imagePaths and lays out at most three thumbnails in picContainer, keeping an
 * add-photo tile after them until the third photo takes its slot. The lock and notify labels act
 * as toggles whose state lives in their view tags, and the publish buttons turn those tags into
 * the two flags sent with the text. The static getters let outside listener classes reach the
 * picker and the loading helper.
 */
package com.dorvavan.uetogether.activity.find;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavan.common.DorvavanApp;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.AddPhotoClickListener;
import unnamed.BasePresenter;
import unnamed.FindRequestCallback;
import unnamed.ImageLoader;
import unnamed.LoadingHelper;
import unnamed.PhotoPicker;
import unnamed.ResourceUtil;
import unnamed.StringUtils;
import unnamed.ThumbClickListener;
import unnamed.UserApi;

/**
 * 发布界面
 */
public class FindAddActivity extends PatientBaseActivity implements View.OnClickListener {

    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Holds, in the order added, each photo as the URI string given to addImage. Publishing builds
     * the upload names and files from these.
     */
    public ArrayList imagePaths = new ArrayList();

    /**
     * 选择图片
     */
    private PhotoPicker photoPicker;

    public LinearLayout picContainer;
    /**
     * Side length in pixels of each square thumbnail and of the add tile, set in initViews.
     */
    public int picSize;
    EditText contentEdit;
    TextView lockView;
    TextView notifyView;
    BasePresenter callback;

    /**
     * One listener is shared by every thumbnail; each thumbnail carries its own path as its tag.
     */
    private View.OnClickListener thumbClickListener = new ThumbClickListener(this);

    // 供外部回调类访问的方法
    public static PhotoPicker getPhotoPicker(FindAddActivity activity) {
        return activity.photoPicker;
    }

    public static LoadingHelper getLoadingHelper(FindAddActivity activity) {
        return activity.loadingHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_find_add);
        initViews();
        initCallback();
    }

    private void initViews() {

        photoPicker = new PhotoPicker(this);
        // The 70 density-scaled units are taken off the width before the rest is split three ways.
        // For example, widthPixels 1080 and density 3 give (1080 - 210) / 3 = 290 pixels.
        picSize = (int) (DorvavanApp.b.widthPixels - 70 * DorvavanApp.b.density) / 3;

        picContainer = (LinearLayout) findViewById(R.id.pic_ll);

        contentEdit = (EditText) findViewById(R.id.content_et);
        lockView = (TextView) findViewById(R.id.lock_tv);
        lockView.setOnClickListener(this);
        notifyView = (TextView) findViewById(R.id.notify_tv);
        notifyView.setOnClickListener(this);

        // 发布(底部按钮)
        findViewById(R.id.ok_dcb).setOnClickListener(this);
        // 发布(标题右边)
        findViewById(R.id.ok_tv).setOnClickListener(this);

        // With a "path" extra, the first photo is added at once, and addImage also creates the add
        // tile. Otherwise only the add tile is placed.
        if(getIntent().hasExtra("path"))
            addImage(getIntent().getStringExtra("path"));
        else {
            LinearLayout backLayout = new LinearLayout(FindAddActivity.this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(picSize, picSize);
            layoutParams.setMargins(ResourceUtil.getDimen(R.dimen.dp5), 0, 0, 0);
            backLayout.setLayoutParams(layoutParams);
            backLayout.setGravity(Gravity.CENTER);
            backLayout.setBackgroundResource(R.drawable.background_stroke_grey);

            ImageView view = new ImageView(FindAddActivity.this);
            view.setImageResource(R.drawable.icon_add_fabu);
            backLayout.addView(view);
            backLayout.setOnClickListener(new AddPhotoClickListener(this));
            picContainer.addView(backLayout);
        }
    }

    private void initCallback() {
        callback = new FindRequestCallback(this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notify_tv:
                // A null tag means notify is on (highlight colour, switch-on icon). A tap sets the
                // tag to "1" and greys the label out; a second tap clears the tag again.
                if (notifyView.getTag() == null) {
                    notifyView.setTextColor(ResourceUtil.getColor(R.color._a8a8a8));
                    notifyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_switchoff, 0);
                    notifyView.setTag("1");
                } else {
                    notifyView.setTextColor(ResourceUtil.getColor(R.color._0ec5ba));
                    notifyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_switchon, 0);
                    notifyView.setTag(null);
                }
                break;
            case R.id.ok_dcb:
            case R.id.ok_tv:

                String content = contentEdit.getText().toString().trim();

                int openFlag = 0;
                int notifyFlag = 0;
                // A null tag maps to 1 and a set tag maps to 0. Leaving the lock untouched, or
                // toggling it twice, gives openFlag 1; toggling it once gives 0.
                openFlag = lockView.getTag() == null ? 1 : 0;
                notifyFlag = notifyView.getTag() == null ? 1 : 0;

                // Publishing needs either non-blank text or at least one photo. The text is
                // trimmed first, so spaces alone count as empty.
                if (StringUtils.isEmpty(content) && (imagePaths == null || imagePaths.size() <= 0)) {
                    ResourceUtil.showToast("请先添加图片或文字");
                    return;
                }

                String[] names = new String[imagePaths.size()];
                File[] files = new File[imagePaths.size()];

                // The names and files arrays line up by index with imagePaths. For example, a path
                // ending in "/IMG_1.jpg" gets the name "IMG_1".
                for (int i = 0; i < imagePaths.size(); i++) {
                    String path = (String) imagePaths.get(i);
                    // Takes the text from the last '/' up to the last '.' as the upload name.
                    String filename = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                    names[i] = filename;
                    // 去掉 "file:/" 前缀
                    files[i] = new File(path.substring(6));
                }
                loadingHelper.show(this, false);

                UserApi.publishFind(this, content, openFlag, notifyFlag, names, files, callback);
                break;
            case R.id.lock_tv:
                if (lockView.getTag() == null) {
                    lockView.setText("私密");
                    lockView.setTextColor(ResourceUtil.getColor(R.color._0ec5ba));
                    lockView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_lock, 0, 0, 0);
                    lockView.setTag("1");
                } else {
                    lockView.setText("公开");
                    lockView.setTextColor(ResourceUtil.getColor(R.color._a8a8a8));
                    lockView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_unlock, 0, 0, 0);
                    lockView.setTag(null);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Request 2 with no data intent starts a follow-up photoPicker request under code 3.
            // With data, the picker's photo file is read directly. In both request codes, the
            // file's URI string is added only if the file exists.
            if (requestCode == 2) {

                if (data == null) {
                    photoPicker.requestImage(3);
                } else {
                    File cameraFile = photoPicker.getPhotoFile();
                    if (cameraFile.exists()) {
                        Uri uri = Uri.fromFile(cameraFile);
                        if (!StringUtils.isEmpty(uri.toString())) {
                            addImage(uri.toString());
                        }
                    }
                }

            } else if (requestCode == 3) {
                File cameraFile = photoPicker.getPhotoFile();
                if (cameraFile.exists()) {
                    Uri uri = Uri.fromFile(cameraFile);
                    if (!StringUtils.isEmpty(uri.toString())) {
                        addImage(uri.toString());
                    }
                }
            }
        }
    }

    /**
     * Places the new thumbnail according to how many children picContainer already holds.
     */
    private void addImage(String path) {
        imagePaths.add(path);
        ImageView photoView = new ImageView(FindAddActivity.this);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photoView.setTag(path);
        photoView.setOnClickListener(thumbClickListener);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(picSize, picSize);
        // The container is empty only when the photo came from the start extra. The photo goes
        // first and a new add tile is appended after it.
        if (picContainer.getChildCount() == 0) {
            photoView.setLayoutParams(params);
            picContainer.addView(photoView);

            LinearLayout backLayout = new LinearLayout(FindAddActivity.this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(picSize, picSize);
            layoutParams.setMargins(ResourceUtil.getDimen(R.dimen.dp5), 0, 0, 0);
            backLayout.setLayoutParams(layoutParams);
            backLayout.setGravity(Gravity.CENTER);
            backLayout.setBackgroundResource(R.drawable.background_stroke_grey);

            ImageView imageView = new ImageView(FindAddActivity.this);
            imageView.setImageResource(R.drawable.icon_add_fabu);
            backLayout.addView(imageView);
            backLayout.setOnClickListener(new AddPhotoClickListener(this));
            picContainer.addView(backLayout);

        } else if (picContainer.getChildCount() == 1) {
            // The single child is the add tile from initViews, so the photo is put in front of it.
            photoView.setLayoutParams(params);
            picContainer.addView(photoView, 0);
        } else if (picContainer.getChildCount() == 2) {

            // The container holds a photo plus the add tile. The second photo goes between them,
            // with a left margin matching the tile's.
            params.setMargins(ResourceUtil.getDimen(R.dimen.dp5), 0, 0, 0);
            photoView.setLayoutParams(params);
            picContainer.addView(photoView, 1);
        } else if (picContainer.getChildCount() == 3) {
            params.setMargins(ResourceUtil.getDimen(R.dimen.dp5), 0, 0, 0);
            photoView.setLayoutParams(params);
            // Three children means two photos with the add tile at index 2. The tile is removed
            // and the third photo takes its place, so no add tile remains.
            picContainer.removeViewAt(2);
            picContainer.addView(photoView, 2);
        }

        // The thumbnail is loaded from the same URI string that was stored in imagePaths.
        imageLoader.displayImage(path.toString(), photoView);
    }
}
