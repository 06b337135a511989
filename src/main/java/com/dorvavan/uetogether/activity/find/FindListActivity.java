package com.dorvavan.uetogether.activity.find;

import android.content.Intent;
import android.os.Bundle;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import unnamed.FindListFragment;

/**
 * 发现界面
 */
public class FindListActivity extends PatientBaseActivity {

    private FindListFragment listFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_fram_empty_layout);
        listFragment = new FindListFragment();
		// The fragment is added as a new instance on every onCreate, including after a recreate.
		getSupportFragmentManager().beginTransaction().add(R.id.view_empty_frm, listFragment).commit();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called, so every result goes only to the fragment.
        if (listFragment != null) {
            listFragment.onActivityResult(requestCode, resultCode, data);
        }
	}
}
