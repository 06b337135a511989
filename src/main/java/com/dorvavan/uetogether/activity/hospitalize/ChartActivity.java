/*
 * Shows a conversation as a list of ChartMessage rows and appends the typed text as a new outgoing
 * message when the send view is tapped. onCreate builds the views, seeds the adapter with two
 * messages and wires the input and send listeners. A send extends the adapter's list, hands it
 * back through setData, clears the input and posts a ChartPostSendTask to run 200 ms later.
 */
package com.dorvavan.uetogether.activity.hospitalize;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import java.util.ArrayList;

import unnamed.ChartInputTouchListener;
import unnamed.ChartPostSendTask;
import unnamed.ChartAdapter;
import unnamed.ChartMessage;
import unnamed.StringUtils;
import unnamed.ResourceUtil;

/**
 * 私信
 */
public class ChartActivity extends PatientBaseActivity implements View.OnClickListener {

	/**
	 * Public so that objects built with this activity, such as the touch listener and the
	 * post-send task, can reach the list.
	 */
	public ListView listView;

	EditText inputView;

	TextView sendView;

	ChartAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_chart);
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
		// The footer is attached before setAdapter runs below, an order that older ListView
		// versions require.
		addFooter();
		adapter = new ChartAdapter(this);
		inputView = (EditText) findViewById(R.id.msg_et);
		inputView.setOnTouchListener(new ChartInputTouchListener(this));
		ArrayList data = new ArrayList();
		data.add(new ChartMessage(0, "今天12：53", "花前失却游春侣，独自寻芳。满目悲凉。纵有笙歌亦断肠。林间戏蝶帘间燕，各自双双。忍更思量，绿树青苔半夕阳。"));
		data.add(new ChartMessage(1, "今天13:25", "说人话！"));
		adapter.setData(data);
		listView.setAdapter(adapter);
		sendView = (TextView) findViewById(R.id.send_tv);
		sendView.setOnClickListener(this);
	}

    private void addFooter() {
		// A blank full-width view, dp15 tall, that leaves a gap below the last message.
		View v = new View(this);
		v.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.dp15)));
		listView.addFooterView(v);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.send_tv) {
			// Text is trimmed before the emptiness check, so whitespace-only input shows the toast
			// and adds nothing; the trimmed text is what gets stored.
			if (!StringUtils.isEmpty(inputView.getText().toString().trim())) {
				ArrayList data = adapter.getData();
				data.add(new ChartMessage(1, "今天14:13", inputView.getText().toString().trim()));
				adapter.setData(data);
				inputView.setText("");
				// The Handler binds to the looper of the thread that creates it, which is the UI
				// thread inside onClick, so the task also runs there.
				new Handler().postDelayed(new ChartPostSendTask(this), 200);
			} else {
				ResourceUtil.showToast("请输入消息内容");
			}
		} 
	}

}
