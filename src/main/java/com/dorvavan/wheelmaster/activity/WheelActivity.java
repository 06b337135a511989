/*
 * Shows a two-level wheel picker dialog built from a JSON array of provinces, each holding a
 * "departmentList" of cities. onCreate creates the animations, inflates the layout and parses the
 * array into a province list plus a province-id-to-cities map. onStart installs the adapters.
 * Turning the province wheel rebuilds the city wheel and resets it, and every city change
 * refreshes mCurrentCityItem, which getmCurrentCityItem returns. Cancel, OK and the backdrop all
 * slide the panel out and then dismiss.
 */
package com.dorvavan.wheelmaster.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import dorvavan.wheel.widget.OnWheelChangedListener;
import dorvavan.wheel.widget.WheelView;

import unnamed.ResourceHelper;
import unnamed.WheelDataAdapter;

/**
 * 轮盘对话框
 * 
 */
public class WheelActivity extends Dialog implements View.OnClickListener, OnWheelChangedListener {

	/**
	 * 取消
	 */
	TextView	cancel_tv;
	/**
	 * 确认
	 */
	TextView	ok_tv;
	/**
	 * Layout
	 */
	RelativeLayout	root_rl;
	/**
	 * main_rl is the panel that slides in and out; root_rl is hidden only after the slide-out.
	 */
	RelativeLayout	main_rl;

	Animation	animHide;
	Animation	animShow;

	/**
	 * 轮盘
	 */
	WheelView	mViewProvince;
	WheelView	mViewCity;

	/**
	 * 数据
	 */
	List<Map<Integer, String>>			mProvinceDatas = new ArrayList<Map<Integer, String>>();
	/**
	 * Province ids map to their city lists. Provinces with no departmentList have no entry.
	 */
	Map<Integer, List<Map<Integer, String>>>	mCitisDatasMap = new HashMap<Integer, List<Map<Integer, String>>>();
	/** 当前省的Id */
	int						mCurrentProviceId;
	/**
	 * The selected city as a one-entry map of id to name, or null when the province has none.
	 */
	Map<Integer, String>	mCurrentCityItem;

	JSONArray	array;

	Context context;

	/**
	 * Only this constructor takes the data array; with the other two, array stays null and the
	 * wheels stay empty.
	 */
	public WheelActivity(Context context, int theme, JSONArray array) {
		super(context, theme);
		this.context=context;
		this.array = array;
	}

	public WheelActivity(Context context) {
		super(context);
		this.context = context;
	}

	protected WheelActivity(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must precede setUpViews, which starts animShow on the panel.
		initAnim();
		setContentView(ResourceHelper.getInstance(getContext()).getLayoutId("act_wheel"));
		setUpViews();
		setUpListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Rebuilds the adapters each time the dialog starts. Without a non-empty array both wheels
		// stay empty.
		setUpData();
	}

