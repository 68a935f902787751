package com.zalridor.command.service;

/**
 * The keys of the result map that {@link com.zalridor.command.runner.CommandRunner#execute(PRQACommand)}
 * returns for a command run.
 */
public enum CommandResultKey {

	/** The exit code of the command line, e.g. "0" for success. */
	EXIT_CODE("exit_code"),
	/** What the command printed on its standard output. */
	OUTPUT("std_out"),
	/** What the command printed on its error output, or why it could not be started. */
	ERROR_MESSAGE("std_err"),
	/** "OK" when the command ran and exited with 0, else "FAILED". */
	STATUS("status");

	private final String value;

	private CommandResultKey(String value) {
		this.value = value;
	}

	/**
	 * @return the map key
	 */
	public String getValue() {
		return value;
	}
}
