/*
 * Thin static wrappers over ApiClient.post. Each one names a server path, packs its arguments as a
 * parameter map of keys and values given in pairs, and hands the reply to the caller's
 * JsonResponseCallback. No state is kept here, so the calls may be made in any order.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Server calls of the home, doctor, service, order, comment and account screens (paths and
 * replies in the API contract).
 */
public class DoctorApi {

	public static void getHomeData(Context context, JsonResponseCallback callback) {
		// Takes no arguments, so an empty parameter map is sent.
		ApiClient.post(context, "home/data", ApiClient.params(), callback);
	}

	public static void getDoctorInfo(Context context, int doctorId, JsonResponseCallback callback) {
		// Fetches one doctor's info by id.
		ApiClient.post(context, "doctor/info", ApiClient.params("doctorId", doctorId), callback);
	}

	/**
	 * A page of doctors: followType 1 only those the user follows, -1 all; tagId -1 any tag.
	 */
	public static void getDoctorList(Context context, int followType, int tagId, String keyword, int pageNum,
			JsonResponseCallback callback) {
		// keyword and pageNum pass through unchanged; the reply is one page.
		ApiClient.post(context, "doctor/list",
				ApiClient.params("followType", followType, "tagId", tagId, "keyword", keyword, "pageNum", pageNum), callback);
	}

	public static void searchDoctors(Context context, int followType, int tagId, String keyword, int pageNum,
			JsonResponseCallback callback) {
		// Sends the same request as getDoctorList; a search is a listing filtered by keyword.
		getDoctorList(context, followType, tagId, keyword, pageNum, callback);
	}

	public static void getHotDoctors(Context context, JsonResponseCallback callback) {
		// Takes no parameters; the server picks the doctors.
		ApiClient.post(context, "doctor/hot", ApiClient.params(), callback);
	}

	public static void search(Context context, int tagId, String keyword, JsonResponseCallback callback) {
		// Unlike getDoctorList, there is no follow filter and no page number here.
		ApiClient.post(context, "search", ApiClient.params("tagId", tagId, "keyword", keyword), callback);
	}

	public static void getServiceDetail(Context context, int serviceId, JsonResponseCallback callback) {
		// Looks up one service by serviceId.
		ApiClient.post(context, "service/info", ApiClient.params("serviceId", serviceId), callback);
	}

	/**
	 * A page of orders of the kind otype with one of the statuses; doctorId/clinicId 0 any.
	 */
	public static void getOrders(Context context, int otype, String[] status, int pageNum, int doctorId, int clinicId,
			JsonResponseCallback callback) {
		// The status array is joined with commas, so {"1","3"} becomes the single string "1,3".
		ApiClient.post(context, "order/list", ApiClient.params("otype", otype, "status", TextUtils.join(",", status),
				"pageNum", pageNum, "doctorId", doctorId, "clinicId", clinicId), callback);
	}

	public static void getOrderDetail(Context context, long orderId, JsonResponseCallback callback) {
		// Order ids are long here and in the pay and relate calls, while doctor and record ids are
		// int.
		ApiClient.post(context, "order/detail", ApiClient.params("orderId", orderId), callback);
	}

	public static void postOrder(Context context, int patientId, int doctorId, int remarkId, int clinicServiceId,
			int clinicId, int productId, int timerId, String mobile, String desc, int recordId,
			JsonResponseCallback callback) {
		// Every value is sent as passed; nothing is checked here.
		ApiClient.post(context, "order/add", ApiClient.params("patientId", patientId, "doctorId", doctorId,
				"remarkId", remarkId, "clinicServiceId", clinicServiceId, "clinicId", clinicId, "productId", productId,
				"timerId", timerId, "mobile", mobile, "desc", desc, "recordId", recordId), callback);
	}

	/**
	 * WeChat pay's prepay parameters for the order (resultObj).
	 */
	public static void wxPay(Context context, long orderId, JsonResponseCallback callback) {
		ApiClient.post(context, "order/wxPay", ApiClient.params("orderId", orderId), callback);
	}

	/**
	 * Alipay's signed order string for the order (resultObj.orderString).
	 */
	public static void alipay(Context context, long orderId, JsonResponseCallback callback) {
		ApiClient.post(context, "order/alipay", ApiClient.params("orderId", orderId), callback);
	}

	public static void relateRecord(Context context, long orderId, int recordId, JsonResponseCallback callback) {
		// Links record recordId to order orderId.
		ApiClient.post(context, "order/relateRecord", ApiClient.params("orderId", orderId, "recordId", recordId), callback);
	}

	public static void postComment(Context context, int refId, int type, String content, JsonResponseCallback callback) {
		// refId names the thing commented on, and type gives its kind.
		ApiClient.post(context, "comment/add", ApiClient.params("refId", refId, "type", type, "content", content), callback);
	}

	/**
	 * Praises the comment once; the reply holds its praiseCount.
	 */
	public static void praiseComment(Context context, int commentId, JsonResponseCallback callback) {
		ApiClient.post(context, "comment/praise", ApiClient.params("id", commentId), callback);
	}

	public static void deleteComment(Context context, int commentId, int refId, int creator, int type,
			JsonResponseCallback callback) {
		// The delete carries the comment's refId, creator and type besides its id.
		ApiClient.post(context, "comment/delete",
				ApiClient.params("id", commentId, "refId", refId, "creator", creator, "type", type), callback);
	}

	public static void submitFeedback(Context context, String content, JsonResponseCallback callback) {
		// Sends free text only; no user id is passed in the parameters.
		ApiClient.post(context, "user/feedback", ApiClient.params("content", content), callback);
	}

	/**
	 * Sends a doctor's qualification form (name, hospital, department, cellphone, position,
	 * cartno, idea, skill) with its uploaded certificate photos.
	 */
	public static void submitCertificate(Context context, Map<String, Object> params, JSONArray picList,
			JsonResponseCallback callback) {
		// The caller's map is copied, so adding picList does not change it; a picList key already
		// in params is replaced.
		Map<String, Object> form = new HashMap<String, Object>(params);
		form.put("picList", picList);
		ApiClient.post(context, "doctor/certificate", form, callback);
	}

	public static void report(Context context, int refId, int type, String content, JsonResponseCallback callback) {
		// Takes the same parameters as postComment but sends them to the report path.
		ApiClient.post(context, "report", ApiClient.params("refId", refId, "type", type, "content", content), callback);
	}

	/**
	 * Sends a code for changing the password to the logged-in user's mobile.
	 */
	public static void sendModifyPwdCode(Context context, JsonResponseCallback callback) {
		ApiClient.post(context, "user/pwdCode", ApiClient.params(), callback);
	}

	public static void modifyPwd(Context context, String password, String codeId, String code,
			JsonResponseCallback callback) {
		// The new password goes in one request together with codeId and code.
		ApiClient.post(context, "user/modifyPwd",
				ApiClient.params("password", password, "codeId", codeId, "code", code), callback);
	}

	public static void sendVoiceCode(Context context, String mobile, int sendType, int codeType,
			JsonResponseCallback callback) {
		ApiClient.post(context, "user/voiceCode",
				ApiClient.params("mobile", mobile, "sendType", sendType, "codeType", codeType), callback);
	}
}
