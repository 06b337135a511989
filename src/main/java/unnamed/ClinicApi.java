/*
 * Each method posts one path and a parameter map through ApiClient.post, and the reply goes to the
 * caller's JsonResponseCallback. Several methods are aliases that call another with the same or
 * fixed arguments, so they post to the same path; -1 and 0 act as the "no filter" values named in
 * the method docs.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * Server calls of the clinic, records authorization, booking, record, profile and chat screens
 * (paths and replies in the API contract).
 */
public class ClinicApi {

	public static void getClinicInfo(Context context, int clinicId, JsonResponseCallback callback) {
		ApiClient.post(context, "clinic/info", ApiClient.params("clinicId", clinicId), callback);
	}

	/**
	 * The clinic's doctors (and remark offers); serviceId -1 any service.
	 */
	public static void getDoctorList(Context context, int serviceId, int clinicId, JsonResponseCallback callback) {
		// serviceId and clinicId are both always sent, -1 included.
		ApiClient.post(context, "clinic/doctors", ApiClient.params("serviceId", serviceId, "clinicId", clinicId), callback);
	}

	public static void getArticleList(Context context, int pageNum, int clinicId, JsonResponseCallback callback) {
		ApiClient.post(context, "clinic/articles", ApiClient.params("pageNum", pageNum, "clinicId", clinicId), callback);
	}

	public static void getNoticeList(Context context, int pageNum, int clinicId, JsonResponseCallback callback) {
		ApiClient.post(context, "clinic/notices", ApiClient.params("pageNum", pageNum, "clinicId", clinicId), callback);
	}

	/**
	 * A page of clinics: storeType 1 only those the user saved, -1 all; -1 for any other filter.
	 */
	public static void getClinicList(Context context, int storeType, int tagId, String keyword, int pageNum,
			int typeId, int departmentId, int hospitalId, JsonResponseCallback callback) {
		// Every filter is sent even when it is -1; keyword goes through exactly as passed.
		ApiClient.post(context, "clinic/list", ApiClient.params("storeType", storeType, "tagId", tagId,
				"keyword", keyword, "pageNum", pageNum, "typeId", typeId, "departmentId", departmentId,
				"hospitalId", hospitalId), callback);
	}

	/**
	 * Lets a doctor read the user's medical records (status 1) or stops it (0); recordId -1 all.
	 */
	public static void authorizeDossier(Context context, int clinicId, int doctorId, int type, int status,
			int recordId, JsonResponseCallback callback) {
		ApiClient.post(context, "dossier/authorize", ApiClient.params("clinicId", clinicId, "doctorId", doctorId,
				"type", type, "status", status, "recordId", recordId), callback);
	}

	public static void authorize(Context context, int clinicId, int doctorId, int type, int status, int recordId,
			JsonResponseCallback callback) {
		// Alias with the same arguments, posting to dossier/authorize.
		authorizeDossier(context, clinicId, doctorId, type, status, recordId, callback);
	}

	/**
	 * The bookable time slots of a place of service from the given day on.
	 */
	public static void loadHospitalizeTimers(Context context, int hospitalizeId, long time,
			JsonResponseCallback callback) {
		// time is sent as the caller's long, unchanged, so its unit must match what the server
		// expects.
		ApiClient.post(context, "service/timers", ApiClient.params("hospitalizeId", hospitalizeId, "time", time), callback);
	}

	/**
	 * A page of the medical records created by the user createUser (0: the logged-in user).
	 */
	public static void getRecordList(Context context, int pageNum, int createUser, JsonResponseCallback callback) {
		// Delegates with doctorId 0 and time 0L, the any-doctor and any-time values.
		getRecordList(context, pageNum, createUser, 0, 0L, callback);
	}

	/**
	 * The same, only those shown to the doctor doctorId (0: any) and created before time (0: any).
	 */
	public static void getRecordList(Context context, int pageNum, int createUser, int doctorId, long time,
			JsonResponseCallback callback) {
		// All four filters are always sent, so 0 is what the server sees for "any".
		ApiClient.post(context, "record/list", ApiClient.params("pageNum", pageNum, "createUser", createUser,
				"doctorId", doctorId, "time", time), callback);
	}

	/**
	 * A page of the records the user may read in the mode (0 his own, 1 those shown to him as a
	 * doctor, 2 those shown to a doctor of his clinic), the last changed first.
	 */
	public static void getRecordDynamic(Context context, int pageNum, int mode, JsonResponseCallback callback) {
		ApiClient.post(context, "record/dynamic", ApiClient.params("pageNum", pageNum, "mode", mode), callback);
	}

	public static void deleteRecord(Context context, int recordId, JsonResponseCallback callback) {
		ApiClient.post(context, "record/delete", ApiClient.params("recordId", recordId), callback);
	}

	public static void updateUserInfo(Context context, Map<String, String> data, JsonResponseCallback callback) {
		// The caller's map is the whole parameter set, so its keys must be the server's field
		// names.
		ApiClient.post(context, "user/update", data, callback);
	}

	public static void loadChatUser(Context context, String appId, JsonResponseCallback callback) {
		ApiClient.post(context, "im/user", ApiClient.params("appId", appId), callback);
	}

	/**
	 * Opens (open true) or closes the chat between the user and a peer.
	 */
	public static void switchChatSession(Context context, String peerId, String userId, boolean open,
			JsonResponseCallback callback) {
		// open is sent as 1 or 0, not as a boolean.
		ApiClient.post(context, "im/switch",
				ApiClient.params("peerId", peerId, "userId", userId, "open", open ? 1 : 0), callback);
	}

	/**
	 * A page of the praise texts offered for a praise of the type rt to the user creator.
	 */
	public static void loadPraiseTexts(Context context, int rt, int creator, JsonResponseCallback callback) {
		// rt and creator are sent under their own names, unlike the praise/add calls below.
		ApiClient.post(context, "praise/texts", ApiClient.params("rt", rt, "creator", creator), callback);
	}

	/**
	 * Praises tid (of the type mode) with the chosen text; the reply holds the praiseCount it now has.
	 */
	public static void submitPraiseText(Context context, int tid, int mode, String text, JsonResponseCallback callback) {
		// tid goes as refId and mode as type; every praise call below posts to praise/add too and
		// differs only in the fields it sends.
		ApiClient.post(context, "praise/add", ApiClient.params("refId", tid, "type", mode, "content", text), callback);
	}

	/**
	 * Praises the app praiseTimes times.
	 */
	public static void sendPraise(Context context, int praiseTimes, JsonResponseCallback callback) {
		// Uses refId 0 and type 0 plus a times count, and sends no content.
		ApiClient.post(context, "praise/add", ApiClient.params("refId", 0, "type", 0, "times", praiseTimes), callback);
	}

	/**
	 * Praises the user accountId.
	 */
	public static void sendPraiseAlt(Context context, int accountId, JsonResponseCallback callback) {
		// Fixes the type to 0, so this sends the same fields as sendPraiseByType with rt 0.
		sendPraiseByType(context, 0, accountId, callback);
	}

	/**
	 * Praises creator, with a praise of the type rt.
	 */
	public static void sendPraiseByType(Context context, int rt, int creator, JsonResponseCallback callback) {
		// Sends only refId and type, with no content or times field.
		ApiClient.post(context, "praise/add", ApiClient.params("refId", creator, "type", rt), callback);
	}

	public static void sendPraiseByTypeAlt(Context context, int rt, int creator, JsonResponseCallback callback) {
		// Alias with the same arguments.
		sendPraiseByType(context, rt, creator, callback);
	}
}
