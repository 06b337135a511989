/*
 * Asks through a confirm dialog on a long press of a place's row. Once the ok button is pressed,
 * it closes the dialog and has the price screen remove the place named by the Integer the row
 * carries as its tag.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.SetPriceActivity;

/**
 * A long press on a place of the price screen asks, then removes the place and its prices.
 */
public class ItemLongClickListener implements View.OnLongClickListener {
	private SetPriceActivity activity;

	public ItemLongClickListener(SetPriceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(final View row) {
		final Dialog dialog = DialogHelper.showConfirmDialog(activity, "确定移除该门诊吗？");
		dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The row's tag must hold an Integer, or the cast fails when ok is pressed.
				SetPriceActivity.removeHospital(activity, (Integer) row.getTag());
			}
		});
		return true;
	}
}
