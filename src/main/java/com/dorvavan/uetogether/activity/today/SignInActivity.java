/*
 * Habit sign-in list screen. onCreate builds the presenter and views, registers a receiver for the
 * user-change broadcast, then calls refresh, which shows loading, requests the list when logged in
 * (otherwise it hands off to SignInNavigator), and always requests sign-in info with the presenter
 * as callback. loadSignInData is the static entry through which outside code passes a response to
 * bindSignInList, which fills the adapter. The add button toggles an overlay menu whose buttons
 * open the report, open HabitActivity with request code 22 (an OK result refreshes the list), or
 * toggle reminders; when logged out, each of these buttons opens the login screen instead.
 */
package com.dorvavan.uetogether.activity.today;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.user.LoginNewActivity;
import com.dorvavan.uetogether.broadcast.DorvavanPatientBroadcastReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionPresenter;
import unnamed.ClickUtils;
import unnamed.LoadingHelper;
import unnamed.ResourceUtil;
import unnamed.SignInAdapter;
import unnamed.SignInNavigator;
import unnamed.SignInPresenter;
import unnamed.SignInReceiver;
import unnamed.UserApi;

/**
 *@description 签到模块
 */
public class SignInActivity extends PatientBaseActivity implements View.OnClickListener{

	ListView listView;
	SignInAdapter adapter;
	/**遮挡*/
	LinearLayout shadowLayout;
	/**添加习惯，签到报表，打开提醒按扭*/
	LinearLayout setLayout;
	/**提醒按扭*/
	public Button remindButton;
	/**提醒类型*/
	public int remindType=0;
	private ActionPresenter presenter;
	/**
	 * Created with the field; initViews registers it and onDestroy unregisters it and sets it to
	 * null.
	 */
	DorvavanPatientBroadcastReceiver signInReceiver = new SignInReceiver(this);

	public static LoadingHelper getProgressDialog(
			SignInActivity activity) {
		// Returns the loadingHelper inherited from the base activity.
		return activity.loadingHelper;
	}

