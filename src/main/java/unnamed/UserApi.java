/*
 * Wraps each endpoint in a static method that builds a parameter map with ApiClient.params and
 * sends it with ApiClient.post or upload. A JsonResponseCallback made by reply gets the response.
 * reply binds the path constant to the callback, so one presenter can tell its replies apart; it
 * turns resCode into onSuccess or onError and passes onFinish through. The contact group calls are
 * different: they take a JsonResponseCallback directly and use literal paths. Static fields hold
 * the session's ids and login flag, and the static initializer runs UserInfoHolder.publish once.
 */
package unnamed;

import android.content.Context;

import com.squareup.okhttp.Response;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Server calls of the screens that take their replies in presenters (records, courses, clinic
 * pages, shares, comments). A presenter gets each reply with the call's path, one of the
 * constants here (paths and replies in the API contract). Also holds the logged-in user's id.
 */
public class UserApi {
	/**
	 * Each path is given to ApiClient as written and is also the api string reply hands to the
	 * presenter. Presenters compare against these constants, so changing one changes both the
	 * request and that comparison.
	 */
	public static final String CLINIC_LIST = "clinic/list";
	public static final String CLINIC_INFO = "clinic/info";
	public static final String CLINIC_DOCTORS = "clinic/doctors";
	public static final String CLINIC_STORE = "clinic/store";
	public static final String CLINIC_JOIN = "clinic/join";
	public static final String UPLOAD = "file/upload";
	public static final String DEPARTMENTS = "record/departments";
	public static final String RECORD_ADD = "record/add";
	public static final String RECORD_UPDATE = "record/update";
	public static final String RECORD_DETAIL = "record/detail";
	public static final String COURSE_TITLES = "record/course/titles";
	public static final String COURSE_DETAIL = "record/course/detail";
	public static final String COURSE_ADD = "record/course/add";
	public static final String COURSE_UPDATE = "record/course/update";
	public static final String COURSE_DELETE = "record/course/delete";
	public static final String FIND_LIST = "find/list";
	public static final String FIND_DELETE = "find/delete";
	public static final String FIND_ADD = "find/add";
	public static final String SIGNIN_LIST = "signin/list";
	public static final String SIGNIN_INFO = "signin/info";
	public static final String SIGNIN_SIGN = "signin/sign";
	public static final String SIGNIN_REMIND = "signin/remind";
	public static final String HABIT_ADD = "signin/habit/add";
	public static final String SIGNIN_STAT = "signin/stat";
	public static final String COMMENT_ADD = "comment/add";
	public static final String COMMENT_LIST = "comment/list";
	public static final String USER_INFO = "user/info";
	public static final String LOGIN_CODE = "user/loginCode";
	public static final String LOGIN = "user/login";
	public static final String DOCTOR_SEARCH = "doctor/search";
	public static final String RELATION = "doctor/relation";
	public static final String SIGN_DOCTORS = "clinic/signDoctors";
	public static final String TRIAGE_LIST = "triage/list";
	public static final String SYMPTOM_LIST = "triage/symptoms";
	/**
	 * The relation modifyRelation makes: the user follows the doctor met at the clinic.
	 */
	public static final int RELATION_SIGN = 1;
	public static final String PWD_LOGIN = "user/pwdLogin";
	public static final String THIRD_LOGIN = "user/thirdLogin";
	public static final String SEND_CODE = "user/code";
	public static final String VERIFY_CODE = "user/verifyCode";
	public static final String RESET_PWD = "user/resetPwd";
	public static final String EDIT_PWD = "user/editPwd";
	public static final String ADD_PWD = "user/addPwd";
	/**
	 * Kinds of an SMS code (SEND_CODE): to register a new mobile, to reset a registered one's password.
	 */
	public static final int CODE_REGISTER = 3, CODE_RESET = 4;
	public static final String FEEDBACK = "user/feedback";
	public static final String USER_UPDATE = "user/update";
	public static final String USER_HEAD = "user/head";
	public static final String CERTIFICATE = "doctor/certificate";
	public static final String CERTIFICATE_PIC = "doctor/certificatePic";
	public static final String DOCTOR_DATA = "doctor/data";
	public static final String ATTENTION = "user/attention";
	public static final String CASE_SAVE = "case/save";
	public static final String CASE_DETAIL = "case/detail";
	public static final String CASE_LIST = "case/list";
	public static final String CASE_SYMPTOM = "case/symptom";
	public static final String CASE_FILE = "case/file";
	public static final String VISIT_DETAIL = "case/visit/detail";
	public static final String VISIT_ADD = "case/visit/add";
	public static final String VISIT_UPDATE = "case/visit/update";
	public static final String ORDER_RECORD = "order/relateRecord";
	public static final String ORDER_LIST = "order/list";
	public static final String ORDER_DETAIL = "order/detail";
	public static final String ORDER_PREPAY = "order/prepay";
	public static final String ORDER_PAY_STATUS = "order/payStatus";
	public static final String ORDER_POST = "order/post";
	public static final String DOCTOR_SERVICE = "doctor/service";
	public static final String NOTICE_LIST = "notice/list";
	public static final String NOTICE_HANDLE = "notice/handle";
	public static final String NOTICE_INVITE = "notice/invite";
	public static final String SERVICE_LIST = "service/list";
	public static final String SERVICE_OPTIONS = "service/options";

