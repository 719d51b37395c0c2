/*
 * Stand-in for the installation host's context of an invoke action (the host can't be had
 * here). The plug-in's actions take it and call nothing on it.
 */
package com.ibm.cic.agent.core.api;

public interface IInvokeContext {
}
