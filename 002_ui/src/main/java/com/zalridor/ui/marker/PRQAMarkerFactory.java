/*
 * Turns analysis diagnostics into Eclipse problem markers of one custom type on a workspace
 * resource, and removes them again. createMarkers maps the given resource to its analysed resource
 * and, while holding a lock on the class, hands the list to a recursive walk. The walk sorts
 * errors first and skips items located in other files or hidden by the DiagnosticsViewFilterHelper
 * switches, as judged by shouldDraw. It creates one marker per remaining item and then descends
 * into that item's sub-messages. Each pass records the resource's modification stamp in the
 * ANALYSIS_STAMP session property, and deletePreviouslyCreatedMarkers overwrites that property
 * before it deletes the markers.
 */
package com.zalridor.ui.marker;

import com.google.common.base.Throwables;
import com.zalridor.api.QADiagnosticsItem;
import com.zalridor.api.QAMessageLevel;
import com.zalridor.core.files.SourceFileFinder;
import com.zalridor.core.resources.ResourceResolver;
import com.zalridor.jaxb.DiagnosticSuppressionFlags;
import com.zalridor.ui.views.diagnostic.ui.DiagnosticsViewFilterHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.ui.texteditor.MarkerUtilities;

/**
 * Marker creation.
 */
public final class PRQAMarkerFactory
{
    private PRQAMarkerFactory()
    {
        
    }
    
    private static final Logger LOG  = Logger.getLogger(PRQAMarkerFactory.class);

    /**
     * Marker type id used to create, find and delete markers; PRQAMarkerImageProvider also picks
     * its icons by this type.
     */
    public static final String PRQA_MARKER_ID = "com.zalridor.ui.PRQA_marker";
    
    public static final String PRQA_PARAM_PRQA_ID = "zalridor.zalridor.id";
    public static final String PRQA_PARAM_ID = "zalridor.ID";
    
    /**
     * Session property holding, as a string, the resource modification stamp at which markers were
     * last created.
     */
    public static final QualifiedName ANALYSIS_STAMP = new QualifiedName("com.zalridor", "file.analysis");
    
    /**
     * Sets markers on selected resource.
     *
     * @param resource selected resource
     */
    public static void createMarkers(IResource resource, List<QADiagnosticsItem> diagnostics)
    {
        // Markers go on the analysed resource, which may differ from the one passed in; the log
        // messages still name the passed resource.
        IResource analysisResource = ResourceResolver.getAnalysedResource(resource);
       
        // Locking on the class object serialises marker creation across all concurrent callers.
        synchronized (PRQAMarkerFactory.class)
        {
            LOG.debug("Create markers process started for resource: " + resource.getLocation());
            createMarkersWithSubMessages(analysisResource, diagnostics, null);
            LOG.debug("Create markers process endend sucessfuly for selected resource");
        }

    }
    
    /**
     * Weight used by the sort comparator: 1 for an error, 0 for any other level.
     */
    public static int countErrorMessages(QAMessageLevel level)
    {
        if (level.equals(QAMessageLevel.QA_ERROR))
        {
            return 1;
        }
        
        return 0;
    }

    /**
     * Handles one level of diagnostics; sub-message lists come back through here with the same
     * resource and the same filtering.
     */
    private static void createMarkersWithSubMessages(IResource resource, List<QADiagnosticsItem> items, String parentId)
    {
        // Sort so that error messages come first
        Collections.sort(items, new Comparator<QADiagnosticsItem>() {
            @Override
            public int compare(QADiagnosticsItem lhs, QADiagnosticsItem rhs)
            {
                // Sorts the caller's list in place; Collections.sort is stable, so items keep
                // their order within the error group and the non-error group. Example: lhs
                // warning, rhs error gives 1 - 0 = 1, so the error moves ahead.
                return countErrorMessages(rhs.getLevel()) - countErrorMessages(lhs.getLevel());
            }
        });
        
        try
        {
            // Set on every call, recursive ones included, always to the current modification
            // stamp.
            resource.setSessionProperty(ANALYSIS_STAMP, String.valueOf(resource.getModificationStamp()));
            
            for (QADiagnosticsItem item : items)
            {   
                // If diagnostics item has position outside of resource that is being analyzed -> skip it
                IResource resourceForDiagnosticsFile = SourceFileFinder.findResource(item.getLocation().getFile());
                // Compared by full workspace path; an item whose location resolves to any other
                // file is skipped along with its whole sub-message tree.
                if (!resourceForDiagnosticsFile.getFullPath().equals(resource.getFullPath()))
                {
                    continue;
                }
           
                // Skip diagnostics hidden by the current view filters
                if (shouldDraw(item.getLevel(), item.getSuppressionFlags(), item.isSubMessage()) == false)
                {
                    continue;
                }
                
                Map<String, Object> map = new HashMap<String, Object>();
                
                // Marker location
                IPath path = new Path(item.getLocation().getFile());
                // Only the last path segment, the bare file name, goes into the LOCATION
                // attribute.
                String fileName = path.lastSegment();
    
                // Marker parameters
                map.put(PRQA_PARAM_PRQA_ID, PRQA_MARKER_ID);
                map.put(PRQA_PARAM_ID, item.getId());
                // The id in brackets, then message and details joined with no separator between
                // them.
                map.put(IMarker.MESSAGE, "[" + item.getId() + "] " + item.getMessage() + item.getDetails());
                // Severity holds the level's own value rather than an IMarker severity constant;
                // PRQAMarkerImageProvider reads it back to pick the icon.
                map.put(IMarker.SEVERITY, item.getLevel().value());
                map.put(IMarker.LOCATION, fileName);
                map.put(IMarker.LINE_NUMBER, item.getLocation().getLine());
                map.put(IMarker.PRIORITY, IMarker.PRIORITY_HIGH);

                // Marker creation
                MarkerUtilities.createMarker(resource, map, PRQA_MARKER_ID);
                
                // The parent's marker is created before those of its sub-messages.
                if (item.hasSubMessages())
                {
                    createMarkersWithSubMessages(resource, item.getSubMessages(), item.getId());
                }
            }
        }
        catch (CoreException e)
        {
            LOG.error("Error setting markers for diagnostics!", e);
            // Rethrows the CoreException wrapped as an unchecked exception, which also ends
            // processing of the remaining items.
            Throwables.propagate(e);
        }
    }
  
