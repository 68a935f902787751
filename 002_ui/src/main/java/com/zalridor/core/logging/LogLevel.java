package com.zalridor.core.logging;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;

/**
 * The logging levels offered by the log level combo boxes. A level's value is its position in
 * {@link #getLevels()}, which is what the MENU_LOG_LEVEL preference stores and what the
 * framework receives as its debug level: the higher, the more is logged.
 */
public class LogLevel {

	private static final List<LogLevel> LEVELS = new ArrayList<LogLevel>();

	static {
		LEVELS.add(new LogLevel("Error", Level.ERROR)); //$NON-NLS-1$
		LEVELS.add(new LogLevel("Warning", Level.WARN)); //$NON-NLS-1$
		LEVELS.add(new LogLevel("Info", Level.INFO)); //$NON-NLS-1$
		LEVELS.add(new LogLevel("Debug", Level.DEBUG)); //$NON-NLS-1$
		LEVELS.add(new LogLevel("Trace", Level.TRACE)); //$NON-NLS-1$
	}

	private final String name;
	private final Level level;

	private LogLevel(String name, Level level) {
		this.name = name;
		this.level = level;
	}

	/**
	 * @return all levels, from the least to the most verbose
	 */
	public static List<LogLevel> getLevels() {
		return new ArrayList<LogLevel>(LEVELS);
	}

	/**
	 * Finds the level a stored MENU_LOG_LEVEL value names.
	 *
	 * @param value the stored value; empty or unknown gives the first level
	 * @return the level
	 */
	public static LogLevel fromValue(String value) {
		for (LogLevel logLevel : LEVELS) {
			if (logLevel.getValue().toString().equals(value)) {
				return logLevel;
			}
		}
		return LEVELS.get(0);
	}

	/**
	 * @return the name shown in the combo box
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the value stored as MENU_LOG_LEVEL, the level's index
	 */
	public Integer getValue() {
		return LEVELS.indexOf(this);
	}

	/**
	 * @return the log4j level this level sets
	 */
	public Level getLevel() {
		return level;
	}
}
