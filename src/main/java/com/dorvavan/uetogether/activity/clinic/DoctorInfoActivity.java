/*
 * Shows one doctor's profile for the doctorId passed in the launching intent and fills it from a
 * single getDoctorInfo request. From this screen the user can follow the doctor, share the
 * profile, authorize dossier access, browse signed clinics and practice hospitals, and open the
 * order screen for a bookable service. onCreate inflates the layout and runs init(), which reads
 * the extras and wires a header view, a footer view and an expandable list whose groups are
 * service items; loadData then fills all of them from the response. The response's clinic objects
 * are kept in clinicList and shared by buildClinic, the assistant row click and the service-group
 * click that builds the order intent. When a list position was supplied, finish() reports the
 * follow state back to the caller.
 */
package com.dorvavan.uetogether.activity.clinic;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Response;
import com.dorvavan.common.module.activity.ProtocolViewActivity;
import com.dorvavan.uetogether.activity.find.UserShareListActivity;
import com.dorvavan.common.module.entity.Doctor;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.PatientShareIMBaseActivity;
import com.dorvavan.uetogether.activity.orders.OrdersPostActivity;
import com.dorvavan.uetogether.adapter.DoctorInfoAdapter;
import com.dorvavan.uetogether.entity.UserInfo;
import com.dorvavan.uetogether.util.ShareUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActionCallback;
import unnamed.ClinicApi;
import unnamed.ClickGuard;
import unnamed.ImageLoader;
import unnamed.JsonUtil;
import unnamed.LoginChecker;
import unnamed.JsonResponseCallback;
import unnamed.DoctorApi;
import unnamed.FollowApi;
import unnamed.AuthDialog;
import unnamed.ServiceDoctorItem;
import unnamed.AppConstants;
import unnamed.UiUtil;

/**
 * The activity is its own click listener, so the toolbar, header and footer controls all go
 * through one onClick switch keyed by view id.
 */
public class DoctorInfoActivity extends PatientShareIMBaseActivity implements OnClickListener
{
    /**
     * Holds the raw clinic objects from doctorClinicList in response order. loadData fills it, and
     * buildClinic, the assistant row and the service-group click read it, the last one to look up
     * a clinic by its id. It is empty until the first successful load.
     */
    private ArrayList<JSONObject> clinicList = new ArrayList<JSONObject>();
    /** 拓展列表 **/
    private ExpandableListView mExpandableListView;
    /** ExpandableListView的适配器 **/
    private DoctorInfoAdapter mAdapter;
    /** 医生id **/
    private int doctorId;
    /** 关注状态 **/
    private int isFollow;
    /** fee 描述实体textView **/
    private TextView feeTv, authTv, clHintTv;
    /** 医生信息实体 **/
    private Doctor doctor;
    /** 顶部 **/
    private View headV, bottomV;
    /** 分享的参数 **/
    private String shareTitle, shareText, imgUrl;
    /** 签约诊所列表布局 **/
    private LinearLayout  clinicLayout;
    /**
     * A value of 1 means the dossier is already authorized. The authorization row opens the dialog
     * only for any other value, and a successful authorization sets it to 1.
     */
    private int dossierStatus;//授权状态
    /** int position **/
    private int position;
    /**
     * These are the footer's toggle header and the introduction text it shows or hides. loadData
     * fills the text from the major field.
     */
    private TextView introductionTv, introductionTextTv;

    /**
     * Seeds the three share fields with empty strings, so a share started before the profile has
     * loaded sends empty values rather than nulls.
     */
    public DoctorInfoActivity()
    {
        super();
        shareTitle = "";
        shareText = "";
        imgUrl = "";
    }

