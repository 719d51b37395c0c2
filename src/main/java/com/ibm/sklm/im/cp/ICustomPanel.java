package com.ibm.sklm.im.cp;

/**
 * Contract between EKMMigrationPanel and its content. create must run before validate and
 * setFocus.
 */
public interface ICustomPanel {

    /**
     * To create UI elements for the panel.
     */
    void create();
    
    /**
     * To validate the fields in the panel.
     */
    void validate();
    
    /**
     * To check data inserted in all the text fields.
     * @return boolean True if all the fields are entered correctly, false otherwise.
     */
    boolean isPageComplete();
    
    void setFocus();

    /**
     * Id of the offering whose user data the panel validates and stores.
     */
    String getOfferingId();

}
