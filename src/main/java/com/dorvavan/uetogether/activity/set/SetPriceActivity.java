/*
 * Reads a doctor or a remark, plus optional prefilled hospitals and their day-price maps, from the
 * launching intent, then shows a list of hospital rows above a price calendar. Selecting a row
 * highlights it and shows its base price. If the row names a CSD handler hospital, selecting it
 * also asks the server for that day's prices, unless they are already cached or switched off. A
 * row added to an empty list is selected automatically. savePrice writes a base price and weekday
 * list into the selected hospital's JSON and adds missing day entries to pnhMap, while
 * fillPriceRange puts the first and last sorted entries' prices into an intent. The listener and
 * callback classes outside this activity reach its shared maps and lists through the static
 * accessors and forwarders.
 */
package com.dorvavan.uetogether.activity.set;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvavan.common.DorvavanApp;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.entity.Doctor;
import com.dorvavan.uetogether.entity.Remark;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ApiRequest;
import unnamed.AppConfig2;
import unnamed.CalendarDismissListener;
import unnamed.CalendarSelectListener;
import unnamed.CalendarView;
import unnamed.CalendarWidget;
import unnamed.DateUtil;
import unnamed.HospitalInfoClickListener;
import unnamed.HospitalPriceData;
import unnamed.ImageOptionsFactory;
import unnamed.ItemClickListener;
import unnamed.ItemLongClickListener;
import unnamed.PriceComparator;
import unnamed.PriceEntry;
import unnamed.PriceLoadCallback;
import unnamed.ResourceUtils;
import unnamed.StringUtils;
import unnamed.ToolbarClickListener;
import unnamed.DisplayOptions;
import unnamed.ImageLoader;

/**
 * 选择门诊、CSD价格
 */
@SuppressLint("UseSparseArrays")
public class SetPriceActivity extends PatientBaseActivity
{
    private LayoutInflater inflater;

    private String servicePicLink;
    private String serviceName;
    private String clinicName;

    private int clinicId;
    private int serviceId;
    private int remarkId;
    private int doctorId;
    /**
     * Set from the doctor and then from the remark, so when the intent carries both, the remark's
     * price type and enabled flag win.
     */
    private int priceType;

    private Doctor doctor;
    private Remark remark;

    /**
     * Id of the highlighted hospital row; savePrice and the price-cache lookups key on it, and it
     * stays 0 until a row is selected.
     */
    private int selectedId;
    private TextView basePriceTv;

    private View timerLayout; // 价格日历
    private LinearLayout itemLayout; // 医院列表

    /**
     * Hospital id (Integer) to a map of day (Long millis) to PriceEntry; replaced by the intent's
     * price map when one is given, otherwise an empty map, so it is never null after readIntent.
     */
    private HashMap pnhMap = null;
    /**
     * Hospital id to a list of Long day times already loaded; selectHospital only asks the server
     * when the list is absent or lacks the current day's value.
     */
    private HashMap weekPriceMap = new HashMap();
    /**
     * Hospital id to Boolean; a stored false stops selectHospital from loading prices for that
     * hospital, and an absent key counts as true.
     */
    private HashMap enabledMap = new HashMap();
    /**
     * Hospitals that came with the intent; addHospitalItem prefers these objects over a newly
     * passed one with the same id, keeping their stored price fields.
     */
    private List allItems = new ArrayList();
    /**
     * Hospitals that have a row in itemLayout, in the same order as the rows; removeHospital
     * relies on that order to remove the matching view by index.
     */
    private List selectedItems = null;

    private CalendarView calendar = null;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayOptions imageOptions = ImageOptionsFactory.createDefault();

    private boolean enabled = false;

    // Accessors used by the listener classes
    public static ApiClient getApiClient(SetPriceActivity activity)
    {
        // Each accessor hands back the live field, so changes made through a returned map or list
        // are seen by this activity's own methods.
        return activity.apiClient;
    }

    public static HashMap getPnhMap(SetPriceActivity activity)
    {
        return activity.pnhMap;
    }

    public static HashMap getWeekPriceMap(SetPriceActivity activity)
    {
        return activity.weekPriceMap;
    }

    public static HashMap getEnabledMap(SetPriceActivity activity)
    {
        return activity.enabledMap;
    }