    /**
     * Layout first, then init(), then loadData(true), unless init() has already called finish()
     * for a bad doctorId.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_doctorinfo);
        init();
        // init() returns before finding any views when the id is invalid. Calling loadData in that
        // case would touch null fields such as clHintTv and introductionTextTv.
        if (!isFinishing()) loadData(true);
    }

    /**
     * Reads the intent extras, validates the doctor id, then builds the list, header and footer
     * and registers the click handlers. For an invalid id the whole else branch is skipped, so
     * every view field stays null.
     */
    private void init()
    {
        // The -1 default means a missing extra is handled the same way as an invalid id.
        doctorId = getIntent().getIntExtra("doctorId", -1);
        if (doctorId < 1)
        {
            UiUtil.toast("该医生不存在!");
            finish();
        }
        else
        {
            // The position is optional. -1 means the caller gave none, and finish() then sets no
            // result.
            position = getIntent().getIntExtra("position", -1);
            mExpandableListView = (ExpandableListView)findViewById(R.id.doctor_info_exlv);
            mExpandableListView.setDivider(new ColorDrawable(UiUtil.getColor(R.color._e5e5e5)));
            mExpandableListView.setDividerHeight(1);

            // The header and footer are inflated without a parent and attached through the list.
            // Their child views must therefore be looked up on headV and bottomV rather than on
            // the activity.
            headV = getLayoutInflater().inflate(R.layout.v_doctorinfo_head_layout, null);
            bottomV = getLayoutInflater().inflate(R.layout.v_doctorinfo_foot_layout, null);

            mExpandableListView.addHeaderView(headV, null, false); // 防止头部事件穿透
            mExpandableListView.addFooterView(bottomV, null, false); // 防止尾部事件穿透

            mAdapter = new DoctorInfoAdapter(this, this);// 初始化ExpanLandableListView的adpater
            mExpandableListView.setAdapter(mAdapter);// 设置adapter
            // Tapping a service group opens the order screen instead of expanding the group. Every
            // path returns true and consumes the click, so groups never expand.
            mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
            {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
                {
                    ServiceDoctorItem info = (ServiceDoctorItem)mAdapter.getGroup(groupPosition);
                    JSONObject json = info.data;
                    // A service cannot be ordered when both minPrice and maxPrice are -1, or when
                    // productCount is 0. optInt reads a missing field as 0, so an item without
                    // price fields passes the first test, while an item without productCount fails
                    // the second. For example, minPrice -1, maxPrice 200 and productCount 3 can be
                    // ordered.
                    boolean canOrder = true;
                    int minPrice = json.optInt("minPrice");
                    int maxPrice = json.optInt("maxPrice");
                    if (minPrice == -1 && maxPrice == -1)
                    {
                        canOrder = false;
                    }
                    else if (json.optInt("productCount") == 0)
                    {
                        canOrder = false;
                    }
                    if (!canOrder)
                    {
                        return true;
                    }

                    // The orderability test above uses the outer item's fields, but the prices and
                    // ids sent with the order come from the nested clinicService object.
                    JSONObject serviceJson = json.optJSONObject("clinicService");
                    Intent i = new Intent(DoctorInfoActivity.this, OrdersPostActivity.class);
                    JSONArray hospitals = json.optJSONArray("hospitalList");
                    // Each hospital entry is passed to the doctor as its JSON string, one per
                    // entry, in response order.
                    ArrayList<String> hospitalList = new ArrayList<String>();
                    if (hospitals != null)
                    {
                        for (int index = 0; index < hospitals.length(); index++)
                        {
                            hospitalList.add(hospitals.optJSONObject(index).toString());
                        }
                    }

                    // These setters change the shared doctor object in place, so its hospital and
                    // price fields reflect the service tapped most recently.
                    doctor.setHospitalList(hospitalList);
                    doctor.setPrice(serviceJson.optInt("price"));
                    doctor.setMinPrice(serviceJson.optInt("minPrice"));
                    doctor.setMaxPrice(serviceJson.optInt("maxPrice"));

                    i.putExtra("doctor", doctor);
                    i.putExtra("clinicServiceId", json.optInt("clinicServiceId"));
                    i.putExtra("serviceId", serviceJson.optInt("id"));
                    i.putExtra("serviceName", serviceJson.optString("name"));

                    // Scans clinicList for the service's clinicId. With no match, name, picture
                    // and contact stay null and the creator stays -1. If ids repeat, the last
                    // matching entry supplies the values, because the loop does not stop at the
                    // first match.
                    final int clinicId = serviceJson.optInt("clinicId");
                    String clinicName = null, clinicPicLink = null, clinicContact = null;
                    int clinicCreator = -1;
                    for (int index = 0; index < clinicList.size(); index++)
                    {
                        JSONObject temp = clinicList.get(index);
                        if (temp.optInt("id") == clinicId)
                        {
                            clinicName = temp.optString("name");
                            clinicPicLink = temp.optString("coverPicLink");
                            JSONObject assistant = temp.optJSONObject("assistant");
                            if (assistant != null)
                            {
                                clinicContact = assistant.optString("mobile");
                                clinicCreator = assistant.optInt("id");
                            }
                        }
                    }

                    i.putExtra("clinicId", clinicId);
                    i.putExtra("clinicName", clinicName);
                    i.putExtra("clinicPicLink", clinicPicLink);
                    i.putExtra("clinicContact", clinicContact);
                    i.putExtra("clinicCreator", clinicCreator);
                    // The order screen is started for a result with request code 1.
                    startActivityForResult(i, 1);
                    return true;
                }
            });
            feeTv = (TextView)headV.findViewById(R.id.fee_description_tv);
            authTv = (TextView)headV.findViewById(R.id.doctor_authorization_tv);
            // The follow control comes from the activity layout, not the header. attentionBtn
            // later casts the same view to Button.
            TextView attentionTextView = (TextView)findViewById(R.id.doctor_info_attention_btn);
            // Following oneself is prevented by disabling the control when the doctor id equals
            // the logged-in user's id.
            if (doctorId == AppConstants.currentUserId)
            {// 是自己
                attentionTextView.setEnabled(false);
            }
            clinicLayout = (LinearLayout)headV.findViewById(R.id.clinic_list_latyou_ll);
            clHintTv = (TextView)headV.findViewById(R.id.clinic_list_hint_tv);

            // All of these controls route to onClick below, which dispatches on the view id.
            attentionTextView.setOnClickListener(this);
            clHintTv.setOnClickListener(this);
            findViewById(R.id.back_iv).setOnClickListener(this);
            findViewById(R.id.doctor_info_share_btn).setOnClickListener(this);
            headV.findViewById(R.id.doctor_authorization_layout_ll).setOnClickListener(this);
            headV.findViewById(R.id.assistant_layout_ll).setOnClickListener(this);
            headV.findViewById(R.id.service_process_tv).setOnClickListener(this);
            headV.findViewById(R.id.fee_description_tv).setOnClickListener(this);
            headV.findViewById(R.id.doctor_trends_layout_ll).setOnClickListener(this);

            introductionTv = (TextView)bottomV.findViewById(R.id.v_doctor_foot_introduction_tv);
            introductionTv.setOnClickListener(this);
            introductionTextTv = (TextView)bottomV.findViewById(R.id.v_doctor_foot_introduction_text_tv);
        }
    }

    /**
     * Renders the follow state on the toolbar button. Any positive value shows the followed label
     * with the minus icon; zero or a negative value shows the follow label with the add icon. The
     * parameter shadows the field, so callers pass the value explicitly.
     */
    private void attentionBtn(int isFollow)
    {
        Button attentionBtn = (Button)findViewById(R.id.doctor_info_attention_btn);
        attentionBtn.setText((isFollow > 0) ? "已关注" : "关注");
        attentionBtn.setCompoundDrawablesWithIntrinsicBounds((isFollow > 0) ? R.drawable.btn_jian_dongtai
            : R.drawable.btn_add_dongtai, 0, 0, 0);
    }

    /**
     * Returns position and the current isFollow under result code 6, but only when position is not
     * -1; otherwise nothing is set here before the normal finish.
     */
    public void finish()
    {
        if (position != -1)
        {
            Intent rs = new Intent();
            rs.putExtra("position", position);
            rs.putExtra("isFollow", isFollow);
            setResult(6, rs);
        }
        super.finish();
    }

    /**
     * A click is handled only when ClickGuard.check() returns true; otherwise it is ignored.
     * Accepted clicks are then dispatched by view id.
     */
    public void onClick(View view)
    {
        if (ClickGuard.check())
        {
            switch (view.getId())
            {
                case R.id.v_doctor_foot_introduction_tv:
                    // If the introduction text is showing, it is hidden and the arrow points
                    // right; otherwise it is shown and the arrow points down. isShown() is also
                    // false when an ancestor is hidden.
                    if (introductionTextTv.isShown())
                    {
                        introductionTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrowgrey_right, 0);
                        introductionTextTv.setVisibility(View.GONE);
                    }
                    else
                    {
                        introductionTv
                            .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrowgrey_down, 0);
                        introductionTextTv.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.back_iv:
                    finish();
                    break;
                case R.id.doctor_info_attention_btn:
                    moreLayout.setVisibility(View.GONE);
                    // Following requires a logged-in user. When LoginChecker.isLoggedIn returns
                    // false, this case does nothing further here.
                    if (LoginChecker.isLoggedIn(DoctorInfoActivity.this))
                    {
                        // The current isFollow goes to toggleFollow. The callback takes the second
                        // result as the new status and redraws the button; a null result array
                        // leaves the state unchanged.
                        FollowApi.toggleFollow(DoctorInfoActivity.this, isFollow, doctorId, new ActionCallback()
                        {

                            @Override
                            public void onResult(Object... results)
                            {
                                if (results == null) return;
                                isFollow = (Integer)results[1];
                                attentionBtn(isFollow);
                            }
                        });
                    }
                    break;
                case R.id.doctor_info_share_btn:
                    moreLayout.setVisibility(View.GONE);
                    // The share payload uses the doctor's name as the title, the space-joined tag
                    // names as the description and the avatar link as the image. The link is
                    // DOCTOR_SHARE_URL with the doctor id appended.
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("title", shareTitle);
                    map.put("desc", shareText);
                    map.put("imgUrl", imgUrl);
                    map.put("url", AppConstants.DOCTOR_SHARE_URL + doctorId);
                    ShareUtil.shareArticle(this, map, ShareUtil.ShareType.CLINIC_DOCTOR.value);
                    break;
                case R.id.doctor_trends_layout_ll:
                    // The title needs the loaded doctor's name, so this tap does nothing until
                    // loadData has succeeded at least once.
                    if (doctor != null)
                    {
                        Intent i = new Intent(this, UserShareListActivity.class);
                        UserInfo info = new UserInfo();
                        info.setUserId(doctorId);
                        i.putExtra("userInfo", info);
                        i.putExtra("title", doctor.getName() + "的动态");
                        startActivity(i);
                    }
                    break;
                case R.id.doctor_authorization_layout_ll:
                    // When the dossier is already authorized (status 1), the tap only shows a
                    // toast. Otherwise a dialog opens, and its callback sends the authorization
                    // request.
                    if (dossierStatus != 1)
                    {
                        AuthDialog.show(this, new ActionCallback()
                        {

                            @Override
                            public void onResult(Object... results)
                            {
                                // The loading indicator is shown before the request, and the
                                // overridden onFinish hides it whether the request succeeds or
                                // fails.
                                loading.show(DoctorInfoActivity.this);
                                ClinicApi.authorizeDossier(DoctorInfoActivity.this, -1, doctorId,
                                    AppConstants.currentUserId, 1, -1, new JsonResponseCallback(DoctorInfoActivity.this){

                                        @Override
                                        public void onSuccess(Response response, JSONObject json)
                                        {
                                            super.onSuccess(response, json);
                                            // On resCode 0 the status becomes 1 and the label
                                            // changes, so a later tap only shows the toast. Any
                                            // other resCode goes to onError with resMsg.
                                            int resCode = json.optInt("resCode");
                                            if (resCode == 0)
                                            {
                                                UiUtil.toast("授权成功");
                                                dossierStatus = 1;
                                                authTv.setText("已授权病历");
                                            }else{
                                                onError(resCode, json.optString("resMsg"));
                                            }
                                        }

                                        @Override
                                        public void onFinish()
                                        {
                                            super.onFinish();
                                            if (loading != null) loading.hide();
                                        }});
                            }
                            
                        });
                    }
                    else
                    {
                        UiUtil.toast("病历已授权");
                    }
                    break;
                case R.id.service_process_tv:
                    // Opens ProtocolViewActivity at SERVICE_PROCESS_URL plus the doctor id, with
                    // the full flag set to true.
                    if (doctorId > 0)
                    {
                        Intent intentFee = new Intent(this, ProtocolViewActivity.class);
                        intentFee.putExtra("http_url", AppConstants.SERVICE_PROCESS_URL + doctorId);
                        intentFee.putExtra("title", "服务流程");
                        intentFee.putExtra("full", true);
                        startActivity(intentFee);
                    }
                    break;
                case R.id.fee_description_tv:
                    // Follows the same pattern as the service-process page, but builds the URL
                    // from FEE_DESCRIPTION_URL.
                    if (doctorId > 0)
                    {
                        Intent intentFee = new Intent(this, ProtocolViewActivity.class);
                        intentFee.putExtra("http_url", AppConstants.FEE_DESCRIPTION_URL + doctorId);
                        intentFee.putExtra("title", "费用说明");
                        intentFee.putExtra("full", true);
                        startActivity(intentFee);
                    }
                    break;
                case R.id.clinic_list_hint_tv:
                    // The hint toggles only after buildClinic has added rows. The arrow is chosen
                    // from the visibility before the toggle: a hidden list gets the down arrow and
                    // becomes visible, a shown list gets the right arrow and is hidden.
                    if(clinicLayout.getChildCount() > 0)
                    {
                        clHintTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            !clinicLayout.isShown() ? R.drawable.icon_arrowgrey_down : R.drawable.icon_arrowgrey_right, 0);
                        clinicLayout.setVisibility(clinicLayout.isShown() ? View.GONE : View.VISIBLE);
                    }
                    break;
                case R.id.assistant_layout_ll:
                    // With more than one clinic, the clinic list is expanded and scrolled into
                    // view. With exactly one clinic, that clinic's assistant dialog opens
                    // directly. With none, nothing happens.
                    if(clinicList.size() > 1)
                    {
                        clinicLayout.setVisibility(View.VISIBLE);
                        clHintTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrowgrey_down, 0);
                        // Scrolls the list by the fee view's on-screen y coordinate. scrollListBy
                        // exists from API 19, which is why SDK_INT above 18 uses it and older
                        // versions fall back to scrollBy.
                        int[] location = new int[2];
                        feeTv.getLocationOnScreen(location);
                        if(Build.VERSION.SDK_INT > 18)
                        {
                            mExpandableListView.scrollListBy(location[1]);
                        }
                        else
                        {
                            mExpandableListView.scrollBy(0, location[1]);
                        }
                    }
                    else if(clinicList.size() > 0)
                    {
                        JSONObject clinicJson = clinicList.get(0);
                        JSONObject assistant = clinicJson.optJSONObject("assistant");
                        if(assistant != null)
                        {
                            // Builds the same map as the contact icon on each clinic row: type 3,
                            // the assistant's mobile under toTel and the assistant's id under
                            // userId.
                            Map<String, Object> map1 = new HashMap<String, Object>();
                            map1.put("type", 3);
                            map1.put("toTel", assistant.optString("mobile"));
                            map1.put("userId", assistant.optInt("id"));
                            AuthDialog.show(this, map1);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Each hospital row carries the hospital id as its tag and the hospital name as its text. The
     * page URL is HOSPITAL_URL plus that id, and the row text becomes the title.
     */
    private OnClickListener hospitalOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (ClickGuard.check())
            {
                int hospitalId = (Integer)v.getTag();
                Intent intent = new Intent(DoctorInfoActivity.this, ProtocolViewActivity.class);
                intent.putExtra("http_url", AppConstants.HOSPITAL_URL + hospitalId);
                intent.putExtra("title", ((TextView)v).getText().toString());
                intent.putExtra("full", true);
                startActivity(intent);
            }
        }
    };

    /**
     * Shared by every clinic row and its contact icon. The icon's tag is the whole clinic JSON and
     * opens the assistant dialog when an assistant exists; the row's tag is the clinic id and
     * opens ClinicActivity. Checking the view id decides which tag type to cast.
     */
    private OnClickListener clinicClickListener = new OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            if (ClickGuard.check())
            {
                if (v.getId() == R.id.clinic_item_arrow_iv)
                {
                    JSONObject first = (JSONObject)v.getTag();
                    JSONObject assistant = first.optJSONObject("assistant");
                    if (assistant != null)
                    {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("type", 3);
                        map.put("toTel", assistant.optString("mobile"));
                        map.put("userId", assistant.optInt("id"));
                        AuthDialog.show(DoctorInfoActivity.this, map);
                    }
                }
                else
                {
                    int clinicId = (Integer)v.getTag();
                    Intent clinicInfoIntent = new Intent(DoctorInfoActivity.this, ClinicActivity.class);
                    clinicInfoIntent.putExtra("clinicid", clinicId);
                    startActivity(clinicInfoIntent);
                }
            }
        }};

    /**
     * Rebuilds the clinic rows from clinicList, removing the old rows first so a repeated call
     * does not duplicate them. An empty list leaves the container empty, and the hint toggle then
     * stays inactive.
     */
    private void buildClinic()
    {
        clinicLayout.removeAllViews();
        if (clinicList != null)
        {
            for (int i = 0; i < clinicList.size(); i++)
            {
                JSONObject item = clinicList.get(i);
                View clinicV = getLayoutInflater().inflate(R.layout.v_clinic_items, null);
                ImageView coverIv = (ImageView)clinicV.findViewById(R.id.clinic_item_cover_iv);
                TextView nameTv = (TextView)clinicV.findViewById(R.id.clinic_item_name_tv);
                TextView proficiencyTv = (TextView)clinicV.findViewById(R.id.clinic_item_proficiency_tv);
                TextView creatorTv = (TextView)clinicV.findViewById(R.id.clinic_item_creator_tv);
                TextView hospitalizeTv = (TextView)clinicV.findViewById(R.id.clinic_item_hospitalize_tv);
                ImageView arrowIv = (ImageView)clinicV.findViewById(R.id.clinic_item_arrow_iv);
                // The arrow view is reused as a contact icon with five-dp padding, and it is
                // tagged with the whole clinic object for clinicClickListener.
                arrowIv.setImageResource(R.drawable.icon_kefu_grey);
                arrowIv.setVisibility(View.VISIBLE);
                arrowIv.setOnClickListener(clinicClickListener);
                arrowIv.setTag(item);
                int padding = UiUtil.getDimension(R.dimen.dp5);
                arrowIv.setPadding(padding, padding, padding, padding);
                JSONArray tags = item.optJSONArray("tagList");
                // The joined tag text fills the placeholder of an HTML string resource, which
                // Html.fromHtml then renders.
                proficiencyTv.setText(Html.fromHtml(String.format(UiUtil.getString(R.string.str_proficiency_html),JsonUtil.joinField(tags, "name", " "))));
                nameTv.setText(item.optString("name"));
                JSONObject assistant = item.optJSONObject("assistant");
                String creatorJsonStr = "";
                String hospitalStr = "";
                // Without an assistant object, both the team label and the hospital label are
                // blank. With one, the team label is the assistant's name followed by the 团队
                // suffix.
                if (assistant != null)
                {
                    creatorJsonStr = assistant.optString("name") + "团队";
                    hospitalStr = assistant.optString("hospitalName");
                }
                creatorTv.setText(creatorJsonStr);
                hospitalizeTv.setText(hospitalStr);
                ImageLoader.load(this, item.optString("coverPicLink"), coverIv);
                // The row's tag is the clinic id, read back by clinicClickListener; a missing id
                // field gives 0.
                clinicV.setTag(item.optInt("id"));
                clinicV.setOnClickListener(clinicClickListener);
                clinicLayout.addView(clinicV);
            }
        }
    }

    @Override
    protected void loadData(boolean isOnCreate)
    {
        if (isOnCreate) loading.show(this);
        DoctorApi.getDoctorInfo(this, doctorId, new JsonResponseCallback(this)
        {

            @Override
            public void onSuccess(Response response, JSONObject json)
            {
                int resCode = json.optInt("resCode");
                if (resCode == 0)
                {
                    JSONArray clinicArray = json.optJSONArray("doctorClinicList");
                    // Each successful load replaces the previous Doctor with a new one built from
                    // this response.
                    doctor = new Doctor();
                    doctor.setId(doctorId);
                    shareTitle = json.optString("name");
                    doctor.setName(shareTitle);
                    doctor.setJobTitle(json.optString("jobTitle"));
                    doctor.setLogoLink(json.optString("logoLink"));
                    doctor.setDepartmentName(json.optString("departmentName"));
                    doctor.setHospitalId(json.optInt("hospitalId"));
                    doctor.setHospitalName(json.optString("hospitalName"));
                    StringBuffer clinicSb = new StringBuffer();
                    if (clinicArray != null)
                    {
                        // clinicList is cleared only when doctorClinicList is present. When the
                        // array is absent, the existing entries remain, the grey empty label is
                        // shown, and buildClinic redraws those entries.
                        clinicList.clear();
                        int clinicLength = clinicArray.length();
                        for (int i = 0; i < clinicLength; i++)
                        {
                            JSONObject temp = clinicArray.optJSONObject(i);
                            clinicList.add(temp);
                            // Clinic names are joined with newlines and no separator after the
                            // last one; for example, clinics A and B give "A\nB".
                            clinicSb.append(temp.optString("name")).append(i == clinicLength - 1 ? "" : "\n");
                        }
                        clHintTv.setText("签约诊所");
                        clHintTv.setTextColor(UiUtil.getColor(R.color._494949));
                    }
                    else
                    {
                        clHintTv.setTextColor(UiUtil.getColor(R.color._a8a8a8));
                        clHintTv.setText("暂无签约诊所");
                    }
                    buildClinic();
                    ((TextView)findViewById(R.id.doctor_name_tv)).setText(doctor.getName());
                    ((TextView)findViewById(R.id.doctor_position_tv)).setText(doctor.getJobTitle());
                    ((TextView)findViewById(R.id.doctor_department_tv)).setText(doctor.getDepartmentName());
                    ((TextView)findViewById(R.id.doctor_hospital_tv)).setText(doctor.getHospitalName());
                    // The separate clinic text view is hidden on every successful load.
                    findViewById(R.id.doctor_clinic_tv).setVisibility(View.GONE);
                    ((TextView)findViewById(R.id.doctor_trends_count_tv)).setText(json.optInt("showCount") + "");
                    introductionTextTv.setText(json.optString("major"));
                    // The value 1 here is the same marker that the authorization click tests.
                    dossierStatus = json.optInt("dossierStatus");
                    authTv.setText(dossierStatus == 1 ? "已授权病历" : "授权病历");
                    
                    ImageView headIv = (ImageView)findViewById(R.id.doctor_avatar_iv);
                    // The avatar link is also used as the share image.
                    imgUrl = doctor.getLogoLink();
                    ImageLoader.load(DoctorInfoActivity.this, doctor.getLogoLink(), R.drawable.bg_photo_empty, headIv, true);
                    ((TextView)findViewById(R.id.doctor_fans_tv)).setText("粉丝：" + json.optString("followCount"));
                    // Any positive followStatus is drawn as followed.
                    isFollow = json.optInt("followStatus");
                    attentionBtn(isFollow);
                    // 擅长
                    JSONArray tagArray = json.optJSONArray("tagList");
                    // Each tag name is followed by a space, so tags A and B give "A B ". The same
                    // text becomes shareText and fills the proficiency HTML. With no tags the text
                    // is empty, and shareText keeps its previous value.
                    StringBuffer tagsStrSb = new StringBuffer();
                    if (tagArray != null && tagArray.length() > 0)
                    {
                        ArrayList<String> tagProficiencies = new ArrayList<String>();
                        for (int i = 0; i < tagArray.length(); i++)
                        {
                            JSONObject temp = tagArray.optJSONObject(i);
                            tagsStrSb.append(temp.optString("name")).append(" ");
                            tagProficiencies.add(temp.toString());
                        }
                        shareText = tagsStrSb.toString();
                        doctor.setTagList(tagProficiencies);
                    }
                    ((TextView)findViewById(R.id.doctor_proficiency_tv)).setText(Html.fromHtml(String.format(
                        UiUtil.getString(R.string.str_clinic_html), tagsStrSb.toString())));
                    // 执业医院
                    JSONArray hospitals = json.optJSONArray("hospitalList");
                    // Each hospital becomes a tappable TextView tagged with its id. The rows are
                    // appended to whatever hospital_list_layout_ll already holds.
                    if (hospitals != null && hospitals.length() > 0)
                    {
                        int paddingInt = UiUtil.getDimension(R.dimen.dp5);
                        LinearLayout hospitalLl = (LinearLayout)findViewById(R.id.hospital_list_layout_ll);
                        for (int i = 0; i < hospitals.length(); i++)
                        {
                            JSONObject temp = hospitals.optJSONObject(i);
                            TextView hospitalTv = new TextView(DoctorInfoActivity.this);
                            hospitalTv.setPadding(0, paddingInt, 0, paddingInt);
                            hospitalTv.setTextColor(UiUtil.getColor(R.color._a8a8a8));
                            // The size 16 is in sp, the default unit of TextView.setTextSize.
                            hospitalTv.setTextSize(16);
                            hospitalTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrowgrey_right, 0);
                            hospitalTv.setText(temp.optString("name"));
                            hospitalTv.setGravity(Gravity.CENTER_VERTICAL);
                            hospitalTv.setTag(temp.optInt("id"));
                            hospitalTv.setOnClickListener(hospitalOnClickListener);
                            hospitalLl.addView(hospitalTv);
                        }
                    }
                    // 医生服务
                    JSONArray serviceDoctors = json.optJSONArray("serviceDoctorList");
                    // Only entries that contain a clinicService object become groups, so every
                    // group the click handler sees has that object. When the array is missing or
                    // empty, the adapter keeps its current list.
                    if (serviceDoctors != null && serviceDoctors.length() > 0)
                    {
                        ArrayList<ServiceDoctorItem> data = new ArrayList<ServiceDoctorItem>();
                        for (int i = 0; i < serviceDoctors.length(); i++)
                        {
                            JSONObject temp = serviceDoctors.optJSONObject(i);
                            JSONObject clinicServiceJson = temp.optJSONObject("clinicService");
                            if (clinicServiceJson != null)
                            {
                                ServiceDoctorItem info = new ServiceDoctorItem();
                                info.data = temp;
                                data.add(info);
                            }
                        }
                        mAdapter.setList(data);
                    }
                }
                else
                {
                    onError(resCode, json.optString("resMsg"));
                }
            }

            @Override
            public void onFinish()
            {
                // Runs after both success and failure, so the loading indicator is dismissed even
                // on loads where isOnCreate was false and it was never shown.
                if (loading != null) loading.dismiss();
            };
        });
    }

}
