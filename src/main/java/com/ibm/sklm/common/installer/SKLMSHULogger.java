/*
 * Lets an installer invoke step append one entry to the shared installer log and then close the
 * log handler. One argument is logged as a bare message and four as class, index, method and
 * message; other counts log nothing.
 */
package com.ibm.sklm.common.installer;

import com.ibm.cic.agent.core.api.IInvokeContext;

import java.io.PrintWriter;

import org.eclipse.core.runtime.IProgressMonitor;

public class SKLMSHULogger {
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	private static SKLMLogger logger = SKLMLogger.getLogger();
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
