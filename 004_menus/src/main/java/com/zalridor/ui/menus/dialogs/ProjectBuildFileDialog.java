/*
 * Lets the user pick a build script for a project, shows information read from that script, and
 * hands the chosen path to the caller. The dialog area is built in order as path group, info box
 * and note group. Then loadInitialPath fills the path from the project's persistent property or,
 * if that names no file, from a build configuration that BuildUtils loads and resolves into
 * buildConfig. Each change to the path text runs validatePath, which decides validity and refills
 * the read-only info box; updateOkButton copies that result onto the relabelled OK button.
 * okPressed saves the text so getSelectedPath can use it after the widgets are gone.
 */
package com.zalridor.ui.menus.dialogs;

import com.google.common.base.Strings;
import com.zalridor.core.project.ProjectContext;
import com.zalridor.ui.menus.nls.MenuMessages;
import com.zalridor.ui.wizards.convert.build.BuildConfiguration;
import com.zalridor.ui.wizards.convert.build.BuildUtils;
import com.zalridor.ui.messages.ConvertProjectToQaProjectWizardMessages;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.SelectionDialog;

public class ProjectBuildFileDialog extends SelectionDialog {

	private String selectedPath;
	private IProject project;
	public ProjectBuildFileDialog(Shell parentShell, ProjectContext projectContext) {
		super(parentShell);
		setHelpAvailable(false);
		project = projectContext.getProject();
	}
	/**
	 * Static, so the message is looked up once when the class is loaded.
	 */
	private static String dialogTitle = MenuMessages.getString(MenuMessages.fileAnalysisOfBuildProjectDialogTitle);

	@Override
	protected void configureShell(Shell newShell) {
		newShell.setMinimumSize(new Point(200, 200));
		super.configureShell(newShell);
		newShell.setImage(org.eclipse.wb.swt.ResourceManager.getPluginImage("com.zalridor.ui.menus","icons/inbox-document.png"));
		newShell.setText(dialogTitle);
	}

	/**
	 * Removes RESIZE from the inherited style, so the shell cannot be resized.
	 */
	protected int getShellStyle() {
		return super.getShellStyle() & ~SWT.RESIZE;
	}

