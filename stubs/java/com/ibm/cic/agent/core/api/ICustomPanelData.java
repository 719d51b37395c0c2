/*
 * Stand-in for what the installation host hands a custom panel (the host can't be had here):
 * the profile, the jobs of the session and the agent.
 */
package com.ibm.cic.agent.core.api;

public interface ICustomPanelData {
	IProfile getProfile();

	IAgentJob[] getAllJobs();

	IAgentJob[] getProfileJobs();

	IAgent getAgent();
}
