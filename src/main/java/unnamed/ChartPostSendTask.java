/*
 * Selects the chat list's last row; running it after the list has grown keeps the newest message
 * in view.
 */
package unnamed;

import com.dorvavan.uetogether.activity.hospitalize.ChartActivity;

/**
 * After a message is sent, brings it into view.
 */
public class ChartPostSendTask implements Runnable {
	private ChartActivity activity;

	public ChartPostSendTask(ChartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.listView.setSelection(activity.listView.getCount() - 1);
	}
}
