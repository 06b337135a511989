/*
 * Screen where a clinic adds a new service or edits an existing one, chosen by whether a service
 * id arrives in the launching intent. It requests the list of service titles, reads the clinic and
 * service ids, and reloads an existing service; callback objects, each given this activity, read
 * and change its state through the public static methods. Chosen doctors and other services
 * (remarks) are drawn as rows with price labels, and their per-hospital prices and schedules are
 * kept in two maps keyed by id. Submitting requires a title and at least one doctor or remark,
 * then posts everything as JSON. Once the server returns the service id, new banner pictures are
 * uploaded, and the screen closes with RESULT_OK.
 */
package com.dorvavan.uetogether.activity.set;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavan.common.DorvavanApp;
import com.dorvavan.common.vo.ImageBean;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.entity.Doctor;
import com.dorvavan.uetogether.entity.Remark;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ImageOptionsFactory;
import unnamed.PhotoPickHelper;
import unnamed.StringUtils;
import unnamed.ResourceUtils;
import unnamed.MainClickListener;
import unnamed.ServicePickerDialog;
import unnamed.LoadDataCallback;
import unnamed.RefreshDataCallback;
import unnamed.SaveServiceCallback;
import unnamed.ScheduleCallback;
import unnamed.EmptyButtonClickListener;
import unnamed.ToolClickListener;
import unnamed.ServiceHandler;
import unnamed.PriceClickListener;
import unnamed.ImageSelector;
import unnamed.FileUploaderImpl;
import unnamed.EditorActionListener;
import unnamed.SubmitServiceCallback;
import unnamed.BaseDialog;
import unnamed.HospitalPriceData;
import unnamed.PriceEntry;
import unnamed.ApiRequest;
import unnamed.FileUploader;
import unnamed.ImagePicker;
import unnamed.DisplayOptions;
import unnamed.ImageLoader;
import unnamed.ImageCropUtil;

/**
 * 诊所-添加/编辑服务界面
 */
@SuppressLint("UseSparseArrays")
public class ClinicServiceAddNewActivity extends PatientBaseActivity {
    /**
     * Banner image picker, created in onCreate after initViews; its images with an id of 0 or less
     * count as new and are the ones uploaded after submit.
     */
    private ImagePicker bannerPicker;
    /**
     * Receives results for request code 13 in onActivityResult.
     */
    private PhotoPickHelper photoHelper;
    /**
     * Sends new banner files in a batch, tagged "cspic" and the service id as a string.
     */
    private FileUploader uploader;
    private TextView titleText;
    private View customNameLayout;
    private EditText customNameEdit;
    private View bannerLayout;
    private View bannerEmptyLayout;
    private String coverUrl;
    private TextView secondToolText;
    private TextView thirdToolText;
    private TextView fourthToolText;
    private EditText secondTextEdit;
    private EditText thirdTextEdit;
    private EditText fourthTextEdit;
    private LinearLayout toolsLayout;
    /**
     * Four tool cells; initViews gives each the same computed width and the shared tool click
     * listener.
     */
    private int[] toolLayoutIds = new int[] {
            R.id.cs_items_first_tool_layout, R.id.cs_items_second_tool_layout,
            R.id.cs_items_thirdly_tool_layout, R.id.cs_items_fourthly_tool_layout
    };
    private int[] itemLayoutIds = new int[] {
            R.id.cs_items_first_layout_ll, R.id.cs_items_second_layout_ll,
            R.id.cs_items_thirdly_layout_ll, R.id.cs_items_fourthly_layout_ll
    };
    /**
     * Only the second, third and fourth items have an empty button; the first has none.
     */
    private int[] emptyButtonIds = new int[] {
            R.id.cs_items_second_empty_btn, R.id.cs_items_thirdly_empty_btn, R.id.cs_items_fourthly_empty_btn
    };
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Placeholder and size options used when loading doctor avatars in the selected list.
     */
    private DisplayOptions defaultImageOptions = ImageOptionsFactory.create(
            R.drawable.bg_photo_empty, ResourceUtils.getDimensionPixel(R.dimen.dp50));
    /**
     * JSONObjects with an "id" field, shown by the service picker and searched by
     * findServicePosition.
     */
    private List serviceItems = new ArrayList();
    /**
     * -1 means a new service; initViews replaces it from the intent, and uploadPhotos sets the id
     * the server returns.
     */
    private int serviceId = -1;
    /**
     * Stays 0 until a title is picked, and isServiceSelected treats 0 as nothing chosen.
     */
    private int selectedId; // 添加服务标题时选中的服务id
    private String clinicName;
    private int clinicId = -1;
    /**
     * Doctors as set by setSelection; after the invite screen returns, price fields are copied
     * from these onto returned doctors with the same id.
     */
    private ArrayList originalDoctors = new ArrayList();
    private ArrayList originalRemarks = new ArrayList();
    /**
     * Current choice drawn by rebuildSelectedList and sent by buildDoctorJson; the invite screen
     * result replaces the whole list.
     */
    private ArrayList selectedDoctors = new ArrayList();
    private ArrayList selectedRemarks = new ArrayList();
    private boolean hasChanged = false;
    /**
     * Filled in rebuildSelectedList only for ids not yet present, so price data set on the price
     * screen is not overwritten by a redraw.
     */
    private Map doctorPriceMap = new HashMap(); // key：医生ID，value：医院价格数据
    private Map remarkPriceMap = new HashMap(); // key：备注ID，value：医院价格数据
    private int pendingIndex;
    private String pendingValue;
    public boolean finishOnBack = false; // 为true时按返回键返回RESULT_OK

