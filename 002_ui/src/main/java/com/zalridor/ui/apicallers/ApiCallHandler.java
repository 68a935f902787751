package com.zalridor.ui.apicallers;

import com.zalridor.bridge.caller.PRQABridge;
import com.zalridor.core.utils.DialogUtils;
import com.zalridor.ui.messages.UIMessages;

import org.apache.log4j.Logger;

/**
 * Asks the framework about the licence for the periodic licence check.
 */
public class ApiCallHandler {

	private static final Logger LOG = Logger.getLogger(ApiCallHandler.class);

	private static final ApiCallHandler instance = new ApiCallHandler();

	/**
	 * Set once the "no licence" message has been shown, so a licence that stays refused is reported
	 * once and not on every check.
	 */
	private volatile boolean noLicenseShown;

	private ApiCallHandler() {
	}

	public static ApiCallHandler getInstance() {
		return instance;
	}

	/**
	 * @return true if the framework reports the licence as "OK"; otherwise the user is told, once,
	 *         that there is no licence
	 */
	public boolean isLicenseValid() {
		String status = PRQABridge.getInstance().getLicenseStatus();
		if ("OK".equalsIgnoreCase(status)) {
			noLicenseShown = false;
			return true;
		}
		LOG.warn("Licence refused: " + status);
		if (!noLicenseShown) {
			noLicenseShown = true;
			DialogUtils.showWarning(UIMessages.getString(UIMessages.LicenseVerifyer_NO_LICENSE_TITLE),
					UIMessages.getString(UIMessages.LicenseVerifyer_NO_LICENSE_MESSAGE), false);
		}
		return false;
	}
}
