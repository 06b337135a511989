/*
 * RecordCallback does all the sending; this class fixes only the activity and the "visitId" key.
 */
package unnamed;

import com.dorvavan.uetogether.activity.set.VisitActivity;

/**
 * Sends a saved visit's voice note and pictures.
 */
public class VisitCallback extends RecordCallback {

	public VisitCallback(VisitActivity activity) {
		super(activity, "visitId");
	}
}