	/**
	 * Layout
	 */
	private void setUpViews() {
		mViewProvince = (WheelView) findViewById(ResourceHelper.getInstance(getContext()).getId("id_province"));
		mViewCity = (WheelView) findViewById(ResourceHelper.getInstance(getContext()).getId("id_city"));
		cancel_tv = (TextView) findViewById(ResourceHelper.getInstance(getContext()).getId("cancel_tv"));
		cancel_tv.setOnClickListener(this);
		ok_tv = (TextView) findViewById(ResourceHelper.getInstance(getContext()).getId("ok_tv"));
		ok_tv.setOnClickListener(this);
		main_rl = (RelativeLayout) findViewById(ResourceHelper.getInstance(getContext()).getId("main_rl"));
		main_rl.clearAnimation();
		main_rl.startAnimation(animShow);
		main_rl.setOnClickListener(this);
		root_rl = (RelativeLayout) findViewById(ResourceHelper.getInstance(getContext()).getId("root_rl"));
		root_rl.setOnClickListener(this);

		// Each item becomes a one-entry map of id to name. For example,
		// {"id":3,"name":"A","departmentList":[{"id":7,"name":"B"}]} yields provinces [{3=A}] and
		// the map entry 3 → [{7=B}]. A missing id reads as 0.
		if (array != null && array.length() > 0) {
			mProvinceDatas = new ArrayList<Map<Integer, String>>();
			mCitisDatasMap = new HashMap<Integer, List<Map<Integer, String>>>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject province = array.optJSONObject(i);
				int id = province.optInt("id");
				String name = province.optString("name");
				Map<Integer, String> data = new HashMap<Integer, String>();
				data.put(id, name);
				mProvinceDatas.add(data);

				JSONArray cityArray = province.optJSONArray("departmentList");
				if (cityArray != null && cityArray.length() > 0) {
					List<Map<Integer, String>> cityList = new ArrayList<Map<Integer, String>>();
					for (int j = 0; j < cityArray.length(); j++) {
						JSONObject city = cityArray.optJSONObject(j);
						id = city.optInt("id");
						name = city.optString("name");
						data = new HashMap<Integer, String>();
						data.put(id, name);
						cityList.add(data);

						// Re-putting the same list on every city is harmless. Two provinces with
						// the same id leave only the later list.
						mCitisDatasMap.put(province.optInt("id"), cityList);
					}
				}
			}
		}
	}

	/**
	 * 设置监听
	 */
	private void setUpListener() {
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
	}

	/**
	 * 填充轮盘数据
	 */
	private void setUpData() {
		WheelDataAdapter provinceAdapter = new WheelDataAdapter<Map<Integer, String>>(
				getContext(), mProvinceDatas);
		mViewProvince.setViewAdapter(provinceAdapter);

		// updateCities already ends by calling updateAreas.
		updateCities();
		updateAreas();
	}

	/**
	 * OnWheelChangedListener
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		}
	}

	/**
	 * 根据当前的省 , 更新市/区
	 */
	private void updateCities() {
		
		int pCurrent = mViewProvince.getCurrentItem();
		// Reads the only key of the one-entry map as the province id; with no provinces, 0 finds no
		// cities.
		mCurrentProviceId = mProvinceDatas.isEmpty() ? 0 : (Integer) mProvinceDatas.get(pCurrent).keySet().toArray()[0];
		/* 按省Id来查找市 */
		List<Map<Integer, String>> items = mCitisDatasMap.get(mCurrentProviceId);
		if (items == null) {
			items = new ArrayList<Map<Integer, String>>();
		}
		WheelDataAdapter city = new WheelDataAdapter<Map<Integer, String>>(getContext(), items);

		mViewCity.setViewAdapter(city);
		// A new province always starts at its first city, which updateAreas then reads.
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	/**
	 * 根据当前的市 , 更新选中的市
	 */
	private void updateAreas() {
		int pCurrent = mViewCity.getCurrentItem();
		// When the current province has no cities, mCurrentCityItem is cleared.
		if (mCitisDatasMap.get(mCurrentProviceId)!=null && mCitisDatasMap.get(mCurrentProviceId).size() > 0) {
			// The city wheel's index selects from the current province's list.
			mCurrentCityItem = mCitisDatasMap.get(mCurrentProviceId).get(pCurrent);
		} else {
			mCurrentCityItem = null;
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Cancel, the backdrop and OK all close the same way. OK leaves the selection readable
		// through getmCurrentCityItem.
		if (id == ResourceHelper.getInstance(getContext()).getId("cancel_tv")) {
			finishActivity();
		} else if (id == ResourceHelper.getInstance(getContext()).getId("root_rl")) {
			finishActivity();
		} else if (id == ResourceHelper.getInstance(getContext()).getId("ok_tv")) {
			// Clicks on main_rl itself do nothing.
			finishActivity();
		} else if (id == ResourceHelper.getInstance(getContext()).getId("main_rl")) {

		}
	}

	public boolean finishActivity() {
		// Dismissal waits until the slide-out ends. Each call installs a fresh listener, and the
		// method always returns true.
		animHide.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				root_rl.setVisibility(View.GONE);
				dismiss();
			}

		});
		main_rl.clearAnimation();
		main_rl.startAnimation(animHide);
		return true;
	}

	private void initAnim() {
		// Both translate by the view's own height over 300 ms: show rises from one height below to
		// rest, and hide goes from rest to one height below.
		animShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, 1,
				0.0F, 1, 1.0F, 1, 0F);
		animShow.setDuration(300L);
		animHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, 1,
				0.0F, 1, 0.0F, 1, 1.0F);
		animHide.setDuration(300L);
	}

	/**
	 * 返回当前选中的市
	 */
	public Map<Integer, String> getmCurrentCityItem() {
		// Holds whatever updateAreas last chose, or null.
		return mCurrentCityItem;
	}


}