	/**
	 * The address book of the doctor's patients; the other one is UnreadCounts.OTHERS_RELATION.
	 */
	public static final int PATIENTS_RELATION = UnreadCounts.PATIENTS_RELATION;
	public static final String REPLY_LIST = "reply/list";
	public static final String REPLY_DETAIL = "reply/detail";
	public static final String REPLY_SAVE = "reply/save";
	public static final String REPLY_DELETE = "reply/delete";
	public static final String MESSAGE_SEND = "message/send";
	/**
	 * The kind of message a quick reply is sent as.
	 */
	public static final int MESSAGE_TYPE = 5;
	/**
	 * These are plain static fields with no synchronization or volatile. They start at 0 and keep
	 * their values only for the life of the process.
	 */
	public static int userId, currentUserId, currentPatientId;
	/**
	 * This flag is kept here separately: isLoggedIn and isLogin ask LoginChecker instead of
	 * reading it.
	 */
	public static boolean loggedIn;

	static {
		// This runs once, when UserApi is initialized. Reading the String and int constants does
		// not trigger it, because they are compile-time constants inlined where they are used;
		// calling a method or touching a non-constant field does.
		UserInfoHolder.publish();
	}

	/**
	 * The context is not used. isLoggedIn and isLogin both return LoginChecker.isLoggedIn(), so
	 * either name gives the same answer.
	 */
	public static boolean isLoggedIn(Context context) {
		return LoginChecker.isLoggedIn();
	}

	/**
	 * A page of clinics: storeType 1 those saved by storeUserId (0 the user), 2 those inviting
	 * the user, -1 all.
	 */
	public static void getClinicList(Context context, int pageNum, String keyword, int storeType, int storeUserId,
			BasePresenter presenter) {
		// For example, pageNum 1, storeType 1 and storeUserId 0 ask for the first page of the
		// clinics the user saved.
		post(context, CLINIC_LIST, ApiClient.params("pageNum", pageNum, "keyword", keyword, "storeType", storeType,
				"storeUserId", storeUserId), presenter);
	}

	public static void getClinic(Context context, int clinicId, BasePresenter presenter) {
		post(context, CLINIC_INFO, ApiClient.params("clinicId", clinicId), presenter);
	}

	public static void getClinicDoctors(Context context, int clinicId, BasePresenter presenter) {
		post(context, CLINIC_DOCTORS, ApiClient.params("clinicId", clinicId), presenter);
	}

	public static void collectClinic(Context context, int clinicId, BasePresenter presenter) {
		// store is fixed at 1 here, so this call always sends a save.
		post(context, CLINIC_STORE, ApiClient.params("clinicId", clinicId, "store", 1), presenter);
	}

	/**
	 * Joins the clinic whose QR code text was scanned.
	 */
	public static void joinClinicByQrcode(Context context, String qrcode, BasePresenter presenter) {
		post(context, CLINIC_JOIN, ApiClient.params("qrcode", qrcode), presenter);
	}

	public static void uploadPic(Context context, File file, BasePresenter presenter) {
		// Uploads use the same reply wrapper as posts, so the presenter sees UPLOAD exactly as it
		// would see a post's path.
		ApiClient.upload(context, UPLOAD, file, reply(context, UPLOAD, presenter));
	}

	public static void loadDepartments(Context context, BasePresenter presenter) {
		post(context, DEPARTMENTS, ApiClient.params(), presenter);
	}

	public static void addRecord(Context context, Map<String, Object> params, BasePresenter presenter) {
		// The caller's map is sent unchanged. addRecord and updateRecord differ only in path, so
		// any id an update needs has to be inside the map.
		post(context, RECORD_ADD, params, presenter);
	}

	public static void updateRecord(Context context, Map<String, Object> params, BasePresenter presenter) {
		post(context, RECORD_UPDATE, params, presenter);
	}

	public static void getRecordDetail(Context context, int recordId, BasePresenter presenter) {
		post(context, RECORD_DETAIL, ApiClient.params("recordId", recordId), presenter);
	}

	/**
	 * The titles a course entry can have.
	 */
	public static void getCourseTitles(Context context, BasePresenter presenter) {
		post(context, COURSE_TITLES, ApiClient.params(), presenter);
	}

	public static void getCourseDetail(Context context, int courseId, BasePresenter presenter) {
		post(context, COURSE_DETAIL, ApiClient.params("courseId", courseId), presenter);
	}

	/**
	 * Adds a course entry to the record recordId.
	 */
	public static void addCourse(Context context, String title, String remark, String visitTime, int recordId,
			JSONArray picList, BasePresenter presenter) {
		// addCourse and updateCourse send the same fields and differ only in recordId versus
		// courseId and the path. picList goes into the map as a JSONArray object.
		post(context, COURSE_ADD, ApiClient.params("title", title, "remark", remark, "visitTime", visitTime,
				"recordId", recordId, "picList", picList), presenter);
	}

	public static void updateCourse(Context context, String title, String remark, String visitTime, int courseId,
			JSONArray picList, BasePresenter presenter) {
		post(context, COURSE_UPDATE, ApiClient.params("title", title, "remark", remark, "visitTime", visitTime,
				"courseId", courseId, "picList", picList), presenter);
	}

	public static void deleteCourse(Context context, int courseId, BasePresenter presenter) {
		post(context, COURSE_DELETE, ApiClient.params("courseId", courseId), presenter);
	}

