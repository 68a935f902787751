/*
 * Builds the wizard page where the user picks an analysis file and a ruler file, and moves CTT
 * file names between "available" and "selected" tables, with one pair of tables for C and one for
 * C++. createControl builds every widget, sorts the CTT names from RuleFileRegistry into the
 * cFileNames and cppFileNames arrays, and then fills the tables through updateControls and
 * refreshTables. The transfer buttons share one listener that moves rows, then updates button
 * enablement and page completion. Each selected table keeps a single checked row. getNextPage
 * pushes every selected row into the ConvertProjectWizard and then picks the next page.
 */
package com.zalridor.ui.analysis;

import com.zalridor.core.config.RuleFileRegistry;
import com.zalridor.ui.messages.ConvertProjectToQaProjectWizardMessages;
import com.zalridor.ui.messages.UIMessages;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableItem;

/**
 * This is the QaProjectSettingsPage used for converting a project into a QA
 * Project.
 * 
 */
public class QaProjectSettingsPage extends WizardPage {
	/**
	 * Suffix matched against each ruler path to choose the ruler combo's first selection.
	 */
	private static final String DEFAULT_RULER_FILE = "default-1_0.rcf";

	/*
	 * UI Controls
	 */
	private Button fAddSelectedCButton;
	/**
	 * The transfer buttons are created with fixed bounds in createTransferButtons, and they are
	 * enabled or disabled only by updateButtonStates.
	 */
	private Button fAddAllCButton;
	private Button fRemoveAllCButton;
	private Button fRemoveSelectedCButton;
	private Button fAddSelectedCppButton;
	private Button fAddAllCppButton;
	private Button fRemoveAllCppButton;
	private Button fRemoveSelectedCppButton;
	/**
	 * The available tables hold plain name Strings, and the selected tables are checkbox tables
	 * that always keep at most one row checked.
	 */
	private TableViewer fAvailableCViewer;
	private TableViewer fAvailableCppViewer;
	private CheckboxTableViewer fSelectedCppViewer;
	private CheckboxTableViewer fSelectedCViewer;
	private Label fSelectCLabel;
	private Label fSelectedCLabel;
	private Label fSelectCppLabel;
	private Label fSelectedCppLabel;

	/**
	 * Available file names
	 */
	private String[] cFileNames;
	/**
	 * Sorted, case-insensitive lists of CTT file names (names only, not paths). Every remove
	 * action resets the available tables from these arrays.
	 */
	private String[] cppFileNames;

	/**
	 * Set once the controls have been created
	 */
	private boolean controlsReady;

	/**
	 * Selected Project
	 */
	private IProject currentProject;

	/**
	 * ConvertProjectWizard
	 */
	private ConvertProjectWizard convertWizard;

	/**
	 * Sets only the texts; widgets are built later in createControl, once the page is attached to
	 * its wizard.
	 */
	protected QaProjectSettingsPage(String pageName) {
		super(pageName);
		setDescription(ConvertProjectToQaProjectWizardMessages
				.getString(ConvertProjectToQaProjectWizardMessages.ConvertProjectToQaProjectSettingsPage_Description));
		// The title message is a format pattern that takes the framework name as its single
		// argument.
		setTitle(String.format(ConvertProjectToQaProjectWizardMessages.getString(
				ConvertProjectToQaProjectWizardMessages.ConvertProjectToQaProjectSettingsPage_Title),
				UIMessages.getString(UIMessages.QA_FRAMEWORK)));
	}

	/**
	 * The order matters: the wizard reference must be set before createProjectPropertiesGroup
	 * pushes default paths into it, and controlsReady must be set before updateControls, or that
	 * call returns without filling the tables.
	 */
	@Override
	public void createControl(Composite parent) {
		Composite control = new Composite(parent, SWT.FILL);
		control.setLayout(new GridLayout());
		// The page assumes its wizard is a ConvertProjectWizard; any other wizard makes this cast
		// fail.
		convertWizard = (ConvertProjectWizard) this.getWizard();
		createProjectPropertiesGroup(control);
		createCompilerGroup(control);

		setControl(control);
		// The page starts incomplete because both selected tables are empty; validatePage changes
		// this after button actions.
		setPageComplete(false);
		controlsReady = true;
		updateControls();
	}

