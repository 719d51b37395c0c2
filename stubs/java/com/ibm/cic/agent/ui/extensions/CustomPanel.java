/*
 * Stand-in for the installation host's wizard page (the host can't be had here). The host's
 * error message and page-complete state are kept and printed. A page that no host has set up
 * uses the stand-in host session.
 */
package com.ibm.cic.agent.ui.extensions;

import com.ibm.cic.agent.core.api.ICustomPanelData;

import hoststandin.HostSession;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class CustomPanel {
	private final String name;
	private Control control;
	private String errorMessage;
	private boolean pageComplete;

	protected CustomPanel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public IAdaptable getInitializationData() {
		return HostSession.get();
	}

	public ICustomPanelData getCustomPanelData() {
		return HostSession.get();
	}

	public abstract void createControl(Composite parent);

	public Control getControl() {
		return control;
	}

	public void setControl(Control control) {
		this.control = control;
	}

	/** Called once the page's controls exist and the host's data is at hand. */
	public void setInitialData() {
	}

	public void setVisible(boolean visible) {
	}

	/** True when the host should not show this page. */
	public boolean shouldSkip() {
		return false;
	}

	public IStatus performFinish(IProgressMonitor monitor) {
		return null;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String message) {
		errorMessage = message;
		System.out.println("[" + name + "] error message: " + message);
	}

	public boolean isPageComplete() {
		return pageComplete;
	}

	public void setPageComplete(boolean complete) {
		pageComplete = complete;
		System.out.println("[" + name + "] page complete: " + complete);
	}
}
