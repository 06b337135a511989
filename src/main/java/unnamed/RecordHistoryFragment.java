/*
 * Feeds the record list from ClinicApi.getRecordList, with the user, doctor and time filters fixed
 * at construction. Each record opens in the enterMode passed in, unchanged.
 */
package unnamed;

/**
 * 历史病历: the records created by userId, newest first; only those shown to the doctor doctorId
 * (0: any) and created before time (0: any). mode is the enterMode they open in.
 */
public class RecordHistoryFragment extends RecordBaseFragment {
	/**
	 * These filters are fixed for the life of the fragment; every request, refresh included, sends
	 * the same values and changes only the page.
	 */
	private int mode, userId, doctorId;
	private long time;

	public RecordHistoryFragment(int mode, int userId, int doctorId, long time) {
		this.mode = mode;
		this.userId = userId;
		this.doctorId = doctorId;
		this.time = time;
	}

	@Override
	protected void request(int pageNum, JsonResponseCallback callback) {
		ClinicApi.getRecordList(getActivity(), pageNum, userId, doctorId, time, callback);
	}

	@Override
	protected int viewMode() {
		return mode;
	}
}
