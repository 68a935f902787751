/*
 * Turns written bytes into log4j records. Bytes collect in a buffer until a newline arrives. The
 * buffered line is then decoded as UTF-8 and logged at the configured level.
 */
package com.zalridor.ui.console;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LoggerOutputStream extends OutputStream {

	private Logger logger;
	private Level level;

	/** The bytes of the line being written, decoded as UTF-8 when it is logged. */
	private ByteArrayOutputStream buffer;

	public LoggerOutputStream(final Logger logger, final Level level) {
		setLogger(logger);
		setLevel(level);
		buffer = new ByteArrayOutputStream();
	}

	public void setLogger(final Logger logger) {
		this.logger = logger;
	}

	public Logger getLogger() {
		return logger;
	}

	public void setLevel(final Level level) {
		this.level = level;
	}

	public Level getLevel() {
		return level;
	}

	@Override
	public void write(final int i) {
		// Only the low byte is tested. A newline byte never occurs inside a multi-byte UTF-8
		// character, so lines split cleanly and the newline itself is not logged.
		if ((i & 0xff) == '\n') {
			flush();
		} else {
			buffer.write(i);
		}
	}

	@Override
	public void flush() {
		// This logs even when the buffer is empty, so a blank line or an extra flush produces an
		// empty record.
		logger.log(level, new String(buffer.toByteArray(), StandardCharsets.UTF_8));
		buffer.reset();
	}
}
