package com.zalridor.command.runner;

import com.zalridor.command.service.CommandResultKey;
import com.zalridor.command.service.PRQACommand;
import com.zalridor.ui.console.ConsoleFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.PumpStreamHandler;
import org.apache.log4j.Logger;

/**
 * Runs a {@link PRQACommand} and waits for it. The command and its output also go to the framework
 * console, unless the command is a query the plug-ins ask on their own.
 */
public final class CommandRunner {

	private static final Logger LOG = Logger.getLogger(CommandRunner.class);

	/** The commands started and not finished yet. */
	private static final AtomicInteger running = new AtomicInteger();

	private CommandRunner() {
	}

	/**
	 * Runs the command.
	 *
	 * @return the exit code, output, error output and status under the {@link CommandResultKey} values;
	 *         exit code "-1" when the program could not be started
	 */
	public static Map<String, String> execute(PRQACommand command) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		DefaultExecutor executor = new DefaultExecutor();
		// every exit code is a result, none an exception
		executor.setExitValues(null);
		executor.setStreamHandler(new PumpStreamHandler(out, err));
		int exitCode;
		String startError = "";
		running.incrementAndGet();
		try {
			exitCode = executor.execute(command.getCommandLine());
		} catch (IOException e) {
			LOG.error("Cannot run " + command, e);
			exitCode = -1;
			startError = String.valueOf(e.getMessage());
		} finally {
			running.decrementAndGet();
		}
		Map<String, String> result = new HashMap<String, String>();
		result.put(CommandResultKey.EXIT_CODE.getValue(), String.valueOf(exitCode));
		result.put(CommandResultKey.OUTPUT.getValue(), new String(out.toByteArray(), StandardCharsets.UTF_8));
		result.put(CommandResultKey.ERROR_MESSAGE.getValue(), new String(err.toByteArray(), StandardCharsets.UTF_8) + startError);
		result.put(CommandResultKey.STATUS.getValue(), exitCode == 0 ? "OK" : "FAILED");
		LOG.debug(command + " -> " + result);

		if (command.isShownInConsole()) {
			ConsoleFactory.getConsole();
			PrintStream console = ConsoleFactory.getPrintStream();
			console.println("> " + command);
			console.print(result.get(CommandResultKey.OUTPUT.getValue()));
			console.print(result.get(CommandResultKey.ERROR_MESSAGE.getValue()));
			console.flush();
		}
		return result;
	}

	/**
	 * @return the number of commands running now
	 */
	public static int getRunningCount() {
		return running.get();
	}
}
