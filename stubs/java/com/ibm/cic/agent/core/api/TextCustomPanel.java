/*
 * Stand-in for the installation host's console page (the host can't be had here). A panel that
 * no host has set up uses the stand-in host session.
 */
package com.ibm.cic.agent.core.api;

import hoststandin.HostSession;

public abstract class TextCustomPanel {
	private final String name;

	protected TextCustomPanel(String name) {
		this.name = name;
	}

	public ICustomPanelData getCustomPanelData() {
		return HostSession.get();
	}

	/** Asks the user, on the console, for the panel's data. */
	public abstract void perform();
}
