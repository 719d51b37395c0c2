/*
 * Provides an installer custom panel whose body depends on the operating system. createControl
 * builds a three-column grid composite and passes it to a Windows or Linux implementation of
 * ICustomPanel. That delegate is the state later calls use: setInitialData and setVisible make it
 * validate and take focus, so createControl must run first. performFinish always reports OK, and
 * main shows the panel in a standalone window.
 */
package com.ibm.sklm.im.cp;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.agent.ui.api.IAgentUI;
import com.ibm.cic.agent.ui.extensions.CustomPanel;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.sklm.im.cp.internal.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * To create SKLM Custom Panel with respect to OS.
 * 
 * Checks OS And create Linux Panel(default) / Windows Panel if OS is Windows.
 * 
 */
@SuppressWarnings("restriction")
public class SKLMCustomPanel extends CustomPanel {
	private ICustomPanel customPanel;
	/**
	 * Constants Variables (Windows Type, OS Name)
	 */
	private static final String WINDOWS_OS = "windows";
	private static final String OS_NAME = "os.name";
	private Text profileName;
	
	public SKLMCustomPanel() {
		super(Messages.PanelName);
	}

	protected IAgent getAgent() {
		return getInitializationData().getAdapter(IAgent.class);
	}
	protected FormToolkit getFormToolkit() {
		return getInitializationData().getAdapter(IAgentUI.class).getFormToolkit();
	}
	/**
	 * Load Panel Body based on OS
	 */
	private void createPanelControls(Composite parent, FormToolkit toolkit) {
		// Matches any os.name that contains "windows" in any letter case, such as "Windows 10".
		// Every other value gets the Linux panel.
		if (System.getProperty(OS_NAME).toLowerCase().indexOf(WINDOWS_OS) != -1) {
			customPanel = new SKLMCustomPanelWin(this, parent, toolkit);
		} else {
			customPanel = new SKLMCustomPanelLinux(this, parent, toolkit);
		}
		// The delegate is built here, before setInitialData or setVisible can use it.
		customPanel.create();
	}

	public void setInitialData() {
		// Validation is skipped until the panel data has a profile.
		if (getCustomPanelData().getProfile() != null) {
			verifyComplete();
		}
	}

	/**
	 * Assumes createControl has already set customPanel.
	 */
	private void verifyComplete() {
		customPanel.validate();
		customPanel.setFocus();
	}

	public IStatus performFinish(IProgressMonitor monitor) {
		return Status.OK_STATUS;
	}
	
	public void createControl(Composite parent) {
		FormToolkit toolkit = getFormToolkit();
		Composite composite = toolkit.createComposite(parent);
		GridLayout layout = new GridLayout(3, false);
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		createPanelControls(composite, toolkit);
		setControl(composite);
	}

	public IProfile getProfile() {
		return getCustomPanelData().getProfile();
	}

	/**
	 * Hiding the panel does nothing. Only showing it causes validation and a focus change.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			// Focus is requested again later on the UI thread, after the panel is visible, while
			// validation runs at once.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					customPanel.setFocus();
				}
			});
			verifyComplete();
		}
	}


	public IOffering findOffering(String offeringId) {
		return Util.findOffering(getCustomPanelData().getAllJobs(), offeringId);
	}
	
	
	/**
	 * Runs the panel outside the installer. It opens a closable shell, dispatches events and
	 * sleeps while idle until the shell is disposed, then frees the display.
	 */
	public static void main(String[] args) {
		Display display = new Display();
        Shell shell = new Shell(display, SWT.CLOSE);
        shell.setLayout(new FillLayout());

        SKLMCustomPanel panel = new SKLMCustomPanel();
        panel.createControl(shell);
        shell.open();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        display.dispose();
        

	}

}
