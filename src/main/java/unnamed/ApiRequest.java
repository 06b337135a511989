/*
 * Each method builds its form with ApiClient.params and posts it through ApiClient.post to one
 * server path, or hands off to another API class. In both cases the caller's callback is passed
 * through unchanged. Because post drops null values, a null String argument such as a remark or
 * keyword is left out of the request rather than sent empty. The static login fields are plain
 * shared values that screens read.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import org.json.JSONArray;

/**
 * Server calls of the settings screens (paths and replies in the API contract).
 */
public class ApiRequest {
	/**
	 * The logged-in doctor's id (0 when the user is no doctor), kept by UserInfoHolder.
	 */
	public static int currentDoctorId;

	/**
	 * Whether a user is logged in, and who (0 for nobody), kept by UserInfoHolder.
	 */
	public static boolean loggedIn;
	public static int userId;

	public static boolean isLogined(Context context) {
		// Answers from LoginChecker's state alone; no request is made.
		return LoginChecker.isLoggedIn();
	}

	/**
	 * The logged-in user's own info.
	 */
	public static void loadUserInfo(Context context, JsonResponseCallback callback) {
		// Sent with no form fields; the user is known from the token header that ApiClient adds.
		ApiClient.post(context, UserApi.USER_INFO, ApiClient.params(), callback);
	}

	/**
	 * Whether a user is logged in; if not, the login screen opens.
	 */
	public static boolean checkState(Context context) {
		return LoginChecker.checkLogin(context);
	}

	/**
	 * Reports the item refId (type 3: content) for the reasons in content.
	 */
	public static void report(Context context, int refId, int type, String content, JsonResponseCallback callback) {
		// Passed straight to DoctorApi.report with the same arguments.
		DoctorApi.report(context, refId, type, content, callback);
	}

	/**
	 * Saves whether the gesture lock draws the pattern's trace (1) or not (0).
	 */
	public static void updateGestureLineSetting(Context context, int gestureLine, JsonResponseCallback callback) {
		// The int reaches the server as its decimal text, "1" or "0".
		ApiClient.post(context, "user/gestureLine", ApiClient.params("gestureLine", gestureLine), callback);
	}

	/**
	 * The doctor groups of the clinic, each with its doctors (children).
	 */
	public static void getDoctorGroups(Context context, int clinicId, int relation, JsonResponseCallback callback) {
		ApiClient.post(context, "contact/groups", ApiClient.params("clinicId", clinicId, "relation", relation), callback);
	}

	public static void moveDoctorToGroup(Context context, int doctorId, int groupId, int clinicId, String remark,
			JsonResponseCallback callback) {
		// A null remark is left out of the form.
		ApiClient.post(context, "contact/move", ApiClient.params("doctorId", doctorId, "groupId", groupId, "clinicId",
				clinicId, "remark", remark), callback);
	}

	public static void sortDoctorGroups(Context context, String sorts, JsonResponseCallback callback) {
		// sorts is sent exactly as the caller built it.
		ApiClient.post(context, "contact/group/sort", ApiClient.params("sorts", sorts), callback);
	}

	/**
	 * Renames the doctor group id.
	 */
	public static void updateDoctorRemark(Context context, int id, String name, JsonResponseCallback callback) {
		ApiClient.post(context, "contact/group/rename", ApiClient.params("id", id, "name", name), callback);
	}

	/**
	 * Deletes the doctor group id.
	 */
	public static void deleteDoctor(Context context, int id, JsonResponseCallback callback) {
		ApiClient.post(context, "contact/group/delete", ApiClient.params("id", id), callback);
	}

	public static void addDoctorGroup(Context context, int clinicId, String name, JsonResponseCallback callback) {
		ApiClient.post(context, "contact/group/add", ApiClient.params("clinicId", clinicId, "name", name), callback);
	}

	/**
	 * The user's contacts (refId > 0: the clinic refId's doctors) whose remark or name holds the
	 * keyword.
	 */
	public static void searchContacts(Context context, int refId, int enterType, String keyword,
			JsonResponseCallback callback) {
		// A null keyword is left out, so the server gets no keyword field at all.
		ApiClient.post(context, "contact/search", ApiClient.params("refId", refId, "enterType", enterType, "keyword",
				keyword), callback);
	}

	/**
	 * A page of the orders of the doctor (otype 2), else of the clinic (3), else the user's own
	 * (1), of the patient and service given (-1: any); the rest are the paging cursor and filters
	 * the related orders screen passes unset.
	 */
	public static void getOrders(Context context, int doctorId, int clinicId, int patientId, String status, int type,
			int flag, long lastTime, int lastIndex, int pageNum, int sort, long time, int serviceId, JsonResponseCallback callback) {
		// otype depends on which id is positive. doctorId 5 gives 2; doctorId 0 with clinicId 7
		// gives 3; both 0 or negative give 1. doctorId wins when both are positive.
		ApiClient.post(context, UserApi.ORDER_LIST, ApiClient.params("otype", doctorId > 0 ? 2 : clinicId > 0 ? 3 : 1,
				"doctorId", doctorId, "clinicId", clinicId, "patientId", patientId, "serviceId", serviceId, "pageNum", pageNum), callback);
	}

