/*
 * Gathers the editor's clinic and service details and the tapped view's tag, which is a Doctor or
 * another Parcelable entry. It then opens SetPriceActivity for a result under request 10.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.ClinicServiceAddNewActivity;
import com.dorvavan.uetogether.activity.set.SetPriceActivity;
import com.dorvavan.uetogether.entity.Doctor;

/**
 * A doctor's or other service's price in the service editor opens the price screen for it, with
 * its places and day prices (request 10).
 */
public class PriceClickListener implements View.OnClickListener {
	private ClinicServiceAddNewActivity activity;

	public PriceClickListener(ClinicServiceAddNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The tag must be Parcelable. A Doctor goes under the doctor key and anything else under
		// remark.
		Object entry = v.getTag();
		Intent intent = new Intent(activity, SetPriceActivity.class);
		intent.putExtra("clinicName", activity.getIntent().getStringExtra("clinicName"));
		// The service name is read from the title view, so it is whatever is shown there now.
		intent.putExtra("serviceName", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
		// A missing extra gives -1 for either id.
		intent.putExtra("clinicId", activity.getIntent().getIntExtra("clinicId", -1));
		intent.putExtra("serviceId", activity.getIntent().getIntExtra("serviceId", -1));
		intent.putExtra(entry instanceof Doctor ? "doctor" : "remark", (Parcelable) entry);
		// The editor's stored price data for this same entry.
		intent.putExtra("pnhData", ClinicServiceAddNewActivity.getPriceData(activity, entry));
		activity.startActivityForResult(intent, 10);
	}
}
