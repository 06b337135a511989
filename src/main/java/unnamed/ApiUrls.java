package unnamed;

/**
 * Web pages of the server that screens open in a web view.
 */
public class ApiUrls {
	public static final String servicePhone = AppConstants.SERVICE_PHONE;
	public static final String recordAgreementUrl = AppConfig.getBaseUrl() + "h5/record/agreement";
}
