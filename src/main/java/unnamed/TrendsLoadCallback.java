/*
 * Receives one page of clinic shares for the trends adapter. firstTime is fixed for each request
 * and chooses between replacing the rows and appending them. Pull-up loading stays enabled while
 * the activity's page index is below pgTotalPageNum. A failed later page steps the index back by
 * one, and onFinish hides the loading helper and refreshes the counts.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.dorvavan.uetogether.activity.set.ClinicViewActivity;

import org.json.JSONObject;

/**
 * 诊所动态: a page of the clinic's shares; the first replaces the tab's rows, a further one is
 * appended, and pulling up stays on while pages remain.
 */
public class TrendsLoadCallback extends BasePresenter {
	private ClinicViewActivity act;
	private boolean firstTime;

	public TrendsLoadCallback(Context context, ClinicViewActivity act, boolean firstTime) {
		super(context);
		this.act = act;
		this.firstTime = firstTime;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		if (firstTime) {
			act.trendsAdapter.setList(result.optJSONArray("pgResultList"));
		} else {
			act.trendsAdapter.addAll(result.optJSONArray("pgResultList"));
		}
		// For example, page index 2 with pgTotalPageNum 3 keeps pull-up on, while index 3 turns it
		// off.
		ClinicViewActivity.getPullListView(act)
				.setPullLoadEnabled(ClinicViewActivity.getPageIndex(act) < result.optInt("pgTotalPageNum"));
		// The empty layout is only set while currentTab % 3 equals 2 (tabs 2, 5 and so on), so a
		// page that arrives while another tab shows leaves it alone.
		if (act.currentTab % 3 == 2) {
			act.emptyLayout.setVisibility(act.trendsAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onError(String api, int resCode, String resMsg) {
		if (!firstTime) {
			ClinicViewActivity.setPageIndex(act, ClinicViewActivity.getPageIndex(act) - 1);
		}
		super.onError(api, resCode, resMsg);
	}

	@Override
	public void onFinish(String api) {
		ClinicViewActivity.getBaseHelper(act).dismiss();
		act.updateCounts();
	}
}