    /**
     * Each listener is built with this activity and reaches its state through the static methods
     * below.
     */
    private View.OnClickListener mainClickListener = new MainClickListener(this);
    private View.OnClickListener emptyClickListener = new EmptyButtonClickListener(this);
    private View.OnClickListener toolClickListener = new ToolClickListener(this);
    @SuppressLint("HandlerLeak")
    private Handler handler = new ServiceHandler(this);
    private View.OnClickListener priceClickListener = new PriceClickListener(this);

    // 供回调类访问
    public static List getServiceItems(ClinicServiceAddNewActivity activity) {
        return activity.serviceItems;
    }

    public static void setSelectedId(ClinicServiceAddNewActivity activity, int selectedId) {
        activity.selectedId = selectedId;
    }

    public static void showPicker(ClinicServiceAddNewActivity activity) {
        activity.showServicePicker();
    }

    public static ArrayList getSelectedDoctors(ClinicServiceAddNewActivity activity) {
        return activity.selectedDoctors;
    }

    public static ArrayList getSelectedRemarks(ClinicServiceAddNewActivity activity) {
        return activity.selectedRemarks;
    }

    /**
     * The service's doctors and other services as they stand (a loaded service's), drawn again.
     */
    public static void setSelection(ClinicServiceAddNewActivity activity, ArrayList doctors, ArrayList remarks) {
        // The originals keep the passed lists themselves, while the selected fields get new lists
        // with the same elements; adding or removing later touches only the selected lists, but
        // changing an element is seen through both.
        activity.originalDoctors = doctors;
        activity.originalRemarks = remarks;
        activity.selectedDoctors = new ArrayList(doctors);
        activity.selectedRemarks = new ArrayList(remarks);
        activity.rebuildSelectedList();
    }

    public static HospitalPriceData getPriceData(ClinicServiceAddNewActivity activity, Object entry) {
        // Any entry that is not a Doctor is cast to Remark; the result is null when no price data
        // is stored for that id.
        return (HospitalPriceData) (entry instanceof Doctor ? activity.doctorPriceMap.get(((Doctor) entry).getId())
                : activity.remarkPriceMap.get(((Remark) entry).getId()));
    }

    public static ImagePicker getBannerPicker(ClinicServiceAddNewActivity activity) {
        return activity.bannerPicker;
    }

    /**
     * Checks the choice of title and doctors, then sends the service with its items, doctors and
     * other services.
     */
    public static void submit(ClinicServiceAddNewActivity activity, Map params) {
        if (activity.validateSelection()) {
            // The chosen title id is sent as "type"; "id" is added only when editing, so a new
            // service is posted without one.
            params.put("type", activity.selectedId);
            if (activity.serviceId > 0)
                params.put("id", activity.serviceId);
            params.put("doctorList", activity.buildDoctorJson());
            params.put("remarkList", activity.buildRemarkJson());
            activity.submitService(params);
        }
    }

    /**
     * The service is stored with this id: its new pictures go up, then the screen closes.
     */
    public static void uploadPhotos(ClinicServiceAddNewActivity activity, int serviceId) {
        // The id is stored before collecting photos because the upload is tagged with serviceId.
        activity.serviceId = serviceId;
        activity.collectPhotosAndUpload();
    }

    public static void finishSubmit(ClinicServiceAddNewActivity activity) {
        activity.finishWithSuccess();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_clinic_service_add_new);

