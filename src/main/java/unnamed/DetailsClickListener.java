/*
 * One listener serves every button of a contact's page and branches on the tapped view's id. The
 * contact comes from the "user" object of the page's detail JSON and supplies the id sent to the
 * group chooser, the record list and the chat.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.record.ContactsDetailsActivity;
import com.dorvavan.uetogether.activity.record.ContactsGoupActivity;
import com.dorvavan.uetogether.activity.record.PatientRecordListActivity;

import org.json.JSONObject;

/**
 * A contact's page: back; the edit icon opens the remark for editing and, tapped again, saves it;
 * the group row chooses another group (request code 1, handing back 2 with groupId and
 * groupName); the record row lists the contact's records to read (enterMode 2); the chat button
 * opens a chat with him.
 */
public class DetailsClickListener implements View.OnClickListener {
	private ContactsDetailsActivity activity;

	public DetailsClickListener(ContactsDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Read on every tap before branching, so each branch sees the current detail JSON; the
		// back branch does not use it.
		JSONObject user = ContactsDetailsActivity.getDetailJson(activity).optJSONObject("user");
		int id = v.getId();
		if (id == R.id.back_iv) {
			activity.finish();
		} else if (id == R.id.user_doctor_info_iv) {
			EditText editText = ContactsDetailsActivity.getUserNameEt(activity);
			// The edit field's visibility is the mode. Visible means editing, so the same icon
			// saves; hidden means viewing, so the tap swaps the name text for the field.
			if (editText.getVisibility() == View.VISIBLE) {
				// The text is trimmed first, so "  abc " is saved as "abc".
				ContactsDetailsActivity.requestUpdateRemark(activity, editText.getText().toString().trim());
			} else {
				editText.setVisibility(View.VISIBLE);
				ContactsDetailsActivity.getUserNameTv(activity).setVisibility(View.GONE);
				// Focus goes to the field so typing can start at once.
				editText.requestFocus();
			}
		} else if (id == R.id.contacts_group_layout_rl) {
			Intent intent = new Intent(activity, ContactsGoupActivity.class);
			// chooseMode makes ContactsGoupActivity act as a picker; the current groupId and
			// remark go along with it.
			intent.putExtra("chooseMode", true);
			intent.putExtra("enterType", ContactsDetailsActivity.getEnterType(activity));
			intent.putExtra("userId", user.optInt("id"));
			intent.putExtra("remark", ContactsDetailsActivity.getRemark(activity));
			intent.putExtra("groupId", ContactsDetailsActivity.getGroupId(activity));
			// Request code 1 lets the activity's result handler tell this pick apart from other
			// results.
			activity.startActivityForResult(intent, 1);
		} else if (id == R.id.contacts_record_read_rl) {
			Intent intent = new Intent(activity, PatientRecordListActivity.class);
			intent.putExtra("createUser", user.optInt("id"));
			// enterMode 2 opens the record list for reading.
			intent.putExtra("enterMode", 2);
			activity.startActivity(intent);
		} else if (id == R.id.contacts_im_btn) {
			// The chat takes the id as a string, so optString is used here where the other
			// branches use optInt.
			ImChatManager.openChat(activity, user.optString("id"));
		}
	}
}