    public static void deletePreviouslyCreatedMarkers(IResource resource)
    {
        LOG.debug("Delete previously created markers process started for resource: " + resource.getLocation());
        // Resources not found on disk are left untouched, their stamp included.
        if(ResourceResolver.existsOnDisk(resource))
        {
            try
            {
                resource.setSessionProperty(ANALYSIS_STAMP, "");

                // Passing false for includeSubtypes matches only markers of exactly this type, on
                // the resource and all its descendants.
                IMarker[] markers = resource.findMarkers(PRQA_MARKER_ID, false, IResource.DEPTH_INFINITE);
                if(markers.length >= 1)
                {
                    resource.deleteMarkers(PRQA_MARKER_ID, false, IResource.DEPTH_INFINITE);
                }
            }
            catch (CoreException e)
            {
                // The failure is only logged, not rethrown.
                LOG.error("Error while finding markers for resource!", e);
            }
        }
        else
        {
            
            LOG.debug("Exiting delete previously created markers processs for selected resource because it cant be found on disk");
            return;
        }
        
        LOG.debug("Delete previously created markers process endend sucessfuly for selected resource");
    }
    
    /**
     * Returns false as soon as any applicable switch is off, so every check has to pass. Example:
     * a warning with a comment suppression flag is drawn only when both SHOW_WARNING_MESSAGES and
     * SHOW_COMMENT_SUPPRESSED_DIAGNOSTICS are true.
     */
    public static boolean shouldDraw(QAMessageLevel level, byte suppressionFlags, boolean isSubMessage) {
        if (isSubMessage && !DiagnosticsViewFilterHelper.SHOW_SUBMESSAGES)
        {
            return false;
        }
        if (level == QAMessageLevel.QA_ERROR && !DiagnosticsViewFilterHelper.SHOW_ERROR_MESSAGES)
        {
            return false;
        }
        if (level == QAMessageLevel.QA_INFORMATION && !DiagnosticsViewFilterHelper.SHOW_INFOMRATIONAL_MESSAGES)
        {
            return false;
        }
        if (level == QAMessageLevel.QA_USERMESSAGE && !DiagnosticsViewFilterHelper.SHOW_USER_MESSAGES)
        {
            return false;
        }
        if (level == QAMessageLevel.QA_WARNING && !DiagnosticsViewFilterHelper.SHOW_WARNING_MESSAGES)
        {
            return false;
        }
        if (DiagnosticSuppressionFlags.isComment(suppressionFlags) && !DiagnosticsViewFilterHelper.SHOW_COMMENT_SUPPRESSED_DIAGNOSTICS)
        {
            return false;
        }
        if (DiagnosticSuppressionFlags.isBaseline(suppressionFlags) && !DiagnosticsViewFilterHelper.SHOW_BASELINE_SUPPRESSED_DIAGNOSTICS)
        {
            return false;
        }
        if (DiagnosticSuppressionFlags.isMacro(suppressionFlags) && !DiagnosticsViewFilterHelper.SHOW_MACRO_SUPPRESSED_DIAGNOSTICS)
        {
            return false;
        }
        if (DiagnosticSuppressionFlags.isPragma(suppressionFlags) && !DiagnosticsViewFilterHelper.SHOW_PRAGMA_SUPPRESSED_DIAGNOSTICS)
        {
            return false;
        }
        
        return true;
    }
}
