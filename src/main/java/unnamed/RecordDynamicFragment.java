/*
 * Feeds the record list from ClinicApi.getRecordDynamic, using the mode given at construction.
 * Mode 0 opens records in view mode 0; any other mode opens them in view mode 2.
 */
package unnamed;

/**
 * 病历动态: the records the user may read in the mode (0 his own, 1 those patients showed him as
 * a doctor, 2 those shown to a doctor of his clinic), the last changed first; a doctor opens them
 * to write suggestions (enterMode 2).
 */
public class RecordDynamicFragment extends RecordBaseFragment {
	private int mode;

	public RecordDynamicFragment(int mode) {
		this.mode = mode;
	}

	@Override
	protected void request(int pageNum, JsonResponseCallback callback) {
		ClinicApi.getRecordDynamic(getActivity(), pageNum, mode, callback);
	}

	@Override
	protected int viewMode() {
		return mode == 0 ? 0 : 2;
	}
}
