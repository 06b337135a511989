/*
 * Chooses the screen by row position alone: row 0 starts NoticeActivity and every other row starts
 * ChartActivity. No extras are passed, so ChartActivity is not told which row was tapped.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorvavan.uetogether.activity.hospitalize.ChartActivity;
import com.dorvavan.uetogether.activity.hospitalize.HomeMessageActivity;
import com.dorvavan.uetogether.activity.hospitalize.NoticeActivity;

/**
 * The message centre's notice row opens the signing invitations; a conversation row opens the
 * private messages.
 */
public class HomeMessageItemClickListener implements AdapterView.OnItemClickListener {
	private HomeMessageActivity activity;

	public HomeMessageItemClickListener(HomeMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.startActivity(new Intent(activity, position == 0 ? NoticeActivity.class : ChartActivity.class));
	}
}
