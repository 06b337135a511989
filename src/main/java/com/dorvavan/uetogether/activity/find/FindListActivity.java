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
        if (savedInstanceState == null) {
            listFragment = new FindListFragment();
            // The fragment is added as a new instance only on the first onCreate; after a recreate the restored one is reused.
            getSupportFragmentManager().beginTransaction().add(R.id.view_empty_frm, listFragment).commit();
        } else {
            listFragment = (FindListFragment) getSupportFragmentManager().findFragmentById(R.id.view_empty_frm);
        }
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called, so every result goes only to the fragment.
        if (listFragment != null) {
            listFragment.onActivityResult(requestCode, resultCode, data);
        }
	}
}
