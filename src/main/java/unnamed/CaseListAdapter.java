/*
 * Binds list maps to the row layout by key, leaving every view to SimpleAdapter except the
 * picture, which is loaded through ImageLoader.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.dorvavan.uetogether.R;

import java.util.List;
import java.util.Map;

/**
 * The rows of the case list: patient name, visit date, age, sex icon, symptom and the first
 * picture (its link), from the maps the case list builds.
 */
public class CaseListAdapter extends SimpleAdapter {

	public CaseListAdapter(Context context, List list) {
		super(context, list, R.layout.v_case_item, new String[] { "name", "date", "age", "sex", "condition", "link" },
				new int[] { R.id.txtName, R.id.txtVisitTime, R.id.txtAge, R.id.iviSex, R.id.txtSymptom, R.id.iviPic });
		setViewBinder(new ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String text) {
				// Returning false hands the view back to SimpleAdapter's default binding, so name,
				// date, age, symptom and the sex icon are set there.
				if (view.getId() != R.id.iviPic) {
					return false;
				}
				// An empty link hides the picture; the load below still runs, with bg_imgdefault
				// as its placeholder.
				view.setVisibility(StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
				ImageLoader.getInstance().display(text, (ImageView) view, new ImageOptions(R.drawable.bg_imgdefault, 0));
				return true;
			}
		});
	}
}
