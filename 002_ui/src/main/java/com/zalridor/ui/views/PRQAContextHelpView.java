package com.zalridor.ui.views;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.TitleEvent;
import org.eclipse.swt.browser.TitleListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.part.ViewPart;

public class PRQAContextHelpView extends ViewPart {

	public static final String ID = "com.zalridor.ui.views.PRQAContextHelpView";

	/** The SWT browser to be displayed */
	private Browser browser;

	/**
	 * Constructor
	 */
	public PRQAContextHelpView() {
	}

	/**
	 * Set the help URL to be shown in the browser
	 * @param url
	 */
	public void setHelpUrl(final String url) {
		// Only valid after createPartControl has created the browser; before that the field is
		// still null.
		browser.setUrl(url);
	}

	/**
	 * This will create the SWT browser and place it within the SWT parent composite
	 */
	@Override
	public void createPartControl(final Composite parent) {
		browser = createBrowser(parent, getViewSite().getActionBars());
	}

	/**
	 * Forces focus to the web browser part if it is still available.
	 */
	@Override
	public void setFocus() {
		// The view can outlive its browser widget, so focus is only passed on while the widget
		// exists and is not disposed.
		if(browser != null && !browser.isDisposed()) {
			browser.setFocus();
		}
	}

	private Browser createBrowser(final Composite parent, final IActionBars bars) {
		browser = new Browser(parent, 16777216);
		browser.addTitleListener(new TitleListener() {

			@Override
			public void changed(final TitleEvent event) {
				// Each title reported by the loaded page becomes the view's tab name.
				setPartName(event.title);
			}
		});

		return browser;
	}
}
