package com.zalridor.ui.console;

import java.io.OutputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LoggerOutputStream extends OutputStream {

	private Logger logger;
	private Level level;

	private String buffer;

	public LoggerOutputStream(final Logger logger, final Level level) {
		setLogger(logger);
		setLevel(level);
		buffer = ""; //$NON-NLS-1$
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
		byte[] b = new byte[1];
		b[0] = (byte) (i & 0xff);
		buffer += new String(b);
		if (buffer.endsWith("\n")) { //$NON-NLS-1$
			buffer = buffer.substring(0, buffer.length() - 1);
			flush();
		}
	}

	@Override
	public void flush() {
		logger.log(level, buffer);
		buffer = ""; //$NON-NLS-1$
	}
}