	/**
	 * Displays the project properties related settings such as : 1. Selected
	 * Analysis - Displays the list of available analyses and allows to select
	 * one of them. Default option is first entry. 2. Selected Ruler - Displays
	 * the list of available rulesets and allows to select one of them. Default
	 * option is constructed using default-1_0.rcf.
	 * 
	 * @param parentComposite
	 */
	private void createProjectPropertiesGroup(Composite parentComposite) {
		Group group = new Group(parentComposite, SWT.FILL);
		group.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		group.setText(ConvertProjectToQaProjectWizardMessages.getString(
				ConvertProjectToQaProjectWizardMessages.ConvertProjectToQaProjectSettingsPage_Project_Properties_Group));
		group.setLayout(new GridLayout(2, false));

		Label analysisLabel = new Label(group, SWT.NONE);
		analysisLabel.setText(ConvertProjectToQaProjectWizardMessages
				.getString(ConvertProjectToQaProjectWizardMessages.ConvertProjectToQaProjectSettingsPage_Analysis_Label));

		// Without SWT.READ_ONLY the combo text can also be typed, but the wizard receives the text
		// only through the selection listeners below.
		final Combo analysisCombo = new Combo(group, SWT.NONE);
		analysisCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// list all analysis files
		String[] items = this.listAnalysisPaths();
		analysisCombo.setItems(items);
		// With one or more analysis files, the first one becomes the default and is sent to the
		// wizard at once, so the wizard has a path even if the user never touches the combo.
		if (analysisCombo.getItemCount() > 0) {
			// set default selection if one item at least
			analysisCombo.select(0);
			// apply the default selection
			convertWizard.setAnalysisPath(analysisCombo.getText());
		}
		// Only a list selection updates the analysis path; the default-selection event (Enter in
		// the text field) is ignored for this combo.
		analysisCombo.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				convertWizard.setAnalysisPath(analysisCombo.getText());
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent evt) {
				// not implemented
			}
		});

		Label rulerLabel = new Label(group, SWT.NONE);
		rulerLabel.setText(ConvertProjectToQaProjectWizardMessages
				.getString(ConvertProjectToQaProjectWizardMessages.ConvertProjectToQaProjectSettingsPage_Ruler_Label));

		final Combo rulerCombo = new Combo(group, SWT.NONE);
		rulerCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// list all ruler files
		items = this.listRulerPaths();
		rulerCombo.setItems(items);
		if (rulerCombo.getItemCount() > 0) {
			// set default selection if one item at least, and if there is a match
			// between default selection name and default rule filename set as constant
			boolean defaultSelected = false;
			// The loop does not stop at the first match, so the last path ending in the default
			// file name wins. For example, with ["x/default-1_0.rcf", "y/default-1_0.rcf"] index 1
			// is selected.
			for (int k = 0; k < items.length; ++k) {
				if (items[k].endsWith(DEFAULT_RULER_FILE)) {
					rulerCombo.select(k);
					defaultSelected = true;
				}
			}
			// ensure that a default selection item has been set;
			// otherwise, use the first index item
			if (!defaultSelected) {
				// No path ends with the default file name, so index 0 is used as the default.
				rulerCombo.select(0);
			}
			// apply the default selection
			convertWizard.setRulerPath(rulerCombo.getText());
		}
		rulerCombo.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				convertWizard.setRulerPath(rulerCombo.getText());
			}

			// Unlike the analysis combo, pressing Enter in the ruler combo also sends its current
			// text to the wizard.
			@Override
			public void widgetDefaultSelected(SelectionEvent evt) {
				convertWizard.setRulerPath(rulerCombo.getText());
			}

		});
	}

	/**
	 * Gets the list of available ruler paths
	 * 
	 * @return String[] list of available ruler paths
	 */
	private String[] listRulerPaths() {
		// Turns the registry's ruler files into full path strings, in registry order.
		File[] rulerFiles = RuleFileRegistry.getInstance().getRulerFiles();
		ArrayList<String> paths = new ArrayList<String>();

		// A null or empty registry result gives an empty array, so the combo stays empty and no
		// ruler path is sent to the wizard.
		if (rulerFiles != null && rulerFiles.length != 0) {
			for (File rulerFile : rulerFiles) {
				paths.add(rulerFile.getPath());
			}
		}

		return paths.toArray(new String[0]);
	}

	/**
	 * Gets the list of available analysis paths
	 * 
	 * @return String[] list of available analysis paths
	 */
	private String[] listAnalysisPaths() {
		// Same conversion as listRulerPaths, but for the registry's analysis files.
		File[] analysisFiles = RuleFileRegistry.getInstance().getAnalysisFiles();
		ArrayList<String> paths = new ArrayList<String>();

		if (analysisFiles != null && analysisFiles.length != 0) {
			for (File analysisFile : analysisFiles) {
				paths.add(analysisFile.getPath());
			}
		}

		return paths.toArray(new String[0]);
	}

	/**
	 * Create the CTTs table to take the selected CTTs
	 */

	private void createCompilerGroup(Composite parentComposite) {
		// Lays out three columns (available tables, transfer buttons, selected tables), wires the
		// listeners, and only computes the name arrays; the tables receive them later in
		// refreshTables.
		Group group = new Group(parentComposite, SWT.NONE);
		group.setText(ConvertProjectToQaProjectWizardMessages.getString(
				ConvertProjectToQaProjectWizardMessages.ConvertProjectToQaProjectSettingsPage_Complier_Group));
		group.setLayout(new GridLayout(3, false));
		group.setLayoutData(new GridData(GridData.FILL_BOTH));

		createAvailableLists(group);
		createTransferButtons(group);
		createSelectedLists(group);

		// Listeners are added after all three columns exist, because they refer directly to every
		// button and viewer field.
		addButtonListeners();
		addTableSelectionListeners();

		// Initialize both lists
		File[] cctFiles = RuleFileRegistry.getInstance().getCttFiles();
		List<String> cSourceContentTypes = new ArrayList<String>();
		List<String> cppSourceContentTypes = new ArrayList<String>();

		for (File cctFile : cctFiles) {
			// Entries that are null, missing on disk, or not regular files are skipped. Each
			// remaining file goes to the C list when the registry reports it as a C CTT, and to
			// the C++ list otherwise.
			if (cctFile != null && cctFile.exists() && cctFile.isFile()) {
				if (RuleFileRegistry.getInstance().isCCtt(cctFile)) {
					cSourceContentTypes.add(cctFile.getName());
				} else {
					cppSourceContentTypes.add(cctFile.getName());
				}
			}
		}

		// Case-insensitive order, e.g. ["b.ctt", "A.ctt", "c.ctt"] becomes ["A.ctt", "b.ctt",
		// "c.ctt"].
		Comparator<String> comparator = new Comparator<String>() {
			@Override
			public int compare(String s1, String s2) {
				return s1.compareToIgnoreCase(s2);
			}
		};
		Collections.sort(cSourceContentTypes, comparator);
		Collections.sort(cppSourceContentTypes, comparator);

		// These arrays are the reference lists that the remove actions rebuild the available
		// tables from.
		cFileNames = cSourceContentTypes.toArray(new String[0]);
		cppFileNames = cppSourceContentTypes.toArray(new String[0]);
	}

	/**
	 * Refreshes both tables
	 */
	private void refreshTables() {
		// setInput replaces each available table with the full sorted list. Any names still in the
		// selected tables are not filtered out here.
		if (fAvailableCViewer != null && fAvailableCppViewer != null) {
			fAvailableCViewer.setInput(cFileNames);
			// Selects the first row so the Add button starts enabled; on an empty table SWT
			// ignores the out-of-range index.
			fAvailableCViewer.getTable().select(0);

			fAvailableCppViewer.setInput(cppFileNames);
			fAvailableCppViewer.getTable().select(0);
		}
		// A programmatic select does not fire a selection event, so the button states are
		// recomputed explicitly here.
		this.updateButtonStates();
	}

	/**
	 * Creates the button between two lists
	 * 
	 * @param parentComposite
	 */

	private void createTransferButtons(Composite parentComposite) {
		// The middle column holds two fixed-size button blocks: C++ on top, C below, with spacer
		// labels between them.
		Composite buttonColumn = new Composite(parentComposite, SWT.NONE);
		GridData gridData = new GridData(SWT.CENTER, SWT.CENTER, false, true, 1, 1);
		gridData.heightHint = 320;
		gridData.verticalIndent = 20;
		buttonColumn.setLayoutData(gridData);
		buttonColumn.setLayout(new GridLayout());

		// This composite and cButtons get no layout, so the buttons keep their fixed bounds at
		// y offsets 0, 36, 72 and 107.
		Composite cppButtons = new Composite(buttonColumn, SWT.NONE);
		// The height hint reserves room for the four absolutely placed buttons, whose last row
		// starts at y 107.
		GridData cppButtonsData = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		cppButtonsData.heightHint = 131;
		cppButtons.setLayoutData(cppButtonsData);

		fAddSelectedCppButton = new Button(cppButtons, SWT.PUSH);
		fAddSelectedCppButton.setLocation(0, 0);
		fAddSelectedCppButton.setSize(28, 25);
		fAddSelectedCppButton.setText(ConvertProjectToQaProjectWizardMessages.getString(
				ConvertProjectToQaProjectWizardMessages.ConvertProjectToQaProjectSettingsPage_Button_ADD));
		// The parent composite has no layout, so the layout data set here does not move the button
		// from its fixed bounds.
		setButtonLayoutData(fAddSelectedCppButton);

		fRemoveSelectedCppButton = new Button(cppButtons, SWT.PUSH);
		fRemoveSelectedCppButton.setLocation(0, 36);
		fRemoveSelectedCppButton.setSize(28, 25);
		fRemoveSelectedCppButton.setText(ConvertProjectToQaProjectWizardMessages.getString(
				ConvertProjectToQaProjectWizardMessages.ConvertProjectToQaProjectSettingsPage_BUTTON_REMOVE));
		setButtonLayoutData(fRemoveSelectedCppButton);

		fAddAllCppButton = new Button(cppButtons, SWT.PUSH);
		fAddAllCppButton.setLocation(0, 72);
		fAddAllCppButton.setSize(28, 25);
		fAddAllCppButton.setText(ConvertProjectToQaProjectWizardMessages.getString(
				ConvertProjectToQaProjectWizardMessages.ConvertProjectToQaProjectSettingsPage_BUTTON_ALL));
		setButtonLayoutData(fAddAllCppButton);

		fRemoveAllCppButton = new Button(cppButtons, SWT.PUSH);
		fRemoveAllCppButton.setLocation(0, 107);
		fRemoveAllCppButton.setSize(28, 25);
		fRemoveAllCppButton.setText(ConvertProjectToQaProjectWizardMessages.getString(
				ConvertProjectToQaProjectWizardMessages.ConvertProjectToQaProjectSettingsPage_BUTON_REMOVE_ALL));
		setButtonLayoutData(fRemoveAllCppButton);

		// Two empty labels act as vertical spacers between the C++ and C button blocks.
		new Label(buttonColumn, SWT.NONE);
		new Label(buttonColumn, SWT.NONE);

		Composite cButtons = new Composite(buttonColumn, SWT.NONE);
		GridData cButtonsData = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		cButtonsData.heightHint = 138;
		cButtons.setLayoutData(cButtonsData);

		fAddSelectedCButton = new Button(cButtons, SWT.PUSH);
		// setBounds sets the same location and size that the C++ buttons get through setLocation
		// and setSize.
		fAddSelectedCButton.setBounds(0, 0, 28, 25);
		fAddSelectedCButton.setText(ConvertProjectToQaProjectWizardMessages.getString(
				ConvertProjectToQaProjectWizardMessages.ConvertProjectToQaProjectSettingsPage_Button_ADD));
		setButtonLayoutData(fAddSelectedCButton);

		fRemoveSelectedCButton = new Button(cButtons, SWT.PUSH);
		fRemoveSelectedCButton.setLocation(0, 36);
		fRemoveSelectedCButton.setSize(28, 25);
		fRemoveSelectedCButton.setText(ConvertProjectToQaProjectWizardMessages
				.getString(ConvertProjectToQaProjectWizardMessages.ConvertProjectToQaProjectSettingsPage_BUTTON_REMOVE));
		setButtonLayoutData(fRemoveSelectedCButton);

		fAddAllCButton = new Button(cButtons, SWT.PUSH);
		fAddAllCButton.setLocation(0, 72);
		fAddAllCButton.setSize(28, 25);
		fAddAllCButton.setText(ConvertProjectToQaProjectWizardMessages
				.getString(ConvertProjectToQaProjectWizardMessages.ConvertProjectToQaProjectSettingsPage_BUTTON_ALL));
		setButtonLayoutData(fAddAllCButton);

		fRemoveAllCButton = new Button(cButtons, SWT.PUSH);
		fRemoveAllCButton.setBounds(0, 107, 28, 25);
		fRemoveAllCButton.setText(ConvertProjectToQaProjectWizardMessages.getString(
				ConvertProjectToQaProjectWizardMessages.ConvertProjectToQaProjectSettingsPage_BUTON_REMOVE_ALL));
		setButtonLayoutData(fRemoveAllCButton);
	}

	/**
	 * Content Provider class for the table viewers
	 */

	private IStructuredContentProvider getContentProvider() {
		// Each call returns a new provider that passes an Object[] input straight through as the
		// rows. Any other input, including null, shows an empty table.
		return new IStructuredContentProvider() {
			public Object[] getElements(Object element) {
				if (element instanceof Object[]) {
					return (Object[]) element;
				}
				return new Object[0];
			}

			public void dispose() {
			}

			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

			}
		};
	}

	/**
	 * Creates the Table to hold the Selected CTTs
	 * 
	 * @param rightComposite
	 */
	private void createSelectedLists(Composite rightComposite) {
		// Mirrors createAvailableLists on the right side, but uses checkbox tables so that one row
		// per language can be marked.
		Composite selectedLists = new Composite(rightComposite, SWT.FILL);
		selectedLists.setLayout(new GridLayout(1, false));
		selectedLists.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		fSelectedCppLabel = new Label(selectedLists, SWT.FILL);
		fSelectedCppLabel.setText(ConvertProjectToQaProjectWizardMessages.getString(
				ConvertProjectToQaProjectWizardMessages.ConvertProjectToQaProjectSettingsPage_SelectedCPP_Label));

		GridData selectedCppLabelData = new GridData();
		selectedCppLabelData.horizontalIndent = 5;
		fSelectedCppLabel.setLayoutData(selectedCppLabelData);

		Composite cppTableComposite = new Composite(selectedLists, SWT.NONE);
		GridData cppTableData = new GridData(GridData.FILL_HORIZONTAL);
		cppTableComposite.setLayout(new GridLayout());
		cppTableData.heightHint = 150;
		cppTableData.widthHint = 350;
		cppTableComposite.setLayoutData(cppTableData);

		// Without SWT.MULTI only one row can be selected at a time, so the transfer handlers'
		// loops over the selection run at most once.
		fSelectedCppViewer = CheckboxTableViewer.newCheckList(cppTableComposite, SWT.BORDER);

		fSelectedCppViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		fSelectedCppViewer.setContentProvider(getContentProvider());
		// keeps exactly one element checked
		fSelectedCppViewer.addCheckStateListener(new ICheckStateListener() {

			@Override
			public void checkStateChanged(CheckStateChangedEvent e) {

				// Checking a row clears every other check first, so a newly checked row replaces
				// the previous one, as with radio buttons.
				if (e.getChecked()) {

					fSelectedCppViewer.setAllChecked(false);
					fSelectedCppViewer.setChecked(e.getElement(), true);

				}
				// Unchecking the only checked row is undone by checking it again, so a non-empty
				// table never ends up with zero checks through the mouse.
				if (!e.getChecked() && fSelectedCppViewer.getCheckedElements().length < 1) {
					fSelectedCppViewer.setChecked(e.getElement(), true);
				}

			}
		});

		fSelectedCLabel = new Label(selectedLists, SWT.FILL);
		fSelectedCLabel.setText(ConvertProjectToQaProjectWizardMessages.getString(
				ConvertProjectToQaProjectWizardMessages.ConvertProjectToQaProjectSettingsPage_SelectedC_Label));

		GridData selectedCLabelData = new GridData();
		selectedCLabelData.horizontalIndent = 5;
		fSelectedCLabel.setLayoutData(selectedCLabelData);

		Composite cTableComposite = new Composite(selectedLists, SWT.NONE);
		GridData cTableData = new GridData(GridData.FILL_HORIZONTAL);
		cTableComposite.setLayout(new GridLayout());
		cTableData.heightHint = 150;
		cTableData.widthHint = 350;
		cTableComposite.setLayoutData(cTableData);

		// Built the same way as the C++ table, and its check listener applies the same
		// single-check rule.
		fSelectedCViewer = CheckboxTableViewer.newCheckList(cTableComposite, SWT.BORDER);

		fSelectedCViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		fSelectedCViewer.setContentProvider(getContentProvider());
		// keeps exactly one element checked
		fSelectedCViewer.addCheckStateListener(new ICheckStateListener() {

			@Override
			public void checkStateChanged(CheckStateChangedEvent e) {

				if (e.getChecked()) {

					fSelectedCViewer.setAllChecked(false);
					fSelectedCViewer.setChecked(e.getElement(), true);

				}
				if (!e.getChecked() && fSelectedCViewer.getCheckedElements().length < 1) {
					fSelectedCViewer.setChecked(e.getElement(), true);
				}

			}
		});

	}

	/**
	 * Sends the checked C++ row (or the default name) to the wizard; the C version below does the
	 * same for the C table.
	 */
	protected void applyCheckedCppFiles() {
		applyCheckedFiles(CttType.CPP_CTT_TYPE, fSelectedCppViewer.getCheckedElements());
	}

	protected void applyCheckedCFiles() {
		applyCheckedFiles(CttType.C_CTT_TYPE, fSelectedCViewer.getCheckedElements());
	}

	/**
	 * @param cttType
	 * @param checkedElements
	 */
	private void applyCheckedFiles(CttType cttType, Object[] checkedElements) {
		// Because of the single-check rule there is normally one checked element; if there were
		// several, each call overwrites the previous one and the last one wins. Non-String
		// elements are skipped.
		if (null != checkedElements && checkedElements.length > 0) {
			for (Object object : checkedElements) {
				if (object instanceof String) {
					if (CttType.CPP_CTT_TYPE == cttType) {
						convertWizard.setCppCtt(object.toString());
					} else {
						convertWizard.setCCtt(object.toString());
					}
				}
			}
		} else {
			// if nothing is checked, apply the default CTT taken from the messages
			if (CttType.CPP_CTT_TYPE.equals(cttType)) {
				// With nothing checked, the default name is read from the messages: key _8 for C++
				// and key _7 for C.
				convertWizard.setCppCtt(
						ConvertProjectToQaProjectWizardMessages.getString(
						ConvertProjectToQaProjectWizardMessages.ConvertProjectToQaProjectSettingsPage_8));
			} else { // CttType.C_CTT_TYPE == cttType
				convertWizard.setCCtt(
						ConvertProjectToQaProjectWizardMessages.getString(
						ConvertProjectToQaProjectWizardMessages.ConvertProjectToQaProjectSettingsPage_7));
			}
		}
	}

	/**
	 * Adds selection listeners to the tables to enable/disable buttons based on
	 * selections in the tables.
	 */
	private void addTableSelectionListeners() {
		// Listener that updates the button states on selection changes
		SelectionListener listener = new SelectionListener() {

			// Any click in any of the four tables recomputes which transfer buttons are usable.
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateButtonStates();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// Not currently used
			}
		};

		// Add the listener to each table
		fAvailableCViewer.getTable().addSelectionListener(listener);
		// Selection events only fire for user actions, so code that changes the selection also
		// calls updateButtonStates itself.
		fSelectedCViewer.getTable().addSelectionListener(listener);
		fAvailableCppViewer.getTable().addSelectionListener(listener);
		fSelectedCppViewer.getTable().addSelectionListener(listener);
	}

	/**
	 * Updates the state of the add/remove buttons based on selections in the tables
	 */

	protected void updateButtonStates() {

		// Enable/disable buttons for C++ tables
		if (fAvailableCppViewer.getTable().getSelectionCount() == 0) {
			// Each table follows the same rule: with no selection the single-item button is off
			// and the "all" button is on only if the table has rows; with a selection both are on.
			// For example, an available C++ table with 3 rows and no selection gives Add off and
			// Add All on.
			fAddSelectedCppButton.setEnabled(false);
			fAddAllCppButton.setEnabled(fAvailableCppViewer.getTable().getItemCount() != 0);
		} else {
			fAddSelectedCppButton.setEnabled(true);
			fAddAllCppButton.setEnabled(true);
		}

		// The remove buttons use the right-hand table's selection and row count in the same way.
		if (fSelectedCppViewer.getTable().getSelectionCount() == 0) {
			fRemoveSelectedCppButton.setEnabled(false);
			fRemoveAllCppButton.setEnabled(fSelectedCppViewer.getTable().getItemCount() != 0);
		} else {
			fRemoveSelectedCppButton.setEnabled(true);
			fRemoveAllCppButton.setEnabled(true);
		}

		// Enable/disable buttons for C tables
		if (fAvailableCViewer.getTable().getSelectionCount() == 0) {
			fAddSelectedCButton.setEnabled(false);
			fAddAllCButton.setEnabled(fAvailableCViewer.getTable().getItemCount() != 0);

		} else {
			fAddSelectedCButton.setEnabled(true);
			fAddAllCButton.setEnabled(true);

		}

		if (fSelectedCViewer.getTable().getSelectionCount() == 0) {
			fRemoveSelectedCButton.setEnabled(false);
			fRemoveAllCButton.setEnabled(fSelectedCViewer.getTable().getItemCount() != 0);
		} else {
			fRemoveSelectedCButton.setEnabled(true);
			fRemoveAllCButton.setEnabled(true);
		}

	}

	/**
	 * Adds listeners to the transfer buttons between the lists to facilitate
	 * information transfer.
	 */

	private void addButtonListeners() {

		// One listener serves all eight buttons. Each handler compares e.widget against its own
		// buttons, so only the branch for the clicked button does anything.
		SelectionListener listener = new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				// Handle C++ buttons
				handleCppButtons(e);

				// Handle C buttons
				handleCButtons(e);

				// call to update the buttons enablement
				updateButtonStates();

				// call to validate the page
				validatePage();

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		};

		// Add listeners to all buttons
		fAddSelectedCppButton.addSelectionListener(listener);
		// Registration order does not matter, because the handlers dispatch on the widget, not on
		// the order of listeners.
		fAddAllCppButton.addSelectionListener(listener);
		fRemoveAllCppButton.addSelectionListener(listener);
		fRemoveSelectedCppButton.addSelectionListener(listener);

		fAddSelectedCButton.addSelectionListener(listener);
		fAddAllCButton.addSelectionListener(listener);
		fRemoveAllCButton.addSelectionListener(listener);
		fRemoveSelectedCButton.addSelectionListener(listener);
	}

	/**
	 * Completes the page only if at least one CTT is selected.
	 */
	public void validatePage() {
		// If nothing is selected on either viewer, set a message that the
		// configuration is invalid.
		boolean projectSettingsValid = true;

		// Counts rows, not checks: the page is complete when either selected table has a row. For
		// example, 0 C++ rows and 1 C row is valid, and 0 and 0 shows the error.
		if (fSelectedCppViewer.getTable().getItemCount() == 0 && fSelectedCViewer.getTable().getItemCount() == 0) {
			setMessage(ConvertProjectToQaProjectWizardMessages
					.getString(ConvertProjectToQaProjectWizardMessages.ConvertProjectToQaProjectSettingsPage_CONFIG_ERROR),
					IMessageProvider.ERROR);
			projectSettingsValid = false;
		} else {
			setMessage(null);
			projectSettingsValid = true;
		}

		// This is called after every button action, so completion always reflects the latest table
		// contents.
		setPageComplete(projectSettingsValid);
	}

	/**
	 * create the Table to hold the Available CTTs
	 * 
	 * @param leftComposite
	 */

	private void createAvailableLists(Composite leftComposite) {
		// Left column: a label and a fixed-height table for C++, then the same for C.
		Composite availableLists = new Composite(leftComposite, SWT.FILL);
		availableLists.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
		availableLists.setLayout(new GridLayout(1, false));
		// This second call replaces the layout data from the call above, so FILL_HORIZONTAL is the
		// one in effect.
		availableLists.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		fSelectCppLabel = new Label(availableLists, SWT.NONE);
		fSelectCppLabel.setText(ConvertProjectToQaProjectWizardMessages.getString(
				ConvertProjectToQaProjectWizardMessages.ConvertProjectToQaProjectSettingsPage_SelectCPP_Label));

		Composite cppTableComposite = new Composite(availableLists, SWT.NONE);
		cppTableComposite.setLayout(new GridLayout());
		GridData cppTableData = new GridData(GridData.FILL_HORIZONTAL);
		cppTableData.heightHint = 150;
		cppTableComposite.setLayoutData(cppTableData);

		// A plain table viewer with no label provider, so each row shows the String's own text.
		fAvailableCppViewer = new TableViewer(cppTableComposite, SWT.BORDER);

		fAvailableCppViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		fAvailableCppViewer.setContentProvider(getContentProvider());

		fSelectCLabel = new Label(availableLists, SWT.NONE);
		fSelectCLabel.setText(ConvertProjectToQaProjectWizardMessages.getString(
				ConvertProjectToQaProjectWizardMessages.ConvertProjectToQaProjectSettingsPage_SelectC_Label));

		Composite cTableComposite = new Composite(availableLists, SWT.NONE);
		cTableComposite.setLayout(new GridLayout());
		GridData cTableData = new GridData(GridData.FILL_HORIZONTAL);
		cTableData.heightHint = 150;
		cTableComposite.setLayoutData(cTableData);

		fAvailableCViewer = new TableViewer(cTableComposite, SWT.BORDER);

		fAvailableCViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		fAvailableCViewer.setContentProvider(getContentProvider());

	}

	/**
	 * Runs for every button click but acts only when e.widget is one of the four C++ buttons.
	 */
	private void handleCppButtons(SelectionEvent e) {

		// Add selected item(s) to right table
		if (fAddSelectedCppButton.equals(e.widget)) {
			// An empty selection does nothing, so clicking Add with no row selected changes
			// nothing.
			if (fAvailableCppViewer.getSelection() != null && !fAvailableCppViewer.getSelection().isEmpty()) {
				if (fAvailableCppViewer.getSelection() instanceof IStructuredSelection) {

					IStructuredSelection selection = (IStructuredSelection) fAvailableCppViewer.getSelection();

					for (Object element : selection.toArray()) {
						fSelectedCppViewer.add(element);

						// The index is read before the row is removed so the same position can be
						// selected again afterwards, which moves the highlight to the row that
						// slides up.
						int availableCppSelectedIndex = fAvailableCppViewer.getTable().getSelectionIndex();

						fAvailableCppViewer.remove(element);
						// For example, with rows [a, b, c] and c (index 2) moved away, 2 rows
						// remain, 2 > 2 fails, and row 0 (a) is selected instead.
						if (fAvailableCppViewer.getTable().getItemCount() > availableCppSelectedIndex) {
							fAvailableCppViewer.getTable().select(availableCppSelectedIndex);
						} else if (fAvailableCppViewer.getTable().getItemCount() > 0) {
							fAvailableCppViewer.getTable().select(0);
						}

						// The moved name becomes both the selected and the only checked row on the
						// right, so applyCheckedCppFiles would pick it.
						fSelectedCppViewer.setSelection(new StructuredSelection(new String[] { (String) element }));
						fSelectedCppViewer.setAllChecked(false);
						fSelectedCppViewer.setChecked(element, true);
					}
				}
			}
		}
		// Remove selected item(s) from right table

		if (fRemoveSelectedCppButton.equals(e.widget)) {
			// Acts only on the right-hand selection. Names are never dropped from the page; they
			// go back to the available table.
			if (fSelectedCppViewer.getSelection() != null && !fSelectedCppViewer.getSelection().isEmpty()) {
				if (fSelectedCppViewer.getSelection() instanceof IStructuredSelection) {

					IStructuredSelection selection = (IStructuredSelection) fSelectedCppViewer.getSelection();

					for (Object element : selection.toArray()) {
						if (element instanceof String) {

							// Resetting the input brings the removed name back to the left table;
							// the names still on the right are then taken off it again.
							fAvailableCppViewer.setInput(cppFileNames);
							// The index is taken before the removal so the highlight can be placed
							// on a neighbouring row afterwards.
							int selectedCppItemIndex = fSelectedCppViewer.getTable().getSelectionIndex();
							fSelectedCppViewer.remove(element);
							for (TableItem item : fSelectedCppViewer.getTable().getItems()) {
								fAvailableCppViewer.remove(item.getData());
							}
							// If the removed row was last, the new last row is selected and
							// checked; otherwise the row that slid into its place is. For example,
							// removing z (index 2) from [x, y, z] selects y, and removing x (index
							// 0) selects y at index 0.
							if (fSelectedCppViewer.getTable().getItemCount() > 0
									&& fSelectedCppViewer.getTable().getItemCount() == selectedCppItemIndex) {
								fSelectedCppViewer.getTable().select(selectedCppItemIndex - 1);
								fSelectedCppViewer.setAllChecked(false);
								fSelectedCppViewer.setChecked(fSelectedCppViewer.getElementAt(selectedCppItemIndex - 1),
										true);
							} else if (fSelectedCppViewer.getTable().getItemCount() > selectedCppItemIndex) {
								fSelectedCppViewer.getTable().select(selectedCppItemIndex);
								fSelectedCppViewer.setAllChecked(false);
								fSelectedCppViewer.setChecked(fSelectedCppViewer.getElementAt(selectedCppItemIndex),
										true);

							} else if (fSelectedCppViewer.getTable().getItemCount() > 0) {
								fSelectedCppViewer.getTable().select(0);
								fSelectedCppViewer.setAllChecked(false);
								fSelectedCppViewer.setChecked(fSelectedCppViewer.getElementAt(0), true);
							}
							// The returned name is highlighted at its sorted position in the
							// rebuilt available table.
							fAvailableCppViewer.setSelection(new StructuredSelection(new Object[] { element }));

						}
					}
				}
			}
		}
		// Move all items from available C++ List to selected Table

		if (fAddAllCppButton.equals(e.widget)) {

			// Does nothing if the available C++ table is empty.
			if (fAvailableCppViewer.getTable().getItemCount() > 0) {

				// getItems returns an array taken before the loop, so removing rows while
				// iterating does not skip any.
				for (TableItem item : fAvailableCppViewer.getTable().getItems()) {
					fSelectedCppViewer.add(item.getData());
					fAvailableCppViewer.remove(item.getData());
					// After each move the first right-hand row is selected and checked, so when
					// the loop ends only row 0 is checked.
					fSelectedCppViewer.getTable().select(0);
					fSelectedCppViewer.setAllChecked(false);
					fSelectedCppViewer.setChecked(fSelectedCppViewer.getElementAt(0), true);

				}

			}

		}
		// Move all items from selected C++ List to available C++ Table

		if (fRemoveAllCppButton.equals(e.widget)) {

			// Empties the right-hand table and restores the full sorted list on the left.
			if (fSelectedCppViewer.getTable().getItems() != null
					&& fSelectedCppViewer.getTable().getItemCount() != 0) {
				for (TableItem item : fSelectedCppViewer.getTable().getItems()) {

					// Resetting the input on every pass is repeated work; after the last pass the
					// left table holds the full list with row 0 selected.
					fAvailableCppViewer.setInput(cppFileNames);
					fAvailableCppViewer.getTable().select(0);
					// Removes by the row text, which is the name itself because no label provider
					// is set.
					fSelectedCppViewer.remove(item.getText());

				}
			}
		}
	}

	/**
	 * The C counterpart of handleCppButtons. It works the same way on the C viewers, buttons and
	 * cFileNames.
	 */
	private void handleCButtons(SelectionEvent e) {
		// Add selected item(s) to right table
		if (fAddSelectedCButton.equals(e.widget)) {
			if (fAvailableCViewer.getSelection() != null && !fAvailableCViewer.getSelection().isEmpty()) {
				if (fAvailableCViewer.getSelection() instanceof IStructuredSelection) {

					IStructuredSelection selection = (IStructuredSelection) fAvailableCViewer.getSelection();

					// Single selection, so this moves at most one name; the following steps
					// re-select the same position on the left.
					for (Object element : selection.toArray()) {
						fSelectedCViewer.add(element);

						// For example, with rows [a, b] and b (index 1) moved, 1 row remains, so
						// row 0 (a) is selected.
						int availableCSelectedIndex = fAvailableCViewer.getTable().getSelectionIndex();

						fAvailableCViewer.remove(element);
						if (fAvailableCViewer.getTable().getItemCount() > availableCSelectedIndex) {
							fAvailableCViewer.getTable().select(availableCSelectedIndex);
						} else if (fAvailableCViewer.getTable().getItemCount() > 0) {
							fAvailableCViewer.getTable().select(0);
						}

						fSelectedCViewer.setSelection(new StructuredSelection(new String[] { (String) element }));
						fSelectedCViewer.setAllChecked(false);
						fSelectedCViewer.setChecked(element, true);
					}
				}
			}
		}
		// Remove selected item(s) from right table

		if (fRemoveSelectedCButton.equals(e.widget)) {
			if (fSelectedCViewer.getSelection() != null && !fSelectedCViewer.getSelection().isEmpty()) {
				if (fSelectedCViewer.getSelection() instanceof IStructuredSelection) {

					IStructuredSelection selection = (IStructuredSelection) fSelectedCViewer.getSelection();

					for (Object element : selection.toArray()) {
						if (element instanceof String) {

							// Brings the removed name back by resetting the left table to the full
							// C list, less the names still on the right.
							fAvailableCViewer.setInput(cFileNames);
							// The selection index is read before removing, as in the C++ handler,
							// so a neighbour can be selected and checked afterwards.
							int selectedCItemIndex = fSelectedCViewer.getTable().getSelectionIndex();
							fSelectedCViewer.remove(element);
							for (TableItem item : fSelectedCViewer.getTable().getItems()) {
								fAvailableCViewer.remove(item.getData());
							}
							// Removing the last row selects the one before it; otherwise the row
							// now at the same index is selected, keeping exactly one checked row.
							if (fSelectedCViewer.getTable().getItemCount() > 0 && fSelectedCViewer
									.getTable().getItemCount() == selectedCItemIndex) {
								fSelectedCViewer.getTable().select(selectedCItemIndex - 1);
								fSelectedCViewer.setAllChecked(false);
								fSelectedCViewer.setChecked(fSelectedCViewer.getElementAt(selectedCItemIndex - 1),
										true);
							} else if (fSelectedCViewer.getTable().getItemCount() > selectedCItemIndex) {
								fSelectedCViewer.getTable().select(selectedCItemIndex);
								fSelectedCViewer.setAllChecked(false);
								fSelectedCViewer.setChecked(fSelectedCViewer.getElementAt(selectedCItemIndex),
										true);

							} else if (fSelectedCViewer.getTable().getItemCount() > 0) {
								fSelectedCViewer.getTable().select(0);
								fSelectedCViewer.setAllChecked(false);
								fSelectedCViewer.setChecked(fSelectedCViewer.getElementAt(0), true);
							}
							// The name that came back is highlighted in the rebuilt available C
							// table.
							fAvailableCViewer.setSelection(new StructuredSelection(new Object[] { element }));

						}
					}
				}
			}
		}
		// Move all items from availableC List to selected Table

		if (fAddAllCButton.equals(e.widget)) {

			if (fAvailableCViewer.getTable().getItemCount() > 0) {

				// Iterates over an array taken before the loop, and leaves only the first
				// right-hand row checked when done.
				for (TableItem item : fAvailableCViewer.getTable().getItems()) {
					fSelectedCViewer.add(item.getData());
					fAvailableCViewer.remove(item.getData());
					fSelectedCViewer.getTable().select(0);
					fSelectedCViewer.setAllChecked(false);
					fSelectedCViewer.setChecked(fSelectedCViewer.getElementAt(0), true);

				}

			}

		}
		// Move all items from SelectedC List to available C Table

		if (fRemoveAllCButton.equals(e.widget)) {

			if (fSelectedCViewer.getTable().getItems() != null
					&& fSelectedCViewer.getTable().getItemCount() != 0) {
				// After the loop the selected C table is empty and the available C table shows all
				// of cFileNames.
				for (TableItem item : fSelectedCViewer.getTable().getItems()) {

					fAvailableCViewer.setInput(cFileNames);
					fAvailableCViewer.getTable().select(0);
					// Removes by the displayed text, which equals the stored name String.
					fSelectedCViewer.remove(item.getText());

				}
			}
		}
	}

	/**
	 * Updates GUI controls
	 */
	public void updateControls() {
		// If the controls aren't ready yet, do nothing.
		if (!controlsReady) {
			// Returns early when called before createControl, when no widgets exist yet.
			return;
		}

		refreshTables();
	}

	/**
	 * sets the project
	 * 
	 * @param project
	 */

	public void setProject(IProject project) {
		// Runs only when the project changes (or none was set yet). Setting the same project again
		// keeps the user's table choices.
		if (this.currentProject == null || !this.currentProject.equals(project)) {
			this.currentProject = project;
			// Uses the viewers directly, so it may only be called after createControl has built
			// them.
			fSelectedCppViewer.getTable().removeAll();
			fSelectedCViewer.getTable().removeAll();
			this.refreshTables();
			// Both selected tables are now empty, so the page is incomplete until a name is added
			// again.
			this.setPageComplete(false);
		}
	}

	/**
	 * 
	 * @see org.eclipse.jface.wizard.WizardPage#getNextPage()
	 */

	public IWizardPage getNextPage() {
		// Runs before the page choice so the wizard holds the current lists. JFace also calls
		// getNextPage when it checks whether Next can be enabled, so this runs on those calls too.
		applySelectedFiles();

		// The existing-configuration page is refreshed right before it is returned, so it reflects
		// wizard state set by this page.
		if (convertWizard.useExistingDeviceConfiguration()) {
			convertWizard.existingDeviceConfigPage.refreshPage();
			return convertWizard.existingDeviceConfigPage;
		}
		// Otherwise the flow goes to the page for a new device configuration.
		return convertWizard.newDeviceConfigPage;
	}

	/**
	 * Sets the selected files into the convert wizard after converting obtained
	 * elements from table to string lists.
	 */
	private void applySelectedFiles() {
		// New lists are built on every call and hold the rows in table order, so the wizard
		// receives a full replacement each time.
		List<String> cCtts = new ArrayList<String>();
		List<String> cppCtts = new ArrayList<String>();

		// Every row counts, checked or not. cppCtts collects the C++ table and cCtts
		// the C table.
		for (int i = 0; i < fSelectedCppViewer.getTable().getItemCount(); i++) {
			// Rows are read through the viewer, and non-String elements are skipped.
			Object element = fSelectedCppViewer.getElementAt(i);
			if (element instanceof String) {
				cppCtts.add(element.toString());
			}
		}

		for (int i = 0; i < fSelectedCViewer.getTable().getItemCount(); i++) {
			Object element = fSelectedCViewer.getElementAt(i);
			if (element instanceof String) {
				cCtts.add(element.toString());
			}
		}

		// Both lists are sent together, and either one may be empty, since validatePage requires
		// rows in only one of the two tables.
		convertWizard.setSelectedCCtts(cCtts);
		convertWizard.setSelectedCppCtts(cppCtts);
	}
}
