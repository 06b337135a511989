/*
 * Runs after a contact's remark is saved. done stores the new remark on the activity and records
 * result code 2. It shows the remark in the name text view in place of the edit field, then toasts
 * a confirmation. The loading helper given to GroupActionCallback is the activity's own.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.dorvavan.uetogether.activity.record.ContactsDetailsActivity;

import org.json.JSONObject;

/**
 * The saved remark of a contact: shown in place of the field, and handed back when the page
 * closes (result 3).
 */
public class RemarkUpdateCallback extends GroupActionCallback {
	private ContactsDetailsActivity activity;
	private String remark;

	public RemarkUpdateCallback(Context context, ContactsDetailsActivity activity, String remark) {
		super(context, ContactsDetailsActivity.getLoadingHelper(activity));
		this.activity = activity;
		this.remark = remark;
	}

	@Override
	protected void done(JSONObject result) {
		ContactsDetailsActivity.setRemark(activity, remark);
		ContactsDetailsActivity.setResultCode(activity, 2);
		ContactsDetailsActivity.getUserNameTv(activity).setText(remark);
		ContactsDetailsActivity.getUserNameTv(activity).setVisibility(View.VISIBLE);
		ContactsDetailsActivity.getUserNameEt(activity).setVisibility(View.GONE);
		UiUtil.showToast("备注已保存");
	}
}
