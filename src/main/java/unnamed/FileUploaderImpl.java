/*
 * Uploads the files one at a time. upload stores the list and the id, and next removes and sends
 * the first file. Each success calls next again, and once the list is empty finishSubmit runs.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.set.ClinicServiceAddNewActivity;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * Uploads the service editor's new pictures (type "cspic") to the service one after another, then
 * closes the editor.
 */
public class FileUploaderImpl extends BasePresenter implements FileUploader {
	private ClinicServiceAddNewActivity activity;
	/**
	 * The caller's list is used up in place through remove(0) and is empty when the chain ends.
	 */
	private List files;
	private int serviceId;

	public FileUploaderImpl(Context context, ClinicServiceAddNewActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void upload(List files, String type, String id) {
		this.files = files;
		// id must be a decimal integer, since parseInt throws otherwise.
		serviceId = Integer.parseInt(id);
		next();
	}

	private void next() {
		if (files.isEmpty()) {
			ClinicServiceAddNewActivity.finishSubmit(activity);
		} else {
			// Each element must be a File; this object is the callback, so onSuccess carries the
			// chain on.
			UserApi.uploadServicePicture(activity, serviceId, (File) files.remove(0), this);
		}
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		next();
	}
}
