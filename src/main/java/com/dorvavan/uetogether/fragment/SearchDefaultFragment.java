/*
 * Builds the default search screen: a flow of tag chips, a circular arrangement of up to nine hot
 * doctors, and a flow of past searches. loadData uses the payload cached in SearchHistory when
 * there is one; otherwise it fetches it with DoctorApi.getHotDoctors, renders the tags and
 * doctors, and saves the payload. History chips are rebuilt from SearchHistory whenever the
 * fragment resumes or is shown again. Tapping a chip passes its text, plus the id for tag chips,
 * to the ActionCallback given to setCallback. Tapping a doctor opens DoctorInfoActivity with that
 * doctor's id.
 */
package com.dorvavan.uetogether.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Response;
import com.dorvavan.common.DorvavanApp;
import com.dorvavan.common.fragment.BaseFragment;
import com.dorvavan.common.widget.FlowLayout;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.clinic.DoctorInfoActivity;
import com.dorvavan.uetogether.widget.CircleLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActionCallback;
import unnamed.ClickGuard;
import unnamed.DoctorApi;
import unnamed.ImageLoader;
import unnamed.JsonResponseCallback;
import unnamed.SearchHistory;
import unnamed.UiUtil;

public class SearchDefaultFragment extends BaseFragment {

    private CircleLayout mCircleLayout;
    /**
     * Avatar sizes by doctor index: entries 0 and 1 size the two centre avatars and entries 2 to 8
     * size the surrounding ones, so the nine entries cap the doctors shown at nine.
     */
    private int dwhs[] = {UiUtil.getDimen(R.dimen.dp50), UiUtil.getDimen(R.dimen.dp32), UiUtil.getDimen(R.dimen.dp40), UiUtil.getDimen(R.dimen.dp25), UiUtil.getDimen(R.dimen.dp25), UiUtil.getDimen(R.dimen.dp40), UiUtil.getDimen(R.dimen.dp32), UiUtil.getDimen(R.dimen.dp40), UiUtil.getDimen(R.dimen.dp25)};
    private LayoutInflater mLayoutInflater;
    private FlowLayout hisLayout;
    /**
     * Receives chip taps, so it must be set through setCallback before any chip is clicked.
     */
    private ActionCallback callback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        root = inflater.inflate(R.layout.fram_search_default, null);
        // init must run before loadData, because loadData renders into the views found there.
        init();
        loadData(true);
        return root;
    }

    private void init() {
        // The circle area's height is set to the screen width minus dp20; for example, 1080 px
        // minus 60 px gives 1020 px.
        int w = DorvavanApp.dm.widthPixels - UiUtil.getDimen(R.dimen.dp20);
        mCircleLayout = (CircleLayout) root.findViewById(R.id.search_hot_doctor_circlelayout);
        hisLayout = (FlowLayout) root.findViewById(R.id.search_history_flowlayout);
        ViewGroup.LayoutParams layoutParams = mCircleLayout.getLayoutParams();
        ((LinearLayout.LayoutParams) layoutParams).height = w;
    }

    private void cbAutoLinesBuild(FlowLayout flowLayout, JSONArray array, boolean history) {
        if (flowLayout == null) return;
        // The line limit is set before the empty check, so an empty array applies the two-line
        // limit and keeps the existing chips.
        flowLayout.setMaxLines(2);
        if (array == null || array.length() <= 0) return;
        // Old chips are removed so that a rebuild replaces them instead of adding duplicates.
        if (flowLayout.getChildCount() > 0) {
            flowLayout.removeAllViews();
        }
        int padding = UiUtil.getDimen(R.dimen.dp8);
        for (int i = 0; i < array.length(); i++) {
            String name;
            JSONObject obj = array.optJSONObject(i);
            TextView cb = new TextView(getActivity());
            cb.setTextSize(14);
            cb.setSingleLine(true);
            cb.setPadding(padding, padding, padding, padding);
            cb.setTextColor(UiUtil.getColor(R.color._a8a8a8));
            // Tag chips carry their id as the view tag and show name; history chips have a null
            // tag and show text, and the click listener uses the tag to tell them apart.
            if (!history) {
                name = obj.optString("name");
                cb.setTag(obj.optInt("id"));
            } else {
                cb.setTag(null);
                name = obj.optString("text");
            }
            cb.setOnClickListener(cbViewClickListener);
            cb.setText(name);
            cb.setBackgroundResource(R.drawable.btn_input);
            cb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            flowLayout.addView(cb);
        }
    }

    private View.OnClickListener cbViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ClickGuard throttles repeated taps. A null tag sends onAction(text), and otherwise
            // onAction(text, id) is sent.
            if (ClickGuard.isClickAllowed()) {
                String text = ((TextView) v).getText().toString();
                if (v.getTag() == null)
                    callback.onAction(text);
                else
                    callback.onAction(text, v.getTag());
            }
        }
    };

    private View.OnClickListener doctorViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickGuard.isClickAllowed()) {
                Intent in = new Intent(getActivity(), DoctorInfoActivity.class);
                // The tag is the Integer stored from optInt("id"), unboxed here.
                in.putExtra("doctorId", (int) v.getTag());
                startActivity(in);
            }
        }
    };

    /**
     * Doctors 0 and 1 share one centre view sized dwhs[0] and dwhs[1], and each later doctor gets
     * a view of its own. Example: 12 doctors give the centre view plus seven views for indices 2
     * to 8, because the loop stops at 9.
     */
    private void buidlDoctor(JSONArray array) {
        if (array == null || array.length() <= 0) return;
        View introView0 = mLayoutInflater.inflate(R.layout.v_search_hot_doctor_center_layout, null);

        ImageView imageView = (ImageView) introView0.findViewById(R.id.doctor_first_avatar_iv);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = layoutParams.height = dwhs[0];
        JSONObject doctor = array.optJSONObject(0);
        ImageLoader.display(this, doctor.optString("logoLink"), R.drawable.bg_photo_empty, imageView, true);
        ((TextView) introView0.findViewById(R.id.doctor_firs_name_tv)).setText(doctor.optString("name"));
        ((TextView) introView0.findViewById(R.id.doctor_firs_position_tv)).setText(doctor.optString("departmentName"));
        // The tag holds the doctor id that doctorViewClickListener reads.
        introView0.findViewById(R.id.doctor_first_layout_rl).setTag(doctor.optInt("id"));
        introView0.findViewById(R.id.doctor_first_layout_rl).setOnClickListener(doctorViewClickListener);

        ImageView imageView1 = (ImageView) introView0.findViewById(R.id.doctor_second_avatar_iv);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) imageView1.getLayoutParams();
        layoutParams1.width = layoutParams1.height = dwhs[1];
        // With only one doctor, optJSONObject(1) is null and the second slot is hidden.
        JSONObject doctor1 = array.optJSONObject(1);
        if (doctor1 != null) {
            ImageLoader.display(this, doctor1.optString("logoLink"), R.drawable.bg_photo_empty, imageView1, true);
            ((TextView) introView0.findViewById(R.id.doctor_second_name_tv)).setText(doctor1.optString("name"));
            ((TextView) introView0.findViewById(R.id.doctor_second_position_tv)).setText(doctor1.optString("departmentName"));
            introView0.findViewById(R.id.doctor_second_layout_rl).setOnClickListener(doctorViewClickListener);
            introView0.findViewById(R.id.doctor_second_layout_rl).setTag(doctor1.optInt("id"));
        } else {
            introView0.findViewById(R.id.doctor_second_layout_rl).setVisibility(View.GONE);
        }
        mCircleLayout.addView(introView0);


        // The loop stops at index 9 so that dwhs[i] stays within its nine entries.
        for (int i = 2; i < array.length(); i++) {
            if (i >= 9) break;
            JSONObject doctor2 = array.optJSONObject(i);
            View mView = mLayoutInflater.inflate(R.layout.v_search_hot_doctor_layout, null);
            imageView1 = (ImageView) mView.findViewById(R.id.doctor_item_avatar_iv);
            mCircleLayout.addView(mView);
            layoutParams1 = (RelativeLayout.LayoutParams) imageView1.getLayoutParams();
            layoutParams1.width = layoutParams1.height = dwhs[i];
            ImageLoader.display(this, doctor2.optString("logoLink"), R.drawable.bg_photo_empty, imageView1, true);
            ((TextView) mView.findViewById(R.id.doctor_name_tv)).setText(doctor2.optString("name"));
            ((TextView) mView.findViewById(R.id.doctor_position_tv)).setText(doctor2.optString("departmentName"));
            mView.setOnClickListener(doctorViewClickListener);
            mView.setTag(doctor2.optInt("id"));
        }
    }


    @Override
    protected void loadData(final boolean isPullDown) {
        JSONObject jsonObject = null;
        // A cached payload is rendered at once and no request is made.
        if (SearchHistory.hasCache()) {
            jsonObject = SearchHistory.getCache();
        }
        if (jsonObject != null) {
            cbAutoLinesBuild((FlowLayout) root.findViewById(R.id.search_common_diseases_flowlayout), jsonObject.optJSONArray("tagList"), false);
            buidlDoctor(jsonObject.optJSONArray("hotDoctor"));
            return;
        }
        // The loading dialog is shown only for a network fetch, not for a cache hit.
        loading.show(getActivity());
        DoctorApi.getHotDoctors(getActivity(), new JsonResponseCallback(getActivity()) {
            @Override
            public void onSuccess(Response response, JSONObject resultMap) {
                super.onSuccess(response, resultMap);
                int rspCode = resultMap.optInt("resCode");
                if (rspCode == 0) {
                    // The tags and doctors sit inside a nested resultMap object of the response.
                    JSONObject jsonObject = resultMap.optJSONObject("resultMap");
                    cbAutoLinesBuild((FlowLayout) root.findViewById(R.id.search_common_diseases_flowlayout), jsonObject.optJSONArray("tagList"), false);
                    buidlDoctor(jsonObject.optJSONArray("hotDoctor"));
                    // The payload is saved after rendering, so later loads take the cached path
                    // above.
                    SearchHistory.saveCache(jsonObject);
                } else {
                    onError(rspCode, resultMap.optString("resMsg"));
                }
            }
            @Override
            public void onFinish() {
                super.onFinish();
                if(loading != null) loading.dismiss();
            }
        });
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Rebuilds the history chips from SearchHistory each time the fragment becomes visible
        // again.
        if (!hidden) buildHistory();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also rebuilds the history, which covers returning from another activity.
        buildHistory();
    }

    private void buildHistory() {
        // History entries are JSON objects, and their text key becomes the chip label.
        cbAutoLinesBuild(hisLayout, SearchHistory.getHistory(), true);
    }
}
