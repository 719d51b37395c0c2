/*
 * Stand-in for the installation host's profile API (the host can't be had here):
 * the user data an offering keeps in a profile.
 */
package com.ibm.cic.agent.core.api;

public interface IProfile {
	String getOfferingUserData(String key, String offeringId);

	void setOfferingUserData(String key, String value, String offeringId);
}
