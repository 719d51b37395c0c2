/*
 * Runs an external command for an installer invoke step and fails the step when the command exits
 * nonzero. run splits the arguments into an optional working directory and the command.
 * getCommandOutput starts the process, drains stdout and stderr on two ProcessStreamReader
 * threads, waits, and stores the exit code and error text in retVal and errorString, which run
 * then checks. All steps are traced through the shared SKLMLogger.
 */
package com.ibm.sklm.common.installer;

import com.ibm.cic.agent.core.api.IInvokeContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import org.eclipse.core.runtime.IProgressMonitor;

public class ScriptExecutor {

    /**
     * Passed as the className argument of the four-argument log, so entries appear under
     * INVOKE#ScriptExecutor.
     */
    private static final String PLUGIN_ID = "INVOKE"; //$NON-NLS-1$
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");
	private final static String CLASS_NAME = "ScriptExecutor";
	private static SKLMLogger logger = SKLMLogger.getLogger();
	
	/**
	 * Written by getCommandOutput after each process ends and read by run; errorString holds
	 * stderr only after a nonzero exit.
	 */
	private int retVal = 0;
	private String errorString = null;

    /**
     * @param args[0] -
     *            path to working directory (absolute) args[1] - command to be
     *            executed (absolute)
     */
    public void run(IInvokeContext ctx, String[] args, PrintWriter output,
            IProgressMonitor monitor) throws Exception {
        String methodName = "run";
        String commandOutput = null;
        String parentDirName = null;
        String[] command = null;
        File file = null;
        // With no arguments, nothing runs and the step succeeds silently.
        if ((args == null) || args.length < 1) {
            return;
        }
        // length of command could be greater than 1
        if (args.length > 1) {
            // For example, {"/opt/app","sh","setup.sh"} runs ["sh","setup.sh"] with /opt/app as
            // the working directory.
            parentDirName = args[0];
            command = fetchActualCommand(args);
            logger.log(PLUGIN_ID, CLASS_NAME, methodName,
                    " parentDirName : " + parentDirName);
            file = new File(parentDirName);
            commandOutput = getCommandOutput(command, file);
        } else {
            // A single argument is run as the whole command in the installer process's own working
            // directory.
            commandOutput = getCommandOutput(args, null);
        }
        // A nonzero exit becomes an exception carrying the code, and command output is logged only
        // on success.
        if (retVal != 0) {
            logger.log(PLUGIN_ID, CLASS_NAME, methodName,
                    " Error : " + errorString);
            throw new Exception("Execution failed, return code - " + retVal);
        }
        logger.log(PLUGIN_ID, CLASS_NAME, methodName,
                "Command execution successful.");
        logger.log(PLUGIN_ID, CLASS_NAME, methodName,
                " output : " + commandOutput);
        logger.log(PLUGIN_ID, CLASS_NAME, methodName, " ExitVal : " + retVal);
        logger.log(PLUGIN_ID, CLASS_NAME, methodName, "exit");
    }
    
    private String[] fetchActualCommand(String[] command) {
        // Drops the first element: n arguments give an n-1 element command, so two arguments give
        // a one-element command.
        String[] commands = new String[command.length - 1];
        for (int i = 0; i < commands.length; i++) {
            commands[i] = command[i + 1];
        }
        return commands;
    }

