/*
 * Reads JVM system properties and the Eclipse OS string once, when the class is initialised, and
 * keeps them as constants. Any property the running JVM does not define is null.
 */
package com.zalridor.preferences.system;

import org.eclipse.core.runtime.Platform;

public class SystemInfo {
	
	public static final String PATH_SEPARATOR = System.getProperty("file.separator");
	public static final String OS_ARCH = System.getProperty("os.arch");
	public static final String OS_NAME = System.getProperty("os.name");
	public static final String USER_HOME = System.getProperty("user.home");
	public static final String ARCH_DATA_MODEL = System.getProperty("sun.arch.data.model");
	public static final String JAVA_VERSION = System.getProperty("java.version");
	public static final String OS_PLATFORM = Platform.getOS();
	
	
}
