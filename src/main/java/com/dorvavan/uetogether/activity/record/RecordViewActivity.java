/*
 * Shows one medical record with its course entries and the suggestions under each, loaded from the
 * server. onCreate reads the intent extras and binds the views, builds a RecordViewPresenter as
 * the load callback, then calls refresh, which shows the loading indicator and asks UserApi for
 * the record detail. refreshRecords is the static entry that redraws the course list. recordJson
 * and the header text views are public and are never filled within this class. Taps on the header
 * open RecordAddActivity or CourseAddActivity for a result. A successful return reloads the record
 * and sets the flag that makes finish return a "Refresh" extra with result code 4.
 */
package com.dorvavan.uetogether.activity.record;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavan.common.DorvavanApp;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BasePresenter;
import unnamed.CourseClickListener;
import unnamed.DatePicker;
import unnamed.DateUtils;
import unnamed.DeleteClickListener;
import unnamed.HeadClickListener;
import unnamed.ImageLoader;
import unnamed.ImageOptionsFactory;
import unnamed.LoadingHelper;
import unnamed.OrderClickListener;
import unnamed.PicGridHelper;
import unnamed.RecordUtils;
import unnamed.RecordViewPresenter;
import unnamed.ResourceUtil;
import unnamed.StringUtils;
import unnamed.SuggestClickListener;
import unnamed.SuggestLongClickListener;
import unnamed.UserApi;

public class RecordViewActivity extends PatientBaseActivity implements View.OnClickListener{



    TextView delTv;
    LinearLayout mainLl;

    LinearLayout courseLl;

    /**
     * Starts as an empty object, so the isNull("id") check in onClick keeps the edit screen closed
     * until a record with an id has been stored here.
     */
    public JSONObject recordJson = new JSONObject();

    /**
     * Taken from the "id" extra, or -1 when it is absent, and passed unchanged to getRecordDetail.
     */
    public int recordId;

    /**
     * Values up to 1 show the add-course icon and let header taps open the editor. A value of 2,
     * with status 0, shows the suggest button on each course.
     */
    public int enterMode = 0;

    public TextView nameTv;
    public TextView sexTv;
    public TextView ageTv;
    public TextView departTv;
    public TextView dateTv;
    public TextView diagnoseTv;
    public TextView exhortTv;
    ImageView courseIv;

    /**
     * Read only in showSuggestions: the suggest button appears when this is 0 and enterMode is 2.
     */
    public int status = 0;

    public BasePresenter loadCallback;

    /**
     * Pixel widths for picture cells, computed once in initViews from the screen width.
     */
    int picWidth;
    int coursePicWidth;

    int suggestPicWidth;

    public PicGridHelper picAdapter;

    LinearLayout picLl;