    private String getCommandOutput(String[] cmd, File dir) throws Exception {
        Process process = null;
        ProcessStreamReader standardOutputReader = null;
        ProcessStreamReader standardErrorReader = null;
        String result = null;

        try {
            // Without a directory, exec inherits the current process's working directory.
            if (dir == null) {
                process = Runtime.getRuntime().exec(cmd);
            } else {
                process = Runtime.getRuntime().exec(cmd, null, dir);
            }
            // Both pipes are drained concurrently because a child that fills an unread pipe
            // blocks, and waitFor would then never return.
            standardOutputReader = new ProcessStreamReader(process
                    .getInputStream(), true);
            standardErrorReader = new ProcessStreamReader(process
                    .getErrorStream(), true);

            standardOutputReader.setPriority(Thread.MAX_PRIORITY);
            standardErrorReader.setPriority(Thread.MAX_PRIORITY);
            standardErrorReader.start();
            standardOutputReader.start();

            logger.log(PLUGIN_ID, CLASS_NAME, "getCommandOutput()",
                    "waiting for command to complete execution.");
            // The joins after waitFor let the readers reach end of stream before their buffers are
            // read; without them the content could be partial.
            process.waitFor();
            // let the readers finish collecting the streams
            standardOutputReader.join();
            standardErrorReader.join();
            retVal = process.exitValue();
            logger.log(PLUGIN_ID, CLASS_NAME, "getCommandOutput()", "ExitVal :"
                    + retVal);

            // On failure the method returns null after saving stderr, and run turns the stored
            // retVal into an exception.
            if (retVal != 0) {
                errorString = standardErrorReader.getStreamContent();
                logger.log(PLUGIN_ID, CLASS_NAME, "getCommandOutput()",
                        "Returning exit value as null, Error : " + errorString);
                return null;
            }
            result = standardOutputReader.getStreamContent();
            logger.log(PLUGIN_ID, CLASS_NAME, "getCommandOutput()",
                    "Returning input content : " + result);
            // Clears any error text left over from an earlier command run by the same instance.
            errorString = null;
        } catch (Exception exception) {
            exception.printStackTrace();
            logger.log(PLUGIN_ID, CLASS_NAME, "getCommandOutput()",
                    "Exception in execution of Command Execution class",
                    exception);
            // Rethrows after logging, so a failed start or an interrupted wait propagates out of
            // run.
            throw exception;
        }
        logger.log(PLUGIN_ID, CLASS_NAME, "getCommandOutput()",
                "Returning Stream Content");
        return result;
    }
	
    /**
     * Thread that reads one process stream line by line until end of stream, keeping the text only
     * when saveContent is true.
     */
    private static class ProcessStreamReader extends Thread {
        private InputStream stream;
        private StringBuffer streamContent;
        private boolean saveContent;
        private static final String CLASS_NAME = "ScriptExecutor$ProcessStreamReader";

        public ProcessStreamReader(InputStream in, boolean saveContent) {
            logger.log(PLUGIN_ID, CLASS_NAME,
                    "ProcessStreamReader(InputStream,boolean)", "entry");
            this.stream = in;
            this.saveContent = saveContent;
            this.streamContent = new StringBuffer();
            logger.log(PLUGIN_ID, CLASS_NAME,
                    "ProcessStreamReader(InputStream,boolean)", "exit");
        }

        /**
         * Meaningful only after the thread has been joined. Without saveContent it always returns
         * an empty string.
         */
        public String getStreamContent() {
            logger.log(PLUGIN_ID, CLASS_NAME, "getStreamContent()", "entry");
            if (saveContent) {
                logger.log(PLUGIN_ID, CLASS_NAME, "getStreamContent()",
                        "savecontent is true");
                logger.log(PLUGIN_ID, CLASS_NAME, "getStreamContent()", "exit");
                return streamContent.toString();
            } else {
                logger.log(PLUGIN_ID, CLASS_NAME, "getStreamContent()",
                        "savecontent is false, returning <empty string>");
                logger.log(PLUGIN_ID, CLASS_NAME, "getStreamContent()", "exit");
                return "";
            }

        }

        @Override
        public void run() {
            logger.log(PLUGIN_ID, CLASS_NAME, "run()", "entry");
            BufferedReader bufferedReader = null;
            String line = null;
            try {
                // The buffer is replaced at the start of reading, so content only ever comes from
                // this run.
                streamContent = new StringBuffer();
                InputStreamReader inputStreamReader = new InputStreamReader(
                        stream);
                bufferedReader = new BufferedReader(inputStreamReader);
                line = null;
                logger.log(PLUGIN_ID, CLASS_NAME, "run()",
                        "reading content.");
                
                if (saveContent) {
                    while ((line = bufferedReader.readLine()) != null) {
                        // Line ends are normalized: "a\r\nb" becomes "a\nb\n".
                        streamContent.append(line).append("\n");
                    }

                } else {
                    while ((line = bufferedReader.readLine()) != null);
                }

                // An IOException while reading skips this close and is only logged, leaving
                // whatever content was read so far.
                bufferedReader.close();

            } catch (IOException ioEException) {
                logger.log(PLUGIN_ID, CLASS_NAME, "run()",
                        "IOExceotion : ", ioEException);
                ioEException.printStackTrace();
            }
        }

    }
}
