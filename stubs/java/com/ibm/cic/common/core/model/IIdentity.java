/*
 * Stand-in for the installation host's identity of an offering (the host can't be had here).
 */
package com.ibm.cic.common.core.model;

public interface IIdentity {
	String getId();
}
