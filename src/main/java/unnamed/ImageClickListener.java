/*
 * Only forwards the click to the activity's image picker; choosing the source and handling the
 * result belong to pickImage.
 */
package unnamed;

import android.view.View;

import com.dorvavan.uetogether.activity.set.CertificateActivity;

/**
 * A tap on the free photo tile asks camera or gallery for a certificate photo.
 */
public class ImageClickListener implements View.OnClickListener {
	private final CertificateActivity activity;

	public ImageClickListener(CertificateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		CertificateActivity.getImagePicker(activity).pickImage();
	}
}