	/**
	 * A page of shares: userId 0 anyone's, clinicId 0 any clinic's.
	 */
	public static void getClinicTrends(Context context, int pageSize, int pageNum, int userId, int clinicId,
			BasePresenter presenter) {
		// For example, userId 0 with clinicId 5 asks for a page of clinic 5's shares from anyone.
		// getShareList is this call with clinicId fixed at 0.
		post(context, FIND_LIST, ApiClient.params("pageSize", pageSize, "pageNum", pageNum, "userId", userId,
				"clinicId", clinicId), presenter);
	}

	public static void getShareList(Context context, int pageSize, int pageNum, int userId, BasePresenter presenter) {
		getClinicTrends(context, pageSize, pageNum, userId, 0, presenter);
	}

	/**
	 * Deletes one of the user's own shares.
	 */
	public static void deleteShare(Context context, int id, BasePresenter presenter) {
		post(context, FIND_DELETE, ApiClient.params("id", id), presenter);
	}

	/**
	 * Publishes a share: the text and the files (each sent under its name), open 1 public or 0
	 * private, notify 1 to tell the followers; the reply's "share" is the new share.
	 */
	public static void publishFind(Context context, String content, int open, int notify, String[] names, File[] files,
			BasePresenter presenter) {
		// This is a multipart upload rather than a post. The three text fields travel with the
		// files, and names[i] is the part name of files[i], so the two arrays are paired by index.
		ApiClient.upload(context, FIND_ADD, ApiClient.params("content", content, "open", open, "notify", notify), names, files,
				reply(context, FIND_ADD, presenter));
	}

	/**
	 * The user's habits, each with isSign 1 if signed today ("pgResultList").
	 */
	public static void requestSignInList(Context context, BasePresenter presenter) {
		post(context, SIGNIN_LIST, ApiClient.params(), presenter);
	}

	/**
	 * The user's reminder setting ("remindType", 1 on) and the habits offered to a guest ("initList").
	 */
	public static void requestSignInInfo(Context context, BasePresenter presenter) {
		post(context, SIGNIN_INFO, ApiClient.params(), presenter);
	}

	/**
	 * Signs the user's habit for today.
	 */
	public static void signIn(Context context, int habitId, BasePresenter presenter) {
		post(context, SIGNIN_SIGN, ApiClient.params("habitId", habitId), presenter);
	}

	/**
	 * Turns the daily sign-in reminder on (1) or off (0).
	 */
	public static void setRemind(Context context, int remindType, BasePresenter presenter) {
		post(context, SIGNIN_REMIND, ApiClient.params("remindType", remindType), presenter);
	}

	/**
	 * Adds a habit: name, colorBegin and colorEnd.
	 */
	public static void addHabit(Context context, Map<String, String> params, BasePresenter presenter) {
		post(context, HABIT_ADD, params, presenter);
	}

	/**
	 * The user's signs in the week (type 1) or month (2) starting at date (yyyy-MM-dd).
	 */
	public static void signInStat(Context context, int type, String date, BasePresenter presenter) {
		post(context, SIGNIN_STAT, ApiClient.params("type", type, "date", date), presenter);
	}

	public static boolean isLogin(Context context) {
		return LoginChecker.isLoggedIn();
	}

	public static void getUserInfo(Context context, int userId, BasePresenter presenter) {
		// userId is sent as given; the two-argument form below always passes 0.
		post(context, USER_INFO, ApiClient.params("userId", userId), presenter);
	}

	/**
	 * The logged-in user's own info.
	 */
	public static void getUserInfo(Context context, BasePresenter presenter) {
		// Sends 0 rather than this class's userId field, so it does not depend on that field being
		// set.
		getUserInfo(context, 0, presenter);
	}

	/**
	 * Saves the user's name, gender and birthday (yyyy-MM-dd, sent as its time); the reply is the
	 * user.
	 */
	public static void updateUserInfo(Context context, Map<String, Object> params, BasePresenter presenter) {
		// The map is copied first so the caller's map keeps its string birthday; only the copy
		// that is sent gets the converted value.
		Map<String, Object> sent = new HashMap<String, Object>(params);
		if (params.get("birthday") instanceof String) {
			// A String birthday is replaced by getTime() of DateUtils.parse with the yyyy-MM-dd
			// pattern. A birthday of any other type, or none, is sent unchanged.
			sent.put("birthday", DateUtils.parse((String) params.get("birthday"), "yyyy-MM-dd").getTime());
		}
		post(context, USER_UPDATE, sent, presenter);
	}

	/**
	 * Makes the picture the user's avatar; the reply is the user.
	 */
	public static void uploadHeadImage(Context context, File file, BasePresenter presenter) {
		// The file is the whole upload, with no other fields, and the reply reaches the presenter
		// under USER_HEAD.
		ApiClient.upload(context, USER_HEAD, file, reply(context, USER_HEAD, presenter));
	}

	/**
	 * Sends a doctor's certification form (name, hospital, department, cellphone, position,
	 * cartno, idea, skill); the reply holds its id, for its photos (uploadCertificatePic).
	 */
	public static void submitCertificate(Context context, Map<String, Object> params, BasePresenter presenter) {
		// The caller has to keep the reply's id and pass it to uploadCertificatePic for each
		// photo, because this class stores nothing between the two calls.
		post(context, CERTIFICATE, params, presenter);
	}

