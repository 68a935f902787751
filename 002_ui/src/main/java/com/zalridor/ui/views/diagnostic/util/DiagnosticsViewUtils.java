package com.zalridor.ui.views.diagnostic.util;

import com.zalridor.api.QADiagnosticsItem;
import com.zalridor.api.exceptions.FileMappingException;
import com.zalridor.core.files.SourceFileFinder;
import com.zalridor.core.options.AnalysisOptions;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.util.OpenStrategy;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.statushandlers.StatusManager;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * The Class DiagnosticsViewUtils.
 * 
 */
public class DiagnosticsViewUtils {
	/**
	 * Private constructor to prevent this class from being instantiated.
	 */
	private DiagnosticsViewUtils() {
	}

	/**
	 * If the active editor already shows the marker file, activates it and goes to the marker location.
	 * Then opens the marker file in an editor and goes to the marker location.
	 * 
	 * @param marker
	 *            the marker to open
	 */
	public static void openMarkerInEditor(final QADiagnosticsItem marker, final IWorkbenchPage page) {
		IResource file = null;

		final IEditorPart editor = page.getActiveEditor();
		if (editor != null) {
			file = ResourceUtil.getFile(editor.getEditorInput());
			// The active editor is activated only when it shows the diagnostic's file and
			// activateOnOpen is true. Execution then still continues to the open below.
			if (file != null && file.getLocation().equals(new Path(marker.getLocation().getFile())) 
					&& OpenStrategy.activateOnOpen()) {
				page.activate(editor);
				goToLine(editor, marker.getLocation().getLine());
			}
		}

		// This runs even when the active editor matched, so the line is revealed a second time
		// through the editor that openEditor returns or reuses.
		file = getFile(marker);
		if (file != null) {
			try {
				// The editor opened or reused for the file goes to the line, whether or not it was
				// activated.
				goToLine(IDE.openEditor(page, (IFile) file, OpenStrategy.activateOnOpen()), marker.getLocation().getLine());// to go to the line of the marker if the editor has been previously opened
			} catch (PartInitException e) {
				IStatus status = e.getStatus();
				// The nested CoreException status is unwrapped so the more specific status is
				// shown.
				if (status != null && status.getException() instanceof CoreException) {
					status = ((CoreException) status.getException()).getStatus();
				}
				if (status != null) {
					StatusManager.getManager().handle(status, StatusManager.SHOW);
				}
			}
		}
	}

	
	/**
	 * Gets resource associates with qa diagnostic.
	 * 
	 * @param marker
	 *            the input marker
	 * 
	 * @return IResource associated resource; NULL if not found
	 */
	private static IResource getFile(final QADiagnosticsItem marker) {
		IResource res = SourceFileFinder.findResource(marker.getLocation().getFile());
		// When no resource is found, null is returned and nothing opens.
		if (res == null) {
			return res;
		}
		// A resource outside the project is mapped into it. If the mapping fails, the original
		// resource is kept.
		if (!AnalysisOptions.isInProject(res)) {
			try {
				res = AnalysisOptions.toProjectResource(res);
			} catch (final FileMappingException fileMappingException) {
			}
		}
		return res;
	}
	
	

	
	/**
	 * Go to the marker line in the text document.
	 * 
	 * @param part the text editor open on the document
	 * @param line the line to go to
	 */
	private static void goToLine(IEditorPart part, final int line) {
		// Lines are 1-based, so 0 or negative numbers are skipped, as are editors that are not
		// text editors.
		if (!(part instanceof ITextEditor) || line <= 0) {
			return;
		}

		ITextEditor editor = (ITextEditor) part;
		IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		if (document != null) {
			IRegion lineInfo = null;
			try {
				// line count internaly starts with 0, and not with 1 like in GUI
				lineInfo = document.getLineInformation(line - 1);
			} catch (BadLocationException e) {
				// ignored because line number may not really exist in document
			}
			if (lineInfo != null) {
				// A length of 0 places the caret at the start of the line without selecting text.
				editor.selectAndReveal(lineInfo.getOffset(), 0);
			}
		}
	}

}
