package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.hospitalize.OrdersActivity;
import com.dorvavan.uetogether.activity.hospitalize.OrdersSearchActivity;

/**
 * The title bar's buttons: back closes the screen; each screen that uses it has its branch here
 * for the others (the order list's right button searches its orders).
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
			intent.putExtra("otype", activity.getIntent().getIntExtra("otype", 1));
			activity.startActivity(intent);
		}
	}
}
