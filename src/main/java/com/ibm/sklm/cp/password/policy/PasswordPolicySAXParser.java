/*
 * Turns a stored password policy XML document into a PasswordPolicy in a single pass. The
 * constructor runs the whole SAX parse with this object as both content handler and error handler,
 * so getPasswordPolicy has its result as soon as construction returns. The root element's
 * attributes fill the policy fields. The Description and PasswordRules bodies are collected as
 * text in a shared buffer, and the rules text is itself an XML document that is handed to
 * PasswordRuleSetSAXParser.
 */
package com.ibm.sklm.cp.password.policy;

import com.ibm.sklm.cp.passwordrules.standard.PasswordRulesInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

class PasswordPolicySAXParser extends DefaultHandler {
    private PasswordPolicy policy = null;
    private StringBuffer cData = null;
    
    public PasswordPolicySAXParser (InputStream is) throws Exception {
        String driver = "org.apache.xerces.parsers.SAXParser";
       
        // The Xerces SAX parser is requested by class name, so createXMLReader throws if that
        // class cannot be loaded.
        XMLReader reader = XMLReaderFactory.createXMLReader(driver);
        // Do not resolve external entities or load external DTDs.
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        reader.setContentHandler(this);
        reader.setErrorHandler(this);
        reader.parse(new InputSource(is));
    }
    
    public PasswordPolicy getPasswordPolicy() {
        return this.policy;
    }
    
    @Override
    public void processingInstruction(String target,
                                      String data) throws SAXException {
        // Processing instructions are ignored.
    }
    
    @Override
    public void startDocument() throws SAXException {
        // A fresh policy is created for each document, so the root attributes and elements that
        // follow have a target.
        this.policy = new PasswordPolicy();        
    }
    
    @Override
    public void endDocument() throws SAXException {
        
    }
    
    @Override
    public void startElement(String uri, String local,
                             String raw, Attributes atts) throws SAXException {
        if (local.equals(PasswordPolicyXMLTags.PASSWORD_POLICY_ROOT_ELEMENT)) {
            // Process the attributes.
            String name = atts.getValue(PasswordPolicyXMLTags.NAME_ATTRIBUTE);
            policy.setName(name);
            String uuidStr = atts.getValue(PasswordPolicyXMLTags.UUID_ATTRIBUTE);
            policy.setUuid(uuidStr);
            String version = atts.getValue(PasswordPolicyXMLTags.VERSION_ATTRIBUTE);
            policy.setVersion(version);
            String enabledStr = atts.getValue(PasswordPolicyXMLTags.ENABLED_ATTRIBUTE);
            // Boolean.valueOf yields true only for "true", in any letter case; a missing or
            // different value gives false.
            policy.setEnabled(Boolean.valueOf(enabledStr));
        } else if (local.equals(PasswordPolicyXMLTags.DESCRIPTION_ELEMENT)) {
            // Opening Description or PasswordRules starts a buffer. characters appends only while
            // the buffer is non-null, so text outside these two elements is dropped.
            this.cData = new StringBuffer();
        } else if (local.equals(PasswordPolicyXMLTags.RULES_ELEMENT)) {
            this.cData = new StringBuffer();
        }
    }
    
    @Override
    public void endElement(String uri, String local, String raw) 
        throws SAXException {
        if (local.equals(PasswordPolicyXMLTags.DESCRIPTION_ELEMENT)) {
            // Text can arrive over several characters calls, so it is trimmed only after the
            // element ends.
            String description = this.cData.toString().trim();
            policy.setDescription(description);
            this.cData = null;
        } else if(local.equals(PasswordPolicyXMLTags.RULES_ELEMENT)) {
            String ruleSetXML = this.cData.toString().trim();
            PasswordRulesInfo ruleSet;
            try {
                // Example: a PasswordRules body that is empty or only whitespace trims to an empty
                // string and leaves the rules null. Any other body is parsed as a document of its
                // own.
                ruleSet = getPasswordRules(ruleSetXML);
                policy.setPasswordRules(ruleSet);
            } catch(Exception e) {
                // a policy whose rules can't be read is not a policy without rules
                throw new SAXException(e);
            }
            this.cData = null;
        }
    }

    @Override
    public void characters(char[] ch,
                           int start, int length) {
        if (this.cData != null) {
            this.cData.append(ch, start, length);
        }
    }
 
    @Override
    public void warning(SAXParseException exception) throws SAXException {
        exception.printStackTrace();
    }
 
    @Override
    public void error(SAXParseException exception) throws SAXException {
        exception.printStackTrace();
    }
 
    @Override
    public void fatalError(SAXParseException exception) throws SAXException {
        exception.printStackTrace();
    }
 
    private PasswordRulesInfo getPasswordRules(String humanReadableImage)
        throws Exception
    {
        PasswordRulesInfo passwordRules = null;
        if(humanReadableImage.length() > 0) {
            // The text is encoded with the platform default charset before it is parsed again.
            byte[] b = humanReadableImage.getBytes();
            InputStream is = new ByteArrayInputStream(b);
            passwordRules = loadFromXML(is);
        }
        return passwordRules;
    }

    private static PasswordRulesInfo loadFromXML(
        InputStream is)
            throws Exception {
        PasswordRuleSetSAXParser handler = new PasswordRuleSetSAXParser (is);
        return handler.getRules();
    }
}
