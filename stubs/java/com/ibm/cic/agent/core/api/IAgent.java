/*
 * Stand-in for the installation host's agent API (the host can't be had here):
 * the members the plug-in calls. The stand-in host session implements it.
 */
package com.ibm.cic.agent.core.api;

import com.ibm.cic.common.core.model.IOffering;

import java.util.Map;

import org.eclipse.core.runtime.IStatus;

public interface IAgent {
	/** True when the host only records the user data and installs nothing. */
	boolean isSkipInstall();

	/** Runs the registered user-data validators of the offering over the data. */
	IStatus validateOfferingUserData(IOffering offering, Map data);
}
