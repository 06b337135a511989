/*
 * Uploads a case record's files one at a time. send queues one entry for the voice note and one
 * per picture. next takes the first entry off the queue and uploads it, and each success calls
 * next again. When the queue is empty, the dialog is dismissed and done runs. An error clears the
 * queue and dismisses the dialog, so done never runs. The id, dialog and queue are shared fields,
 * so only one send should be in progress at a time.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

import com.dorvavan.uetogether.activity.set.SymptomActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Sends a saved case record's files one after another: its voice note (a new recording, or
 * its deletion) and the pictures taken, then runs what follows the save; a refused file stops
 * the sending and closes the loading dialog.
 */
public class RecordCallback extends BasePresenter {
	private final String idName;
	/**
	 * Each entry is a pair: a file type code (1 for the voice note, 2 for a picture) and the file.
	 */
	private final List<Object[]> pending = new ArrayList<Object[]>();
	private int id;
	private Dialog dialog;
	private Runnable done;

	public RecordCallback(SymptomActivity activity) {
		this(activity, "recordId");
	}

	/**
	 * @param idName the id the files belong to: "recordId" or "visitId"
	 */
	protected RecordCallback(Context context, String idName) {
		super(context);
		this.idName = idName;
	}

	public void send(int id, File audio, boolean audioDeleted, List<File> pictures, Dialog dialog, Runnable done) {
		this.id = id;
		this.dialog = dialog;
		this.done = done;
		pending.clear();
		// When audio is null and audioDeleted is true, type 1 is still queued, with a null file.
		if (audio != null || audioDeleted) {
			pending.add(new Object[] { 1, audio });
		}
		for (File picture : pictures) {
			pending.add(new Object[] { 2, picture });
		}
		// With nothing queued, next dismisses the dialog and runs done at once. Example: a voice
		// note and two pictures make three uploads before done runs.
		next();
	}

	private void next() {
		if (pending.isEmpty()) {
			dialog.dismiss();
			done.run();
		} else {
			// The entry is removed before the call, so a later success never resends the same
			// file.
			Object[] file = pending.remove(0);
			UserApi.uploadCaseFile(context, idName, id, (Integer) file[0], (File) file[1], this);
		}
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		next();
	}

	@Override
	public void onError(String api, int resCode, String resMsg) {
		super.onError(api, resCode, resMsg);
		pending.clear();
		dialog.dismiss();
	}
}