	public static void uploadCertificatePic(Context context, long id, File file, BasePresenter presenter) {
		// The id goes into the query string, since this upload takes only a path and a file. For
		// example, id 12 uploads to doctor/certificatePic?id=12, while the presenter sees
		// CERTIFICATE_PIC without the query.
		ApiClient.upload(context, CERTIFICATE_PIC + "?id=" + id, file, reply(context, CERTIFICATE_PIC, presenter));
	}

	/**
	 * Saves a doctor's data, the fields of the certification form.
	 */
	public static void saveDoctorData(Context context, Map<String, String> params, BasePresenter presenter) {
		post(context, DOCTOR_DATA, params, presenter);
	}

	/**
	 * A page of the people userId follows (type 1) or of his fans (type 2), whose names hold the
	 * keyword; clinicId -1 for any clinic.
	 */
	public static void getAttentionList(Context context, String keyword, int pageNum, int type, int userId, int clinicId,
			BasePresenter presenter) {
		post(context, ATTENTION, ApiClient.params("keyword", keyword, "pageNum", pageNum, "type", type, "userId", userId,
				"clinicId", clinicId), presenter);
	}

	/**
	 * Sends feedback: content, and the optional mobile and qq.
	 */
	public static void sendFeedback(Context context, Map<String, String> params, BasePresenter presenter) {
		post(context, FEEDBACK, params, presenter);
	}

	public static void postComment(Context context, String content, int refId, int type, JSONArray picList,
			BasePresenter presenter) {
		// Comments, doctor suggestions and order messages all go through this one call to
		// COMMENT_ADD; only the caller's type tells them apart.
		post(context, COMMENT_ADD, ApiClient.params("content", content, "refId", refId, "type", type,
				"picList", picList), presenter);
	}

	/**
	 * A doctor's suggestion on a record's course: a comment of type 2 on the course refId.
	 */
	public static void addSuggest(Context context, String content, int refId, int type, JSONArray picList,
			BasePresenter presenter) {
		// The caller's type is passed through unchanged and is not forced to 2, so a suggestion
		// needs the caller to send 2.
		postComment(context, content, refId, type, picList, presenter);
	}

	public static void loadComments(Context context, int refId, int type, BasePresenter presenter) {
		post(context, COMMENT_LIST, ApiClient.params("refId", refId, "type", type), presenter);
	}

	/**
	 * Sends a login code by SMS to the mobile.
	 */
	public static void sendLoginCode(Context context, String mobile, BasePresenter presenter) {
		post(context, LOGIN_CODE, ApiClient.params("mobile", mobile), presenter);
	}

	/**
	 * Logs in with the mobile and the code sent to it (a new mobile gets a new account); the
	 * reply is the user.
	 */
	public static void loginByCode(Context context, String mobile, String code, BasePresenter presenter) {
		post(context, LOGIN, ApiClient.params("mobile", mobile, "code", code), presenter);
	}

	/**
	 * Logs in with the account (mobile) and the password as LoginChecker.encryptPassword gives it.
	 */
	public static void loginByPwd(Context context, String account, String password, BasePresenter presenter) {
		// The password is sent exactly as passed; no encoding is done here.
		post(context, PWD_LOGIN, ApiClient.params("account", account, "password", password), presenter);
	}

	/**
	 * Logs in with a QQ, Weibo or WeChat account (regType, openId, token, nickName, gender, logoLink).
	 */
	public static void thirdLogin(Context context, Map<String, String> params, BasePresenter presenter) {
		post(context, THIRD_LOGIN, params, presenter);
	}

	public static void sendCode(Context context, String mobile, int type, BasePresenter presenter) {
		// type chooses the code's kind, e.g. CODE_RESET (4) before resetPwd; verifyCode sends its
		// own type alongside mobile and code.
		post(context, SEND_CODE, ApiClient.params("mobile", mobile, "type", type), presenter);
	}

	public static void verifyCode(Context context, String mobile, String code, int type, BasePresenter presenter) {
		post(context, VERIFY_CODE, ApiClient.params("mobile", mobile, "code", code, "type", type), presenter);
	}

	/**
	 * Sets a new password for the mobile with the CODE_RESET code sent to it.
	 */
	public static void resetPwd(Context context, String mobile, String code, String password, BasePresenter presenter) {
		post(context, RESET_PWD, ApiClient.params("mobile", mobile, "code", code, "password", password), presenter);
	}

	public static void editPwd(Context context, String oldPassword, String password, BasePresenter presenter) {
		// Both the old and the new password are sent exactly as given.
		post(context, EDIT_PWD, ApiClient.params("oldPassword", oldPassword, "password", password), presenter);
	}

	public static void addPwd(Context context, String password, BasePresenter presenter) {
		post(context, ADD_PWD, ApiClient.params("password", password), presenter);
	}

	/**
	 * A page of approved doctors matching the keyword (null any) in "result": hospitalId and
	 * departmentId 0 any; status 1 only those the user follows, -1 all.
	 */
	public static void searchDoctors(Context context, String keyword, int pageNum, int hospitalId, int departmentId,
			int status, BasePresenter presenter) {
		// For example, keyword null, hospitalId 0, departmentId 0 and status -1 ask for a page of
		// every approved doctor.
		post(context, DOCTOR_SEARCH, ApiClient.params("keyword", keyword, "pageNum", pageNum, "hospitalId", hospitalId,
				"departmentId", departmentId, "status", status), presenter);
	}

