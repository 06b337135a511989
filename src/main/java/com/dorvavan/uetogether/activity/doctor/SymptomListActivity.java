/*
 * Builds a symptom-choice screen from a server list. refresh reads the section id, gender and
 * gotoType extras, shows the loading helper and asks UserApi for the list, passing it the
 * SymptomRequestCallback made in initCallback. The static fillSymptoms hands a JSON array to an
 * instance, which turns each entry into a bordered row holding one button. Each button is wired to
 * a SymptomClickListener that carries that entry's id and name. A RESULT_OK for request 26 is
 * passed back to this screen's caller before it closes.
 */
package com.dorvavan.uetogether.activity.doctor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BasePresenter;
import unnamed.FinishClickListener;
import unnamed.ResourceUtil;
import unnamed.SymptomClickListener;
import unnamed.SymptomRequestCallback;
import unnamed.UserApi;

public class SymptomListActivity extends PatientBaseActivity {

    LinearLayout symptomContainer;
    TextView cancelView;

    BasePresenter callback;

    /**
     * Top margin and vertical padding for each generated row, in pixels. Both stay 0 until
     * initViews loads them from dimension resources.
     */
    int itemMarginTop = 0;
    int itemPadding = 0;

    private int gotoType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_symptom_list);
        // The callback and the views are set up before refresh. refresh passes the callback to the
        // request, and building rows needs symptomContainer and both dimension fields.
        initCallback();
        initViews();
        refresh(true);
    }

    @Override
    protected void refresh(boolean showLoading) {

        // Missing extras fall back to -1 for the section id, 1 for gender and -1 for gotoType.
        int triageSectionId = getIntent().getIntExtra("id", -1);
        int gender = getIntent().getIntExtra("gender", 1);
        gotoType = getIntent().getIntExtra("gotoType",-1);

        loadingHelper.show(this);
        UserApi.getSymptomList(this, triageSectionId, gender, callback);
    }

    private void initCallback() {
        callback = new SymptomRequestCallback(this, this);
    }

    public static void fillSymptoms(SymptomListActivity inst, final JSONArray list) {
        // Static entry point that lets code holding only an instance feed the list into its
        // private row builder.
        inst.addSymptomButtons(list);
    }

    private void addSymptomButtons(final JSONArray list) {

        // Rows are appended after whatever the container already holds. An entry without an id or
        // name gets 0 or an empty string from optInt and optString.
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            int id = item.optInt("id");
            String name = item.optString("name");

            LinearLayout backLayout = new LinearLayout(SymptomListActivity.this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, itemMarginTop, 0, 0);
            backLayout.setLayoutParams(layoutParams);
            backLayout.setBackgroundResource(R.drawable.background_stroke_white_corner);
            symptomContainer.addView(backLayout);

            Button btn = new Button(SymptomListActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            btn.setLayoutParams(params);
            btn.setOnClickListener(new SymptomClickListener(SymptomListActivity.this, id, name));
            btn.setTextColor(Color.WHITE);
            btn.setPadding(0, itemPadding, 0, itemPadding);
            btn.setText(name);
            btn.setBackgroundResource(R.drawable.btn_backgrund_corner);
            backLayout.addView(btn);
        }
    }

    private void initViews() {
        symptomContainer = (LinearLayout) findViewById(R.id.main_ll);
        cancelView = (TextView) findViewById(R.id.cancel_tv);
        ((TextView)findViewById(R.id.title_tv)).setText("症状选择");

        cancelView.setOnClickListener(new FinishClickListener(this));
        itemMarginTop = ResourceUtil.getDimen(R.dimen.dp8);
        itemPadding = ResourceUtil.getDimen(R.dimen.dp15);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from request 26 is relayed with setResult, so the screen that opened this
        // one also sees success; then this screen closes.
        if (resultCode == RESULT_OK) {
            if (requestCode == 26) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
