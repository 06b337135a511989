/*
 * Funnels every loading entry point into refresh: loadData, refreshData, reload, load and
 * handleResultCode all end there. refresh does nothing here, so a screen overrides refresh or
 * loadData. Each activity builds its own ApiClient, which apiClient and session both name.
 */
package com.dorvavan.uetogether;

import com.dorvavan.common.activity.BaseActivity;

import unnamed.ApiClient;
import unnamed.ImChatManager;
import unnamed.LoadingHelper;

/**
 * Base of the patient app's screens: loadingHelper is the base loading helper under the name
 * these screens use, refresh is where they load their data, and the screen in front is the one
 * the chat manager opens its dialogs on.
 */
public class PatientBaseActivity extends BaseActivity {
	protected LoadingHelper loadingHelper = loading;
	/**
	 * The loading dialog under the name the newer screens use while a request runs.
	 */
	protected ApiClient apiClient = new ApiClient();
	/**
	 * Holds the same object as loadingHelper: both copy the value of loading when the activity is
	 * constructed, so a later change to loading reaches neither.
	 */
	protected LoadingHelper loadingDialog = loading;
	/**
	 * The same helper under the name the Me page uses for the server session.
	 */
	protected ApiClient session = apiClient;
	/**
	 * Set by the screens' callbacks while a request is running.
	 */
	protected boolean isLoading;

	/**
	 * Subclasses load their data here; true asks for a full reload.
	 */
	protected void refresh(boolean isRefresh) {
	}

	/**
	 * The newer screens load their data here (the older ones in refresh); true starts again from
	 * the first page.
	 */
	protected void loadData(boolean isRefresh) {
		// A screen that overrides loadData bypasses this, and with it its own refresh, unless it
		// calls super.
		refresh(isRefresh);
	}

	/**
	 * Whether the screen is for a logged-in user only (the income list says it is not).
	 */
	protected boolean isLoginRequired() {
		return true;
	}

	/**
	 * Loads the screen's data again (the service editor's form of loadData).
	 */
	protected void refreshData(boolean showDialog) {
		loadData(showDialog);
	}

	/**
	 * The loading helper, for the screens' callbacks.
	 */
	public static LoadingHelper getLoadingHelper(PatientBaseActivity activity) {
		return activity.loadingHelper;
	}

	/**
	 * loadData, for the screens' listeners.
	 */
	public static void reload(PatientBaseActivity activity, boolean isRefresh) {
		activity.loadData(isRefresh);
	}

	/**
	 * Loads again: flag 1 starts from the first page, any other flag asks for the next one.
	 */
	protected void load(int flag) {
		// E.g. load(2) becomes refresh(false).
		refresh(flag == 1);
	}

	/**
	 * Told that something this screen shows has changed (e.g. a screen it opened with this
	 * request code saved an edit): the screen reloads, whatever the code.
	 */
	protected void handleResultCode(int code) {
		refresh(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume, so it names whichever patient screen resumed last.
		ImChatManager.currentActivity = this;
	}
}
