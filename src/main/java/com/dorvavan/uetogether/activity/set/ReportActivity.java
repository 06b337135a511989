/*
 * Lets the user report an item identified by the refId extra, choosing from seven fixed reasons
 * and optionally adding a description. The reasons list uses a SimpleAdapter, and item clicks go
 * to ReportItemClickListener. The description row opens SupplyActivity for a result that updates
 * descTv. Saving joins selectedReasons and the description and sends them with ApiRequest.report,
 * which answers through ReportSubmitCallback.
 */
package com.dorvavan.uetogether.activity.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.ApiRequest;
import unnamed.IncomeCallbackHolder;
import unnamed.ReportItemClickListener;
import unnamed.ReportSubmitCallback;
import unnamed.ResourceUtils;
import unnamed.StringUtils;

/**
 * 投诉
 */
public class ReportActivity extends PatientBaseActivity implements OnClickListener{
	
	ListView listView;
	TextView descTv;
	
	IncomeCallbackHolder submitter;

	/**
	 * Public so outside classes can change it; entries are sent in list order.
	 */
	public ArrayList<String> selectedReasons = new ArrayList<String>();		
	int refId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_report);
		initListView();
		initSubmitter();
	}
	
	private void initSubmitter() {
		submitter = new ReportSubmitCallback(this, this);
	}

	private void initListView(){
		refId = getIntent().getIntExtra("refId", -1);
		listView = (ListView) findViewById(R.id.listView);
		TextView saveTv=(TextView)findViewById(R.id.save_tv);
		descTv=(TextView)findViewById(R.id.desc_tv);
         saveTv.setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.desc_rl)).setOnClickListener(this);
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String[] reason = { "色情低俗", "广告骚扰", "政治敏感", "谣言", "欺诈骗钱", "违法（暴力恐怖、违禁品等）",
				"侵权举报（诽谤、抄袭、冒用...）" };
		for (String r : reason) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", r);
			list.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.report_item,
				new String[] { "name" }, new int[] { R.id.name_tv });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ReportItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_tv:
			// Nothing is sent unless checkState passes and at least one reason or a description
			// exists.
			if(ApiRequest.checkState(this)){
               String reasonText = buildReasonText();
               if (StringUtils.isEmpty(reasonText)) {
            	  ResourceUtils.showToast("请先选择或填写举报原因");
			  }else{
               apiClient.show(this);
               ApiRequest.report(
						this,
						refId,3,
						reasonText, 
						submitter
						);
			  }
		    }
			break;
		case R.id.desc_rl:
			Intent intent = new Intent(this, SupplyActivity.class);
			// The placeholder "未填写" means no description, so SupplyActivity starts with empty
			// content instead of that text.
			String content = descTv.getText().toString().equals("未填写") ? "" : descTv
					.getText().toString();
			intent.putExtra("content", content);
			startActivityForResult(intent, 1);
			break;
		}
	}

	/**
	 * Prefixes every part with a comma and then drops the first character: reasons 谣言 and 广告骚扰
	 * plus description abc give ",谣言,广告骚扰,abc", which is returned as "谣言,广告骚扰,abc"; with nothing
	 * selected or written it returns an empty string.
	 */
	private String buildReasonText() {
		String subjectIds = "";
		if(selectedReasons.size()>0){
			for (int i = 0; i < selectedReasons.size(); i++) {
				subjectIds += "," + selectedReasons.get(i);
			}
		}
		if (!descTv.getText().toString().equals("未填写")) {
			subjectIds += "," + descTv.getText().toString();
		}
		return StringUtils.isEmpty(subjectIds) ? "" : subjectIds.substring(1);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK is handled whatever the request code, so data must then be non-null; an
		// empty returned content restores the placeholder.
		if(resultCode == RESULT_OK){
			String content = data.getStringExtra("content");
			if (!StringUtils.isEmpty(content)) {
				descTv.setText(content);
			} else {
				descTv.setText("未填写");
			}
		}
	}
	public static ApiClient getHelper(ReportActivity activity) {
		return activity.apiClient;
	}
}
