package com.zalridor.ui.analysis;

import com.google.common.base.Strings;
import com.zalridor.command.service.CommandResultKey;
import com.zalridor.core.project.ProjectContext;
import com.zalridor.core.utils.DialogUtils;
import com.zalridor.ui.conversion.project.manager.ProjectConversionManager;
import com.zalridor.ui.messages.ConvertProjectToQaProjectWizardMessages;
import com.zalridor.ui.messages.UIMessages;
import com.zalridor.ui.wizards.convert.build.BuildConfiguration;
import com.zalridor.ui.wizards.convert.build.BuildUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Converts an Eclipse project into a framework project: the project is chosen on the first page,
 * the rule file, analysis configuration and compiler templates on the QaProjectSettingsPage, and
 * the last page shows the configuration the project gets.
 */
public class ConvertProjectWizard extends Wizard implements INewWizard {

	private static final Logger LOG = Logger.getLogger(ConvertProjectWizard.class);

	/** Conversion types stored under BuildUtils.CONVERSION_TYPE_KEY. */
	private static final String FILE_CONVERSION = "FILE";
	private static final String BUILD_CONVERSION = "BUILD";

	/** Shown when the project already holds a framework project, whose settings are kept. */
	public DeviceConfigurationPage existingDeviceConfigPage;

	/** Shown for a project that gets a new framework project. */
	public DeviceConfigurationPage newDeviceConfigPage;

	private ProjectSelectionPage selectionPage;
	private QaProjectSettingsPage settingsPage;

	private IProject project;
	private String analysisPath;
	private String rulerPath;
	private String cCtt;
	private String cppCtt;
	private List<String> selectedCCtts = new ArrayList<String>();
	private List<String> selectedCppCtts = new ArrayList<String>();

	public ConvertProjectWizard() {
		setWindowTitle(String.format(ConvertProjectToQaProjectWizardMessages.getString(
				ConvertProjectToQaProjectWizardMessages.ConvertProjectToQaProjectWizard_Wizard_Title),
				UIMessages.getString(UIMessages.QA_FRAMEWORK)));
	}

