package com.zalridor.ui.views.diagnostic.util;

import com.google.common.base.Strings;
import com.zalridor.core.utils.AnalysisResults;
import com.zalridor.preferences.system.SystemInfo;
import com.zalridor.ui.views.PRQAContextHelpView;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

/**
 * The utility class for needed for the Diagnostic Help View.
 */
public class DiagnosticHelpUtils {

	/* The Logger class. */
	private static final Logger LOG = Logger.getLogger(DiagnosticHelpUtils.class);
	/**
	 * Both are recomputed by every format call that reaches setHelpBaseURL, so they follow the
	 * current install directory.
	 */
	private static String HELP_BASE_URL;
	private static String HELP_BASE_LOCATION;

	/**
	 * Sets the help base url.
	 */
	private static void setHelpBaseURL() {
		HELP_BASE_URL = "file:" + SystemInfo.PATH_SEPARATOR + SystemInfo.PATH_SEPARATOR
				+ AnalysisResults.getInstallDirectory()
				+ SystemInfo.PATH_SEPARATOR + "components" + SystemInfo.PATH_SEPARATOR;
		HELP_BASE_LOCATION = AnalysisResults.getInstallDirectory()
				+ SystemInfo.PATH_SEPARATOR + "components" + SystemInfo.PATH_SEPARATOR;
	}

	/**
	 * Shows the Help View.
	 * 
	 * @param workbenchWindow
	 *            the workbench window
	 * 
	 * @return the PRQAContext Help View
	 */
	public static PRQAContextHelpView showDiagnosticHelpView(IWorkbenchWindow workbenchWindow, String urlPath)
			throws PartInitException {
		// A null path does nothing, and the method returns null in every case, even after showing
		// the view.
		if (urlPath != null) {

			// On Windows the help opens in the internal help view; on other systems it opens in
			// the external browser.
			if (SystemInfo.OS_NAME.toLowerCase().contains("win")) {
				try {
					PRQAContextHelpView prqaContextHelpView = (PRQAContextHelpView) PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getActivePage()
							.showView("com.zalridor.ui.views.PRQAContextHelpView");
					prqaContextHelpView.setHelpUrl(urlPath);
				} catch (final PartInitException partInitException) {
					// Failures are only logged at info level and nothing is shown to the user.
					LOG.info("Url path is not valid");
				}
			} else {
				try {
					URL url = new URL(urlPath);
					IWebBrowser webBrowser = PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser();
					webBrowser.openURL(url);
				} catch (MalformedURLException | PartInitException e) {
					LOG.info("Error launching help topic URL:" + urlPath);
				}
			}
		}
		return null;
	}

	/**
	 * Sets the HTML file location of a message id to the string <code>file:\\
	 * </code>.
	 * 
	 * 
	 * @param helpFileLocation
	 *            the HTML file location of a message id
	 * @return String the HTML file location
	 */
	public static String formatMessageIdUrl(String helpFileLocation, String subset) {
		String formattedPath = null;
		
		// A null or empty location only logs a warning and returns null.
		if (!Strings.isNullOrEmpty(helpFileLocation)) {
			setHelpBaseURL();// set base location of messages

			formattedPath = "file:" + SystemInfo.PATH_SEPARATOR + SystemInfo.PATH_SEPARATOR + helpFileLocation;

			formattedPath = formatPathWithSpaceForLinux(formattedPath);
		} else {
			LOG.warn("Diagnostic help file location is not in the expected format!"
					+ "The help file location recived is an empty string!");
		}
		return formattedPath;
	}

	/**
	 * Sets the HTML file location of a message id relative to the install directory.
	 * 
	 * 
	 * @param helpFileLocation
	 *            the HTML file location of a message id
	 * @return String the HTML file location
	 */
	public static String formatMessageIdLocation(String helpFileLocation, String subset) {
		String formattedPath = null;
		if (!Strings.isNullOrEmpty(helpFileLocation)) {
			setHelpBaseURL();// set base location of messages
			// For example, install directory "/opt/qa", subset "m" and location "x.html" give
			// "/opt/qa/components/m/x.html" with a "/" separator.
			formattedPath = HELP_BASE_LOCATION + subset + SystemInfo.PATH_SEPARATOR + helpFileLocation;
			formattedPath = formatPathWithSpaceForLinux(formattedPath);
		} else {
			LOG.warn("Diagnostic help file location is not in the expected format!"
					+ "The help file location recived is an empty string!");
		}

		return formattedPath;
	}	
	
	/**
	 * Sets the html file location of a message rule name.
	 * 
	 * @param helpFileLocation
	 *            the HTML file location of a message rule name
	 * @return String the HTML file location
	 */
	public static String formatMessageRuleNameUrl(String helpFileLocation) {
		// The prefix is built before the check; null or empty input still returns null.
		String formattedPath = "file:" + SystemInfo.PATH_SEPARATOR + SystemInfo.PATH_SEPARATOR + helpFileLocation;
		
		if (!Strings.isNullOrEmpty(helpFileLocation)) {
			formattedPath = formatPathWithSpaceForLinux(formattedPath);
		} else {
			formattedPath = null;
		}
		return formattedPath;
	}

	/**
	 * Formats the <code>sysInstallLocation</code> path for Linux OS. If the
	 * platform is Linux then the " " will be replaced by "%20".
	 * 
	 * @param sysInstallLocation
	 *            the install location to be formatted
	 * @return String the formatted <code>sysInstallLocation</code>
	 */
	public static String formatPathWithSpaceForLinux(String sysInstallLocation) {

		String formattedPath = sysInstallLocation;
		// Only an exact, case-insensitive "Linux" matches. Trimming happens only here, so other
		// platforms keep leading and trailing spaces.
		if (SystemInfo.OS_NAME.equalsIgnoreCase("Linux")) {
			formattedPath = sysInstallLocation.trim().replace(" ", "%20");
		}
		return formattedPath;
	}

}
