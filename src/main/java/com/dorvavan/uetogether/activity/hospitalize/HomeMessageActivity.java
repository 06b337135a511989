/*
 * Shows a message list whose first row is a fixed notice header above three placeholder entries.
 * initViews fills the adapter, sets it on the ListView, adds the header and attaches the item
 * click listener. refresh and initData have empty bodies, so nothing else loads the list.
 */
package com.dorvavan.uetogether.activity.hospitalize;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import java.util.ArrayList;

import unnamed.HomeMessageItemClickListener;
import unnamed.HomeMessageAdapter;

/**
 * 信息
 */
public class HomeMessageActivity extends PatientBaseActivity {

	ListView listView;

	HomeMessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_homemessage);
		initViews();
		initData();
		refresh(true);
	}

	@Override
	protected void refresh(boolean showLoading) {
	}

	private void initData() {
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.main_lv);
		adapter =new HomeMessageAdapter(this);
		ArrayList data = new ArrayList();
		// Three empty-string entries make the adapter hold three rows; what each row shows is left
		// to HomeMessageAdapter.
		data.add("");
		data.add("");
		data.add("");
		adapter.setData(data );
		listView.setAdapter(adapter);
		// addNoticeHeader reads adapter.getData() to pick its corner style, so it must run after
		// the adapter has its data.
		addNoticeHeader();
		listView.setOnItemClickListener(new HomeMessageItemClickListener(this));
	}

	private void addNoticeHeader() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// The list row layout is reused for the header: its content text is hidden, the right icon
		// shown and the count fixed.
		View header = inflater.inflate(R.layout.list_home_message, null);
		((TextView) header.findViewById(R.id.name_tv)).setText("通知");
		header.findViewById(R.id.content_tv).setVisibility(View.GONE);
		((ImageView) header.findViewById(R.id.head_iv)).setImageResource(R.drawable.icon_tongzhi);
		((TextView) header.findViewById(R.id.message_count_tv)).setText("8");
		header.findViewById(R.id.right_iv).setVisibility(View.VISIBLE);
		RelativeLayout rl = (RelativeLayout) header.findViewById(R.id.main_rl);
		// With at least one row below it, the header gets top-only rounded corners so it joins the
		// list; with no data it is rounded all round. With the three seeded entries, the
		// top-corner branch is taken.
		if (adapter.getData() != null && adapter.getData().size() > 0) {
			rl.setBackgroundResource(R.drawable.background_white_top_corner);
			header.findViewById(R.id.main_vi).setBackgroundResource(R.drawable.btn_background_top_corner);
		} else {
			rl.setBackgroundResource(R.drawable.background_white_corner);
			header.findViewById(R.id.main_vi).setBackgroundResource(R.drawable.btn_backgrund_corner);
		}
		listView.addHeaderView(header);
	}

}
