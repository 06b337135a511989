/*
 * The address fields are computed once, when the class is initialized, from the base URL read at
 * that moment, so they stay fixed for the process. SERVICE_PHONE and the int kinds are
 * compile-time constants, copied into the classes that use them. Class initialization also runs
 * UserInfoHolder.publish once, before any user field is first read through this class.
 */
package unnamed;

/**
 * The app's constants, its web page addresses (on the server's base URL; a page's id is
 * appended to the ones ending in "id=") and the counters and logged-in user values the screens
 * share. The user values are kept by UserInfoHolder.
 */
public class AppConstants {
	public static final String SERVICE_PHONE = "400-000-0000";
	public static final String DOCTOR_REGISTER_URL = AppConfig.getBaseUrl() + "h5/doctor/register";
	public static final String DOCTOR_SHARE_URL = AppConfig.getBaseUrl() + "h5/doctor?id=";
	public static final String SERVICE_PROCESS_URL = AppConfig.getBaseUrl() + "h5/doctor/process?id=";
	public static final String FEE_DESCRIPTION_URL = AppConfig.getBaseUrl() + "h5/doctor/fee?id=";
	public static final String HOSPITAL_URL = AppConfig.getBaseUrl() + "h5/hospital?id=";
	/**
	 * The same string as HOSPITAL_URL, so both prefixes build the same page address for an id.
	 */
	public static final String PROTOCOL_URL_PREFIX = HOSPITAL_URL;
	public static final String hospitalizeInfoUrl = AppConfig.getBaseUrl() + "h5/hospitalize?id=";
	public static final String CLINIC_DESC_URL = AppConfig.getBaseUrl() + "h5/clinic/fee?id=";
	public static final String shareBaseUrl = AppConfig.getBaseUrl() + "h5/clinic?id=";
	public static final String SERVER_PROTOCOL_URL = AppConfig.getBaseUrl() + "h5/protocol";
	/**
	 * The IM account of the system messages.
	 */
	public static final String reservedUserId = "system", systemUserId = reservedUserId;
	/**
	 * The app's id with WeChat (the pay reply carries the id WeChat is registered with).
	 */
	public static final String WX_APP_ID = "";
	/**
	 * Order list kind: the patient's own orders.
	 */
	public static final int ORDER_TYPE = 1;
	/**
	 * Kind of a records authorization: the patient's medical records.
	 */
	public static final int DOSSIER_TYPE = 1;
	/**
	 * Equals DOSSIER_TYPE, that is 1.
	 */
	public static final int DEFAULT_AUTH_TYPE = DOSSIER_TYPE;
	/**
	 * Kind of a verification code: one for changing the password.
	 */
	public static final int PWD_CODE_TYPE = 2;

	/**
	 * Shared counters; they start at 0 and change only where other code writes them.
	 */
	public static int orderCount;
	public static int collectCount;

	/**
	 * The logged-in user's id (0 when nobody is logged in), under each name the screens use.
	 */
	public static int userId, currentUserId, CURRENT_USER_ID, patientId, CREATE_USER;
	/**
	 * The logged-in user's gesture lock: on or off, and the pattern.
	 */
	public static boolean gestureEnabled;
	public static String gesturePwd;
	/**
	 * Whether the gesture lock screen draws the trace of the pattern.
	 */
	public static boolean showGestureLine;

	static {
		// Runs when the class is first initialized. Static initializers run in textual order, so
		// this comes after the fields above are set.
		UserInfoHolder.publish();
	}
}
