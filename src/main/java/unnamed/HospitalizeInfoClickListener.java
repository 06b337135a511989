/*
 * Starts ProtocolViewActivity with the place page url, the title, and "full" set to true.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorvavan.common.module.activity.ProtocolViewActivity;

/**
 * A place of service's info button opens its page.
 */
public class HospitalizeInfoClickListener implements View.OnClickListener {
	private Activity activity;
	private int id;
	private String name;

	public HospitalizeInfoClickListener(Activity activity, int id, String name) {
		this.activity = activity;
		this.id = id;
		this.name = name;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ProtocolViewActivity.class);
		// The id is appended as text; for example, id 12 puts "12" after
		// AppConstants.hospitalizeInfoUrl.
		intent.putExtra("http_url", AppConstants.hospitalizeInfoUrl + id);
		intent.putExtra("title", name);
		intent.putExtra("full", true);
		activity.startActivity(intent);
	}
}
