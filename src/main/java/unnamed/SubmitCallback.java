/*
 * send copies the picker's image list into a queue and uploads the first; each success uploads the
 * next, so uploads run one at a time in list order. An empty queue dismisses the loading helper
 * and reports success to the activity. An error runs the base handling and dismisses the loader,
 * and the rest of the queue is not sent.
 */
package unnamed;

import android.net.Uri;

import com.dorvavan.common.vo.ImageBean;
import com.dorvavan.uetogether.activity.set.CertificateActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Sends the photos of a submitted certification form one after another; when all are there the
 * screen closes. A refused photo stops it.
 */
public class SubmitCallback extends BasePresenter {
	private final CertificateActivity activity;
	private final List<ImageBean> pending = new ArrayList<ImageBean>();
	private long id;

	public SubmitCallback(CertificateActivity activity) {
		super(activity);
		this.activity = activity;
	}

	public void send(long id) {
		this.id = id;
		// Clearing first makes a second send start over with the images the picker holds now.
		pending.clear();
		pending.addAll(CertificateActivity.getImagePicker(activity).getImageList());
		next();
	}

	private void next() {
		if (pending.isEmpty()) {
			CertificateActivity.getLoadingHelper(activity).dismiss();
			CertificateActivity.handleSubmitSuccess(activity);
		} else {
			// Each image link is read as a URI whose path names a local file.
			File photo = new File(Uri.parse(pending.remove(0).getLink()).getPath());
			UserApi.uploadCertificatePic(context, id, photo, this);
		}
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		next();
	}

	@Override
	public void onError(String api, int resCode, String resMsg) {
		super.onError(api, resCode, resMsg);
		CertificateActivity.getLoadingHelper(activity).dismiss();
	}
}
