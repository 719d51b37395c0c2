package com.ibm.sklm.cp.password.policy;

import com.ibm.sklm.cp.passwordrules.standard.PasswordRulesInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class uses the DOM (Document Object Model) XML API
 * to write a PasswordPolicy object to a string.
 *
 */
class PasswordPolicyWriter {
    /**
     * The character encoding.
     */
    public static final String ENCODING = "UTF-8";

    /**
     * Debug information writer.
     */
    private PrintWriter debugInfoWriter;
    
    /**
     * Set to true to display debug information.
     */
    private boolean debug = false;
    
    /**
     * Set to true to indent the XML document when writing.
     */
    private boolean indenting = true;
    
    /**
     * Set to true to write the XML in canonical format.
     */
    private boolean canonical = true;
    
    /**
     * Default set/get methods.
     * @return the writer responsible for debugging information.
     */
    public PrintWriter getDebugInfoWriter() {
        return debugInfoWriter;
    }
    public void setDebugInfoWriter(PrintWriter debugInfoWriter) {
        this.debugInfoWriter = debugInfoWriter;
    }
    public boolean isDebug() {
        return debug;
    }
    public void setDebug(boolean debug) {
        this.debug = debug;
    }
    public boolean isIndenting() {
        return indenting;
    }
    public void setIndenting(boolean indenting) {
        this.indenting = indenting;
    }
    public boolean isCanonical() {
        return canonical;
    }
    public void setCanonical(boolean canonical) {
        this.canonical = canonical;
    }
    
    /**
     * Default constructor.
     */
    public PasswordPolicyWriter() {
        ByteArrayOutputStream debugInfoStream = new ByteArrayOutputStream();
        this.debugInfoWriter = new PrintWriter(debugInfoStream);
    }

    /**
     * Return the XML representation of the password policy.
     * @param ps the password policy used to derive the XML.
     * @return the XML representation of the specified password policy.
     */
    public String getXML(PasswordPolicy ps) {
        StringWriter sw = new StringWriter();
        try {
            Document document = new DocumentImpl();
            Element psElement =
                document.createElement(
                    PasswordPolicyXMLTags.PASSWORD_POLICY_ROOT_ELEMENT);
            
            // Set the attributes.
            psElement.setAttribute(PasswordPolicyXMLTags.UUID_ATTRIBUTE, ps.getUuid());
            psElement.setAttribute(PasswordPolicyXMLTags.NAME_ATTRIBUTE, ps.getName());
            psElement.setAttribute(PasswordPolicyXMLTags.VERSION_ATTRIBUTE, ps.getVersion());
            psElement.setAttribute(PasswordPolicyXMLTags.ENABLED_ATTRIBUTE, XMLUtil.normalize(String.valueOf(ps.isEnabled()),canonical));
                
            Element descEl =                    
                document.createElement(
                    PasswordPolicyXMLTags.DESCRIPTION_ELEMENT);
            descEl.appendChild(
                document.createTextNode(ps.getDescription()));
            psElement.appendChild(descEl);
            
            Element rulesEl = 
            	document.createElement(
            		PasswordPolicyXMLTags.RULES_ELEMENT);
            rulesEl.appendChild(document.createCDATASection(getPasswordRulesXML(ps.getPasswordRules())));
            psElement.appendChild(rulesEl);
            
            document.appendChild(psElement);
            
            // Create the formatting object for writing out the XML.
            OutputFormat fmt = new OutputFormat(document, 
                ENCODING, indenting);
            fmt.setNonEscapingElements(new String[]{"CDATA"});
            fmt.setLineWidth(0);
            XMLSerializer ser = 
                new XMLSerializer(sw, fmt);
            ser.asDOMSerializer();
            ser.serialize(document.getDocumentElement()); 
            if(debug && this.debugInfoWriter != null) {
                this.debugInfoWriter.write(sw.toString());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return sw.toString();
    }

    /**
     * Return XML representation of a rules object.
     * @param ps the rules object to be converted to XML.
     * @return the XML representation of the specified rules.
     * @throws Exception
     */
    private String getPasswordRulesXML(PasswordRulesInfo ps) 
    	throws Exception {
        return new PasswordRulesWriter().getXML(ps);
    }
}
