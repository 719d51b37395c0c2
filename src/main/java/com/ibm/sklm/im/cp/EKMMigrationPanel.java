/*
 * Installer wizard page that hosts the migration controls and decides whether the page is shown at
 * all. createControl builds a three-column composite and passes it to an EKMCustomPanelUI. That
 * object reads the agent, profile and offerings from this class and reports back through
 * setErrorMessage and setPageComplete. setInitialData and showing the page both rerun validation,
 * so the completion state matches the current field values. shouldSkip reads a properties file in
 * the JVM temp directory to decide whether the page is skipped.
 */
package com.ibm.sklm.im.cp;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.agent.ui.api.IAgentUI;
import com.ibm.cic.agent.ui.extensions.CustomPanel;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.sklm.im.cp.internal.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

@SuppressWarnings("restriction")
public class EKMMigrationPanel extends CustomPanel {
    
    /**
     * Assigned in createControl; setInitialData and setVisible call it, so they need the control
     * to have been created first.
     */
    private ICustomPanel  customPanel;
    private static final String WINDOWS_OS = "windows";
    private static final String OS_NAME = "os.name";
    private static final String PRE_SKLM_FILE_NAME = "klmPrev.properties";

    private Text profileName;
    

    public EKMMigrationPanel() {
        super(Messages.EKMMigrationPanelName);
    }

    /**
     * @return the agent
     */
    protected IAgent getAgent() {
        return getInitializationData().getAdapter(IAgent.class);
    }

    protected FormToolkit getFormToolkit() {
        IAgentUI agentUI = getInitializationData().getAdapter(IAgentUI.class);
        return agentUI.getFormToolkit();
    }

    private void createPanelControls(Composite parent, FormToolkit toolkit) {
        
        String os = System.getProperty(OS_NAME);
        if(os.toLowerCase().indexOf(WINDOWS_OS) != -1){
            customPanel = new EKMCustomPanelUI(this, parent, toolkit);
        }else {
            customPanel=new EKMCustomPanelUI(this, parent, toolkit);
        }
        // Builds the widgets right away, before any validation call can reach the custom panel.
        customPanel.create();

    }

    @Override
    public void setInitialData() {
        // Validation runs only once the panel data carries a profile, because validate() writes
        // into that profile.
        IProfile profile = getCustomPanelData().getProfile();
        if (profile != null) {
            verifyComplete();
        }

    }

    /**
     * Validates before taking focus, so the error message and completion state are current when
     * the page becomes interactive.
     */
    private void verifyComplete() {
        customPanel.validate();
        customPanel.setFocus();
    }

    @Override
    public IStatus performFinish(IProgressMonitor monitor) {
        // Values already reach the profile during validation, so finishing has nothing more to do.
        return Status.OK_STATUS;
    }

    @Override
    public void createControl(Composite parent) {
        FormToolkit toolkit = getFormToolkit();
        Composite mainComposite = toolkit.createComposite(parent);
        mainComposite.setLayout(new GridLayout(3, false));
        mainComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        createPanelControls(mainComposite, toolkit);
        setControl(mainComposite);
    }

    public IProfile getProfile() {
        return getCustomPanelData().getProfile();
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // Focus is deferred to the UI thread's queue so that it runs after the page becomes
            // visible; validation runs at once. Hiding the page does nothing.
            Display.getDefault().asyncExec(new Runnable() {
            
                @Override
                public void run() {
                    customPanel.setFocus();
                }
            });
            verifyComplete();
        }
    }

    public IOffering findOffering(String id) {
        return Util.findOffering(getCustomPanelData().getAllJobs(), id);
    }

    @Override
    public boolean shouldSkip() {
        // Check if earlier Version of SKLM exist on the system
        Properties preInstallationProperties = getPreviousVersionInfo();
        // A missing, unreadable or empty file means the page is not skipped.
        if (preInstallationProperties != null && !preInstallationProperties.isEmpty()) {
            String isPreviousSKLMInstalled = preInstallationProperties.getProperty("TKLM_INSTALLED");
            // parseBoolean ignores case and turns null into false: "TRUE" skips the page, while
            // "yes" or a missing key does not.
            return Boolean.parseBoolean(isPreviousSKLMInstalled);
        }
        return false;
    }
    
    private Properties getPreviousVersionInfo() {
        try {
            // Returns null when the temp directory property is unset or loading throws, and an
            // empty Properties when the file does not exist.
            String tempDirLocation = System.getProperty("java.io.tmpdir");
            if(tempDirLocation==null)
                return null;
            File propFile = new File(tempDirLocation,PRE_SKLM_FILE_NAME);  
            Properties preProperties = new Properties();
            if (propFile.isFile()) {
                try (FileInputStream in = new FileInputStream(propFile)) {
                    preProperties.load(in);
                }
            }
            return preProperties;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
    
}
