/*
 * Displays the patient's orders as one of three lists: unfinished, finished and cancelled, each
 * shown in the same container. onCreate reads the doctor and clinic ids from the launching intent
 * and attaches the unfinished list first. A shared click listener then switches lists: it creates
 * a list fragment the first time it is picked and afterwards shows or hides it, with newFragment
 * tracking the visible one. Activity results are forwarded only to the unfinished list.
 */
package com.dorvavan.uetogether.activity.orders;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.UePatientBaseActivity;
import com.dorvavan.uetogether.fragment.OrdersCancelListFragment;
import com.dorvavan.uetogether.fragment.OrdersFinishListFragment;
import com.dorvavan.uetogether.fragment.OrdersListFragment;
import com.dorvavan.uetogether.fragment.OrdersUnfinishListFragment;

import unnamed.ClickGuard;

/**
 * 患者端的订单列表
 */
public class PatientOrdersListActivity extends UePatientBaseActivity {

	/**
	 * Both ids default to -1 when the intent lacks the extra, and every list fragment created here
	 * receives the same pair.
	 */
	private int doctorid;
	private int clinicid;
	private OrdersListFragment unfinishFragment;
	private OrdersListFragment finishFragment;
	private OrdersListFragment cancelFragment;
	/**
	 * The list fragment currently visible in the container; switching compares against its type to
	 * skip no-op taps.
	 */
	private OrdersListFragment newFragment;
	private TextView mTitleTv;
	private View statusLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_orders_list);
		
		Intent intent = getIntent();
		doctorid = intent.getIntExtra("doctorId", -1);
		clinicid = intent.getIntExtra("clinicId", -1);
		
		unfinishFragment = new OrdersUnfinishListFragment();
		unfinishFragment.setDoctorid(doctorid);
		unfinishFragment.setClinicid(clinicid);
		
		FragmentTransaction initFt = getSupportFragmentManager().beginTransaction();
		// After recreation the fragment manager restores the old list fragments, so they are
		// removed before the fresh unfinished list is added; otherwise both would stack in the
		// container.
		if(savedInstanceState != null && getSupportFragmentManager().getFragments() != null){
			for(Fragment f : getSupportFragmentManager().getFragments()){
				if(f instanceof OrdersListFragment){
					initFt.remove(f);
				}
			}
		}
		initFt.add(R.id.orders_main_layout_fl, unfinishFragment).commit();
		// The unfinished list starts as the visible one, so tapping the unfinished button right
		// away changes nothing.
		newFragment = unfinishFragment;
		
		init();
	}
	
	protected void init(){
		mTitleTv = (TextView) this.findViewById(R.id.title_tv);
		statusLayout = findViewById(R.id.orders_status_layout_rl);
		// Registers one listener for every id in ids, so each id must exist in the inflated layout
		// or findViewById returns null here.
		for(int i=0; i<ids.length; i++){
			findViewById(ids[i]).setOnClickListener(clickListener);
		}
	}
	
	private int[] ids = new int[]{
			R.id.back_iv,
			R.id.right_iv,
			R.id.orders_status_layout_rl,
			R.id.orders_status_unfinish_btn,
			R.id.orders_status_finish_btn,
			R.id.orders_status_cancel_btn
	};
	
	
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(ClickGuard.isClickAllowed()){
				int id = v.getId();
				switch (id) {
				case R.id.back_iv:
					PatientOrdersListActivity.this.finish();
					break;
				case R.id.right_iv:
					// isShown also checks ancestor visibility, so the right icon toggles the
					// status panel open or closed.
					statusLayout.setVisibility(statusLayout.isShown()?View.GONE:View.VISIBLE);
					break;
				// Tapping the panel's background closes it without switching lists.
				case R.id.orders_status_layout_rl:
					statusLayout.setVisibility(View.GONE);
					break;
				case R.id.orders_status_unfinish_btn:
				case R.id.orders_status_finish_btn:
				case R.id.orders_status_cancel_btn:
					statusLayout.setVisibility(View.GONE);
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					if(id == R.id.orders_status_unfinish_btn){
						// Re-selecting the list already shown leaves fragments and title
						// unchanged.
						if(!(newFragment instanceof OrdersUnfinishListFragment)){
							if(unfinishFragment == null){
								unfinishFragment = new OrdersUnfinishListFragment();
								unfinishFragment.setDoctorid(doctorid);
								unfinishFragment.setClinicid(clinicid);
								ft.add(R.id.orders_main_layout_fl, unfinishFragment);
								
							}else{
								ft.show(unfinishFragment);
							}
							// The previous list is hidden rather than removed, so its fragment and
							// contents survive switching back.
							ft.hide(newFragment).commit();
							newFragment = unfinishFragment;
							// The title is copied from the tapped button's text, so these three
							// ids must be TextViews (Button qualifies).
							mTitleTv.setText(((TextView)v).getText().toString());
						}
					}else if(id == R.id.orders_status_finish_btn){
						if(!(newFragment instanceof OrdersFinishListFragment)){
							if(finishFragment == null){
								finishFragment = new OrdersFinishListFragment();
								finishFragment.setDoctorid(doctorid);
								finishFragment.setClinicid(clinicid);
								ft.add(R.id.orders_main_layout_fl, finishFragment);
								
							}else{
								ft.show(finishFragment);
							}
							ft.hide(newFragment).commit();
							newFragment = finishFragment;
							mTitleTv.setText(((TextView)v).getText().toString());
						}
					}else{
						if(!(newFragment instanceof OrdersCancelListFragment)){
							if(cancelFragment == null){
								cancelFragment = new OrdersCancelListFragment();
								cancelFragment.setDoctorid(doctorid);
								cancelFragment.setClinicid(clinicid);
								ft.add(R.id.orders_main_layout_fl, cancelFragment);
								
							}else{
								ft.show(cancelFragment);
							}
							ft.hide(newFragment).commit();
							newFragment = cancelFragment;
							mTitleTv.setText(((TextView)v).getText().toString());
						}
					}
					break;
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results reach only the unfinished list; finished and cancelled lists never receive them
		// here.
		if(unfinishFragment != null){
    		unfinishFragment.onActivityResult(requestCode, resultCode, data);
    	}
	}
	
}
