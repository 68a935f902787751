package com.zalridor.ui.views.job;

import com.zalridor.command.runner.CommandRunner;
import com.zalridor.command.service.CommandService;
import com.zalridor.command.service.CommandResultKey;
import com.zalridor.command.service.PRQACommand;
import com.zalridor.core.jobs.PRQAProgressDialogMonitor;
import com.zalridor.ui.dialogs.ResponseDialogBox;
import com.zalridor.ui.messages.UIMessages;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * The <code>VerifyLicenseServerJob</code> gathers a list of license connections
 * to the license server and then shows a dialog box displaying these connections
 */

public class VerifyLicenseServerJob {

	/**
	 * Stays null when the command fails or returns no output. showConnections treats null as
	 * restricted.
	 */
	Map<String, String> response;

	/**
	 * Runs the license verify command and returns its output, or null when it failed.
	 */
	PRQAProgressDialogMonitor.ProgressDialogContext<String> executeCode = new PRQAProgressDialogMonitor.ProgressDialogContext<String>() {
		@Override
		public String execute() {
            PRQACommand verifyCommand = CommandService.getInstance().getCommandFactory().createLicenseCommand().buildVerifyCommand();
			Map<String, String> map = CommandRunner.execute(verifyCommand);
			// Any exit code other than the string "0" counts as failure and yields null.
			if (!map.get(CommandResultKey.EXIT_CODE.getValue()).equals("0"))
				return null;
			return map.get(CommandResultKey.OUTPUT.getValue());
		}
	};
	/**
	 * Stores the processed output of executeCode in the response member.
	 */
	PRQAProgressDialogMonitor.SuccessHandler<String> successHandler = new PRQAProgressDialogMonitor.SuccessHandler<String>() {
		@Override
		public void onSuccess(String commandResult) {
			// A null result leaves response unset.
			if (commandResult != null)
				response = processCommandOutput(commandResult);
		}
	};

	/**
	 * Runs the license verify command with a progress dialog; its output is
	 * handed to {@link #successHandler}.
	 */
	public VerifyLicenseServerJob() {
		// The verify command is started from the constructor. No separate call is needed.
		PRQAProgressDialogMonitor.getInstance().run(UIMessages.getString(UIMessages.VerifyLicenseServerJob_DIALOG_MONITOR_TITLE), executeCode, successHandler, true, true, true);
	}

	/**
	 * Shows a dialog with the license connections in the active workbench window.
	 */
	public void showConnections() {
		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow window = wb.getActiveWorkbenchWindow();
		Shell shell = window.getShell();
		// With no response, the restricted message is shown without a connection map.
		if (null == response) {
			new ResponseDialogBox(shell, UIMessages.getString(UIMessages.VerifyLicenseServerJob_LICENSE_SERVER_TITLE), UIMessages.getString(UIMessages.VerifyLicenseServerJob_LICENSE_SERVER_RESTRICTED_MESSAGE), null).open();
			return;
		}
		boolean allAvailable = true;
		for (Map.Entry<String, String> entry : response.entrySet() ) {
			// One value equal to "not available", in any case, selects the restricted message.
			// Every other value counts as available.
			if (entry.getValue().toLowerCase().equals("not available")) {
				allAvailable = false;
				break;
			}
		}

		if (allAvailable == false)
			new ResponseDialogBox(shell, UIMessages.getString(UIMessages.VerifyLicenseServerJob_LICENSE_SERVER_TITLE), UIMessages.getString(UIMessages.VerifyLicenseServerJob_LICENSE_SERVER_RESTRICTED_MESSAGE), response).open();
		else
			new ResponseDialogBox(shell, UIMessages.getString(UIMessages.VerifyLicenseServerJob_LICENSE_SERVER_TITLE), UIMessages.getString(UIMessages.VerifyLicenseServerJob_LICENSE_SERVER_AVAILABLE_MESSAGE), response).open();
	}

	private Map<String, String> createLicenseResponseMap(String commandOutput) {
		Map<String, String> map = new HashMap<String, String>();
		// Skip everything up to the first "-", then read tab separated
		// key/value lines; returns null as soon as a value is not "available".
		processCommandOutput(commandOutput);
		String stringPattern = "-";
		String tab = "\\t";
		String newlineRegex = "\n";
		String cmd = commandOutput;
		Matcher identifyColPatternMatcher = Pattern.compile(stringPattern).matcher(commandOutput);
		
		if (identifyColPatternMatcher.find()) {
			cmd = commandOutput.substring(identifyColPatternMatcher.end() + 2) ;
		}
		
		Pattern patternHead = Pattern.compile(tab);
		Pattern patternTail = Pattern.compile(newlineRegex);
		Matcher matchHead = patternHead.matcher(cmd);
		Matcher matchTail = patternTail.matcher(cmd);
		while (matchHead.find()) {
			String key = cmd.substring(0, matchHead.end() - 1);
			
			if (matchTail.find()) {
				String value = cmd.substring(matchHead.end(), matchTail.start());
				map.put(key, value);
				if (!value.equals("available"))
					return null;
				cmd = cmd.substring(matchTail.end());
				matchHead = patternHead.matcher(cmd);
				matchTail = patternTail.matcher(cmd);
			}
		}
		return map;
	}
	
	/**
	 * Returns the response map
	 * 
	 * @return {@link #response} of type {@link Map<String, String>}
	 */
	public Map<String, String> getResponse() {
		// Callers get a read-only view, or an empty map when there is no response. The result is
		// never null.
		if (response != null)
			return Collections.unmodifiableMap(response);
		else
			return Collections.emptyMap();
	}
	/**
	 * 
	 * @param commandOutput String of the Command Output
	 * @return processedStringMap Map<String,String> of the processed string
	 * The status - connection are split and placed in a map as key and value
	 */
	private Map<String, String> processCommandOutput(String commandOutput) {
		// Each non-empty line is one token, since StringTokenizer skips empty ones. Lines without
		// " - " add nothing.
		StringTokenizer stringTokens = new StringTokenizer(commandOutput, "\n");
		Map<String, String> processedStringMap = new HashMap<String, String>();
		String token_divider = " - ";
		Pattern pattern = Pattern.compile(token_divider);
		
		while (stringTokens.hasMoreTokens()) {
			String token = stringTokens.nextToken();
			Matcher matcher = pattern.matcher(token);
		
			// Every " - " on a line adds an entry. "a - b - c" gives "a" → "b - c" and "a - b" →
			// "c". A later line with the same key overwrites the earlier value.
			while (matcher.find()) {
				String status = token.substring(0, matcher.start()).trim();
				String connection = token.substring(matcher.end(), token.length()).trim();
				processedStringMap.put(status, connection);
			}
		}
		return processedStringMap;

	}
}
