/*
 * Builds the controls of an installer page that lets the user opt into migrating a key-manager
 * properties file, and pushes that choice into the installation profile. create() places a check
 * box, a path field and a Browse button in a group on the parent composite. Ticking the box,
 * editing the path or picking a file all end in validate(). validate() packs the path and the box
 * state into a map under two user-data keys and asks the owning panel's agent to check them
 * against the offering from getOfferingId(). It then sets the panel's error message and completion
 * and stores the values in the profile.
 */
package com.ibm.sklm.im.cp;

import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.api.utils.EncryptionUtils;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.sklm.im.cp.internal.Messages;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class EKMCustomPanelUI implements ICustomPanel {

    /**
     * Owning wizard page: it supplies the agent, profile and offering lookup, and receives the
     * error message and page-complete state that validate() computes.
     */
    protected EKMMigrationPanel cPanel;
    protected Composite parent;
    protected FormToolkit toolkit;
    protected Group grpEKM;
    /**
     * Its text becomes the user.EKM_PROPFILE value, whether or not the field is enabled.
     */
    private Text pathForEKMProperties;
    protected Group grpOption;
    protected Button btnUseDB2;
    /**
     * Its selection decides which validate() branch runs and becomes the user.EKM_MIGRATION value,
     * "true" or "false".
     */
    protected Button checkForEKMProps;
    protected Button btnBrowse;


    /**
     * Only stores references; no widget exists until create() runs, so validate() and the
     * listeners need create() to have been called first.
     */
    public EKMCustomPanelUI(EKMMigrationPanel cPanel, Composite parent, FormToolkit toolkit) {
        this.cPanel = cPanel;
        this.parent = parent;
        this.toolkit = toolkit;
    }

    @Override
    public void create() {
        // The options-group hook is empty here; it runs before the migration fields, so anything a
        // subclass adds there comes first in the parent.
        createOptionsGroup(parent, toolkit);
        createEKMPropertiesFields();
        ModifyListener modifyListener = new ModifyListener() {
            
            @Override
            public void modifyText(ModifyEvent e) {
                
            }
        };
        // Both handlers of this listener are empty; the enabling and disabling of the path and
        // Browse controls comes from the listener attached in createFields().
        SelectionListener ekmPropsCheckBoxListener = new SelectionListener() {
            
            @Override
            public void widgetSelected(SelectionEvent e) {
                
                
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                
            }
        };
        
        // A new SWT check box starts unticked, so the path field and Browse button start inactive
        // to match it; the field still holds its default path.
        pathForEKMProperties.setEnabled(false);
        btnBrowse.setEnabled(false);
        checkForEKMProps.addSelectionListener(ekmPropsCheckBoxListener);
    }

    protected void createOptionsGroup(Composite parent, FormToolkit toolkit) {
    }

    /**
     * This section is used to create UI fields for the EKM properties file.
     */
    private void createEKMPropertiesFields() {
        Composite composite = toolkit.createComposite(parent);
        // Two equal-width columns with no side margin, so the description lines up with the
        // parent's edge.
        GridLayout gridLayout = new GridLayout(2, true);
        gridLayout.marginWidth = 0;
        composite.setLayout(gridLayout);
        GridData gd_rightButtons = new GridData(GridData.FILL_HORIZONTAL);
        gd_rightButtons.grabExcessHorizontalSpace = true;
        // Spans all three columns of the owning panel's main composite, so the description gets a
        // whole row of its own.
        gd_rightButtons.horizontalSpan = 3;
        composite.setLayoutData(gd_rightButtons);

        createFields(composite);
    }
    
    

    private void createFields(Composite parent) {
        // description
        Label lblDescription = toolkit.createLabel(parent, Messages.EKM_CONF_TEXT, SWT.WRAP);
        // Spans both columns of the inner composite; the width hint bounds the label so that
        // SWT.WRAP breaks the text into lines instead of widening the page.
        GridData gd_lblDescription = new GridData();
        gd_lblDescription.horizontalSpan = 2;
        gd_lblDescription.widthHint = 650;
        lblDescription.setLayoutData(gd_lblDescription);

        // Built on the field this.parent, not on the parameter of the same name, so the group is a
        // sibling of the description composite in the outer three-column layout.
        grpEKM = new Group(this.parent, SWT.NONE);
        // Three columns hold one row: label, path field, Browse button.
        grpEKM.setLayout(new GridLayout(3, false));
        GridData gd_grpEKM = new GridData(GridData.FILL_HORIZONTAL);
        gd_grpEKM.grabExcessHorizontalSpace = true;
        gd_grpEKM.verticalAlignment = SWT.TOP;
        grpEKM.setLayoutData(gd_grpEKM);
        grpEKM.setText(Messages.LBL_EKM_MIGRATION);

        checkForEKMProps = toolkit.createButton(grpEKM, Messages.EKMMigrationCheckBoxLable, SWT.CHECK);
        // Spans all three columns, so the check box sits on its own row above the path row.
        checkForEKMProps.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 3, 1));
        checkForEKMProps.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Ticking resets the path to the platform default, which discards any path typed
                // earlier.
                if(checkForEKMProps.getSelection()) {
                    btnBrowse.setEnabled(true);
                    if(Util.isWindows()) {
                        pathForEKMProperties.setText("C:\\KeyManagerConfig.properties"); //$NON-NLS-N$
                    }else {
                        pathForEKMProperties.setText("/opt/IBM/KeyManagerConfig.properties"); //$NON-NLS-N$
                    }
                    pathForEKMProperties.setEnabled(true);
                    validate();
                }else {
                    pathForEKMProperties.setEnabled(false);
                    btnBrowse.setEnabled(false);
                    validate();
                }
            }
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }
        });
        toolkit.createLabel(grpEKM, Messages.EKMProperties);
        pathForEKMProperties = toolkit.createText(grpEKM, "", SWT.SINGLE | SWT.BORDER); //$NON-NLS-N$

        pathForEKMProperties.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
        // Same platform default that ticking the box applies again later.
        if(Util.isWindows()) {
            pathForEKMProperties.setText("C:\\KeyManagerConfig.properties"); //$NON-NLS-N$
        }else {
            pathForEKMProperties.setText("/opt/IBM/KeyManagerConfig.properties"); //$NON-NLS-N$
        }
        // Each keystroke revalidates, so the page's error and completion state follows the text as
        // it is typed.
        pathForEKMProperties.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                validate();
            }
        });
        btnBrowse = toolkit.createButton(grpEKM, Messages.BTN_BROWSE, SWT.FLAT);
        btnBrowse.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                FileDialog fileDialog = new FileDialog(grpEKM.getShell());
                // Blocks until the dialog closes; a null result means it was cancelled, and the
                // current path stays. A chosen path goes through setText, which fires the modify
                // listener and so validate().
                String selectedFile = fileDialog.open();
                if (selectedFile != null) {
                    pathForEKMProperties.setText(selectedFile);
                }
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }
        });
        
        Label lblFiller = toolkit.createLabel(grpEKM, ""); //$NON-NLS-N$
        // Fills two of the three columns and adds 5 pixels of space above, which leaves a gap
        // below the path row.
        GridData gd_lblFiller = new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2, 1);
        gd_lblFiller.verticalIndent = 5;
        lblFiller.setLayoutData(gd_lblFiller);

    }
    
    @Override
    public void validate() {
        // Ticked: an agent error is shown, blocks the page and leaves the profile unchanged.
        // Unticked: the page completes and the profile is written whatever the agent returns.
        if(checkForEKMProps.getSelection()) {
            Map<String, String> fields = populateFieldDetailsToMap();

            // The offering is looked up by the platform-specific id among all the panel's jobs.
            IOffering offering = cPanel.findOffering(this.getOfferingId());
            IStatus status = cPanel.getAgent().validateOfferingUserData(offering, fields);
            if (status.isOK()) {
                cPanel.setErrorMessage(null);
                cPanel.setPageComplete(true);
                populateProfile(cPanel.getProfile(), fields);
            } else {
                cPanel.setErrorMessage(status.getMessage());
                cPanel.setPageComplete(false);
            }
        }else {
            Map<String, String> fields = populateFieldDetailsToMap();

            IOffering offering = cPanel.findOffering(this.getOfferingId());
            IStatus status = cPanel.getAgent().validateOfferingUserData(offering, fields);
            if (status.isOK()) {
                cPanel.setErrorMessage(null);
                cPanel.setPageComplete(true);
                populateProfile(cPanel.getProfile(), fields);
            } else {
                // Migration is not selected, so validation errors do not block the page
                cPanel.setErrorMessage(null);
                cPanel.setPageComplete(true);
                populateProfile(cPanel.getProfile(), fields);
            }
        }
    }
    
    /**
     * Builds a new map on each call, so the values reflect the widgets at that moment. For
     * example, a ticked box with the default path gives the path string plus "true".
     */
    private Map<String, String> populateFieldDetailsToMap() {
        String EKM_PROPFILE = "user.EKM_PROPFILE";
        String EKM_MIGRATION = "user.EKM_MIGRATION";
        Map<String, String> fields = new HashMap<String, String>();
        fields.put(EKM_PROPFILE, pathForEKMProperties.getText());
        fields.put(EKM_MIGRATION, String.valueOf(checkForEKMProps.getSelection()));
        
        return fields;
    }

    @Override
    public boolean isPageComplete() {
        // The page's completion is reported through cPanel.setPageComplete in validate(), not
        // through this method.
        return false;
    }

    @Override
    public void setFocus() {

    }

    /**
     * Both entries are stored unencrypted under the current offering id.
     */
    protected void populateProfile(IProfile profile, Map<String, String> fields) {
        String EKM_PROPFILE = "user.EKM_PROPFILE";
        String EKM_MIGRATION = "user.EKM_MIGRATION";
        setOfferingUserData(profile, fields, EKM_PROPFILE, false);
        setOfferingUserData(profile, fields, EKM_MIGRATION, false);
    }

    /**
     * Reads the value for the given key from the map; with encrypt true, the value is passed
     * through EncryptionUtils.encrypt before it is stored. A key missing from the map yields a
     * null value.
     */
    protected void setOfferingUserData(IProfile profile, Map<String, String> fields, String id, boolean encrypt) {
        String value = fields.get(id);
        if (encrypt) {
            value = EncryptionUtils.encrypt(value);
        }
        profile.setOfferingUserData(id, value, getOfferingId());
    }

    @Override
    public String getOfferingId() {
        // Checks Linux first, then AIX; any other system, for example one where both checks fail,
        // gets the Windows offering id.
        if (Util.isLinux())
            return "com.ibm.sklm41.linux";
        if (Util.isAIX())
            return "com.ibm.sklm41.aix";

        return "com.ibm.sklm41.win";
    }

}
