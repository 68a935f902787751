package com.zalridor.api;

/**
 * An analysis component of the framework install (for example qac or qacpp).
 * <p>
 * Built with {@link #QAComponent(String, String, String)}: the component folder
 * <code>&lt;sdk&gt;/components/&lt;name&gt;-&lt;version&gt;</code> gives the name and the version, and the
 * help path is that folder's <code>doc-en_US/help/index.html</code>.
 */
public class QAComponent {

	private final String name;
	private final String version;
	private final String helpPath;

	/**
	 * @param name
	 *            the component name, e.g. "qac"
	 * @param version
	 *            the component version, e.g. "9.9.0"
	 * @param helpPath
	 *            the component's help page, or null when it has none
	 */
	public QAComponent(String name, String version, String helpPath) {
		this.name = name;
		this.version = version;
		this.helpPath = helpPath;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getHelpPath() {
		return helpPath;
	}
}
