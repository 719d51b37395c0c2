/*
 * Stand-in for the installation host's user-interface service (the host can't be had here).
 */
package com.ibm.cic.agent.ui.api;

import org.eclipse.ui.forms.widgets.FormToolkit;

public interface IAgentUI {
	FormToolkit getFormToolkit();
}