	protected Control createButtonBar(Composite parent) {
		Control control = super.createButtonBar(parent);
		setTitle(dialogTitle);
		return control;
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.SHADOW_IN);
		composite.setLayout(new GridLayout());
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(gd);
		createPathGroup(composite);
		createInfoGroup(composite);
		createBuildInfoGroup(composite);
		loadInitialPath();
		return composite;
	}

	private Text fileInfoText;
	private void createInfoGroup(Composite composite) {
		Group group = new Group(composite, SWT.SHADOW_IN);
		group.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		group.setLayout(new GridLayout(2, false));

		Label buildCommandLabel = new Label(group, SWT.NONE);
		// The appended spaces widen the label column.
		buildCommandLabel.setText(MenuMessages.getString(MenuMessages.fileAnalysisOfBuildProjectBuildCommand)+"     ");

		fileInfoText = new Text(group, SWT.BORDER | SWT.MULTI);
		GridData gd_fileInfoText = new GridData(SWT.FILL, SWT.CENTER, true, false, 0, 1);
		gd_fileInfoText.widthHint = 160;
		gd_fileInfoText.heightHint = 70;
		fileInfoText.setLayoutData(gd_fileInfoText);
		// Disabled so the user cannot edit it; only validatePath and loadInitialPath write into
		// it.
		fileInfoText.setEnabled(false);
	}

	private Text pathText;
	private void createPathGroup(Composite composite) {
		Group group = new Group(composite, SWT.SHADOW_IN);
		group.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		group.setLayout(new GridLayout(4, false));

		Label pathLabel = new Label(group, SWT.NONE);
		pathLabel.setText(MenuMessages.getString(MenuMessages.fileAnalysisOfBuildProjectChooseBuildScript));

		pathText = new Text(group, SWT.BORDER);
		GridData gd_pathText = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_pathText.widthHint = 222;
		pathText.setLayoutData(gd_pathText);

		Button browseButton = new Button(group, SWT.PUSH);
		browseButton.setImage(org.eclipse.wb.swt.ResourceManager.getPluginImage("com.zalridor.ui.menus","icons/openFolder.png"));
		browseButton.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				// SAVE style accepts a file name that does not exist yet. Such a path passes
				// validatePath only if it equals the resolved configuration's script path.
				FileDialog dialog = new FileDialog(composite.getShell(), SWT.SAVE);
				dialog.setText(MenuMessages.getString(MenuMessages.fileAnalysisOfBuildProjectChooseAScript));
				// open returns null on cancel; validatePath rejects null, so cancelling clears the
				// path field.
				String fileText = dialog.open();
				if(validatePath(fileText))
					pathText.setText(fileText);
				else
					pathText.setText("");
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

		});
		// Fires on every change, including setText from code, so browsing and loadInitialPath also
		// pass through validatePath.
		pathText.addModifyListener(new ModifyListener(){

			@Override
			public void modifyText(ModifyEvent e) {
				Text text = (Text) e.getSource();
				boolean isValid = validatePath( text.getText());
				updateOkButton(isValid);
			}

		});
	}
	
	/**
	 * Makes the inherited OK button public; it is null until the button bar has been created.
	 */
	public Button getOkButton() {
		return super.getOkButton();
	}



	private void createBuildInfoGroup(Composite composite) {

		Group group = new Group(composite, SWT.SHADOW_IN);
		group.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		group.setLayout(new GridLayout(3, false));

		Label label = new Label(group, SWT.SHADOW_IN);
		// The label spans all three columns.
		GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		layoutData.widthHint = 765;
		label.setLayoutData(layoutData);

		String bullet = ConvertProjectToQaProjectWizardMessages
				.getString(ConvertProjectToQaProjectWizardMessages.ConvertProjectToQaProjectBuildPage_BULLET);
		// The template is formatted with the same bullet string passed seven times.
		label.setText(String.format(
				ConvertProjectToQaProjectWizardMessages
						.getString(ConvertProjectToQaProjectWizardMessages.ANALYSIS_OF_BUILD_PROCESS_INFORMATION_LABEL),
				bullet, bullet, bullet, bullet, bullet, bullet, bullet));
		// Three empty labels fill one row of the three-column grid.
		new Label(group, SWT.NONE);
		new Label(group, SWT.NONE);
		new Label(group, SWT.NONE);


	}


	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		Button btn = getButton(IDialogConstants.OK_ID);
		btn.setText(MenuMessages.getString(MenuMessages.fileAnalysisOfBuildProjectBuildNowButton));
		// Recomputes the button's layout data for the new label text.
		setButtonLayoutData(btn);
		// The modify event of the prefilled path came before the button existed.
		btn.setEnabled(validatePath(pathText.getText()));
	}

	protected void okPressed() {
		// Copied here because the text widget is disposed once the dialog closes, and
		// getSelectedPath is read afterwards.
		selectedPath = pathText.getText();
		super.okPressed();
	}


	public String getSelectedPath() {
		// A path naming an existing regular file is returned without further checks.
		File f = new File(selectedPath);
		if(f.exists() && f.isFile())
			return selectedPath;
		// The detected build script is not a plain file; warn when its configuration does not pass the check
		if(buildConfig != null && selectedPath.equals(buildConfig.getBuildScriptPath())){
			if(! BuildUtils.checkBuildScript(buildConfig)){
				MessageDialog.openError(Display.getDefault().getActiveShell(),
						MenuMessages.getString(MenuMessages.fileAnalysisOfBuildProjectWarningDialogTitle),
						MenuMessages.getString(MenuMessages.fileAnalysisOfBuildProjectWarningDialogMessage));
			}
		}
		// The path is returned even after the error dialog, so the caller receives it in both
		// cases.
		return selectedPath;
	}
	/**
	 * Stays null when the stored property already names an existing file, so validatePath and
	 * getSelectedPath then skip their configuration branch.
	 */
	private BuildConfiguration buildConfig;
	private void loadInitialPath() {
		String initialPath = "";
		try {
			// An unset property yields null and a CoreException leaves ""; isExistingFile treats
			// both as no file, so the configuration route is taken.
			initialPath = project.getPersistentProperty(BuildUtils.BUILD_SCRIPT_PROPERTY);
		} catch (CoreException e) {
		}
		if (!isExistingFile(initialPath)) {
			buildConfig = BuildUtils.loadBuildConfiguration(project);
			// With no build command, the method returns and leaves the path empty, but buildConfig
			// keeps the unresolved configuration.
			if(Strings.isNullOrEmpty(buildConfig.getBuildCommand())){
				return;
			}
			// The resolved configuration replaces the loaded one, and its script path becomes the
			// initial path.
			buildConfig = BuildUtils.resolveBuildConfiguration(buildConfig);
			initialPath = buildConfig.getBuildScriptPath();
			if(Strings.isNullOrEmpty(initialPath))
				return;
		}
		String fileInfo = getFileInfo(initialPath);
		// Setting the path fires the modify listener, and so validatePath, first. The next line
		// then replaces the info box text with this path's file info.
		pathText.setText(initialPath);
		fileInfoText.setText(fileInfo);
	}

	/**
	 * True only for a non-empty path that names an existing regular file.
	 */
	private boolean isExistingFile(String path){
		boolean isExistingFile = false;
		if(Strings.isNullOrEmpty(path))
			return isExistingFile;
		File f = new File(path);
		if(f.exists() && f.isFile()){
			isExistingFile = true;
		}
		return isExistingFile;
	}
	/**
	 * Cases are checked in order. An empty or null path is invalid and clears the box. A path
	 * equal to the resolved configuration's script path is valid and shows that configuration's
	 * info, even if no such file exists. Any other path is valid only if getFileInfo returns
	 * non-empty text. The method writes to fileInfoText, so that widget must exist before the path
	 * text changes.
	 */
	protected boolean validatePath(String path){
		boolean isValid = false;
		if (Strings.isNullOrEmpty(path)){
			fileInfoText.setText("");
			return isValid;
		}
		if(buildConfig != null && path.equals(buildConfig.getBuildScriptPath())){
			fileInfoText.setText(buildConfig.getBuildInfo());
			return true;
		}
		String fileInfo = getFileInfo(path);
		// An existing file whose read build info prints as empty counts as invalid.
		if (!Strings.isNullOrEmpty(fileInfo)){
			isValid = true;
			fileInfoText.setText(fileInfo);
		}
		else
			fileInfoText.setText("");
		return isValid;
	}

	/**
	 * Returns "" for a missing path or a directory.
	 */
	private String getFileInfo(String path) {
		File f = new File(path);
		if(f.exists() && f.isFile()){
			return BuildUtils.readBuildInfo(f).toString();
		}
		return "";
	}
	private void updateOkButton(boolean enabled) {
		Button okButton = getOkButton();
		// loadInitialPath runs before the button bar exists, so its modify event is ignored here;
		// createButtonsForButtonBar sets the first state.
		if (okButton == null)
			return;
		okButton.setEnabled(enabled);
	}

}
