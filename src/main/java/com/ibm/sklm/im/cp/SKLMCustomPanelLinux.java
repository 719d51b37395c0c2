package com.ibm.sklm.im.cp;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * This class contains the control widgets and functionality of the Linux
 * and AIX operating system custom panel.
 * 
 */
public class SKLMCustomPanelLinux extends SKLMCustomPanelWin {

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            the parent CustomPanel containing this panel
	 * @param container
	 *            the composite container for the controls
	 * @param toolkit
	 *            the FormToolkit to use to create the controls
	 */
	public SKLMCustomPanelLinux(SKLMCustomPanel parent, Composite container,
			FormToolkit toolkit) {
		super(parent, container, toolkit);
	}

	/**
	 * The offering id follows the running OS: Linux first, then AIX, and an empty string for any
	 * other OS.
	 */
	public String getOfferingId() {
		if (Util.isLinux())
			return "com.ibm.sklm41.linux";
		else if (Util.isAIX())
			return "com.ibm.sklm41.aix";
		else
			return "";
	}

}
