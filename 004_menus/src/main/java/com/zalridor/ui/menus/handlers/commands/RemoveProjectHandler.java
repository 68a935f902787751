/*
 * Removes the QA setup from the active project after the user confirms. createJob asks for
 * confirmation, then runs the remove-project command against the project's QA project. It then
 * drops the project from the conversion manager and blanks the stored conversion type. It returns
 * null, so it never hands back a workspace job. prepareResources reports success for any project,
 * and the menu label names both the framework and the selection source.
 */
package com.zalridor.ui.menus.handlers.commands;

import com.zalridor.command.service.CommandService;
import com.zalridor.core.project.ProjectContext;
import com.zalridor.core.utils.DialogUtils;
import com.zalridor.ui.conversion.project.manager.ProjectConversionManager;
import com.zalridor.ui.wizards.convert.build.BuildUtils;
import com.zalridor.ui.menus.nls.MenuMessages;
import com.zalridor.ui.menus.selection.BaseCommandHandler;
import com.zalridor.ui.menus.selection.SelectionSource;
import com.zalridor.command.runner.CommandRunner;
import com.zalridor.ui.views.job.PRQAWorkspaceJob;

import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;

public class RemoveProjectHandler extends BaseCommandHandler implements IElementUpdater {
    private static final Logger LOG = Logger.getLogger(RemoveProjectHandler.class);

    public RemoveProjectHandler(SelectionSource selectionSource) {
        super(selectionSource);
    }

    @Override
    protected PRQAWorkspaceJob createJob(final ProjectContext projectContext) {
        LOG.debug("Remove Project process launched!");

        String projectName = projectContext.getName();
        LOG.debug("Removing QaProject from: " + projectName);
        // A declined dialog returns before the command, the manager or the project property is
        // touched.
        if (!confirmRemoval(projectName)) {
            return null;
        }

        // The three steps run in this order: command, manager removal, property reset. No result
        // is checked before the next step starts.
        removeNature(projectContext);

        ProjectConversionManager.getInstance().removeProject(
                projectContext.getProject());
        clearProjectProperty(projectContext.getProject());

        LOG.debug("Remove Project process finished successfully!");

        return null;
    }

    @Override
    public boolean prepareResources(IProject project) {
        // Reports success for every project without preparing anything.
        return true;
    }

    @Override
    public void updateElement(UIElement element, @SuppressWarnings("rawtypes") Map parameters) {
        // The title pattern takes two values in order: the framework name, then the selection
        // source's name.
        element.setText(String.format(
                        MenuMessages.getString(MenuMessages.removeProjectCommandTitle),
                        MenuMessages.getString(MenuMessages.QA_FRAMEWORK),
                        selectionSource.getName()));
    }

    private boolean confirmRemoval(String projectName) {
    	int result = DialogUtils.showWarning(
        		String.format(MenuMessages.getString(MenuMessages.removeProjectDialogTitle),
        				MenuMessages.getString(MenuMessages.QA_FRAMEWORK), projectName), 
        		String.format(MenuMessages.getString(MenuMessages.removeProjectDialogMessage),
        				MenuMessages.getString(MenuMessages.QA_FRAMEWORK), projectName)
        				, true);
    	
    	 // Only OK confirms; any other result, such as cancel or closing the dialog, counts as a
    	 // refusal.
    	 if (result != IDialogConstants.OK_ID) {
             return false;
         }

        return true;
    }

    private void removeNature(final ProjectContext projectContext) {
        final Map<?, ?> results = CommandRunner.execute(CommandService.getInstance()
                .getCommandFactory()
                .createRemoveProjectCommand()
                .setRemovedProject(projectContext.getQaProject())
                .build());

        // Logs the command's result map as step one of the three removal steps.
        LOG.debug("[1/3]Remove QaProject nature result: " + results.toString());
    }

    private void clearProjectProperty(IProject project) {
        try {
            LOG.debug("Removing project convertion type.");
            // Writes an empty string to the property rather than removing it.
            project.setPersistentProperty(BuildUtils.CONVERSION_TYPE_KEY, "");
        } catch (CoreException e) {
            // A failure is logged and not rethrown, so createJob still goes on to log success.
            LOG.error("Error while removing project property", e);
        }
    }
}
