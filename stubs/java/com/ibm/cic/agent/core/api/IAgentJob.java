/*
 * Stand-in for the installation host's job API (the host can't be had here):
 * one install, update, uninstall or rollback of an offering into a profile.
 */
package com.ibm.cic.agent.core.api;

import com.ibm.cic.common.core.model.IOffering;

public interface IAgentJob {
	boolean isUpdate();

	boolean isUninstall();

	boolean isRollback();

	IOffering getOffering();

	IProfile getAssociatedProfile();
}
