/*
 * Shows the user's case records and lets one be chosen for an order. onCreate binds views, builds
 * the list callback and requests the records. The reply is turned into maps by toCaseMap and shown
 * through CaseListAdapter. Tapping a row binds that record to orderId and returns result code 11
 * with the record id. The add button opens CaseAddActivity with request 23, and a code 11 coming
 * back is passed straight on to this screen's caller.
 */
package com.dorvavan.uetogether.activity.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BasePresenter;
import unnamed.CaseListAdapter;
import unnamed.DateUtils;
import unnamed.LoadingHelper;
import unnamed.UserApi;

/**
 * 
 * 病例列表
 * 
 */
@Deprecated
public class CaseListActivity extends PatientBaseActivity implements OnClickListener {
	public static String TAG = "CaseListActivity";

	private LinearLayout emptyLayout;
	private ListView caseListView;
	/**
	 * Replaced by a new list on each reply; holds one map per record built by toCaseMap.
	 */
	public List cases;
	private CaseListAdapter adapter;
	BasePresenter callback;
	
	private LoadingHelper loader;
	private long orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_case_list);
		
		bindViews();
		// Must come before refresh, which passes callback to the request.
		createCallback();
		refresh(true);
	}

	private void bindViews() {
		orderId = getIntent().getLongExtra("orderid", -1);
		
		findViewById(R.id.back_iv).setVisibility(View.VISIBLE);
		findViewById(R.id.back_iv).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Back returns code 11 with no recordId extra, the same code used when a case is
				// chosen.
				setResult(11, intent);
				finish();
			}
		});
		findViewById(R.id.back_iv).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.add_tv)).setOnClickListener(this);
		emptyLayout = (LinearLayout) findViewById(R.id.llytNone);
		
		loader = new LoadingHelper();
		caseListView = (ListView) findViewById(R.id.list_case);
		caseListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				// 获取病例ID
				Object value = ((Map) parent.getItemAtPosition(position)).get("id");
				// opt returns whatever number type the JSON held, or null when missing; anything
				// that is not a Number becomes -1, which openCase ignores.
				int recordId = value instanceof Number ? ((Number) value).intValue() : -1;
				openCase(recordId);
				overridePendingTransition(0, 0);
			}
		});
	}

	public void openCase(final int recordId) {
		if (recordId != -1) {
			loader.show(this);
			// The loader is dismissed only in onSuccessAction.
			UserApi.bindCaseToOrder(this, orderId, recordId, new BasePresenter(this) {
				
				@Override
				protected void onSuccessGet(JSONObject result) { }
				@Override
				protected void onSuccessAction(JSONObject result) {
					Intent intent = new Intent();
					intent.putExtra("recordId", recordId);
					setResult(11, intent);
					loader.dismiss();
					finish();
				}
				@Override
				protected boolean isStop() {
					return false;
				}
				
			});
		}
	}
	
	@Override
	protected void refresh(boolean force) {
		loader.show(this);
		UserApi.listCaseRecords(this, callback);

	}
	
	private void createCallback() {
		//获取用户病例列表
		callback = new BasePresenter(this) { 
			@Override
			protected void onSuccessRead(JSONObject result) {
				try {
					List list = new ArrayList<Map<String, Object>>();
					// Assigned before filling so the count check below looks at the same list.
					cases = list;
					
					JSONArray recordArray = result.optJSONArray("recordList");
					for (int i = 0; i < recordArray.length(); i++) {
						JSONObject recordObj = recordArray.getJSONObject(i);
						list.add(toCaseMap(recordObj));
					}
					
					adapter = new CaseListAdapter(CaseListActivity.this, list);
					caseListView.setAdapter(adapter);
					//空界面
					emptyLayout.setVisibility(cases.size() > 0 ? View.GONE : View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					loader.dismiss();
				}
			}

			@Override
			protected boolean isStop() {
				return false;
			}
		};
	}

	private Map toCaseMap(JSONObject recordObj) {
		Map map = new HashMap();
		try {
			// Stored raw, so its type depends on the JSON; the row click handles that.
			map.put("id", recordObj.opt("id"));
			map.put("name", recordObj.optString("patientName", ""));
			map.put("date", DateUtils.formatMillis(recordObj.optLong("visitTime", 0)));
			
			JSONArray pictureObjArray = recordObj.optJSONArray("recordListOfPicture");
			String url = "";
			if (pictureObjArray != null && pictureObjArray.length() > 0) {
				JSONObject pictureObj = pictureObjArray.getJSONObject(0);
				// getString throws if the first picture has no link; the catch then returns a map
				// holding only id, name and date.
				url = pictureObj.getString("link");
				
			}
			map.put("link", url);
			// The birthday millis are formatted to text and parsed back with yyyy-MM-dd to compute
			// the age, and the R.string.sui text is appended.
			map.put("age", DateUtils.getAge(DateUtils.formatMillis(recordObj.optLong("patientBirthday")), "yyyy-MM-dd") + getResources().getString(R.string.sui));
			map.put("condition", recordObj.optString("patientCondition", ""));
			// Stores a drawable id, not text: a gender of 0 or a missing gender gives the female
			// icon.
			map.put("sex", recordObj.optInt("patientGender", 0) == 0 ? R.drawable.icon_female : R.drawable.icon_male);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	@Override
	public void finish(View view) {
		finish();
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.add_tv) {
			Intent intent = new Intent(this, CaseAddActivity.class);
			intent.putExtra("isPlayLine", true);
			intent.putExtra("orderid", orderId);
			startActivityForResult(intent, 23);//病例列表 的加号进入建立病例
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 11 from CaseAddActivity carries the new recordId and is forwarded unchanged.
		// RESULT_OK from request 23 means a case was created but not reported, so the list
		// reloads.
		if (resultCode == 11) {
			setResult(11, data);
			finish();
		} else if (resultCode == RESULT_OK && requestCode == 23) {
			refresh(true);
		}
	}
	
}
