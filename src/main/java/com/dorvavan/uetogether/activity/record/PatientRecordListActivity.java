/*
 * Patient-side record list that adds behaviour on top of RecordListActivity once its setup
 * finishes in initDone. The inherited enterMode decides what is enabled. Below 2, the user can add
 * records, open a doctor search, and long-press to delete a record after confirming. In mode 1,
 * tapping a record asks whether to link it. If an order id is set, the link is sent to the server
 * first, and then the activity returns result code 11 with the record id and title. In most other
 * modes a tap opens the record's details.
 */
package com.dorvavan.uetogether.activity.record;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.okhttp.Response;
import com.dorvavan.uetogether.activity.record.RecordAddActivity;
import com.dorvavan.common.module.activity.record.RecordListActivity;
import com.dorvavan.uetogether.activity.record.RecordViewActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.clinic.SearchDoctorListActivity;

import org.json.JSONObject;

import unnamed.ClickGuard;
import unnamed.ClinicApi;
import unnamed.ConfirmDialogHelper;
import unnamed.StringUtil;
import unnamed.ApiResponseHandler;
import unnamed.JsonResponseCallback;
import unnamed.DoctorApi;
import unnamed.UiUtil;

/**
 * 患者端的病历主页
 */
public class PatientRecordListActivity extends RecordListActivity {

	
	private Button addBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	protected void initDone() {
		super.initDone();
		
		View rightView = findViewById(R.id.right_tv);
		// enterMode<2：可添加病历、右上角添加医生、长按删除病历
		if(enterMode < 2){
			addBtn = (Button)findViewById(R.id.record_add_btn);
			addBtn.setVisibility(View.VISIBLE);
			addBtn.setOnClickListener( new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(ClickGuard.isClickAllowedStrict()){
						Intent intent = new Intent(PatientRecordListActivity.this,RecordAddActivity.class);
						// Request code 5 is shared with the detail screen launched on item tap.
						startActivityForResult(intent,5);
					}
				}
			});
			
			
			rightView.setVisibility(View.VISIBLE);
			rightView.setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View v) {
					if(ClickGuard.isClickAllowedStrict()){
						Intent toSearchIntent = new Intent(PatientRecordListActivity.this,SearchDoctorListActivity.class);
						// The search screen is opened with mode 2 and without waiting for a
						// result.
						toSearchIntent.putExtra("mode", 2);
						startActivity(toSearchIntent);
					}
				}
			});
			
			//列表删除
			mListView.setOnItemLongClickListener(new OnItemLongClickListener() {
				
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
					
					// List positions are one ahead of adapter rows, so a long-press at position 3
					// reads adapter item 2.
					final JSONObject object = (JSONObject) mAdapter.getItem(position -1);
					final int recordId = object.optInt("id");
					
					final Dialog dialog = ConfirmDialogHelper.createDialog(PatientRecordListActivity.this, "是否删除该病历");
					dialog.findViewById(R.id.del_tv).setOnClickListener(new OnClickListener() {
			            @Override
			            public void onClick(View arg0) {
							// The loading indicator stays up until onFinally dismisses it, whether
							// the delete succeeds or fails.
							loading.show(PatientRecordListActivity.this);
							ClinicApi.deleteRecord(PatientRecordListActivity.this, recordId, new ApiResponseHandler(PatientRecordListActivity.this){
								@Override
								public void onSuccess(Response response, JSONObject object) {
									super.onSuccess(response, object);
									// A resCode of 0 marks success; any other code is routed to
									// onError with the server's message.
									int resCode = object.optInt("resCode");
									if(resCode == 0){
										UiUtil.showToast("删除该病历成功!");
										// Deletes the same adapter index read on long-press, then
										// calls checkData.
										mAdapter.delete(position -1);
										checkData();
				    				}else{
				    					onError(resCode, object.optString("resMsg"));
				    				}
								}

								@Override
								public void onFinally() {
									super.onFinally();
									if(loading!=null){
										loading.dismiss();
									}
								}
							});
			    			
			            	// The dialog closes right after the request is sent, without waiting
			            	// for the response.
			            	dialog.dismiss();
			            }
			        });
					
					// Returning true consumes the long-press so the item click listener does not
					// also fire.
					return true;
				
				}
			});
			
		}
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
				
				JSONObject object = (JSONObject) mAdapter.getItem(position -1);
				final int recordId = object.optInt("id");
				final String title = object.optString("title");
				
				//点击病历弹出对话框询问是否关联病历
				if(enterMode == 1){
					//弹框确定
					final Dialog dialog = ConfirmDialogHelper.createDialog(PatientRecordListActivity.this);
					//设置标题
					TextView titleTV=(TextView)dialog.findViewById(R.id.title_tv);
					// The record title is formatted into a string resource and then parsed as HTML
					// for the dialog title.
					titleTV.setText(Html.fromHtml(String.format(UiUtil.getString(R.string.str_record_link_dialog_title),object.optString("title"))));
					//设置关联与取消的字样
					TextView relateTV=(TextView)dialog.findViewById(R.id.first_btn);
					relateTV.setText("关  联");
					TextView cancelTV=(TextView)dialog.findViewById(R.id.second_btn);
					cancelTV.setText("取  消");
					
					dialog.findViewById(R.id.first_btn).setOnClickListener(new OnClickListener() {
			            @Override
			            public void onClick(View arg0) {
			            	// With a positive order id the link is saved on the server first;
			            	// otherwise the record is handed straight back to the caller.
			            	if(ordersid>0){
			            		relateCase(recordId,title);
			            	}else{
			            		relateCaseSuccess(recordId,title);
			            	}
			            	dialog.dismiss();
			            }
			        });
					dialog.findViewById(R.id.second_btn).setOnClickListener(new OnClickListener() {
			            @Override
			            public void onClick(View arg0) {
			            	dialog.dismiss();
			            }
			        });
					
				}else if(enterMode != 4 && !StringUtil.hasValue(picUri)){
					//进入病历详情
					Intent intent = new Intent(PatientRecordListActivity.this,RecordViewActivity.class);
					// Mode 4, or a non-empty picUri, suppresses opening details.
					intent.putExtra("id", recordId);
					intent.putExtra("enterMode", enterMode);
					startActivityForResult(intent,5);
				}
				
			}
		});
		
		
		
	}
	


	/**
	 * 关联病历成功
	 */
	protected void relateCaseSuccess(int recordId,String recordTitle){
		Intent intent = new Intent();
		intent.putExtra("recordId", recordId);
		intent.putExtra("recordTitle", recordTitle);
		// Result code 11 carries recordId and recordTitle back to the caller, and the activity
		// closes.
		setResult(11, intent);
		finish();
	}
	
	/**
	 * 关联病历
	 */
	public void relateCase(final int recordId,final String recordTitle) {
		// A record id of -1 makes this a silent no-op: no request and no result.
		if(recordId != -1){
			loading.show(this, false);
			DoctorApi.relateRecord(this, ordersid, recordId, new JsonResponseCallback(this) {
	    		
				 @Override
	    		 public void onSuccess(Response response, JSONObject object) {
	    			 super.onSuccess(response, object);
	    			 int resCode = object.optInt("resCode");
	    			 // Only resCode 0 closes the screen via relateCaseSuccess; other codes keep
	    			 // the user on the list.
	    			 if(resCode == 0){
	    				 UiUtil.showToast("关联病历成功");
	    				 //关联成功,关闭当前界面
	    				 relateCaseSuccess(recordId,recordTitle);
	    			 }else{
	    				 onError(resCode, object.optString("resMsg"));
	    			 }
				 }
	    		 @Override
	         	public void onFinally() {
	         		super.onFinally();
	         		if(loading != null){
	         			loading.hide();
	         		}
	         	}
			});
		}
	}

	
	
}