	public static ActionPresenter getPresenter(
			SignInActivity activity) {
		return activity.presenter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.today_signin_mode);
		initPresenter();
		initViews();
		// Must follow initPresenter, because refresh passes the presenter to the UserApi requests.
		refresh(true);
	}
	
	private void initViews(){

		listView=(ListView)findViewById(R.id.signin_main_lv);
		adapter=new SignInAdapter(SignInActivity.this);
		listView.setAdapter(adapter);

		setLayout = (LinearLayout) findViewById(R.id.set_ll);
		shadowLayout = (LinearLayout) findViewById(R.id.shadow_ll);
		shadowLayout.setOnClickListener(this);
		findViewById(R.id.remind_ll).setOnClickListener(this);
		findViewById(R.id.habit_btn).setOnClickListener(this);
		findViewById(R.id.report_btn).setOnClickListener(this);
		((Button)findViewById(R.id.add_iv)).setOnClickListener(this);
		remindButton=(Button)findViewById(R.id.remind_btn);
		remindButton.setOnClickListener(this);
		// The action string must match what the sender broadcasts; registering here means
		// onDestroy must unregister it.
		IntentFilter intentFilter = new IntentFilter("DORVAVAN_PATIENT_USER_CHANGE_BROADCASTRECEIVER");
		registerReceiver(signInReceiver, intentFilter);
				
	}
	
	private void initPresenter(){
		presenter=new SignInPresenter(this, this);
	}
	public static void loadSignInData(SignInActivity activity,JSONObject data) {
		activity.bindSignInList(data);
		
	}
	private void bindSignInList(JSONObject data){
	    JSONArray list;
	    // Logged-in users get the "pgResultList" array, and guests get "initList".
	    if (UserApi.isLogin(this)) {
	    	list = data.optJSONArray("pgResultList");
	    } else {
	    	list=data.optJSONArray("initList");
	    }	
		// A missing or empty array leaves the adapter's current data untouched.
		if(list!=null&&list.length()>0){
		List<Map<String, Object>> dataList=new ArrayList<Map<String,Object>>();
		 for (int i = 0; i < list.length(); i++) {
			JSONObject	temp;
			try {
				temp = list.getJSONObject(i);
				Map<String, Object> map=new HashMap<String, Object>();
				map.put("id",temp.optInt("id"));
				map.put("name", temp.optString("name"));
				// Colours are parsed to ints here so the adapter receives ready-to-use values.
				map.put("colorBegin",ResourceUtil.parseColor(temp.optString("colorBegin")));
				map.put("colorEnd", ResourceUtil.parseColor(temp.optString("colorEnd")));
				map.put("isSign",temp.optInt("isSign"));
				dataList.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
		 }
		adapter.setData(dataList);
		}
	}

	
	@Override
	public void refresh(boolean alert) {
		loadingHelper.show(SignInActivity.this);
		if (UserApi.isLogin(this)) {
		     UserApi.requestSignInList(this, presenter);
		} else {
			// Guests are not asked for the list; SignInNavigator handles them instead.
			SignInNavigator.navigate(this);
		}
		// Sign-in info is requested whether or not the user is logged in.
		UserApi.requestSignInInfo(this, presenter);
	}
	
	
	@Override
	public void onClick(View v) {
       // Clicks rejected by ClickUtils.isClickAllowed do nothing at all.
       if(ClickUtils.isClickAllowed()){
        boolean isLogin=UserApi.isLogin(SignInActivity.this);

		int id=v.getId();
		if (id==R.id.add_iv) {
			// The shadow and the menu are always shown or hidden together, keyed on the shadow's
			// visibility.
			if (shadowLayout.getVisibility()== View.GONE) {
				shadowLayout.setVisibility(View.VISIBLE);
				setLayout.setVisibility(View.VISIBLE);
			} else {
				shadowLayout.setVisibility(View.GONE);
				setLayout.setVisibility(View.GONE);
			}
		}			
		else if (id==R.id.shadow_ll) {
			shadowLayout.setVisibility(View.GONE);
			setLayout.setVisibility(View.GONE);
		} else if (id==R.id.report_btn) {
			if (isLogin) {
				startActivity(new Intent(SignInActivity.this,TodaySignInStatActivity.class));
			}
			else{
				startActivity(new Intent(SignInActivity.this, LoginNewActivity.class));
			}
			shadowLayout.setVisibility(View.GONE);
			setLayout.setVisibility(View.GONE);
		} else if (id==R.id.habit_btn) {
			if (isLogin) {
				Intent intent = new Intent(SignInActivity.this, HabitActivity.class);
				// Passes the current row count; HabitActivity refuses to save once this reaches
				// 30.
				intent.putExtra("length", listView.getCount());
				startActivityForResult(intent,22);
			} else {
				startActivity(new Intent(SignInActivity.this, LoginNewActivity.class));
			}
			shadowLayout.setVisibility(View.GONE);
			setLayout.setVisibility(View.GONE);
		} else if (id==R.id.remind_btn) {
			if (isLogin) {
				// Sends the opposite state: remindType 0 sends 1, and any other value sends 0. In
				// this logged-in branch the menu stays open.
				UserApi.setRemind(SignInActivity.this, 
						remindType==0?1:0, presenter);
			} else {
				startActivity(new Intent(SignInActivity.this, LoginNewActivity.class));
				shadowLayout.setVisibility(View.GONE);
				setLayout.setVisibility(View.GONE);
			}			
		}
       }
	}
	
	@Override
	public void finish(View v) {
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the request code 22 launch reloads the list.
		if (resultCode==RESULT_OK) {
			if (requestCode==22) {
				refresh(true);
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and the later reset keep the receiver from being unregistered twice.
		if(signInReceiver!=null){
			unregisterReceiver(signInReceiver);
		}
		signInReceiver=null;
	}
}
