/*
 * Stand-in for the installation host's launcher (the host can't be had here).
 *
 *   java -cp 'target/classes:target/lib/*' hoststandin.Launcher [-silent] <class> [args]
 *
 * The whole command line reaches the Eclipse runtime (Platform.getCommandLineArgs()). A
 * CustomPanel is shown in a shell until it is closed (not when it asks to be skipped), a
 * TextCustomPanel runs perform() on stdin, a UserDataValidator validates the key=value arguments
 * through the agent and prints the status, and any other class is an invoke action run with the
 * arguments. At the end the profile's user data is printed. The exit code is 1 when a
 * validation or an action fails.
 */
package hoststandin;

import com.ibm.cic.agent.core.api.IInvokeContext;
import com.ibm.cic.agent.core.api.TextCustomPanel;
import com.ibm.cic.agent.ui.extensions.CustomPanel;
import com.ibm.cic.common.core.model.UserDataValidator;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public final class Launcher {
	private Launcher() {
	}

	public static void main(String[] args) throws Exception {
		HostSession.setCommandLine(args);
		int first = args.length > 0 && args[0].equalsIgnoreCase("-silent") ? 1 : 0;
		if (args.length <= first) {
			System.err.println("usage: Launcher [-silent] <class> [args]");
			System.exit(2);
		}
		Object target = Class.forName(args[first]).getDeclaredConstructor().newInstance();
		String[] rest = Arrays.copyOfRange(args, first + 1, args.length);
		int exit = 0;
		if (target instanceof CustomPanel) {
			showPage((CustomPanel) target);
		} else if (target instanceof TextCustomPanel) {
			((TextCustomPanel) target).perform();
		} else if (target instanceof UserDataValidator) {
			Map<String, String> data = new HashMap<String, String>();
			for (String pair : rest) {
				int eq = pair.indexOf('=');
				data.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
			HostSession session = HostSession.get();
			IStatus status = session.validateOfferingUserData(session.getAllJobs()[0].getOffering(), data);
			System.out.println("status: " + (status.isOK() ? "OK" : "ERROR: " + status.getMessage()));
			exit = status.isOK() ? 0 : 1;
		} else {
			PrintWriter output = new PrintWriter(System.out, true);
			try {
				target.getClass().getMethod("run", IInvokeContext.class, String[].class, PrintWriter.class,
						IProgressMonitor.class).invoke(target, null, rest, output, new NullProgressMonitor());
				System.out.println("action: OK");
			} catch (java.lang.reflect.InvocationTargetException e) {
				System.out.println("action: ERROR: " + e.getCause().getMessage());
				exit = 1;
			}
		}
		System.out.println("profile " + HostSession.get().getProfile().getFile() + ":");
		for (Map.Entry<Object, Object> e : new TreeMap<Object, Object>(HostSession.get().getProfile().getUserData()).entrySet())
			System.out.println("  " + e.getKey() + "=" + e.getValue());
		System.exit(exit);
	}

	/** Shows the page in a shell, as the host's wizard does, until the shell is closed. */
	static void showPage(CustomPanel page) {
		if (page.shouldSkip()) {
			System.out.println("[" + page.getName() + "] skipped");
			return;
		}
		Display display = Display.getDefault();
		Shell shell = new Shell(display, SWT.SHELL_TRIM);
		shell.setText(page.getName());
		shell.setLayout(new FillLayout());
		page.createControl(shell);
		page.setInitialData();
		page.setVisible(true);
		shell.setSize(800, 600);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
	}
}
