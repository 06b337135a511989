/*
 * Draws each invitation JSON row, with the tab and doctorMode choosing which fields and buttons
 * show. A tap on accept or refuse goes through handle(), which writes the server's new status into
 * the row and lowers the count view.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvavan.uetogether.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signing invitations: the other side (the clinic, to a doctor; the doctor, to a clinic), the
 * day and the state; a received one still pending can be accepted or refused, which the server
 * stores and which takes one off the received count.
 */
public class NoticeAdapter extends JsonListAdapter {
	/**
	 * 0 shows the received invitations, 1 the sent ones; only tab 0 offers the buttons.
	 */
	private int tab;
	/**
	 * When true the row names the clinic of each invitation, otherwise its doctor.
	 */
	private boolean doctorMode;
	/**
	 * Must be set before any accept or refuse reply arrives, since handle() writes to it.
	 */
	private TextView receiveCountView;

	public NoticeAdapter(Activity activity, int tab, boolean doctorMode) {
		super(activity);
		this.tab = tab;
		this.doctorMode = doctorMode;
	}

	public void setReceiveCountView(TextView receiveCountView) {
		this.receiveCountView = receiveCountView;
	}

	/**
	 * The tab shown: 0 received, 1 sent.
	 */
	public void setTab(int tab) {
		this.tab = tab;
		// Empties the rows so the old tab's invitations are not shown under the new one until a
		// reload.
		setList(null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.list_notice_item, parent, false);
		final JSONObject item = getItem(position);
		// "clinic" in "from" reads 邀请签约; any other value reads 申请签约.
		boolean fromClinic = "clinic".equals(item.optString("from"));
		// The chosen side's object must be present in the item.
		String other = doctorMode ? item.optJSONObject("clinic").optString("name") : item.optJSONObject("doctor").optString("name");
		((TextView) row.findViewById(R.id.name_tv)).setText(other);
		// 1 reads 已接受, 2 reads 已拒绝, and anything else, including a missing status (0), reads 待处理.
		int status = item.optInt("status");
		((TextView) row.findViewById(R.id.content_tv)).setText(DateUtils.formatDate(item.optLong("createTime")) + " "
				+ (fromClinic ? "邀请签约" : "申请签约") + " " + (status == 1 ? "已接受" : status == 2 ? "已拒绝" : "待处理"));
		boolean open = tab == 0 && status == 0;
		row.findViewById(R.id.accept_btn).setVisibility(open ? View.VISIBLE : View.GONE);
		row.findViewById(R.id.refuse_btn).setVisibility(open ? View.VISIBLE : View.GONE);
		// Listeners are set again on every bind, so a recycled row acts on the item it now shows.
		row.findViewById(R.id.accept_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handle(item, 1);
			}
		});
		row.findViewById(R.id.refuse_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handle(item, 2);
			}
		});
		return row;
	}

	private void handle(final JSONObject item, int status) {
		UserApi.handleNotice(activity, item.optInt("id"), status, new BasePresenter(activity) {
			@Override
			public void onSuccess(String api, JSONObject result) {
				try {
					// Takes the status the server returns rather than the one asked for.
					item.put("status", result.optInt("status"));
				} catch (JSONException e) {
					return;
				}
				notifyDataSetChanged();
				// If the count reads "3" it becomes 2 and stays visible; if it reads "1" it
				// becomes 0 and is hidden; an empty count stays 0.
				int left = StringUtil.isEmpty(receiveCountView.getText().toString()) ? 0 : Integer.parseInt(receiveCountView.getText().toString()) - 1;
				receiveCountView.setText(String.valueOf(left));
				receiveCountView.setVisibility(left > 0 ? View.VISIBLE : View.GONE);
			}
		});
	}
}
