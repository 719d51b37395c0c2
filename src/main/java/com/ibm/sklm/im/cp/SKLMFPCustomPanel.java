/*
 * Builds a custom panel that hosts the fix pack controls. createControl makes a fresh FormToolkit
 * and a composite with it, then hands both to a SKLMCustomPanelFixPack, which is kept in
 * customPanel. The toolkit is disposed when the composite is. setInitialData and setVisible call
 * validate and setFocus on customPanel, so they rely on createControl having run first.
 * performFinish does no work and reports success, and the lookup methods search the panel data's
 * jobs by offering ID.
 */
package com.ibm.sklm.im.cp;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.agent.ui.extensions.CustomPanel;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.sklm.im.cp.internal.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class SKLMFPCustomPanel extends CustomPanel {
	private ICustomPanel customPanel;//fixpack panel 
	private static final String WINDOWS_OS = "windows";
	private static final String OS_NAME = "os.name"; //$NON-NLS-1$
	private Text profileName;

	public SKLMFPCustomPanel() {
		super(Messages.PanelName);
	}

	protected IAgent getAgent() {
		return getInitializationData().getAdapter(IAgent.class);
	}

	/**
	 * Each call makes a new toolkit on the current thread's display, so the caller owns it and
	 * must dispose it.
	 */
	protected FormToolkit getFormToolkit() {
		return new FormToolkit(Display.getCurrent());
	}

	private void createPanelControls(Composite container, FormToolkit toolkit) {

		if (System.getProperty(OS_NAME).toLowerCase().indexOf(WINDOWS_OS) != -1) {
			customPanel = new SKLMCustomPanelFixPack(this, container, toolkit);
		} else {
			customPanel = new SKLMCustomPanelFixPack(this, container, toolkit);

		}
		// Builds the controls into the composite; after this, customPanel is non-null, which
		// verifyComplete needs.
		customPanel.create();
		
	}
	
	public void setInitialData() {
		// Nothing is validated while the panel data has no profile.
		if (getCustomPanelData().getProfile() != null)
			verifyComplete();
	}
	

	private void verifyComplete() {
		customPanel.validate();
		customPanel.setFocus();
	}

	public IStatus performFinish(IProgressMonitor monitor) {
		return Status.OK_STATUS; 
	}

	/* (non-Javadoc)
	 * @see com.ibm.cic.agent.ui.extensions.CustomPanel#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		final FormToolkit toolkit = getFormToolkit();

		Composite parentPanel = toolkit.createComposite(parent);
		// the toolkit made for this page, and its colors, go with the page
		parentPanel.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				toolkit.dispose();
			}
		});
		parentPanel.setLayout(new GridLayout(3, false));
		parentPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				true, true));

		createPanelControls(parentPanel, toolkit);

		setControl(parentPanel);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.cic.agent.ui.extensions.CustomPanel#getProfile()
	 */
	public IProfile getProfile() {
		return getCustomPanelData().getProfile();

	}
	
	public void setVisible(boolean visible) {
		if (visible) {
			// The queued runnable runs after this call returns, so setFocus is called once now by
			// verifyComplete and again later on the UI thread.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					customPanel.setFocus();
				}
			});
			verifyComplete();
		}
	}
	
	/**
	 * Returns the first job's offering whose ID matches, skipping jobs without an offering, or
	 * null.
	 */
	public IOffering findOffering(String offeringId) {
		return Util.findOffering(getCustomPanelData().getAllJobs(), offeringId);
	}

	public static void main(String[] args) {

		Display display = new Display();
		Shell shell = new Shell(display, SWT.CLOSE);

		shell.setLayout(new FillLayout());
		SKLMFPCustomPanel panel = new SKLMFPCustomPanel();
		panel.createControl(shell);

		shell.open();
		// Standard SWT loop: it handles events until the shell closes, then frees the display.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
	}//end of main
	
	public IAgentJob getJobForOffering(String offeringId) {
		// Only the profile's jobs are searched; the first exact ID match wins, and null is
		// returned when none match.
		IAgentJob[] installedJobs = getCustomPanelData().getProfileJobs();
		for(IAgentJob job: installedJobs) {
			if(job.getOffering().getIdentity().getId().equals(offeringId))
				return job;
		}
		return null;
	}
}