    /**
     * Set from the "isAdd" extra or after a successful child result; when true, finish returns
     * result code 4 with a "Refresh" extra.
     */
    private boolean refresh = false;

    ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Gives code outside the class access to the inherited loadingHelper.
     */
    public static LoadingHelper getLoadingHelper(RecordViewActivity activity) {
        return activity.loadingHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_record_view);
        initViews();
        initCallback();
        refresh(true);
    }

    private void initCallback() {
        loadCallback = new RecordViewPresenter(this,this);
    }

    /**
     * Static entry that rebuilds the course rows from a record object; sortDesc is passed on to
     * RecordUtils.sortRecords and to the order toggle.
     */
    public static void refreshRecords(RecordViewActivity view,JSONObject jsonObject,boolean sortDesc) {
        view.showCourses(jsonObject, sortDesc);
    }


    private void showCourses(JSONObject dossierRecord,boolean sortDesc) {

        JSONArray courseList = dossierRecord.optJSONArray("dossierRecordList");  //病历的病程
        // The container is emptied before the null and empty checks, so every redraw replaces the
        // old rows, and a record with no courses ends up showing none.
        courseLl.removeAllViews();
        if (courseList==null||courseList.length()<=0) {
            return;
        }

        JSONArray sortedCourseList = RecordUtils.sortRecords(courseList,sortDesc);

        for (int i = 0;i<sortedCourseList.length();i++) {

            JSONObject course = sortedCourseList.optJSONObject(i);
            JSONArray picList = course.optJSONArray("picList");
            int courseId = course.optInt("id");
            String title = course.optString("title");
            String content = course.optString("content");
            String on = DateUtils.formatDate(course.optLong("doctorTime"));
            // Each row is inflated without a parent and then added to courseLl, one per sorted
            // course.
            LinearLayout courseItemLl = (LinearLayout) LayoutInflater.from(RecordViewActivity.this).inflate(R.layout.record_mode_course, null);  //病程
            courseLl.addView(courseItemLl);

            LinearLayout coursePicLl = (LinearLayout)courseItemLl.findViewById(R.id.pic_ll);
            // Each course gets its own picture helper bound to that row's pic_ll and sized to
            // coursePicWidth.
            PicGridHelper picAdapter2 = new PicGridHelper(this,coursePicLl,coursePicWidth,6,true);
            picAdapter2.showPics(picList);
            ((TextView) courseItemLl.findViewById(R.id.title_tv)).setText(title);
            ((TextView) courseItemLl.findViewById(R.id.content_tv)).setText(content);
            ((TextView) courseItemLl.findViewById(R.id.visit_tv)).setText(on);

            int drawableId = R.drawable.icon_newest;

            // Only the first row shows the order toggle. The header below is 60dp tall on that row
            // and 30dp on the others.
            courseItemLl.findViewById(R.id.order_tv).setVisibility(i==0?View.VISIBLE:View.GONE);

            // The toggle icon follows the current sort: icon_newest_down when descending,
            // icon_newest otherwise.
            if (sortDesc) {
                drawableId = R.drawable.icon_newest_down;
            }
            ((TextView) courseItemLl.findViewById(R.id.order_tv)).setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
            LinearLayout.LayoutParams headLp = ((LinearLayout.LayoutParams) courseItemLl.findViewById(R.id.head_rl).getLayoutParams());
            headLp.height = i==0?ResourceUtil.getDimen(R.dimen.dp60):ResourceUtil.getDimen(R.dimen.dp30);
            showSuggestions(course, courseItemLl);

            // The order listener gets the whole record and the current sortDesc, not just this
            // row.
            View.OnClickListener orderClickListener = new OrderClickListener(this,dossierRecord,sortDesc);
            courseItemLl.findViewById(R.id.order_tv).setOnClickListener(orderClickListener);
            // Tapping a course body hands that course's id to its listener.
            courseItemLl.findViewById(R.id.course_ll).setOnClickListener(new CourseClickListener(this,courseId));
        }
    }

    /**
     * Adds the "new" entries of the course's commentResult as suggestion rows, then decides
     * whether the suggest button shows.
     */
    private void showSuggestions(JSONObject course, LinearLayout courseItemLl) {

        // A course that has no "commentResult" object makes optJSONObject return null, and no
        // suggestions are shown for it.
        JSONObject commentResult = course.optJSONObject("commentResult");
        JSONArray suggestList = commentResult==null?null:commentResult.optJSONArray("new");
        // The course id, or 0 when missing, used by the long-click and suggest-button listeners.
        final int id = course.optInt("id");
        if (suggestList!=null&&suggestList.length()>0) {
            LinearLayout suggestListLl = (LinearLayout) courseItemLl.findViewById(R.id.suggest_list_ll);
            for (int i=0;i<suggestList.length();i++) {
                // The section is made visible only inside the loop, so it stays hidden when the
                // list is empty.
                courseItemLl.findViewById(R.id.suggest_ll).setVisibility(View.VISIBLE);
                JSONObject suggest = suggestList.optJSONObject(i);
                View suggestItemLl = LayoutInflater.from(RecordViewActivity.this).inflate(R.layout.record_mode_course_advise, null);
                suggestListLl.addView(suggestItemLl);
                // fall back to the nick name when no real name is set
                String name = !StringUtils.isEmpty(suggest.optString("name"))?suggest.optString("name"):suggest.optString("nickName");
                String content = suggest.optString("content");
                ((TextView) suggestItemLl.findViewById(R.id.name_tv)).setText(name);
                ((TextView) suggestItemLl.findViewById(R.id.content_tv)).setText(content);

                String headUrl = suggest.optString("headLink");

                ImageView headIv = (ImageView) suggestItemLl.findViewById(R.id.head_iv);
                // The head image is loaded only when a link exists; otherwise the layout's own
                // image stays. The 30dp corner value is scaled by density, e.g. 60 px at density
                // 2.
                if (!StringUtils.isEmpty(headUrl)) {
                    imageLoader.display(headUrl,headIv,
                            ImageOptionsFactory.create(R.drawable.bg_photo_empty, (int) (30 * DorvavanApp.displayMetrics.density)));
                }

                ((TextView) suggestItemLl.findViewById(R.id.date_tv)).setText(DateUtils.formatDate(suggest.optLong("createTime"),"MM-dd HH:mm"));


                JSONArray picList = suggest.optJSONArray("picList");
                // A picture grid is built only for suggestions that have pictures, with cells
                // suggestPicWidth wide.
                if(picList!=null&&picList.length()>0) {
                    LinearLayout picLl = (LinearLayout)suggestItemLl.findViewById(R.id.pic_ll);
                    PicGridHelper picGrid = new PicGridHelper(this,picLl,suggestPicWidth,6,true);
                    picGrid.showPics(picList);
                }
                suggestItemLl.findViewById(R.id.head_ll).setOnClickListener(new HeadClickListener(this,suggest));
                suggestItemLl.setOnLongClickListener(new SuggestLongClickListener(this,suggest,id));
                // The last row hides its divider, so a course with a single suggestion shows no
                // divider at all.
                if (i==suggestList.length()-1) {
                    suggestItemLl.findViewById(R.id.line_tv).setVisibility(View.GONE);
                }
            }
        }
        // The suggest button is shown and wired only for status 0 in enterMode 2; in every other
        // case it is hidden.
        if (status==0&&enterMode==2) {
            courseItemLl.findViewById(R.id.suggest_tv).setVisibility(View.VISIBLE);
            courseItemLl.findViewById(R.id.suggest_tv).setOnClickListener(new SuggestClickListener(this,id));
        } else {
            courseItemLl.findViewById(R.id.suggest_tv).setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh(boolean clear) {
        super.refresh(clear);
        // The indicator is shown before the request. The presenter made in initCallback gets the
        // result, so initCallback has to run before the first refresh, which onCreate ensures.
        loadingHelper.show(this);
        UserApi.getRecordDetail(this, recordId, loadCallback);
    }

    private void initViews() {

        recordId = getIntent().getIntExtra("id",-1);
        enterMode = getIntent().getIntExtra("enterMode",0);
        refresh = getIntent().getBooleanExtra("isAdd",false);

        picLl = (LinearLayout) findViewById(R.id.pic_ll);

        // The cast applies to the difference, then integer division follows. At 1080 px and
        // density 3: (1080-180)/3 = 300 for picWidth, (1080-150)/3 = 310 for coursePicWidth, and
        // (1080-180)/5 = 180 for suggestPicWidth.
        picWidth = (int)(DorvavanApp.displayMetrics.widthPixels - DorvavanApp.displayMetrics.density*60)/3;
        coursePicWidth = (int)(DorvavanApp.displayMetrics.widthPixels - DorvavanApp.displayMetrics.density*50)/3;
        suggestPicWidth = (int)(DorvavanApp.displayMetrics.widthPixels - DorvavanApp.displayMetrics.density*60)/5;
        picAdapter = new PicGridHelper(this,picLl,picWidth,6,true);
        courseIv = (ImageView)findViewById(R.id.course_iv);
        courseIv.setOnClickListener(this);

        mainLl = (LinearLayout) findViewById(R.id.main_ll);
        courseLl = (LinearLayout)findViewById(R.id.course_main_ll);

        findViewById(R.id.info_rl).setOnClickListener(this);

        findViewById(R.id.diagnose_ll).setOnClickListener(this);
        findViewById(R.id.exhort_ll).setOnClickListener(this);
        findViewById(R.id.report_pic_ll).setOnClickListener(this);

        delTv = (TextView)findViewById(R.id.del_tv);
        delTv.setOnClickListener(this);


        nameTv = (TextView)findViewById(R.id.name_tv);
        sexTv = (TextView)findViewById(R.id.sex_tv);
        ageTv = (TextView)findViewById(R.id.age_tv);
        departTv = (TextView)findViewById(R.id.depart_tv);
        dateTv = (TextView)findViewById(R.id.date_tv);
        diagnoseTv = (TextView)findViewById(R.id.diagnose_tv);
        exhortTv = (TextView)findViewById(R.id.exhort_tv);


        // The add-course icon matches the editing rule in onClick: visible only when enterMode is
        // at most 1.
        courseIv.setVisibility( enterMode<=1?View.VISIBLE:View.GONE);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The four header areas share one handler. They open the editor with the stored record
            // JSON and id, but only in edit mode and after a record with an id has loaded.
            case R.id.info_rl:
            case R.id.diagnose_ll:
            case R.id.exhort_ll:
            case R.id.report_pic_ll:
                if (enterMode<=1) {
                    if (!recordJson.isNull("id")) {
                        Intent recordAddIntent = new Intent(this, RecordAddActivity.class);
                        recordAddIntent.putExtra("record", recordJson.toString());
                        recordAddIntent.putExtra("id", recordId);

                        // Request code 1 is not checked on return; onActivityResult reloads on any
                        // RESULT_OK.
                        startActivityForResult(recordAddIntent, 1);
                    }
                }
                break;

            case R.id.course_iv:
                Intent courseIntent = new Intent(this,CourseAddActivity.class);

                courseIntent.putExtra("id",recordId);
                startActivityForResult(courseIntent,1);

                break;

            case R.id.del_tv:
                // The confirm dialog's own del_tv gets the delete listener, which also receives
                // the dialog.
                final Dialog dialog = DatePicker.createConfirmDialog(this, "确定删除病历？");
                View view = dialog.findViewById(R.id.del_tv);
                view.setOnClickListener(new DeleteClickListener(this, dialog));

                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful child result reloads the record and marks the screen so the caller is
        // told to refresh.
        if (resultCode==RESULT_OK) {
            refresh = true;
            refresh(true);
        }
    }


    @Override
    public void finish() {
        // Without the flag, no result is set here before closing.
        if (refresh) {
            Intent intent = new Intent();
            intent.putExtra("Refresh",true);
            setResult(4,intent);
        }
        super.finish();
    }

}
