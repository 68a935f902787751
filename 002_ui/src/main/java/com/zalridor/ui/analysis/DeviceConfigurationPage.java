package com.zalridor.ui.analysis;

import com.zalridor.core.project.ProjectContext;
import com.zalridor.ui.messages.ConvertProjectToQaProjectWizardMessages;
import com.zalridor.ui.messages.UIMessages;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.log4j.Logger;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Last page of the ConvertProjectWizard: the framework configuration the project gets. For a
 * project that already holds a framework project it shows that project's settings, which are
 * kept; otherwise it shows the settings chosen on the QaProjectSettingsPage.
 */
public class DeviceConfigurationPage extends WizardPage {

	private static final Logger LOG = Logger.getLogger(DeviceConfigurationPage.class);

	/** True for the page of an existing framework project. */
	private final boolean existing;

	private Text configurationText;

	protected DeviceConfigurationPage(String pageName, boolean existing) {
		super(pageName);
		this.existing = existing;
		setTitle(String.format(ConvertProjectToQaProjectWizardMessages.getString(
				ConvertProjectToQaProjectWizardMessages.ConvertProjectToQaProjectSettingsPage_Title),
				UIMessages.getString(UIMessages.QA_FRAMEWORK)));
	}

	@Override
	public void createControl(Composite parent) {
		Composite control = new Composite(parent, SWT.NONE);
		control.setLayout(new GridLayout());
		configurationText = new Text(control, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL);
		configurationText.setLayoutData(new GridData(GridData.FILL_BOTH));
		setControl(control);
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			refreshPage();
		}
		super.setVisible(visible);
	}

	/**
	 * Shows the configuration of the wizard's current project.
	 */
	public void refreshPage() {
		if (configurationText == null || configurationText.isDisposed()) {
			return;
		}
		ConvertProjectWizard wizard = (ConvertProjectWizard) getWizard();
		configurationText.setText(existing ? readExistingConfiguration(wizard) : wizard.describeSettings());
	}

	private String readExistingConfiguration(ConvertProjectWizard wizard) {
		File properties = new File(wizard.getProject().getLocation().toFile(),
				ProjectContext.QA_FOLDER + File.separator + ProjectContext.PROJECT_PROPERTIES);
		try {
			return new String(Files.readAllBytes(properties.toPath()), StandardCharsets.ISO_8859_1);
		} catch (IOException e) {
			LOG.error("Cannot read " + properties, e);
			return "";
		}
	}
}