	/**
	 * The orders served by the user whose patient matches params' "search", within its
	 * "doctorId" and "clinicId" if given.
	 */
	public static void searchOrders(Context context, Map<String, Object> params, ResponseCallback callback) {
		// params is posted as it is, so the caller must put "search" and any "doctorId" and
		// "clinicId" into it; null values are dropped.
		ApiClient.post(context, "order/search", params, callback);
	}

	/**
	 * The day prices and places left of a place of service (its handler hospital) from the day on:
	 * the slots of that day and the next two.
	 */
	public static void requestPayment(Context context, int doctorId, int hospitalId, long day, JsonResponseCallback callback) {
		// Forwarded to ClinicApi.loadHospitalizeTimers with the hospital and the day.
		ClinicApi.loadHospitalizeTimers(context, hospitalId, day, callback);
	}

	/**
	 * The places where the clinic's services are given (hospitalList).
	 */
	public static void getHospitalizeList(Context context, int clinicId, JsonResponseCallback callback) {
		ApiClient.post(context, "clinic/places", ApiClient.params("clinicId", clinicId), callback);
	}

	/**
	 * The day prices and places of the place of service (csdHandlerHospitalId) from the day of
	 * date on: pgResultList [{time, price (-1 none), num}].
	 */
	public static void loadHospitalPrices(Context context, int doctorId, int csdHandlerHospitalId, long date, JsonResponseCallback callback) {
		// The place's id goes under the field name "hospitalizeId", and date is sent as its
		// decimal number.
		ApiClient.post(context, "service/timers", ApiClient.params("doctorId", doctorId, "hospitalizeId", csdHandlerHospitalId, "time", date), callback);
	}

	/**
	 * The titles a clinic service can have: typeList [{id, words}].
	 */
	public static void loadServiceTitles(Context context, JsonResponseCallback callback) {
		// No form fields are sent.
		ApiClient.post(context, UserApi.SERVICE_TYPES, ApiClient.params(), callback);
	}

	/**
	 * A service of the clinic with its pictures, items, and doctors' and other services' offers.
	 */
	public static void loadClinicService(Context context, int clinicId, int serviceId, JsonResponseCallback callback) {
		// Both ids are always sent, even when 0.
		ApiClient.post(context, UserApi.SERVICE_INFO, ApiClient.params("clinicId", clinicId, "serviceId", serviceId), callback);
	}

	/**
	 * Creates (no id) or saves a service of the clinic: title, type, its items (desc, process,
	 * notice) and its doctors and other services with their places and day prices (doctorList,
	 * remarkList); the reply's id is the service's.
	 */
	public static void submitClinicService(Context context, int clinicId, Map params, JsonResponseCallback callback) {
		// clinicId goes in first and params after it. A "clinicId" inside params replaces the
		// value but keeps the first position in the form.
		Map<String, Object> all = ApiClient.params("clinicId", clinicId);
		// params is a raw Map, so its keys must be Strings; otherwise post throws
		// ClassCastException when it adds them to the form.
		all.putAll(params);
		ApiClient.post(context, UserApi.SERVICE_SAVE, all, callback);
	}

	/**
	 * Saves the service serviceId again.
	 */
	public static void updateServiceSchedule(Context context, int serviceId, int id, JsonResponseCallback callback) {
		ApiClient.post(context, UserApi.SERVICE_SAVE, ApiClient.params("id", serviceId), callback);
	}

	/**
	 * The clinic's places of service.
	 */
	public static void loadSchedule(Context context, int clinicId, JsonResponseCallback callback) {
		// The same request as getHospitalizeList.
		getHospitalizeList(context, clinicId, callback);
	}

	/**
	 * The income of the clinic, else of the doctor (-1 for the one not given): today's, the
	 * totals and counts of each filter (undo, week, month, all, seven) and the last seven days'
	 * (incomeList [{time, income}]).
	 */
	public static void loadIncome(Context context, int clinicId, int doctorId, JsonResponseCallback callback) {
		// Both ids are always sent; the caller passes -1 for the one not in use.
		ApiClient.post(context, "income/summary", ApiClient.params("clinicId", clinicId, "doctorId", doctorId), callback);
	}

	/**
	 * The clinic's income entries (orders) of the statuses and the time (findType "pw" last week,
	 * "m" this month, "j7" the last seven days, none all), all at once.
	 */
	public static void queryClinicIncome(Context context, int clinicId, String findType, JSONArray status, JsonResponseCallback callback) {
		// status is sent as its JSON text, e.g. [1,2] as "[1,2]". pageSize 1000 asks for every
		// entry in one page.
		ApiClient.post(context, "income/list", ApiClient.params("clinicId", clinicId, "findType", findType, "status", status, "pageSize", 1000), callback);
	}

	public static void queryDoctorIncome(Context context, int doctorId, int remarkId, String findType, JSONArray status, int page,
			JsonResponseCallback callback) {
		// Paged through pageNum instead of one large page; a null status or findType is left out.
		ApiClient.post(context, "income/list", ApiClient.params("doctorId", doctorId, "remarkId", remarkId, "findType", findType, "status", status,
				"pageNum", page), callback);
	}
}
