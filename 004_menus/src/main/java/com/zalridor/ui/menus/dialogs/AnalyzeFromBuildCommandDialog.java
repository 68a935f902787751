/*
 * Collects a free-text build command in a resizable dialog. A multi-line text field sits inside a
 * vertically scrolling composite, and each edit copies its text into buildCommand. getBuildCommand
 * therefore still returns the command after the dialog has closed and its widgets are gone.
 */
package com.zalridor.ui.menus.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * Dialog for entering a build command.
 *
 */
public class AnalyzeFromBuildCommandDialog extends SelectionDialog {
	/**
	 * Returns the stored command. It starts as an empty string until it is set or typed.
	 */
	public String getBuildCommand() {
		return buildCommand;
	}


	/**
	 * Replaces the stored command; the next edit in the text field overwrites it again.
	 */
	public void setBuildCommand(String buildCommand) {
		this.buildCommand = buildCommand;
	}


	private String buildCommand="";
	private static final String title = "Analyze from build command";
	private Text text;

    public AnalyzeFromBuildCommandDialog(Shell parentShell) {
        super(parentShell);
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        
        newShell.setImage(org.eclipse.wb.swt.ResourceManager.getPluginImage("com.zalridor.ui.menus", "icons/terminal.png"));
        
        newShell.setText(title);
    }

    @Override 
    protected Control createButtonBar(Composite parent) {    
        Control control = super.createButtonBar(parent);
        setTitle(title);
        return control;
    }

    @Override
    protected Control createDialogArea(Composite parent) {

        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(new GridLayout(1, false));
        container.setLayoutData(new GridData(GridData.FILL_BOTH));

        final ScrolledComposite scrolledComposite = new ScrolledComposite(container, SWT.BORDER | SWT.V_SCROLL);
        scrolledComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
        // With both expand flags the text fills the visible area, and the minimum size decides
        // when the vertical scrollbar appears.
        scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.setExpandVertical(true);

        text = new Text(scrolledComposite, SWT.BORDER | SWT.MULTI);
        scrolledComposite.setContent(text);
        // The minimum size is computed from the text as it is created, and again on each edit,
        // which also keeps the typed command.
        scrolledComposite.setMinSize(text.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        text.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                // The command is kept on every keystroke because the text widget is disposed once
                // the dialog closes.
                buildCommand = text.getText();
                // Recomputing the minimum size lets the scroll range grow as lines are added.
                scrolledComposite.setMinSize(text.computeSize(SWT.DEFAULT, SWT.DEFAULT));
            }
        });

        return container;
    }
    /**
     * Overrides the dialog's computed size with a fixed 350 by 350 pixel start; the user can
     * resize from there because isResizable returns true.
     */
    protected Point getInitialSize() {
        return new Point(350, 350);
    }
    @Override
    protected boolean isResizable() {
    	return true;
    }
}