	public static void modifyRelation(Context context, int doctorId, int clinicId, int type, BasePresenter presenter) {
		// type names the relation to make, e.g. RELATION_SIGN (1). doctorId and clinicId are
		// always sent together.
		post(context, RELATION, ApiClient.params("doctorId", doctorId, "clinicId", clinicId, "type", type), presenter);
	}

	/**
	 * The doctors signed with the clinic, in "result".
	 */
	public static void getSignDoctors(Context context, int clinicId, BasePresenter presenter) {
		post(context, SIGN_DOCTORS, ApiClient.params("clinicId", clinicId), presenter);
	}

	/**
	 * The body sections of self-triage for each gender: list[]{id, name, gender, subList[]{id, name}}.
	 */
	public static void getTriageList(Context context, BasePresenter presenter) {
		post(context, TRIAGE_LIST, ApiClient.params(), presenter);
	}

	/**
	 * The symptoms of a body section for the gender (1 male, 2 female), in "list".
	 */
	public static void getSymptomList(Context context, int sectionId, int gender, BasePresenter presenter) {
		// gender is 1 or 2; TriagePagerAdapter derives it as the page index plus one.
		post(context, SYMPTOM_LIST, ApiClient.params("sectionId", sectionId, "gender", gender), presenter);
	}

	/**
	 * Saves a case record's patient details (patientName, patientGender 1/0, patientBirthday and
	 * visitTime yyyy-MM-dd, hospital, department, patientCondition): a new record for recordId
	 * -1; the reply holds its id.
	 */
	public static void saveCaseRecord(Context context, Integer recordId, Map<String, Object> params, BasePresenter presenter) {
		// recordId goes in first and putAll then adds the caller's fields, so a recordId key in
		// params would override the argument.
		Map<String, Object> all = ApiClient.params("recordId", recordId);
		all.putAll(params);
		post(context, CASE_SAVE, all, presenter);
	}

	/**
	 * A case record as the case screens show it: the patient, symptom, voice, pictures and
	 * visits (the case screens' form of getRecordDetail, with an ActionPresenter).
	 */
	public static void readCaseRecord(Context context, Integer recordId, ActionPresenter presenter) {
		post(context, CASE_DETAIL, ApiClient.params("recordId", recordId), presenter);
	}

	public static void getRecordDetail(Context context, int recordId, ActionPresenter presenter) {
		// An argument whose static type is ActionPresenter selects this overload and CASE_DETAIL.
		// A BasePresenter-typed argument resolves to the other getRecordDetail and RECORD_DETAIL,
		// so the declared type decides the endpoint.
		readCaseRecord(context, recordId, presenter);
	}

	/**
	 * The user's case records (recordList).
	 */
	public static void listCaseRecords(Context context, BasePresenter presenter) {
		post(context, CASE_LIST, ApiClient.params(), presenter);
	}

	public static void bindCaseToOrder(Context context, long orderId, int recordId, BasePresenter presenter) {
		post(context, ORDER_RECORD, ApiClient.params("orderId", orderId, "recordId", recordId), presenter);
	}

	public static void updateSymptom(Context context, int recordId, String symptom, BasePresenter presenter) {
		// The symptom text is sent under patientCondition, the same field saveCaseRecord uses.
		post(context, CASE_SYMPTOM, ApiClient.params("recordId", recordId, "patientCondition", symptom), presenter);
	}

	public static void getVisitDetail(Context context, int visitId, ActionPresenter presenter) {
		post(context, VISIT_DETAIL, ApiClient.params("visitId", visitId), presenter);
	}

	public static void addVisit(Context context, int recordId, String visitTime, String text, BasePresenter presenter) {
		// The visit text also goes under patientCondition, as in updateSymptom and updateVisit.
		post(context, VISIT_ADD, ApiClient.params("recordId", recordId, "visitTime", visitTime, "patientCondition", text), presenter);
	}

	public static void updateVisit(Context context, int visitId, String visitTime, String text, ActionPresenter presenter) {
		post(context, VISIT_UPDATE, ApiClient.params("visitId", visitId, "visitTime", visitTime, "patientCondition", text), presenter);
	}

	/**
	 * Adds a file to a case record or a visit (idName "recordId" or "visitId"): type 1 its voice
	 * (replacing the one it has), 2 a picture; a null file with type 1 deletes the voice.
	 */
	public static void uploadCaseFile(Context context, String idName, int id, int type, File file, BasePresenter presenter) {
		// With no file it posts instead of uploading, sending only the id under idName and the
		// type. For example, "visitId", 9, type 1 and a null file remove visit 9's voice.
		if (file == null) {
			post(context, CASE_FILE, ApiClient.params(idName, id, "type", type), presenter);
		} else {
			// For example, "recordId", 4, type 2 uploads to case/file?recordId=4&type=2. The
			// presenter sees plain CASE_FILE on both branches.
			ApiClient.upload(context, CASE_FILE + "?" + idName + "=" + id + "&type=" + type, file, reply(context, CASE_FILE, presenter));
		}
	}

