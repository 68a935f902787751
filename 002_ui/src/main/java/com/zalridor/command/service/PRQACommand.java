package com.zalridor.command.service;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.preferences.properties.PreferenceKeys;

import java.io.File;
import java.util.List;

import org.apache.commons.exec.CommandLine;

/**
 * A built command of the framework's command line program, <code>&lt;sdk&gt;/bin/qacli</code>, where sdk
 * is the SDK location preference. {@link CommandService} builds it and
 * {@link com.zalridor.command.runner.CommandRunner} runs it.
 */
public class PRQACommand {

	private final String name;
	private final List<String> arguments;
	private final boolean shownInConsole;

	/**
	 * @param arguments
	 *            the arguments of the program, the first one is the command
	 */
	PRQACommand(List<String> arguments) {
		this(arguments, true);
	}

	/**
	 * @param arguments
	 *            the arguments of the program, the first one is the command
	 * @param shownInConsole
	 *            false for the queries the plug-ins ask on their own (e.g. the periodic licence
	 *            check), whose output does not go to the framework console
	 */
	PRQACommand(List<String> arguments, boolean shownInConsole) {
		this.arguments = ImmutableList.copyOf(arguments);
		this.shownInConsole = shownInConsole;
		this.name = "qacli " + Joiner.on(' ').join(arguments.subList(0, Math.min(2, arguments.size())));
	}

	/**
	 * @return true when the command and its output are shown in the framework console
	 */
	public boolean isShownInConsole() {
		return shownInConsole;
	}

	/**
	 * @return a short name of the command, e.g. "qacli admin --refresh"
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the program's arguments
	 */
	public List<String> getArguments() {
		return arguments;
	}

	/**
	 * @return the program under the current SDK location
	 */
	public static String getExecutable() {
		String sdk = PreferencesPlugin.getStringValue(PreferenceKeys.SDK_LOCATION_KEY);
		return new File(new File(sdk == null ? "" : sdk, "bin"), "qacli").getPath();
	}

	/**
	 * @return the command line to run
	 */
	public CommandLine getCommandLine() {
		CommandLine commandLine = new CommandLine(getExecutable());
		commandLine.addArguments(arguments.toArray(new String[0]), false);
		return commandLine;
	}

	@Override
	public String toString() {
		return getExecutable() + " " + Joiner.on(' ').join(arguments);
	}
}