    public static List getSelectedItems(SetPriceActivity activity)
    {
        return activity.selectedItems;
    }

    public static CalendarView getCalendar(SetPriceActivity activity)
    {
        return activity.calendar;
    }

    public static int getRemarkId(SetPriceActivity activity)
    {
        return activity.remarkId;
    }

    public static int getDoctorId(SetPriceActivity activity)
    {
        return activity.doctorId;
    }

    public static int getClinicId(SetPriceActivity activity)
    {
        return activity.clinicId;
    }

    public static int getPriceType(SetPriceActivity activity)
    {
        return activity.priceType;
    }

    public static int getSelectedId(SetPriceActivity activity)
    {
        return activity.selectedId;
    }

    public static boolean isEnabled(SetPriceActivity activity)
    {
        return activity.enabled;
    }

    public static LinearLayout getItemLayout(SetPriceActivity activity)
    {
        return activity.itemLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_set_price);
        inflater = LayoutInflater.from(this);

        // readIntent runs first and may already add and select rows; initTimer only then creates
        // the calendar.
        readIntent();
        initTimer();
    }

    /**
     * 读入intent
     */
    private void readIntent()
    {
        Intent intent = getIntent();
        clinicName = intent.getStringExtra("clinicName");
        serviceName = intent.getStringExtra("serviceName");
        servicePicLink = intent.getStringExtra("servicePicLink");

        // Both ids default to -1 when the extra is missing.
        clinicId = intent.getIntExtra("clinicId", -1);
        serviceId = intent.getIntExtra("serviceId", -1);

        if(intent.hasExtra("doctor"))
        {
            doctor = (Doctor)intent.getParcelableExtra("doctor");
            doctorId = doctor.getId();
            priceType = doctor.getPriceType();
            enabled = doctor.isEnabled();
        }

        if(intent.hasExtra("remark"))
        {
            remark = (Remark)intent.getParcelableExtra("remark");
            remarkId = remark.getId();
            priceType = remark.getPriceType();
            enabled = remark.isEnabled();
        }

        HospitalPriceData priceData = null;
        List hospitals = null;
        // Without "pnhData", or with a null payload, hospitals stays null and no rows are added.
        if(intent.hasExtra("pnhData"))
        {
            priceData = (HospitalPriceData)intent.getSerializableExtra("pnhData");

            if(priceData != null)
            {
                hospitals  = priceData.getHospitals();
                pnhMap = (HashMap)priceData.getPriceMap();
            }
        }

        if(selectedItems == null)
        {
            selectedItems = new ArrayList();
        }
        
        if(pnhMap == null)
        {
            // The fallback empty map lets fillPriceRange, savePrice and removeHospital use pnhMap
            // without null checks.
            pnhMap = new HashMap();
        }

        TextView serviceNameTv = (TextView)findViewById(R.id.orders_service_name_tv);
        serviceNameTv.setText(serviceName);

        ImageView doctorAvatarIv = (ImageView)findViewById(R.id.doctor_avatar_iv);

        ImageView clinicAvatarIv = (ImageView)findViewById(R.id.orders_clinic_avatar_iv);

        // Assigned before the hospital loop below because addHospitalItem makes this view visible
        // when it adds the first row.
        timerLayout = (View)findViewById(R.id.choose_timer_layout_ll);

        View bg = (View)findViewById(R.id.back_iv);
        // One listener object serves the back, OK, add-hospital and base-price views.
        bg.setOnClickListener(toolbarListener);

        View okTv = findViewById(R.id.ok_tv);
        okTv.setOnClickListener(toolbarListener);

        View addView = findViewById(R.id.hospitalize_choose_rl);
        addView.setOnClickListener(toolbarListener);

        basePriceTv = (TextView)findViewById(R.id.base_price_tv);
        basePriceTv.setOnClickListener(toolbarListener);

        imageLoader.displayImage(servicePicLink, clinicAvatarIv, imageOptions);

        // With a doctor, the doctor card replaces the remark block; with only a remark, the
        // reverse; with neither, both keep their layout defaults.
        if(doctor != null)
        {
            View remarkLayout = findViewById(R.id.orders_service_remark_layout_ll);
                 remarkLayout.setVisibility(View.GONE);
                 remarkLayout = findViewById(R.id.doctor_layout_rl);
                 remarkLayout.setVisibility(View.VISIBLE);

            TextView doctorNameTv = (TextView)findViewById(R.id.doctor_name_tv);
            doctorNameTv.setText(doctor.getName());

            TextView doctorInfoTv = (TextView)findViewById(R.id.doctor_position_tv);
            doctorInfoTv.setText(doctor.getPosition());

            TextView doctorDepartmentTv = (TextView)findViewById(R.id.doctor_department_tv);
            doctorDepartmentTv.setText(doctor.getDepartment());

            TextView doctorHospitalTv = (TextView)findViewById(R.id.doctor_hospital_tv);
            doctorHospitalTv.setText(doctor.getHospital());
                                                               
            TextView userSignTv = (TextView)findViewById(R.id.user_sign_tv);
            userSignTv.setText(clinicName);

            // The size argument is 50 scaled by screen density, e.g. 100 at density 2.0, with the
            // (int) cast dropping any fraction.
            imageLoader.displayImage(doctor.getAvatar(), doctorAvatarIv, ImageOptionsFactory.createRounded(R.drawable.bg_photo_empty, (int)(50*DorvavanApp.displayMetrics.density)));
        }
        else if(remark != null)
        {
            View remarkLayout = findViewById(R.id.orders_service_remark_layout_ll);
                 remarkLayout.setVisibility(View.VISIBLE);
                 remarkLayout = findViewById(R.id.doctor_layout_rl);
                 remarkLayout.setVisibility(View.GONE);

            TextView remarkTitle = (TextView)findViewById(R.id.orders_service_remark_title_tv);
            remarkTitle.setText(remark.getTitle());

            TextView remarkContent = (TextView)findViewById(R.id.orders_service_remark_content_tv);
            remarkContent.setText(remark.getContent());

            TextView clinicNameTv = (TextView)findViewById(R.id.orders_service_remark_clinic_tv);
            clinicNameTv.setText(clinicName);
        }

        // Must be set before the loop, since addHospitalItem counts and appends its children.
        itemLayout = (LinearLayout)findViewById(R.id.hospitalize_list_ll);
        if(hospitals != null)
        {
            int size = hospitals.size();
            // Each hospital goes into allItems before its row is built, so addHospitalItem finds
            // and reuses that same object; the first one, added to an empty list, becomes the
            // selection.
            for(int i = 0; i < size; i++)
            {
                JSONObject hospital = (JSONObject)hospitals.get(i);
                allItems.add(hospital);
                addHospitalItem(hospital);
            }
        }
    }

    /**
     * 初始化选择日历
     */
    private void initTimer()
    {
        calendar = new CalendarWidget(this, this, ResourceUtils.getDimen(R.dimen.dp40));
        // This local timerLayout is the RelativeLayout that holds the calendar and shadows the
        // field of the same name, which refers to choose_timer_layout_ll.
        RelativeLayout timerLayout = (RelativeLayout)findViewById(R.id.timer_layout_rl);
        CalendarSelectListener csl = new CalendarSelectListener(this);
        calendar.setOnSelectListener(csl);
        calendar.setOnDismissListener(new CalendarDismissListener(this));
        View calendarView = (View)calendar.getView();
        timerLayout.addView(calendarView);
    }

    public static void fillPriceRange(SetPriceActivity activity, Intent intent)
    {
        // Static forwarders like this one let the separate listener classes call the private
        // methods on a given activity.
        activity.fillPriceRange(intent);
    }

    private void fillPriceRange(Intent intent)
    {
        // Flattens every PriceEntry of every hospital into one list; hospitals whose map is null
        // are skipped.
        List allPrices = new ArrayList();
        Iterator entriesMapIter = pnhMap.keySet().iterator();
        int key;
        PriceEntry entry;
        HashMap pListMap;
        Collection values;
        while(entriesMapIter.hasNext())
        {
             // Keys are Integer hospital ids; a key of any other type would throw
             // ClassCastException here.
             key = (Integer)entriesMapIter.next();
             pListMap = (HashMap)pnhMap.get(key);

             if(pListMap != null)
             {
                 values = pListMap.values();
                 Iterator vIter = values.iterator();
                 while(vIter.hasNext())
                 {
                     entry = (PriceEntry)vIter.next();
                     allPrices.add(entry);
                 }
             }
        }

        // With no entries at all the intent gets neither extra.
        if(!allPrices.isEmpty())
        {
            // Ordering comes from PriceComparator; the first and last elements after sorting
            // supply minprice and maxprice, e.g. entries sorted as 80, 120, 200 give 80 and 200.
            Collections.sort(allPrices, new PriceComparator(this));

            int minPrice = 0;
            int maxPrice = 0;

            entry =  (PriceEntry)allPrices.get(0);
            minPrice = entry.getPrice();

            entry = (PriceEntry)allPrices.get(allPrices.size() - 1);
            maxPrice = entry.getPrice();

            intent.putExtra("minprice", minPrice);
            intent.putExtra("maxprice", maxPrice);
        }
    }

    /**
     * 新增医院
     * @param hospital
     */
    private void addHospitalItem(JSONObject hospital)
    {
        // The child count is taken before any row is added, so n == 0 below means the list was
        // empty when this call began.
        int n = itemLayout.getChildCount();
        boolean needAdd = true;

        int id = hospital.optInt("id");
        int id2 = -1;
        String name = "";

        if(n > 0)
        {
            for(int i = 0; i < n; i++)
            {
                // Every row's tag is the Integer hospital id set below; a row without one would
                // fail this cast.
                id2 = (Integer) itemLayout.getChildAt(i).getTag();
                if(id == id2)
                {
                    needAdd = false;
                    break;
                }
            }
        }

        if(needAdd)
        {
            // When allItems holds a hospital with this id, that object replaces the argument so
            // its existing price fields are kept; otherwise the argument is used as is.
            Iterator iterator = allItems.iterator();
            for(; iterator.hasNext(); )
            {
                JSONObject item = (JSONObject)iterator.next();
                id2 = item.optInt("id");

                if(id == id2)
                {
                    hospital = item;
                    break;
                }
            }

            name = hospital.optString("name");

            View itemView = (View)inflater.inflate(R.layout.hospitalize_item, null);
            View info = (View)itemView.findViewById(R.id.hospitalize_info_iv);

            info.setOnClickListener(new HospitalInfoClickListener(this, id, name));

            TextView nameTv = (TextView)itemView.findViewById(R.id.hospitalize_name_tv);
            nameTv.setText(name);

            // The tag is what selectHospital and the duplicate check above use to match rows to
            // hospital ids.
            itemView.setTag(hospital.optInt("id"));
            itemView.setOnLongClickListener(itemLongClickListener);
            itemView.setOnClickListener(itemClickListener);
            itemLayout.addView(itemView);

            itemLayout.invalidate();
            // selectedItems and the rows grow together here, keeping their indices aligned.
            selectedItems.add(hospital);
        }

        int basicPrice = hospital.optInt("basicPrice");
        int basicNum = hospital.optInt("basicNum");

        // Only a row added to an empty list is selected automatically, e.g. adding id 12 then id
        // 15 selects 12 and leaves 15 unselected; a duplicate never reaches this branch because it
        // needs an existing row.
        if(n == 0)
        {
            selectHospital(id);

            timerLayout.setVisibility(View.VISIBLE);
        }
    }

    public static void selectHospital(SetPriceActivity activity, int id)
    {
        activity.selectHospital(id);
    }

    /**
     * 选择日历上的时间
     */
    private void selectHospital(int id)
    {
        selectedId = id;

        // This one value is both the key checked in weekPriceMap and the date passed to loadPrices
        // and the calendar.
        long time = DateUtil.getDayStart(System.currentTimeMillis());
        int handlerHospitalId = 0;

        JSONObject hospital = null;

        Iterator iterator = selectedItems.iterator();
        while(iterator.hasNext())
        {
             hospital = (JSONObject)iterator.next();
             // Only the first hospital in selectedItems with this id is handled; if none matches,
             // the label and price load are skipped but the rows are still restyled below.
             if(id != hospital.optInt("id"))
             {
                 continue;
             }

            StringBuilder sb = new StringBuilder("基准价格");
            // The -1 default marks a missing price, so the label shows only the prefix; a stored
            // 300 gives "基准价格:300".
            if(hospital.optInt("basicPrice", -1) > -1)
            {
                sb.append(":" + hospital.optInt("basicPrice"));
            }
            basePriceTv.setText(sb.toString());

            // 只获取CSD处理医院当日的加减价
            handlerHospitalId = hospital.optInt("csdHandlerHospitalId");

            // optInt returns 0 when the field is missing, so hospitals without a handler never
            // trigger a load.
            if(handlerHospitalId > 0)
            {
                ArrayList dateList = (ArrayList)weekPriceMap.get(selectedId);

                boolean isNeedLoadNewData = dateList == null;
                if(isNeedLoadNewData == false)
                {
                    isNeedLoadNewData = dateList != null && !dateList.contains(Long.valueOf(time));
                }
                boolean loadSwitchValue = true;
                if(enabledMap.containsKey(selectedId))
                {
                    loadSwitchValue = (Boolean)enabledMap.get(selectedId);
                }

                // Loads only when the day is not cached and the hospital is not switched off, e.g.
                // a cached list for this id holding other days but not this one triggers a load
                // unless enabledMap maps the id to false.
                if(isNeedLoadNewData && loadSwitchValue)
                {
                    // The handler hospital id is the one queried; the selected hospital's id
                    // travels on to the callback as payHospitalId.
                    loadPrices(handlerHospitalId, id, time);
                }
            }

            break;
        }
        
        // Restyles every row: the row whose tag equals id gets the highlight colour and icons, all
        // others the normal ones.
        int n = itemLayout.getChildCount();
        for(int i = 0; i < n; i++)
        {
            View child = itemLayout.getChildAt(i);

            int color;

            int choose;
            int info;

            int childId = (Integer)child.getTag();

            if(id == childId)
            {
                color = R.color._0ec5ba;

                choose = R.drawable.btn_choose_highlight;
                info = R.drawable.btn_imformation_highlight;
            }
            else
            {
                color = R.color._494949;
                choose = R.drawable.btn_choose_normal;
                info = R.drawable.btn_imformation_normal;
            }

            TextView nameTv = (TextView)child.findViewById(R.id.hospitalize_name_tv);
            nameTv.setTextColor(ResourceUtils.getColor(color));

            ImageView chooseIv = (ImageView)child.findViewById(R.id.hospitalize_choose_iv);
            chooseIv.setImageResource(choose);

            ImageView infoIv = (ImageView)child.findViewById(R.id.hospitalize_info_iv);
            infoIv.setImageResource(info);
        }

        // Null while readIntent is still running, so the automatic first selection does not move
        // the calendar.
        if(calendar != null)
        {
            calendar.select(time,  Calendar.DATE);
        }
    }

    /**
     * Field initialisers run before onCreate, so these listeners already exist when readIntent
     * attaches them.
     */
    private View.OnClickListener toolbarListener = new ToolbarClickListener(this);
    private View.OnClickListener itemClickListener = new ItemClickListener(this);
    private View.OnLongClickListener itemLongClickListener = new ItemLongClickListener(this);

    public static void removeHospital(SetPriceActivity activity, int id)
    {
        activity.removeHospital(id);
    }

    /**
     * 移除选择的医院
     * @param id
     */
    private void removeHospital(int id)
    {
        JSONObject hospital;
        // Walks selectedItems by index and removes the view at the same index, which matches
        // because the list and the rows are appended in step.
        for(int i = 0; i < selectedItems.size(); i++)
        {
            hospital = (JSONObject) selectedItems.get(i);

            if(hospital.optInt("id") == id)
            {
                selectedItems.remove(hospital);
                itemLayout.removeViewAt(i);
            }
        }

        // The int id is autoboxed to Integer, matching the map keys; removing an id that is not
        // present changes nothing.
        enabledMap.remove(id);
        weekPriceMap.remove(id);
        pnhMap.remove(id); // 添加时新加入的时间列表将丢失
    }

    public static void loadPrices(SetPriceActivity activity, int id, int payHospitalId, long date)
    {
        activity.loadPrices(id, payHospitalId, date);
    }

    /**
     * 更新指定医院的价格和一日的价格
     * @param id
     * @param date
     */
    private void loadPrices(int id, int payHospitalId, long date)
    {
        // Shows the shared loading indicator before the request; PriceLoadCallback receives this
        // activity, payHospitalId and the requested date.
        apiClient.showLoading(this);
        ApiRequest.loadHospitalPrices(SetPriceActivity.this, doctorId, id, date, new PriceLoadCallback(this, this, payHospitalId, date));
    }

    public static void savePrice(SetPriceActivity activity, int price, int basePriceNum, ArrayList days)
    {
        activity.savePrice(price, basePriceNum, days);
    }

    /**
     * 保持选定医院的基础价格并更新后面的加减价
     * @param price
     * @param basePriceNum
     * @param days
     */
    private void savePrice(int price, int basePriceNum, ArrayList days)
    {
        JSONObject hospital;
        int id = 0;

        // Stops at the first hospital whose id equals selectedId; if none matches, the JSON is
        // untouched but the label and day entries below are still updated.
        Iterator iterator = selectedItems.iterator();
        while(iterator.hasNext())
        {
            hospital = (JSONObject)iterator.next();

            id = hospital.optInt("id");
            if(id != selectedId)
            {
                continue;
            }

            try
            {
                hospital.put("basicPrice", price);
                hospital.put("basicNum", basePriceNum);

                JSONArray basicPriceList = new JSONArray();
                JSONObject basicPrice = null;

                // Reuses iterator for the weekday list; the outer loop breaks right after, so the
                // outer iteration never resumes.
                iterator = days.iterator();
                while(iterator.hasNext())
                {
                    int n = (Integer)iterator.next();
                    basicPrice = new JSONObject();
                    basicPrice.put("week", n);

                    basicPriceList.put(basicPrice);
                }
                // Each weekday number becomes an object with a "week" field, e.g. days [1, 3] give
                // [{"week":1},{"week":3}], replacing any earlier list.
                hospital.put("hospitalBasicPriceList", basicPriceList);
            }
            catch(JSONException e)
            {
                 e.printStackTrace();
            }

            break;
        }

        basePriceTv.setText("基准价格:" + price);

        HashMap priceListMap = (HashMap)pnhMap.get(selectedId);
        // A hospital without day entries gets a fresh map, stored in pnhMap so later calls and
        // fillPriceRange see it.
        if(priceListMap == null)
        {
            priceListMap = new HashMap();
            pnhMap.put(selectedId, priceListMap);
        }

        Long today = DateUtil.addDays(System.currentTimeMillis(), 0);
        int size = AppConfig2.calendarDays;

        int dayIndex = 0;
        // dayIndex ends as the last offset within calendarDays whose day already has an entry, or
        // 0 if none do; stored keys must be exactly the Long values addDays produces for
        // containsKey to match.
        for(int i = 0; i < size; i++)
        {
            long day = DateUtil.addDays(today, i);
            if(priceListMap.containsKey(day))
            {
                dayIndex = i;
            }
        }

        PriceEntry entry;
        int week;
        long day;
        // Filling starts at dayIndex, so earlier gaps stay empty, e.g. with entries at offsets 0
        // and 5 of 30 days only offsets 5 to 29 are considered, and the existing entry at 5 is
        // kept.
        for(int i = dayIndex; i < size; i++)
        {
            day = DateUtil.addDays(today, i);
            week = DateUtil.getDayOfWeek(day);
            // A getDayOfWeek value of 1 becomes 7 and values 2 to 7 become 1 to 6, the numbering
            // that days is matched against.
            week = week - 1;
            if(week == 0)
            {
                week = 7;
            }
            if(days.contains(week))
            {
                // Existing entries are never overwritten; only missing days get the new price and
                // count.
                if(!priceListMap.containsKey(day))
                {
                    entry = new PriceEntry(day, price, basePriceNum);
                    priceListMap.put(day, entry);
                }
            }
        }

        calendar.setRefresh(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_OK)
        {
            switch(requestCode)
            {
                // Request code 5 returns a hospital as a JSON string in "hospitalize"; a missing
                // or empty extra ends here without change.
                case 5:
                    if(data == null || !data.hasExtra("hospitalize"))
                    {
                        return;
                    }
                    String hospitalString = data.getStringExtra("hospitalize");
                    if(StringUtils.isEmpty(hospitalString))
                    {
                        return;
                    }

                    try
                    {
                        // Malformed JSON is only logged; a valid object goes through
                        // addHospitalItem, which adds no row if its id already has one.
                        JSONObject hospital = new JSONObject(hospitalString);
                        addHospitalItem(hospital);
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    }
}
