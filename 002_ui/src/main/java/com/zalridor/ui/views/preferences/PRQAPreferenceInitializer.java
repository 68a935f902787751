/*
 * Stores the operating system family under the OS_TYPE property when Eclipse asks for default
 * preferences: WINDOWS for the Windows family, UNIX for the Unix family.
 */
package com.zalridor.ui.views.preferences;

import com.zalridor.preferences.PreferencesPlugin;

import org.apache.commons.exec.OS;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

/**
 * Class used to initialize default preference values.
 */
public class PRQAPreferenceInitializer extends AbstractPreferenceInitializer {
  
  /*
   * (non-Javadoc)
   * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#
   * initializeDefaultPreferences()
   */
  public void initializeDefaultPreferences() {
    initializeConfigLocation();
  }
  
  private void initializeConfigLocation() {
    // Windows is tested before Unix, and a system of neither family makes no call, so OS_TYPE is
    // not written here.
    if (OS.isFamilyWindows()) {
      PreferencesPlugin.setPropertyValue("OS_TYPE", "WINDOWS"); //$NON-NLS-1$ //$NON-NLS-2$
    } else if (OS.isFamilyUnix()) {
      PreferencesPlugin.setPropertyValue("OS_TYPE", "UNIX"); //$NON-NLS-1$ //$NON-NLS-2$
    }
  }

}
