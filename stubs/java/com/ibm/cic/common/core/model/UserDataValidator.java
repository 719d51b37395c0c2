/*
 * Stand-in for the installation host's user-data validator (the host can't be had here).
 * The host hands each validator an adaptable giving the agent (IAgent) and the session's jobs
 * (IAgentJob[]); a validator that no host has set up uses the stand-in host session.
 */
package com.ibm.cic.common.core.model;

import hoststandin.HostSession;

import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;

public abstract class UserDataValidator {
	private IAdaptable adaptable;

	public IAdaptable getAdaptable() {
		return adaptable != null ? adaptable : HostSession.get();
	}

	public void setAdaptable(IAdaptable adaptable) {
		this.adaptable = adaptable;
	}

	/** True when the host should not call validateUserData for this data. */
	public abstract boolean shouldSkipValidation(Map data);

	public abstract IStatus validateUserData(Map data);
}
