/*
 * Creates one Eclipse message console on first use, registers it with the console manager and
 * points a shared UTF-8 print stream at it. All state is static, so every factory instance shares
 * the same console and stream. Until getConsole has run, getPrintStream hands out a stream that
 * sends each line to log4j at WARN instead. getLogFilePath reports where the root logger's file
 * appender writes.
 */
package com.zalridor.ui.console;

import com.zalridor.ui.console.messages.Messages;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.ui.console.AbstractConsole;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleFactory;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * QA MAIN console factory.
 *
 * @see IConsoleFactory
 */
public class ConsoleFactory implements IConsoleFactory
{

	/**
	 * Print stream.
	 */
	private static PrintStream printStream;

	/**
	 * Console logger.
	 */
	private static final Logger log = Logger.getLogger(ConsoleFactory.class);

	/** Console title. */
	public static final String title = String.format(Messages.getString(Messages.consoleKey),
			Messages.getString(Messages.QA_FRAMEWORK));

	/**
	 * Console.
	 */
	private static AbstractConsole console;

	/**
	 * Calling getConsole here also creates and registers the console on the first call.
	 */
	public void openConsole()
	{
		getConsole().activate();
		log.info("Activating console"); //$NON-NLS-1$
	}

	/**
	 * Get console.
	 *
	 * @return console
	 */
	public static AbstractConsole getConsole()
	{
		// The console is built only once; later calls return the same instance.
		if (console == null)
		{
			MessageConsole messageConsole = new MessageConsole(title, null);
			// The console is registered before its stream is opened, so it is visible in the
			// console view before any output arrives.
			ConsolePlugin.getDefault().getConsoleManager().addConsoles(new IConsole[] { messageConsole });
			MessageConsoleStream consoleStream = messageConsole.newMessageStream();
			consoleStream.setEncoding("UTF-8");
			try
			{
				// Autoflush is off, so text reaches the console only when the stream is flushed or
				// its buffer fills.
				printStream = new PrintStream(consoleStream, false, "UTF-8"); //$NON-NLS-1$
			}
			catch (UnsupportedEncodingException e)
			{
				log.warn("UTF-8 encoding is not supported", e);
				printStream = new PrintStream(consoleStream);
			}
			// This also replaces any logger-backed stream that getPrintStream set up earlier.
			console = messageConsole;
		}
		log.info("Created new console"); //$NON-NLS-1$
		return console;
	}

	/**
	 * Get print stream.
	 *
	 * @return print stream
	 */
	public static PrintStream getPrintStream()
	{
		// This is the fallback when no console exists yet; a later getConsole call replaces it.
		if (printStream == null)
		{
			try
			{
				printStream = new PrintStream(
						new LoggerOutputStream(Logger.getLogger(ConsoleFactory.class), Level.WARN), false, "UTF-8"); //$NON-NLS-1$
			}
			catch (UnsupportedEncodingException e)
			{
				printStream = new PrintStream(
						new LoggerOutputStream(Logger.getLogger(ConsoleFactory.class), Level.WARN));
				log.warn("UTF-8 encoding is not supported", e); //$NON-NLS-1$
			}
		}
		return printStream;
	}

	public static String getLogFilePath()
	{
		// Looks up the appender registered under the name "FILE" on the root logger.
		FileAppender fileAppender = (FileAppender) Logger.getRootLogger().getAppender("FILE");
		if (fileAppender == null)
		{
			// Callers get an empty string, not null, when no such appender exists.
			return ""; //$NON-NLS-1$
		}
		try
		{
			return new File(fileAppender.getFile()).getCanonicalPath();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return ""; //$NON-NLS-1$
		}
	}
}
