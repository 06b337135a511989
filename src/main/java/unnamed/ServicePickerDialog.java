/*
 * Builds a vertical list of text rows inside the dialog, one per JSON item's words, and colours
 * the row at position as the chosen one. A tapped row stores its id on
 * ClinicServiceAddNewActivity, writes its words into the screen's text_title, and dismisses the
 * dialog.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.ClinicServiceAddNewActivity;

import java.util.List;

import org.json.JSONObject;

/**
 * The titles a service can have, the chosen one marked; a tapped one becomes the service's.
 */
public class ServicePickerDialog extends BaseDialog {

	public ServicePickerDialog(Context context, final ClinicServiceAddNewActivity activity, int theme, List items, int position) {
		super(context, theme);
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(UiUtil.getColor(R.color._FFFFFF));
		// items must hold JSONObjects with words and id. A position outside the list marks no row.
		for (int i = 0; i < items.size(); i++) {
			final JSONObject item = (JSONObject) items.get(i);
			TextView row = new TextView(context);
			row.setText(item.optString("words"));
			// The padding is given in pixels, not dp.
			row.setPadding(30, 30, 30, 30);
			row.setTextColor(UiUtil.getColor(i == position ? R.color._0ec5ba : R.color._494949));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClinicServiceAddNewActivity.setSelectedId(activity, item.optInt("id"));
					((TextView) activity.findViewById(R.id.text_title)).setText(item.optString("words"));
					dismiss();
				}
			});
			list.addView(row);
		}
		setContentView(list);
	}
}
