package com.zalridor.api;

import java.util.List;

/**
 * The analysis results of one source file, as read from a results file.
 */
public class QAFile {

	private final String path;
	private final String includedPaths;
	private final String definitions;
	private final String sourceLang;
	private final long timestamp;
	private final boolean parseErrors;
	private final String component;
	private final List<QADiagnosticsItem> diagnostics;

	/**
	 * @param path
	 *            the file's OS path
	 * @param includedPaths
	 *            the include paths the file was analysed with, ';' separated
	 * @param definitions
	 *            the macro definitions the file was analysed with, ';' separated
	 * @param sourceLang
	 *            the source language, e.g. "C"
	 * @param timestamp
	 *            the file's last modification time when it was analysed
	 * @param parseErrors
	 *            whether the analysis met parse errors
	 * @param component
	 *            the component folder name that analysed it, "&lt;name&gt;-&lt;version&gt;"
	 * @param diagnostics
	 *            the file's diagnostics (a mutable list)
	 */
	public QAFile(String path, String includedPaths, String definitions, String sourceLang, long timestamp,
			boolean parseErrors, String component, List<QADiagnosticsItem> diagnostics) {
		this.path = path;
		this.includedPaths = includedPaths;
		this.definitions = definitions;
		this.sourceLang = sourceLang;
		this.timestamp = timestamp;
		this.parseErrors = parseErrors;
		this.component = component;
		this.diagnostics = diagnostics;
	}

	public String getPath() {
		return path;
	}

	public String getIncludedPaths() {
		return includedPaths;
	}

	public String getDefinitions() {
		return definitions;
	}

	public String getSourceLang() {
		return sourceLang;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public boolean hasParseErrors() {
		return parseErrors;
	}

	public String getComponent() {
		return component;
	}

	public List<QADiagnosticsItem> getDiagnostics() {
		return diagnostics;
	}
}
