/*
 * Uploads the files one at a time through ApiClient and collects each reply in a map keyed by
 * path. onResult is the single exit for both outcomes, and subclasses override onUploadResult to
 * get it.
 */
package unnamed;

import android.content.Context;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Uploads image files one after another; then onResult (onUploadResult) 1 with, for each file's
 * path, its {"url": the uploaded image's link, "json": the uploaded image}, or 0 with those done
 * at the first that fails.
 */
public abstract class ImageUploader {
	private Context context;

	public ImageUploader(Context context) {
		this.context = context;
	}

	/**
	 * Same as uploadFiles.
	 */
	public void upload(List<File> files) {
		uploadFiles(files);
	}

	public void uploadFiles(List<File> files) {
		// Starts at index 0 with an empty map. An empty list reports 1 with an empty map at once.
		upload(files, 0, new HashMap<String, HashMap<String, String>>());
	}

	private void upload(final List<File> files, final int index, final HashMap<String, HashMap<String, String>> results) {
		// Each upload starts only inside the previous one's success callback, so the files go
		// strictly in list order.
		if (index == files.size()) {
			onResult(1, results);
			return;
		}
		final File file = files.get(index);
		ApiClient.upload(context, UserApi.UPLOAD, file, new JsonResponseCallback(context) {
			@Override
			public void onSuccess(Response response, JSONObject result) {
				JSONObject pic = result.optJSONObject("pic");
				// Success needs resCode 0 and a pic object. Anything else stops the chain and
				// reports 0 with the files already done.
				if (result.optInt("resCode") == 0 && pic != null) {
					HashMap<String, String> uploaded = new HashMap<String, String>();
					uploaded.put("url", pic.optString("link"));
					uploaded.put("json", pic.toString());
					// Keyed by path, so two files with the same path keep only the later entry.
					results.put(file.getPath(), uploaded);
					upload(files, index + 1, results);
				} else {
					onResult(0, results);
				}
			}

			@Override
			public void onFailure(Request request, IOException e) {
				onResult(0, results);
			}
		});
	}

	protected void onResult(int resultCode, HashMap<String, HashMap<String, String>> data) {
		onUploadResult(resultCode, data);
	}

	protected void onUploadResult(int resultCode, HashMap<String, HashMap<String, String>> data) {
	}
}
