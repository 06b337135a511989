/*
 * Renders each order JSON as one row: the service name and a yyyy-MM-dd date, then productPrice
 * after a ￥ sign. status picks which date is shown: 8 uses finishTime and any other value uses
 * payTime. A tap on the row hands the order to the listener's call.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvavan.uetogether.R;

import org.json.JSONObject;

/**
 * Income entries (orders): service, day and amount; a tapped one goes to the item listener.
 */
public class UebabyAdapter extends JsonListAdapter {
	private int clinicId, doctorId, status;
	private ActionCallback itemListener;

	public UebabyAdapter(Activity activity) {
		super(activity);
	}

	public void setClinicId(int clinicId) {
		this.clinicId = clinicId;
	}

	public void setDoctorId(int doctorId) {
		this.doctorId = doctorId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setOnItemClickListener(ActionCallback itemListener) {
		this.itemListener = itemListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.uebaby_item, parent, false);
		}
		final JSONObject order = list.get(position);
		((TextView) convertView.findViewById(R.id.date_tv)).setText(order.optJSONObject("clinicService").optString("name") + "  "
				+ DateUtils.formatDate(status == 8 ? order.optLong("finishTime") : order.optLong("payTime"), "yyyy-MM-dd"));
		((TextView) convertView.findViewById(R.id.value_tv)).setText("￥" + order.optInt("productPrice"));
		// The order is final so this listener captures the current position's order. The listener
		// is replaced on every bind, so a recycled row reports the order it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemListener.call(order);
			}
		});
		return convertView;
	}
}
