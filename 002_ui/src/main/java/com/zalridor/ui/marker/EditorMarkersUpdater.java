/*
 * Refreshes the analysis markers on the workspace file behind an editor reference, through one
 * shared instance. Both public entry points first resolve the editor's file. They drop it unless
 * ResourceSupport reports it analysable with a supported extension. They then ask
 * PRQAMarkerFactory to create markers from the diagnostics of the file's AnalysisResults tree
 * item. The full update deletes existing markers first, while the conditional update leaves a file
 * alone if it already has any marker of the factory's type.
 */
package com.zalridor.ui.marker;

import com.zalridor.api.QATreeItem;
import com.zalridor.core.utils.AnalysisResults;
import com.zalridor.core.utils.ResourceSupport;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.ResourceUtil;

public class EditorMarkersUpdater
{
    private static final Logger     LOG      = Logger.getLogger(EditorMarkersUpdater.class);
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares this one object.
     */
    private static final EditorMarkersUpdater INSTANCE = new EditorMarkersUpdater();

    private EditorMarkersUpdater ()
    {

    }

    public static EditorMarkersUpdater getInstance ()
    {
        return INSTANCE;
    }

    public void updateMarkersForResource (final IEditorReference reference)
    {
        IResource resourceToBeUpdated = getResourceToBeUpdated(reference);
        if (!isResourceEligibleToUpdateMarkers(resourceToBeUpdated))
        {
            return;
        }
        
        LOG.debug("Update markers event for file opened in editor :" + resourceToBeUpdated.getLocation());
        // Deleting before setting keeps markers from an earlier run from being duplicated; the
        // delete happens even if no tree item is found afterwards, which leaves the file without
        // markers.
        PRQAMarkerFactory.deletePreviouslyCreatedMarkers(resourceToBeUpdated);
        setMarkersForResource(resourceToBeUpdated);
    }
    
    public void updateMarkersOnlyIfResourceDoesNotHaveMarkersSetPreviously (final IEditorReference reference)
    {
        IResource resourceToBeUpdated = getResourceToBeUpdated(reference);
        if (isResourceEligibleToUpdateMarkers(resourceToBeUpdated)
                && !hasResourceMarkersAlreadySet(resourceToBeUpdated))
        {
            LOG.debug("Update markers event for file opened in editor :" + resourceToBeUpdated.getLocation());
            setMarkersForResource(resourceToBeUpdated);
        }
    }
    
    /**
     * Yields null when the editor input cannot be obtained, or when ResourceUtil cannot map it to
     * a workspace file; isResourceEligibleToUpdateMarkers then rejects that null.
     */
    private IResource getResourceToBeUpdated (final IEditorReference reference)
    {
        LOG.debug("Update markers event for file opened in editor");
        IEditorInput input = null;
        try
        {
            input = reference.getEditorInput();
        }
        catch (PartInitException e)
        {
            e.printStackTrace();
        }
        if (input == null)
        {
            return null;
        }
    
        return ResourceUtil.getFile(input);
    }
    
    private boolean isResourceEligibleToUpdateMarkers (IResource resource)
    {
        if (resource == null
                || !ResourceSupport.getInstance().isResourceAnalysable(resource) 
                || !ResourceSupport.getInstance().isFileExtensionSupported(resource.getFileExtension()))
        {
            return false;
        }
    
        return true;
    }
    
    /**
     * A CoreException counts as having no markers, so the caller goes on to set them.
     */
    private boolean hasResourceMarkersAlreadySet (IResource resource)
    {
        try
        {
            IMarker[] markers = resource.findMarkers(PRQAMarkerFactory.PRQA_MARKER_ID, false, IResource.DEPTH_INFINITE);
            if (markers.length < 1)
            {
                return false;
            }
        }
        catch (CoreException e)
        {
            return false;
        }
       
        return true;
    }
    
    private void setMarkersForResource (IResource resource)
    {
        // A resource with no tree item in AnalysisResults gets no markers.
        QATreeItem item = AnalysisResults.getInstance().getTreeItem(resource);
        
        if(item != null) {
            PRQAMarkerFactory.createMarkers(resource, item.getDiagnostics());
        }
    }
}
