/*
 * Stand-in for the installation host's offering (the host can't be had here).
 */
package com.ibm.cic.common.core.model;

public interface IOffering {
	IIdentity getIdentity();
}