	/**
	 * The user's contact groups of the address book relation, each with its contacts (children).
	 */
	public static void getContactGroups(Context context, int relation, int enterType, JsonResponseCallback callback) {
		// The contact calls bypass post and reply. The caller's JsonResponseCallback gets the raw
		// reply, including any resCode test, and the paths are literals rather than constants.
		ApiClient.post(context, "contact/groups", ApiClient.params("relation", relation, "enterType", enterType), callback);
	}

	/**
	 * Puts the contact userId into the group groupId with the remark (a move or a new remark).
	 */
	public static void moveContact(Context context, int relation, int groupId, int enterType, int userId, int type, String remark,
			JsonResponseCallback callback) {
		ApiClient.post(context, "contact/move", ApiClient.params("relation", relation, "groupId", groupId, "enterType",
				enterType, "userId", userId, "type", type, "remark", remark), callback);
	}

	/**
	 * Saves the groups' order, given as [{id:..,sort:..}], the highest sort first.
	 */
	public static void sortContactGroups(Context context, String sorts, JsonResponseCallback callback) {
		// sorts is JSON text the caller builds. For example, [{id:3,sort:2},{id:5,sort:1}] puts
		// group 3 before group 5.
		ApiClient.post(context, "contact/group/sort", ApiClient.params("sorts", sorts), callback);
	}

	public static void renameContactGroup(Context context, int groupId, String name, JsonResponseCallback callback) {
		ApiClient.post(context, "contact/group/rename", ApiClient.params("id", groupId, "name", name), callback);
	}

	public static void deleteContactGroup(Context context, int groupId, int enterType, JsonResponseCallback callback) {
		ApiClient.post(context, "contact/group/delete", ApiClient.params("id", groupId, "enterType", enterType), callback);
	}

	public static void addContactGroup(Context context, int relation, String name, int enterType, JsonResponseCallback callback) {
		ApiClient.post(context, "contact/group/add", ApiClient.params("relation", relation, "name", name, "enterType",
				enterType), callback);
	}

	/**
	 * The user's quick replies, newest first.
	 */
	public static void loadQuickReplies(Context context, BasePresenter presenter) {
		post(context, REPLY_LIST, ApiClient.params(), presenter);
	}

	public static void loadRecordForEdit(Context context, int id, BasePresenter presenter) {
		// Reads one quick reply from REPLY_DETAIL by its id.
		post(context, REPLY_DETAIL, ApiClient.params("id", id), presenter);
	}

	public static void replyRecord(Context context, int id, String title, String content, JSONArray picList,
			BasePresenter presenter) {
		// replyRecord and addReply share REPLY_SAVE. Only replyRecord sends an id; addReply's map
		// has no id key at all.
		post(context, REPLY_SAVE, ApiClient.params("id", id, "title", title, "content", content, "picList", picList),
				presenter);
	}

	public static void addReply(Context context, String title, String content, JSONArray picList, BasePresenter presenter) {
		post(context, REPLY_SAVE, ApiClient.params("title", title, "content", content, "picList", picList), presenter);
	}

	public static void deleteReply(Context context, int id, BasePresenter presenter) {
		post(context, REPLY_DELETE, ApiClient.params("id", id), presenter);
	}

	/**
	 * Sends a message of the type to the users targetUsers (their ids, comma separated) through
	 * the server; picList is the pictures' JSON text ("" for none).
	 */
	public static void sendRecordMessage(Context context, int type, int refId, String targetUsers, String title,
			String content, String picList, int sendType, int recordId, BasePresenter presenter) {
		// Here picList is JSON text, not a JSONArray as in the comment and course calls, and all
		// ten fields are always sent.
		post(context, MESSAGE_SEND, ApiClient.params("type", type, "refId", refId, "targetUsers", targetUsers, "title",
				title, "content", content, "picList", picList, "sendType", sendType, "recordId", recordId), presenter);
	}

	/**
	 * The orders of the patientId (otype 1), else of the doctorId (2), else of the clinicId (3),
	 * whose status is in condition, e.g. "[2,4]"; the whole list (the screens have no pages).
	 */
	public static void loadOrders(Context context, int doctorId, int clinicId, int patientId, String condition,
			BasePresenter presenter) {
		// otype comes from the first id above 0, checked in the order patientId, doctorId,
		// clinicId, and falls back to 1. For example, patientId 0 with doctorId 3 gives otype 2.
		// The status list loses its brackets and spaces, so "[2, 4]" is sent as "2,4". pageSize is
		// fixed at 100.
		post(context, ORDER_LIST, ApiClient.params("otype", patientId > 0 ? 1 : doctorId > 0 ? 2 : clinicId > 0 ? 3 : 1,
				"doctorId", doctorId, "clinicId", clinicId, "patientId", patientId,
				"status", condition.replaceAll("[\\[\\] ]", ""), "pageSize", 100), presenter);
	}

	/**
	 * The order under "data" with, while it is unpaid, WeChat pay's prepay parameters.
	 */
	public static void loadOrders(Context context, long orderId, BasePresenter presenter) {
		// This overload has the same name as the list call but takes one long id, and it goes to
		// ORDER_PREPAY, so the arguments alone decide the endpoint.
		post(context, ORDER_PREPAY, ApiClient.params("orderId", orderId), presenter);
	}

	/**
	 * Whether the order is paid: "data" true or false.
	 */
	public static void checkOrdersPayStatus(Context context, long orderId, BasePresenter presenter) {
		post(context, ORDER_PAY_STATUS, ApiClient.params("orderId", orderId), presenter);
	}

