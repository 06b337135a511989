/*
 * Holds fixed strings for screens, copied from AppConstants or built on AppConfig's base URL.
 */
package unnamed;

/**
 * Web pages of the server that screens open in a web view.
 */
public class ApiUrls {
	public static final String servicePhone = AppConstants.SERVICE_PHONE;
	/**
	 * Built once, when the class is first used, so a later change of the base URL does not reach
	 * it.
	 */
	public static final String recordAgreementUrl = AppConfig.getBaseUrl() + "h5/record/agreement";
	/**
	 * The app's id with WeChat, as AppConstants has it.
	 */
	public static final String APP_ID = AppConstants.WX_APP_ID;
}
