/*
 * Holds string constants for an OS name, an OS abbreviation, a browser space escape and the
 * file-scheme prefix.
 */
package com.zalridor.ui.utils;

public interface IConstants {
    public static final String LINUX_OS = "Linux"; //$NON-NLS-1$
    public static final String WINDOWS_OS_ABBREVIATION = "win"; //$NON-NLS-1$
    public static final String SPACE_REPLACE_FOR_BROWSER = "%20"; //$NON-NLS-1$
    public static final String FILE = "file:"; //$NON-NLS-1$
}