	public static void loadOrderDetail(Context context, long orderId, BasePresenter presenter) {
		post(context, ORDER_DETAIL, ApiClient.params("orderId", orderId), presenter);
	}

	/**
	 * Orders the service of a doctor (doctorId) or remark (remarkId); params as the order screens
	 * build them (patientContact, desc, clinicServiceId, clinicId, productPrice, recordId, and the
	 * place's hospitalizeId and day time if one was picked).
	 */
	public static void postOrder(Context context, Map<String, Object> params, BasePresenter presenter) {
		post(context, ORDER_POST, params, presenter);
	}

	/**
	 * The services (serviceList) the doctor id is in.
	 */
	public static void getDoctorService(Context context, int id, BasePresenter presenter) {
		post(context, DOCTOR_SERVICE, ApiClient.params("id", id), presenter);
	}

	/**
	 * The signing invitations of the doctor (doctorId), else of the clinic (clinicId; -1 for the
	 * one not given): flag 0 those a clinic sent, 1 those a doctor sent.
	 */
	public static void getNotices(Context context, int doctorId, int clinicId, int flag, BasePresenter presenter) {
		// For example, doctorId 8, clinicId -1 and flag 0 list the invitations that clinics sent
		// to doctor 8.
		post(context, NOTICE_LIST, ApiClient.params("doctorId", doctorId, "clinicId", clinicId, "flag", flag), presenter);
	}

	/**
	 * Accepts (status 1) or refuses (2) the signing invitation id.
	 */
	public static void handleNotice(Context context, int id, int status, BasePresenter presenter) {
		post(context, NOTICE_HANDLE, ApiClient.params("id", id, "status", status), presenter);
	}

	/**
	 * A page of the services whose clinic is of the type, department and hospital given (0 or
	 * less: any), or, with a keyword, those matching it.
	 */
	public static void getServiceList(Context context, int pageNum, String keyword, int listType, int typeId, int departmentId,
			int hospitalId, BasePresenter presenter) {
		// listType is sent as given. Filters of 0 or less mean any, so typeId 2 with departmentId
		// 0 and hospitalId 0 filters by type alone.
		post(context, SERVICE_LIST, ApiClient.params("pageNum", pageNum, "keyword", keyword, "listType", listType, "typeId", typeId,
				"departmentId", departmentId, "hospitalId", hospitalId), presenter);
	}

	/**
	 * The services' filter options: types, departments and hospitals.
	 */
	public static void getServiceOptions(Context context, BasePresenter presenter) {
		post(context, SERVICE_OPTIONS, ApiClient.params(), presenter);
	}

	/**
	 * Invites the doctor to sign with the user's clinic.
	 */
	public static void inviteDoctor(Context context, int doctorId, BasePresenter presenter) {
		post(context, NOTICE_INVITE, ApiClient.params("doctorId", doctorId), presenter);
	}

	/**
	 * A message on the order refId (type 3).
	 */
	public static void addOrderRemark(Context context, String content, int refId, int type, JSONArray picList,
			BasePresenter presenter) {
		postComment(context, content, refId, type, picList, presenter);
	}

	// doctor side: payout account, own clinic and services, workroom

	public static final String ACCOUNT = "account/info";
	public static final String ACCOUNT_SAVE = "account/save";
	public static final String WORKROOM_LIST = "workroom/list";
	public static final String WORKROOM_SWITCH = "workroom/switch";
	public static final String CLINIC_ADD = "clinic/add";
	public static final String CLINIC_FILE = "clinic/file";
	public static final String CLINIC_REMARKS = "clinic/remarks";
	public static final String CLINIC_REMARK_ADD = "clinic/remark/add";
	public static final String CLINIC_REMARK_DELETE = "clinic/remark/delete";
	public static final String SERVICE_TYPES = "service/types";
	public static final String SERVICE_SAVE = "clinic/service/save";
	public static final String SERVICE_PIC = "service/pic";
	public static final String CLINIC_INTRO = "clinic/intro";
	public static final String CLINIC_HEAD = "clinic/head";
	public static final String SERVICE_INFO = "service/info";

	/**
	 * The user's payout account: account {accountType (1 Alipay, 2 bank card), account,
	 * accountName}.
	 */
	public static void loadAccount(Context context, BasePresenter presenter) {
		post(context, ACCOUNT, ApiClient.params(), presenter);
	}

	public static void saveAccount(Context context, int accountType, String account, String accountName,
			BasePresenter presenter) {
		post(context, ACCOUNT_SAVE, ApiClient.params("accountType", accountType, "account", account, "accountName",
				accountName), presenter);
	}

	/**
	 * Applies for a new clinic with its name and contact mobile; the reply's id is the
	 * application's, for its certificate photos (uploadClinicFile "cfront" and "cback").
	 */
	public static void addClinic(Context context, String name, String contact, BasePresenter presenter) {
		// A new clinic takes two steps: this call, then uploadClinicFile with the reply's id for
		// "cfront" and "cback". The caller carries the id between them.
		post(context, CLINIC_ADD, ApiClient.params("name", name, "contact", contact), presenter);
	}

