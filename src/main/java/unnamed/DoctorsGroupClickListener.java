/*
 * Dispatches clicks on the doctor group screen by view id. The delete button's tag holds the row
 * position, which is read on the click and kept until the confirm dialog's delete is pressed.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.record.DoctorsGroupActivity;

/**
 * The clinic's doctor group screen: back; OK saves the groups' order; a row's delete button asks,
 * then deletes that group.
 */
public class DoctorsGroupClickListener implements View.OnClickListener {
	private DoctorsGroupActivity activity;

	public DoctorsGroupClickListener(DoctorsGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_iv) {
			activity.finish();
		} else if (id == R.id.ok_tv) {
			DoctorsGroupActivity.saveSortOrder(activity);
		} else if (id == R.id.group_delete_iv) {
			// The tag must be an Integer that was set when the row was bound; it is captured as
			// final for the dialog's listener.
			final int position = (Integer) v.getTag();
			final Dialog dialog = ConfirmDialogHelper.createDialog(activity, "确定删除该分组？");
			dialog.findViewById(R.id.del_tv).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog closes before deleteDoctor runs, so it is already gone whatever
					// the delete does.
					dialog.dismiss();
					DoctorsGroupActivity.deleteDoctor(activity, position);
				}
			});
		}
	}
}
