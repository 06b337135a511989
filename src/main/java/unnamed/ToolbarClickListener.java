/*
 * Dispatches on view id and on the activity's class. back_iv finishes any screen. Otherwise the
 * order-list branch handles only right_btn, and the price-screen branch handles ok, the place row
 * and the base price button. Any other id does nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.hospitalize.OrdersActivity;
import com.dorvavan.uetogether.activity.hospitalize.OrdersSearchActivity;
import com.dorvavan.uetogether.activity.hospitalize.SearchHospitalizeActivity;
import com.dorvavan.uetogether.activity.set.SetPriceActivity;

/**
 * The title bar's buttons: back closes the screen; each screen that uses it has its branch here
 * for the others (the order list's right button searches its orders; the price screen's ok hands
 * back its prices, its add button picks a place, its base price button sets the base price).
 */
public class ToolbarClickListener implements View.OnClickListener {
	private Activity activity;

	public ToolbarClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_iv) {
			activity.finish();
		} else if (activity instanceof OrdersActivity && v.getId() == R.id.right_btn) {
			Intent intent = new Intent(activity, OrdersSearchActivity.class);
			// The search screen gets the list's otype, or 1 when the list was opened without one.
			intent.putExtra("otype", activity.getIntent().getIntExtra("otype", 1));
			activity.startActivity(intent);
		} else if (activity instanceof SetPriceActivity) {
			// the price screen: ok hands back the places, their day prices and the price range
			SetPriceActivity act = (SetPriceActivity) activity;
			if (v.getId() == R.id.ok_tv) {
				// The result carries doctorId, remarkId and a HospitalPriceData built from the
				// place-to-price map and the selected items. fillPriceRange then adds its extras
				// to this same intent before setResult, so all of them reach the caller together.
				Intent intent = new Intent().putExtra("doctorId", SetPriceActivity.getDoctorId(act)).putExtra("remarkId", SetPriceActivity.getRemarkId(act))
						.putExtra("pnhData", new HospitalPriceData(SetPriceActivity.getPnhMap(act), SetPriceActivity.getSelectedItems(act)));
				SetPriceActivity.fillPriceRange(act, intent);
				act.setResult(Activity.RESULT_OK, intent);
				act.finish();
			} else if (v.getId() == R.id.hospitalize_choose_rl) {
				act.startActivityForResult(new Intent(act, SearchHospitalizeActivity.class).putExtra("clinicId", SetPriceActivity.getClinicId(act)), 5);
			} else if (v.getId() == R.id.base_price_tv && !SetPriceActivity.getSelectedItems(act).isEmpty()) {
				// The price dialog opens only when at least one item is selected, and it is always
				// called with 0 as its second argument.
				CalendarSelectListener.showPriceDialog(act, 0);
			}
		}
	}
}