	/**
	 * Uploads a picture of the clinic (type "cpic", id the clinic's) or a certificate photo of a
	 * clinic application ("cfront", "cback", id the application's).
	 */
	public static void uploadClinicFile(Context context, int id, String type, File file, BasePresenter presenter) {
		// For example, id 6 and type "cpic" upload to clinic/file?id=6&type=cpic, while the
		// presenter always gets plain CLINIC_FILE.
		ApiClient.upload(context, CLINIC_FILE + "?id=" + id + "&type=" + type, file, reply(context, CLINIC_FILE, presenter));
	}

	public static void updateClinicIntro(Context context, int clinicId, String desc, BasePresenter presenter) {
		post(context, CLINIC_INTRO, ApiClient.params("clinicId", clinicId, "desc", desc), presenter);
	}

	public static void uploadClinicHead(Context context, int clinicId, File file, BasePresenter presenter) {
		// This follows the same query-string pattern, e.g. clinicId 2 uploads to
		// clinic/head?clinicId=2.
		ApiClient.upload(context, CLINIC_HEAD + "?clinicId=" + clinicId, file, reply(context, CLINIC_HEAD, presenter));
	}

	/**
	 * A service with its pictures, its clinic, and its doctors' and other services' offers
	 * (clinicServiceDoctor, clinicServiceRemark).
	 */
	public static void getClinicService(Context context, int clinicId, int serviceId, BasePresenter presenter) {
		post(context, SERVICE_INFO, ApiClient.params("clinicId", clinicId, "serviceId", serviceId), presenter);
	}

	/**
	 * A clinic's other services (remarks): remarkList [{id, title, content}].
	 */
	public static void getClinicRemarks(Context context, int clinicId, BasePresenter presenter) {
		post(context, CLINIC_REMARKS, ApiClient.params("clinicId", clinicId), presenter);
	}

	public static void addClinicRemark(Context context, int clinicId, String title, String content, BasePresenter presenter) {
		post(context, CLINIC_REMARK_ADD, ApiClient.params("clinicId", clinicId, "title", title, "content", content), presenter);
	}

	public static void deleteClinicRemark(Context context, int remarkId, BasePresenter presenter) {
		// The remark's id is sent under the key id, not remarkId.
		post(context, CLINIC_REMARK_DELETE, ApiClient.params("id", remarkId), presenter);
	}

	/**
	 * The kinds a clinic service can be: typeList [{id, words}].
	 */
	public static void getServiceTypes(Context context, BasePresenter presenter) {
		post(context, SERVICE_TYPES, ApiClient.params(), presenter);
	}

	/**
	 * Creates a service of the clinic (no id), or saves one (id): type, title, desc, and the
	 * doctors and other services with their prices (signDoctorList, clinicServiceRemark); the
	 * reply's id is the service's.
	 */
	public static void saveClinicService(Context context, int clinicId, Map params, BasePresenter presenter) {
		// clinicId goes in first and putAll follows, so a clinicId in params overrides the
		// argument. params is a raw Map, so its keys pass through unchecked.
		Map<String, Object> all = ApiClient.params("clinicId", clinicId);
		all.putAll(params);
		post(context, SERVICE_SAVE, all, presenter);
	}

	public static void uploadServicePicture(Context context, int serviceId, File file, BasePresenter presenter) {
		ApiClient.upload(context, SERVICE_PIC + "?serviceId=" + serviceId, file, reply(context, SERVICE_PIC, presenter));
	}

	/**
	 * The doctor's workroom services: serviceList [{id, serviceName, servicePrice, useFlag}].
	 */
	public static void getWorkroomServices(Context context, BasePresenter presenter) {
		post(context, WORKROOM_LIST, ApiClient.params(), presenter);
	}

	/**
	 * Turns the workroom service on (useFlag 1) or off (0).
	 */
	public static void switchWorkroomService(Context context, int id, int useFlag, BasePresenter presenter) {
		post(context, WORKROOM_SWITCH, ApiClient.params("id", id, "useFlag", useFlag), presenter);
	}

	/**
	 * Every presenter call goes through here. Map<String, ?> takes both the Object maps from
	 * ApiClient.params and the String-only maps of addHabit, sendFeedback and saveDoctorData.
	 */
	private static void post(Context context, String api, Map<String, ?> params, BasePresenter presenter) {
		ApiClient.post(context, api, params, reply(context, api, presenter));
	}

	/**
	 * Hands a reply to the presenter: resCode 0 to onSuccess, anything else (or no reply) to
	 * onError, then onFinish.
	 */
	private static JsonResponseCallback reply(Context context, final String api, final BasePresenter presenter) {
		// A new callback is made for each request and captures its api and presenter, so calls
		// that share one presenter each report their own path.
		return new JsonResponseCallback(context) {
			@Override
			public void onSuccess(Response response, JSONObject result) {
				// optInt gives 0 when resCode is missing or not a number, so a reply without
				// resCode counts as success.
				int resCode = result.optInt("resCode");
				if (resCode == 0) {
					presenter.onSuccess(api, result);
				} else {
					presenter.onError(api, resCode, result.optString("resMsg"));
				}
			}

			@Override
			public void onFailure(int resCode, String resMsg) {
				// Transport failures reach the same onError as a non-zero resCode; the presenter
				// tells them apart only by the code and message passed.
				presenter.onError(api, resCode, resMsg);
			}

			@Override
			public void onFinish() {
				// onFinish gets the path too, so a presenter that handles several calls knows
				// which one ended.
				presenter.onFinish(api);
			}
		};
	}
}
