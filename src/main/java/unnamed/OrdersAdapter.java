/*
 * Extends the patient row adapter: getView adjusts the pay button on the row the parent builds,
 * and openDetail starts the order screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.hospitalize.ReservationActivity;
import com.dorvavan.uetogether.adapter.PatientOrdersListAdapter;

import org.json.JSONObject;

/**
 * Rows of the order lists of the hospitalize screens, drawn as the patient's order rows. Only the
 * patient's own list (order type 1, outside the related and search lists) offers to pay, through
 * the item callback when there is one; a row opens the order's detail.
 */
public class OrdersAdapter extends PatientOrdersListAdapter {
	private ItemActionListener itemCallback;
	/**
	 * -1 until a setter gives a value.
	 */
	private int clinicId = -1, doctorId = -1, patientId = -1;
	/**
	 * The default of 1 offers paying unless a caller sets another type.
	 */
	private int orderType = 1;
	private boolean relatedMode, searchMode;

	public OrdersAdapter(Activity activity) {
		super(activity, activity);
	}

	public void setItemCallback(ItemActionListener itemCallback) {
		this.itemCallback = itemCallback;
	}

	public void setClinicId(int clinicId) {
		this.clinicId = clinicId;
	}

	public void setDoctorId(int doctorId) {
		this.doctorId = doctorId;
	}

	public void setPatientId(int patientId) {
		this.patientId = patientId;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	/**
	 * Another name for setOrderType.
	 */
	public void setOtype(int otype) {
		setOrderType(otype);
	}

	public void setRelatedMode(boolean relatedMode) {
		this.relatedMode = relatedMode;
	}

	public void setSearchMode(boolean searchMode) {
		this.searchMode = searchMode;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		View pay = row.findViewById(R.id.orders_bottom_second_btn);
		// Any other order type, or related or search mode, hides the pay button.
		if (orderType != 1 || relatedMode || searchMode) {
			pay.setVisibility(View.GONE);
		} else if (itemCallback != null) {
			pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured per bind, so a recycled row pays for the order it now
					// shows.
					itemCallback.onAction(position, (JSONObject) getItem(position));
				}
			});
		}
		return row;
	}

	/**
	 * Opens the detail of the order at position, with its patient (to tell whether the viewer may
	 * link a record) and the list's doctor.
	 */
	public void openDetail(int position) {
		JSONObject order = (JSONObject) getItem(position);
		Intent intent = new Intent(mActivity, ReservationActivity.class);
		intent.putExtra("ordersId", order.optLong("id"));
		// The order must carry a "patient" object.
		intent.putExtra("patientId", order.optJSONObject("patient").optInt("id"));
		intent.putExtra("doctorId", doctorId);
		mActivity.startActivity(intent);
	}
}
