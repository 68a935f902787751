/*
 * Supplies the icon path for markers of the factory's marker type, chosen by the message level
 * stored in the marker's severity attribute. The annotation-model methods inherited from
 * AbstractMarkerAnnotationModel are given bodies that retrieve no markers, delete nothing, ignore
 * listening and accept no marker.
 */
package com.zalridor.ui.marker;

import com.zalridor.api.QAMessageLevel;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.internal.ide.IMarkerImageProvider;
import org.eclipse.ui.texteditor.AbstractMarkerAnnotationModel;

public class PRQAMarkerImageProvider extends AbstractMarkerAnnotationModel implements IMarkerImageProvider
{

    public static final String ICON_USER_MSG = "icons/ic_user_msg.png";
    public static final String ICON_INFORMATION_MSG = "icons/ic_information_msg.png";
    public static final String ICON_WARNING_MSG = "icons/ic_warning_msg.png";
    public static final String ICON_ERROR_MSG = "icons/ic_error_msg.png";
    
    @Override
    protected IMarker[] retrieveMarkers() {
        return null;
    }

    @Override
    protected void deleteMarkers(IMarker[] markers) {
    }

    @Override
    protected void listenToMarkerChanges(boolean isListening) {
    }

    @Override
    protected boolean isAcceptable(IMarker marker) {
        return false;
    }

    @Override
    public String getImagePath(IMarker marker)
    {
        if (isMarkerType(marker, PRQAMarkerFactory.PRQA_MARKER_ID))
        {
            // A marker without a severity attribute is read as a warning and gets the warning
            // icon.
            QAMessageLevel level = QAMessageLevel.fromValue(marker.getAttribute(IMarker.SEVERITY, QAMessageLevel.QA_WARNING.value()));
            
            switch (level)
            {
                case QA_ERROR:
                    return ICON_ERROR_MSG;
                case QA_WARNING:
                    return ICON_WARNING_MSG;
                case QA_INFORMATION:
                    return ICON_INFORMATION_MSG;
                case QA_USERMESSAGE:
                    return ICON_USER_MSG;
                default:
                    break;
            }
        }
        
        // Other marker types, and levels with no icon case, get null.
        return null;
    }
    
    private boolean isMarkerType(IMarker marker, String markerType)
    {
        try 
        {
            return marker.isSubtypeOf(markerType);
        }
        catch (CoreException ce) 
        {
            // If the type check itself fails, the marker is treated as not of this type.
            return false;
        }
    }
}