        // The title request is sent first, and it does not depend on the intent ids; initViews
        // then reads serviceId, which the reload check below needs.
        loadInitialData();
        initViews();
        // Created after initViews, so the banner views and uploader exist before any image is
        // picked.
        bannerPicker = new ImageSelector(
                this, this, ResourceUtils.getDimensionPixel(R.dimen.dp158), null, false);
        // Only an existing service, with a positive id from the intent, is reloaded from the
        // server.
        if (serviceId > 0) {
            refreshData(true);
        }
    }

    private void initViews() {
        uploader = new FileUploaderImpl(this, this);
        photoHelper = new PhotoPickHelper(this);

        Intent intent = getIntent();
        // Missing extras leave both ids at -1, and clinicName stays null.
        clinicId = intent.getIntExtra("clinicId", -1);
        serviceId = intent.getIntExtra("serviceId", -1);
        clinicName = intent.getStringExtra("clinicName");
        titleText = (TextView) findViewById(R.id.text_title);
        titleText.setOnClickListener(mainClickListener);
        // For a new service the title becomes a prompt with a drop-down icon; when editing, the
        // title is left as the layout sets it.
        if (serviceId == -1) { // 新增服务时显示标题选择
            titleText.setText("添加服务标题");
            titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_xiala_big_layout, 0);
        }
        customNameLayout = findViewById(R.id.cs_custom_name_layout_rl);
        customNameLayout.setOnClickListener(mainClickListener);
        customNameEdit = (EditText) findViewById(R.id.cs_custom_name_ev);
        customNameEdit.setOnEditorActionListener(new EditorActionListener(this));
        findViewById(R.id.cs_items_first_doctor_choose_rl).setOnClickListener(mainClickListener);
        findViewById(R.id.back_iv).setOnClickListener(mainClickListener);
        findViewById(R.id.ok_tv).setOnClickListener(mainClickListener);
        findViewById(R.id.sc_add_banner_iv).setOnClickListener(mainClickListener);
        bannerEmptyLayout = findViewById(R.id.sc_add_banner_empty_ll);
        bannerEmptyLayout.setOnClickListener(mainClickListener);
        bannerLayout = findViewById(R.id.sc_add_banner_layout_ll);
        findViewById(R.id.sc_add_banner_empty_hint_iv).setOnClickListener(mainClickListener);
        secondToolText = (TextView) findViewById(R.id.cs_items_second_tool_tv);
        thirdToolText = (TextView) findViewById(R.id.cs_items_thirdly_tool_tv);
        fourthToolText = (TextView) findViewById(R.id.cs_items_fourthly_tool_tv);
        secondTextEdit = (EditText) findViewById(R.id.cs_items_second_text_et);
        thirdTextEdit = (EditText) findViewById(R.id.cs_items_thirdly_text_et);
        fourthTextEdit = (EditText) findViewById(R.id.cs_items_fourthly_text_et);
        toolsLayout = (LinearLayout) findViewById(R.id.cs_items_tools_layout);
        // Splits the screen width, less 29dp of margins, evenly over four cells; for example 1080
        // px at density 3 gives (1080 - 87) / 4 = 248.25, truncated to 248 px.
        int toolWidth = (int) ((DorvavanApp.displayMetrics.widthPixels -
                29.0F * DorvavanApp.displayMetrics.density) / 4.0F);
        for (int i=0; i < toolLayoutIds.length; i++) {
            View toolLayout = findViewById(toolLayoutIds[i]);
            ((LinearLayout.LayoutParams) toolLayout.getLayoutParams()).width = toolWidth;
            toolLayout.setOnClickListener(toolClickListener);
        }
        // Every empty button shares one listener, which tells them apart by view.
        for (int i=0; i < emptyButtonIds.length; i++) {
            findViewById(emptyButtonIds[i]).setOnClickListener(emptyClickListener);
        }
    }

    /**
     * 提交添加的服务至服务器
     */
    private void submitService(Map params) {
        // Shows a progress toast and the loading dialog before the request; SubmitServiceCallback
        // receives the server's reply.
        ResourceUtils.showToast("正在提交数据...");
        loadingDialog.show(this, false);
        ApiRequest.submitClinicService(this, clinicId, params,
                new SubmitServiceCallback(this, ClinicServiceAddNewActivity.this));
    }

    /**
     * 上传照片至服务器
     */
    private void collectPhotosAndUpload() {
        // Only images with an id of 0 or less are collected; images from the server have a
        // positive id and are skipped.
        List images = bannerPicker.getImages();
        List imagesList = new ArrayList();
        if (images != null) {
            ImageBean imageBean;
            for (int index=0; index < images.size(); index++) {
                imageBean = (ImageBean) images.get(index);
                if (imageBean.getId() <= 0) {
                    File imgFile = new File(imageBean.getPath().replace("file://", ""));
                    if (imgFile.exists()) {
                        imagesList.add(imgFile);
                    }
                }
            }
        }
        // With nothing to upload, the screen closes at once; otherwise closing is left to the
        // uploader's result handling.
        if (imagesList.isEmpty()) {
            finishWithSuccess();
        } else {
            uploader.upload(imagesList, "cspic", serviceId + "");
        }
    }

    /**
     * Reports success, returns RESULT_OK to the caller and closes the screen.
     */
    private void finishWithSuccess() {
        ResourceUtils.showToast("发布成功");
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 收集用户选择的医生列表JSON
     */
    private JSONArray buildDoctorJson() {
        // Builds one object per selected doctor with doctorId, clinicId and hospitalList, where
        // each hospital carries id, its base price fields, hospitalBasicPriceList and
        // productScheduleList; a doctor with no price data gets an empty hospitalList.
        JSONArray doctorArray = new JSONArray();
        for (int index=0; index < selectedDoctors.size(); index++) {
            try {
                JSONObject doctorObj = new JSONObject();
                int doctorId = ((Doctor) selectedDoctors.get(index)).getId();
                doctorObj.put("doctorId", doctorId);
                doctorObj.put("clinicId", clinicId);
                JSONArray hospitalArray = new JSONArray();
                // The price data comes from rebuildSelectedList or from the price screen result
                // (request 10).
                if (doctorPriceMap.containsKey(doctorId)) {
                    HospitalPriceData hospitalData = (HospitalPriceData) doctorPriceMap.get(doctorId);
                    if ( hospitalData != null) {
                        List hospitalList = hospitalData.getHospitalList();
                        // K:医院ID,V:日程HashMap
                        HashMap schedulesMap = (HashMap) hospitalData.getScheduleMap();
                        if (hospitalList != null) {
                            for (int hIndex=0; hIndex < hospitalList.size(); hIndex++) {
                                JSONObject hospitalObj = new JSONObject();
                                JSONObject hospitalElement = (JSONObject) hospitalList.get(hIndex);
                                int hospitalId = hospitalElement.optInt("id");
                                hospitalObj.put("id", hospitalId);
                                // If either field exists, both are written, and the missing one
                                // becomes 0 through optInt; if neither exists, both are left out.
                                if (hospitalElement.has("basicPrice") ||
                                        hospitalElement.has("basicNum")) {
                                    hospitalObj.put("basicPrice", hospitalElement.optInt("basicPrice"));
                                    hospitalObj.put("basicNum", hospitalElement.optInt("basicNum"));
                                }
                                // When the hospital has no such array, optJSONArray gives null and
                                // org.json leaves the key out.
                                hospitalObj.put("hospitalBasicPriceList", hospitalElement
                                        .optJSONArray("hospitalBasicPriceList"));
                                JSONArray schedulesArray = new JSONArray();
                                if (schedulesMap != null && schedulesMap.containsKey(hospitalId)) {
                                    HashMap daySchedulesMap = (HashMap)schedulesMap.get(hospitalId);
                                    if (daySchedulesMap != null) {
                                        // Entries come out in HashMap order, so schedule times are
                                        // not sorted.
                                        Collection priceItems = daySchedulesMap.values();
                                        Iterator iterator = priceItems.iterator();
                                        while (iterator.hasNext()) {
                                            PriceEntry entry = (PriceEntry) iterator.next();
                                            JSONObject scheduleObj = new JSONObject();
                                            scheduleObj.put("time", entry.getTime());
                                            // A price or num of -1 means unset and is left out; 0
                                            // is sent. For example price 0 and num -1 gives only
                                            // "time" and "price".
                                            if (entry.getPrice() > -1)
                                                scheduleObj.put("price", entry.getPrice());
                                            if (entry.getNum() > -1)
                                                scheduleObj.put("num", entry.getNum());
                                            schedulesArray.put(scheduleObj);
                                        }
                                    }
                                }
                                hospitalObj.put("productScheduleList", schedulesArray);
                                hospitalArray.put(hospitalObj);
                            }
                        }
                    }
                }
                doctorObj.put("hospitalList", hospitalArray);
                // Put at the loop index, so each doctor keeps its position from selectedDoctors.
                doctorArray.put(index, doctorObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return doctorArray;
    }

    /**
     * 收集单独备注JSON
     */
    private JSONArray buildRemarkJson() {
        // Same shape as the doctor JSON, but keyed by "remarkId" and filled from selectedRemarks
        // and remarkPriceMap; these objects are appended in order.
        JSONArray doctorArray = new JSONArray();
        for (int index=0; index < selectedRemarks.size(); index++) {
            try {
                JSONObject doctorObj = new JSONObject();
                int remarkId = ((Remark) selectedRemarks.get(index)).getId();
                doctorObj.put("remarkId", remarkId);
                doctorObj.put("clinicId", clinicId);
                JSONArray hospitalArray = new JSONArray();
                if (remarkPriceMap.containsKey(remarkId)) {
                    HospitalPriceData hospitalData = (HospitalPriceData) remarkPriceMap.get(remarkId);
                    if ( hospitalData != null) {
                        List hospitalList = hospitalData.getHospitalList();
                        // K:医院ID,V:日程HashMap
                        HashMap schedulesMap = (HashMap) hospitalData.getScheduleMap();
                        if (hospitalList != null) {
                            for (int hIndex=0; hIndex < hospitalList.size(); hIndex++) {
                                JSONObject hospitalObj = new JSONObject();
                                JSONObject hospitalElement = (JSONObject) hospitalList.get(hIndex);
                                int hospitalId = hospitalElement.optInt("id");
                                hospitalObj.put("id", hospitalId);
                                if (hospitalElement.has("basicPrice") ||
                                        hospitalElement.has("basicNum")) {
                                    hospitalObj.put("basicPrice", hospitalElement.optInt("basicPrice"));
                                    hospitalObj.put("basicNum", hospitalElement.optInt("basicNum"));
                                }
                                hospitalObj.put("hospitalBasicPriceList", hospitalElement
                                        .optJSONArray("hospitalBasicPriceList"));
                                JSONArray schedulesArray = new JSONArray();
                                if (schedulesMap != null && schedulesMap.containsKey(hospitalId)) {
                                    HashMap daySchedulesMap = (HashMap)schedulesMap.get(hospitalId);
                                    if (daySchedulesMap != null) {
                                        Collection priceItems = daySchedulesMap.values();
                                        Iterator iterator = priceItems.iterator();
                                        while (iterator.hasNext()) {
                                            PriceEntry entry = (PriceEntry) iterator.next();
                                            JSONObject scheduleObj = new JSONObject();
                                            scheduleObj.put("time", entry.getTime());
                                            if (entry.getPrice() > -1)
                                                scheduleObj.put("price", entry.getPrice());
                                            if (entry.getNum() > -1)
                                                scheduleObj.put("num", entry.getNum());
                                            schedulesArray.put(scheduleObj);
                                        }
                                    }
                                }
                                hospitalObj.put("productScheduleList", schedulesArray);
                                hospitalArray.put(hospitalObj);
                            }
                        }
                    }
                }
                doctorObj.put("hospitalList", hospitalArray);
                doctorArray.put(doctorObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return doctorArray;
    }

    private boolean validateSelection() {
        // Returns true only when a title is chosen and at least one doctor or remark is selected;
        // in every other case it opens the needed screen and returns false.
        if (!isServiceSelected()) {
            showServicePicker();
        }  else if (selectedDoctors.size() <= 0 &&  selectedRemarks.size() <= 0) {
            // With nothing selected, the invite screen opens with request code 27, and its result
            // replaces the selected lists in onActivityResult.
            Intent intent = new Intent(this, ClinicDoctorInviteActivity.class);
            intent.putExtra("clinicId", clinicId);
            intent.putExtra("clinicName", clinicName);
            intent.putExtra("serviceId", serviceId);
            intent.putExtra("doctor", selectedDoctors);
            if (selectedRemarks != null && selectedRemarks.size() > 0)
                intent.putExtra("remark", selectedRemarks);
            startActivityForResult(intent, 27);
        } else {
            return  true;
        }
        return false;
    }

    /**
     * Returns the index of the first item whose "id" matches, or 0 when there is no match or the
     * list is empty, so the picker then starts on the first item.
     */
    public int findServicePosition(int id) {
        if (serviceItems != null && serviceItems.size() > 0) {
            for (int index=0; index < serviceItems.size(); index++) {
                if (id == ((JSONObject) serviceItems.get(index)).optInt("id")) {
                    return index;
                }
            }
        }
        return 0;
    }

    private void showServicePicker() {
        // The picker opens on the currently chosen title and gets the same list object the
        // activity holds.
        BaseDialog servicesDialog = new ServicePickerDialog(
                this, this, R.style.mydialog, serviceItems, findServicePosition(selectedId));
        servicesDialog.show();
        Window window = servicesDialog.getWindow();
        // 设置宽度为屏幕宽度
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DorvavanApp.displayMetrics.widthPixels;
        window.setAttributes(lp);
    }

    private boolean isServiceSelected() {
        // Opens the picker itself when no title is chosen, so callers don't need to.
        if (selectedId == 0) {
            showServicePicker();
        } else {
            return true;
        }
        return false;
    }

    private void rebuildSelectedList() {
        // Clears and redraws every row: doctors first, then remarks, then a bottom spacer when
        // there is at least one row.
        LinearLayout listLayout = (LinearLayout) findViewById(R.id.cs_items_first_doctor_list_ll);
        listLayout.removeAllViews();
        Doctor entry;
        TextView priceText, nameText, hospitalText, positionText, departmentText, groupText;
        ImageView ivIcon;
        View row;
        String group, previousGroup = "";
        int minPrice, maxPrice;
        for (int index=0; index < selectedDoctors.size(); index++) {
            entry = (Doctor) selectedDoctors.get(index);
            // Builds price data from the doctor's hospital JSON strings only the first time that
            // id is seen; the schedule map starts null.
            if (!doctorPriceMap.containsKey(entry.getId())) {
                HospitalPriceData hospitalData = new HospitalPriceData(
                        null, parseJsonList(entry.getHospitalJsonList()));
                doctorPriceMap.put(entry.getId(), hospitalData);
            }
            row = LayoutInflater.from(this).inflate(R.layout.doctor_list_item_selected, null);
            groupText = (TextView) row.findViewById(R.id.doctor_group_tv);
            group = entry.getGroup();
            // Doctors without a group fall under "#".
            if (StringUtils.isEmpty(group))
                group = "#";
            // A group header is shown only when the group differs from the previous row, so
            // doctors must be listed in group order to get one header per group; for example
            // groups A, A, B show headers on rows 1 and 3.
            if (!group.equals(previousGroup)) {
                groupText.setText(group);
                groupText.setVisibility(View.VISIBLE);
            }
            nameText = (TextView) row.findViewById(R.id.doctor_name_tv);
            nameText.setText(entry.getName());
            positionText = (TextView) row.findViewById(R.id.doctor_position_tv);
            positionText.setText(entry.getPosition());
            departmentText = (TextView) row.findViewById(R.id.doctor_department_tv);
            departmentText.setText(entry.getDepartment());
            hospitalText = (TextView) row.findViewById(R.id.doctor_hospital_tv);
            hospitalText.setText(entry.getHospital());
            priceText = (TextView) row.findViewById(R.id.price_tv);
            minPrice = entry.getMinPrice();
            maxPrice = entry.getMaxPrice();
            // Both -1 means no price yet, so the label prompts the user to set one; equal values
            // show one price, for example "￥50", and different values show a range, for example
            // "￥30 - 80".
            if (minPrice == -1 && maxPrice == -1) {
                priceText.setText("设置价格");
            } else if (minPrice == maxPrice) {
                priceText.setText("￥" + minPrice + "");
            } else {
                priceText.setText("￥" + minPrice + " - " + maxPrice);
            }
            ivIcon = (ImageView) row.findViewById(R.id.doctor_avatar_iv);
            imageLoader.displayImage(entry.getAvatarUrl(), ivIcon, defaultImageOptions);
            // Only the last doctor row gets the rounded bottom, and only when no remark rows
            // follow.
            if (index == selectedDoctors.size()-1 && 
                    (selectedRemarks == null || selectedRemarks.size() == 0)) {
                row.findViewById(R.id.main_rl).setBackgroundResource(
                        R.drawable.background_white_bottom_corner);
            }
            // The entry is stored on the label, so the price listener knows which doctor or remark
            // was tapped.
            priceText.setTag(entry);
            priceText.setOnClickListener(priceClickListener);
            listLayout.addView(row);
            previousGroup = group;
        }
        Remark remark;
        previousGroup = "";
        for (int index=0; index < selectedRemarks.size(); index++) {
            remark = (Remark)selectedRemarks.get(index);
            if (!remarkPriceMap.containsKey(remark.getId())) {
                HospitalPriceData hospitalData = new HospitalPriceData(
                        null, parseJsonList(remark.getHospitalJsonList()));
                remarkPriceMap.put(remark.getId(), hospitalData);
            }
            row = LayoutInflater.from(this).inflate(R.layout.doctor_list_item_selected, null);
            groupText = (TextView) row.findViewById(R.id.doctor_group_tv);
            // Every remark row shares this one group, so only the first remark row shows a header.
            group = "其他服务";
            if (!previousGroup.equals(group)) {
                groupText.setText(group);
                groupText.setVisibility(View.VISIBLE);
            }
            nameText = (TextView) row.findViewById(R.id.doctor_name_tv);
            nameText.setText(remark.getName());
            positionText = (TextView) row.findViewById(R.id.doctor_position_tv);
            // The position and hospital fields are blanked, and the department field shows the
            // remark's description.
            positionText.setText("");
            departmentText = (TextView) row.findViewById(R.id.doctor_department_tv);
            departmentText.setText(remark.getDescription());
            hospitalText = (TextView) row.findViewById(R.id.doctor_hospital_tv);
            hospitalText.setText("");
            priceText = (TextView) row.findViewById(R.id.price_tv);
            minPrice = remark.getMinPrice();
            maxPrice = remark.getMaxPrice();
            if (minPrice == -1 && maxPrice == -1) {
                priceText.setText("设置价格");
            } else if(minPrice == maxPrice) {
                priceText.setText("￥" + minPrice + "");
            } else {
                priceText.setText("￥" + minPrice + " - " + maxPrice);
            }
            priceText.setTag(remark);
            priceText.setOnClickListener(priceClickListener);
            listLayout.addView(row);
            previousGroup = group;
        }
        // 有医生或备注时在列表底部留白
        if (!selectedDoctors.isEmpty() || !selectedRemarks.isEmpty()) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, ResourceUtils.getDimensionPixel(R.dimen.dp5));
            View emptyItemView = new View(this);
            emptyItemView.setLayoutParams(layoutParams);
            listLayout.addView(emptyItemView);
        }
    }

    /**
     * 将JSON字符串列表转换为JSONObject列表
     */
    private List parseJsonList(List jsonList) {
        // Null input gives null; blank strings are skipped; one bad string makes the whole result
        // null, which discards the entries already parsed.
        List retList = null;
        if (jsonList != null) {
            retList = new ArrayList();
            try {
                for (int index = 0; index< jsonList.size(); index++) {
                    String jsonStr = (String) jsonList.get(index);
                    if (!StringUtils.isEmpty(jsonStr)) {
                        retList.add(new JSONObject(jsonStr));
                    }
                }
            } catch (JSONException e) {
                retList = null;
            }
        }
        return retList;
    }

    @Override
    public void refreshData(boolean showDialog) {
        // Reloads the service by clinic and service id, and RefreshDataCallback handles the reply.
        ApiRequest.loadClinicService(this, clinicId, serviceId,
                new RefreshDataCallback(this, ClinicServiceAddNewActivity.this));
    }

    /**
     * Sends a schedule update for the given id under this service, and SaveServiceCallback
     * receives the dialog flag and price text.
     */
    private void updateSchedule(int inId, boolean inShowDialog, String inPrice) {
        ApiRequest.updateServiceSchedule(this, serviceId, inId, new SaveServiceCallback(this,
                this, inShowDialog, inPrice));
    }

    private void loadSchedule(int inClinicId, boolean inShowDialog) {
        // Loads the schedule of the given clinic, and ScheduleCallback handles the reply.
        ApiRequest.loadSchedule(this, inClinicId,
                new ScheduleCallback(this, this, inShowDialog));
    }

    private void loadInitialData() {
        // Requests the service titles; LoadDataCallback handles the reply.
        ApiRequest.loadServiceTitles(this, new LoadDataCallback(this, this));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground.
        hideSoftInput();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == 27) { // 更改选择后的医生
                ArrayList tmpDoctors = data.getParcelableArrayListExtra("doctor");
                ArrayList tmpRemarks = data.getParcelableArrayListExtra("remark");
                // Missing extras become empty lists, so the selected lists are never null after
                // this point.
                selectedDoctors = tmpDoctors != null ? tmpDoctors : new ArrayList();
                selectedRemarks = tmpRemarks != null ? tmpRemarks : new ArrayList();
                // When at least one doctor or remark came back, price fields from the originals
                // are copied onto entries with matching ids, so prices already set survive a new
                // selection.
                if ((tmpDoctors != null && tmpDoctors.size() > 0) ||
                        (tmpRemarks != null && tmpRemarks.size() > 0)) {
                    // 保留已有医生、备注的价格设置
                    if (tmpDoctors != null) {
                        Doctor originalEntry, entry;
                        // Each original is matched to at most one returned entry, because the
                        // inner loop stops at the first id match.
                        for (int i=0; i < originalDoctors.size(); i++) {
                            originalEntry = (Doctor) originalDoctors.get(i);
                            for (int j=0; j < tmpDoctors.size(); j++) {
                                entry = (Doctor) tmpDoctors.get(j);
                                if (originalEntry.getId() == entry.getId()) {
                                    entry.setHospitalJsonList(originalEntry.getHospitalJsonList());
                                    entry.setMinPrice(originalEntry.getMinPrice());
                                    entry.setMaxPrice(originalEntry.getMaxPrice());
                                    entry.setPriceDetail(originalEntry.getPriceDetail());
                                    break;
                                }
                            }
                        }
                    }
                    if (tmpRemarks != null) {
                        Remark originalRemark, remark;
                        for (int i = 0; i < originalRemarks.size(); i++) {
                            originalRemark = (Remark) originalRemarks.get(i);
                            for (int j = 0; j < tmpRemarks.size(); j++) {
                                remark = (Remark) tmpRemarks.get(j);
                                if (originalRemark.getId() == remark.getId()) {
                                    remark.setHospitalJsonList(originalRemark.getHospitalJsonList());
                                    remark.setMinPrice(originalRemark.getMinPrice());
                                    remark.setMaxPrice(originalRemark.getMaxPrice());
                                    remark.setPriceDetail(originalRemark.getPriceDetail());
                                    break;
                                }
                            }
                        }
                    }
                    // The redraw builds price data only for ids not yet in the maps.
                    rebuildSelectedList();
                } else {
                    // With nothing selected, the rows are cleared and no spacer is added.
                    LinearLayout listLayout = (LinearLayout) findViewById(R.id.cs_items_first_doctor_list_ll);
                    listLayout.removeAllViews();
                }
            } else if (requestCode == 13) {
                photoHelper.handleResult(data);
            } else if (requestCode == ImageCropUtil.REQUEST_CROP) { // 图片裁剪后回调
                // Assumes the crop result always has an output Uri; a non-empty one is added as an
                // image with id 0, so collectPhotosAndUpload later treats it as new.
                Uri uri = ImageCropUtil.getOutput(data);
                if (!StringUtils.isEmpty(uri.toString())) {
                    bannerPicker.addImage(new ImageBean(0, "", uri.toString()), -1);
                }
                // Swaps the empty-banner placeholder for the banner row once there is at least one
                // image and the row is not yet shown.
                if (!bannerPicker.getImages().isEmpty() && !bannerLayout.isShown()) {
                    bannerEmptyLayout.setVisibility(View.GONE);
                    bannerLayout.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == 10) { // 设置价格
                // Only one id is expected: a positive doctorId selects the doctor maps and lists,
                // and otherwise remarkId is used as the key.
                int doctorId = data.getIntExtra("doctorId", -1);
                int remarkId = data.getIntExtra("remarkId", -1);
                int minPrice = data.getIntExtra("minprice", -1);
                int maxPrice = data.getIntExtra("maxprice", -1);
                HospitalPriceData hospitalData = (HospitalPriceData) data.getSerializableExtra("pnhData");
                // The returned price data replaces any stored for that id, including data built
                // from hospital JSON.
                if (hospitalData != null) {
                    if (doctorId > 0) {
                        doctorPriceMap.put(doctorId, hospitalData);
                    } else {
                        remarkPriceMap.put(remarkId, hospitalData);
                    }
                }
                // Labels change only when at least one price came back; otherwise the list is not
                // redrawn.
                if (maxPrice != -1 || minPrice != -1) {
                    if (doctorId > 0) {
                        Doctor entry;
                        for (int index = 0; index < selectedDoctors.size(); index++) {
                            entry = (Doctor) selectedDoctors.get(index);
                            if (entry.getId() == doctorId) {
                                entry.setMinPrice(minPrice);
                                entry.setMaxPrice(maxPrice);
                                break;
                            }
                        }
                    } else {
                        Remark remark;
                        for (int index=0; index < selectedRemarks.size(); index++) {
                            remark = (Remark) selectedRemarks.get(index);
                            if (remark.getId() == remarkId) {
                                remark.setMinPrice(minPrice);
                                remark.setMaxPrice(maxPrice);
                                break;
                            }
                        }
                    }
                    rebuildSelectedList();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets RESULT_OK on back only when finishOnBack is true, then leaves the default handling
        // to close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (finishOnBack) {
                setResult(RESULT_OK);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
