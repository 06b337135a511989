package unnamed;

import android.os.Bundle;

/**
 * 病历动态: the records the user may read in the mode (0 his own, 1 those patients showed him as
 * a doctor, 2 those shown to a doctor of his clinic), the last changed first; a doctor opens them
 * to write suggestions (enterMode 2).
 */
public class RecordDynamicFragment extends RecordBaseFragment {
	public RecordDynamicFragment() {
	}

	/**
	 * The mode is kept in the arguments, so the fragment is rebuilt with it on a restore.
	 */
	public RecordDynamicFragment(int mode) {
		Bundle args = new Bundle();
		args.putInt("mode", mode);
		setArguments(args);
	}

	@Override
	protected void request(int pageNum, JsonResponseCallback callback) {
		ClinicApi.getRecordDynamic(getActivity(), pageNum, getArguments().getInt("mode"), callback);
	}

	@Override
	protected int viewMode() {
		return getArguments().getInt("mode") == 0 ? 0 : 2;
	}
}
