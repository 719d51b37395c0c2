/*
 * Writes one uninstall entry per invoke in the same way. The prefix sklmUninstall names the log
 * file only if this creates the first SKLMLogger instance; otherwise the existing logger and its
 * file are used.
 */
package com.ibm.sklm.common.installer;

import com.ibm.cic.agent.core.api.IInvokeContext;

import java.io.PrintWriter;

import org.eclipse.core.runtime.IProgressMonitor;

public class SKLMSHUUnInstallLogger {
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	private static SKLMLogger logger = SKLMLogger.getLogger("sklmUninstall");
	public void run(IInvokeContext ctx, String[] args, PrintWriter output, IProgressMonitor monitor) throws Exception {
		if (args == null || args.length < 1) {
			return;
		}
		if (args.length == 1) {
			logger.log(args[0]);
		}
		if (args.length == 4) {
			logger.log(args[0], args[1], args[2], args[3]);
		}
		logger.close();
	}
}
