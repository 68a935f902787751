/*
 * Checks two paths through the PreferencesPlugin store: values set on a PreferenceBean reach the
 * store and its change listeners, and buildCommandOptions builds its option string from boolean
 * flags. Each test restores the flags it changed in a finally block, because the store is shared
 * with other tests.
 */
package com.zalridor.tests.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.junit.jupiter.api.Test;

import com.zalridor.preferences.PreferenceBean;
import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.preferences.properties.PreferenceKeys;

class PreferencesTest {

	@Test
	void beanValuesReachTheStoreAndItsListeners() {
		List<String> changed = new ArrayList<>();
		// Records each change as "key=value" so the test can look for the licence host's event.
		IPropertyChangeListener listener = event -> changed.add(event.getProperty() + "=" + event.getNewValue());
		PreferencesPlugin.getInstance().getPreferenceStore().addPropertyChangeListener(listener);
		try {
			PreferenceBean bean = new PreferenceBean();
			bean.setLicenseHost("localhost");
			bean.setStopFirstFailure(Boolean.TRUE);
			// setProperties writes into the store; fresh beans read the store back, which shows
			// the write happened.
			bean.setProperties();

			assertEquals("localhost", new PreferenceBean().getLicenseHost());
			assertEquals(Boolean.TRUE, new PreferenceBean().getStopFirstFailure());
			assertEquals(true, changed.contains(PreferenceKeys.LICENSE_SERVER_KEY + "=localhost"), changed.toString());
		} finally {
			PreferencesPlugin.getInstance().getPreferenceStore().removePropertyChangeListener(listener);
			PreferencesPlugin.setPropertyValue(PreferenceKeys.STOP_ON_FAILURE_KEY, "false");
		}
	}

	@Test
	void commandOptionsFollowTheFlags() {
		try {
			PreferencesPlugin.setPropertyValue(PreferenceKeys.STOP_ON_FAILURE_KEY, "false");
			PreferencesPlugin.setPropertyValue(PreferenceKeys.GENERATE_PREPROCESSED_SOURCE_KEY, "false");
			PreferencesPlugin.setPropertyValue(PreferenceKeys.ASSEMBLE_SUPPORT_KEY, "true");
			// With stop and preprocessed source off, the options are empty even though assemble
			// support is true.
			assertEquals("", PreferencesPlugin.buildCommandOptions());

			PreferencesPlugin.setPropertyValue(PreferenceKeys.STOP_ON_FAILURE_KEY, "true");
			PreferencesPlugin.setPropertyValue(PreferenceKeys.GENERATE_PREPROCESSED_SOURCE_KEY, "true");
			// With all three flags on, every option appears, each with a space on both sides.
			assertEquals(" --stop-on-fail  --generate-preprocessed-source  --assemble-support-analytics ",
					PreferencesPlugin.buildCommandOptions());
		} finally {
			PreferencesPlugin.setPropertyValue(PreferenceKeys.STOP_ON_FAILURE_KEY, "false");
			PreferencesPlugin.setPropertyValue(PreferenceKeys.GENERATE_PREPROCESSED_SOURCE_KEY, "false");
			PreferencesPlugin.setPropertyValue(PreferenceKeys.ASSEMBLE_SUPPORT_KEY, "false");
		}
	}
}