	/**
	 * The project of the first selected resource becomes the proposed project.
	 */
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		if (selection != null && !selection.isEmpty()) {
			IResource resource = Adapters.adapt(selection.getFirstElement(), IResource.class);
			if (resource != null && resource.getProject().isOpen()) {
				project = resource.getProject();
			}
		}
	}

	@Override
	public void addPages() {
		selectionPage = new ProjectSelectionPage();
		settingsPage = new QaProjectSettingsPage("QaProjectSettingsPage");
		existingDeviceConfigPage = new DeviceConfigurationPage("ExistingDeviceConfigPage", true);
		newDeviceConfigPage = new DeviceConfigurationPage("NewDeviceConfigPage", false);
		addPage(selectionPage);
		addPage(settingsPage);
		addPage(existingDeviceConfigPage);
		addPage(newDeviceConfigPage);
	}

	/**
	 * Finishing needs a project and complete settings; the configuration pages have nothing to
	 * complete.
	 */
	@Override
	public boolean canFinish() {
		return project != null && (useExistingDeviceConfiguration() || settingsPage.isPageComplete());
	}

	@Override
	public boolean performFinish() {
		if (!useExistingDeviceConfiguration()) {
			settingsPage.applyCheckedCFiles();
			settingsPage.applyCheckedCppFiles();
			settingsPage.getNextPage();

			Map<String, String> result = ProjectConversionManager.getInstance().convert(project, rulerPath,
					analysisPath, getCompilerTemplates());
			if (!"0".equals(result.get(CommandResultKey.EXIT_CODE.getValue()))) {
				DialogUtils.showErrorDialog(getWindowTitle(), String.format(
						ConvertProjectToQaProjectWizardMessages.getString(
								ConvertProjectToQaProjectWizardMessages.ConvertProjectToQaProject_SOME_ERROR_OCCURED),
						result.get(CommandResultKey.ERROR_MESSAGE.getValue())));
				return false;
			}
		}

		// A project with a build command is analysed through its build.
		BuildConfiguration buildConfiguration = BuildUtils.loadBuildConfiguration(project);
		boolean build = !Strings.isNullOrEmpty(buildConfiguration.getBuildCommand());
		try {
			project.setPersistentProperty(BuildUtils.CONVERSION_TYPE_KEY, build ? BUILD_CONVERSION : FILE_CONVERSION);
		} catch (CoreException e) {
			LOG.error("Cannot store the conversion type of " + project.getName(), e);
		}
		if (build) {
			ProjectAnalysis.runAnalysis(project, buildConfiguration.getBuildCommand());
		}
		return true;
	}

	/**
	 * @return true if the project already holds a framework project
	 */
	public boolean useExistingDeviceConfiguration() {
		return project != null && project.getLocation() != null && new File(project.getLocation().toFile(),
				ProjectContext.QA_FOLDER + File.separator + ProjectContext.PROJECT_PROPERTIES).isFile();
	}

	/**
	 * The compiler templates of the new framework project: the checked C and C++ ones first, then
	 * the other selected ones.
	 */
	private List<String> getCompilerTemplates() {
		List<String> templates = new ArrayList<String>();
		for (String template : new String[] { cCtt, cppCtt }) {
			if (!Strings.isNullOrEmpty(template)) {
				templates.add(template);
			}
		}
		for (List<String> selected : List.of(selectedCCtts, selectedCppCtts)) {
			for (String template : selected) {
				if (!templates.contains(template)) {
					templates.add(template);
				}
			}
		}
		return templates;
	}

	/**
	 * @return the chosen settings, one per line, as the new configuration page shows them
	 */
	String describeSettings() {
		settingsPage.applyCheckedCFiles();
		settingsPage.applyCheckedCppFiles();
		return new StringBuilder("rcf=").append(Strings.nullToEmpty(rulerPath))
				.append("\nacf=").append(Strings.nullToEmpty(analysisPath))
				.append("\ncct=").append(String.join(";", getCompilerTemplates())).toString();
	}

	IProject getProject() {
		return project;
	}

	public void setAnalysisPath(String analysisPath) {
		this.analysisPath = analysisPath;
	}

	public void setRulerPath(String rulerPath) {
		this.rulerPath = rulerPath;
	}

	public void setCCtt(String cCtt) {
		this.cCtt = cCtt;
	}

	public void setCppCtt(String cppCtt) {
		this.cppCtt = cppCtt;
	}

	public void setSelectedCCtts(List<String> selectedCCtts) {
		this.selectedCCtts = selectedCCtts;
	}

	public void setSelectedCppCtts(List<String> selectedCppCtts) {
		this.selectedCppCtts = selectedCppCtts;
	}

	/**
	 * Lists the open projects of the workspace; the chosen one is handed to the settings page.
	 */
	private class ProjectSelectionPage extends WizardPage {

		ProjectSelectionPage() {
			super("ConvertProjectToQaProjectSelectionPage");
			setTitle(ConvertProjectToQaProjectWizardMessages.getString(
					ConvertProjectToQaProjectWizardMessages.ConvertProjectToQaProjectSelectionPage_Title));
			setDescription(ConvertProjectToQaProjectWizardMessages.getString(
					ConvertProjectToQaProjectWizardMessages.ConvertProjectToQaProjectSelectionPage_Description));
		}

		@Override
		public void createControl(Composite parent) {
			List<IProject> projects = new ArrayList<IProject>();
			for (IProject candidate : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
				if (candidate.isOpen()) {
					projects.add(candidate);
				}
			}
			TableViewer viewer = new TableViewer(parent, SWT.BORDER | SWT.SINGLE);
			viewer.setContentProvider(ArrayContentProvider.getInstance());
			viewer.setLabelProvider(new WorkbenchLabelProvider());
			viewer.setInput(projects);
			viewer.addSelectionChangedListener(event -> {
				project = (IProject) event.getStructuredSelection().getFirstElement();
				setPageComplete(project != null);
			});
			if (project != null) {
				viewer.setSelection(new StructuredSelection(project));
			}
			setPageComplete(project != null);
			setControl(viewer.getControl());
		}

		/**
		 * A project with a framework project goes straight to its configuration; any other one
		 * gets the settings page.
		 */
		@Override
		public IWizardPage getNextPage() {
			if (project == null) {
				return null;
			}
			if (useExistingDeviceConfiguration()) {
				return existingDeviceConfigPage;
			}
			settingsPage.setProject(project);
			return settingsPage;
		}
	}
}
