/*
 * Builds a PasswordRulesInfo from a password rule set XML document. As with the policy parser, the
 * constructor performs the full parse, and getRules returns the result afterwards. Each recognized
 * element in startElement maps its attributes onto one or two rule settings. Elements it does not
 * recognize, and attributes it does not read, are ignored. Only CustomRule has body text, which
 * the buffer filled by characters collects between startElement and endElement.
 */
package com.ibm.sklm.cp.password.policy;

import com.ibm.sklm.cp.passwordrules.standard.PasswordRulesInfo;

import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This class handles parsing a password rule set
 * that's given to us as TKLM-formatted XML.
 *
 */
class PasswordRuleSetSAXParser extends DefaultHandler  {

        /**
         * The rules object being used by the parser.
         */
        private PasswordRulesInfo rulesInfo = null;
        
        /**
         * The current custom rule name. 
         */
        private String customRuleName = null;
        
        /**
         * The character string buffer used to read the custom rules.
         */
        private StringBuffer cData = null;

	public PasswordRuleSetSAXParser (InputStream is) throws Exception {
		String driver = "org.apache.xerces.parsers.SAXParser";

                // The Xerces class is named explicitly, and createXMLReader throws if it cannot be
                // loaded.
                XMLReader reader = XMLReaderFactory.createXMLReader(driver);
		// Do not resolve external entities or load external DTDs.
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		reader.setContentHandler(this);
		reader.setErrorHandler(this);
		reader.parse(new InputSource(is));
         }

	public PasswordRulesInfo getRules() {
		return this.rulesInfo;
	}

	public void processingInstruction(String target,
		String data) throws SAXException {
		// Processing instructions are ignored.
	}

	public void startDocument() throws SAXException {
        // Every setting that is absent from the document keeps the default of a new
        // PasswordRulesInfo.
        this.rulesInfo = new PasswordRulesInfo();        
	}

	public void endDocument() throws SAXException {

	}   

	public void startElement(String uri, String local,
                           String raw, Attributes atts) throws SAXException {
        // Matching uses the local name. When several elements set the same value, such as Min
        // under LengthConstraint and under MinLengthConstraint, the one later in the document
        // wins.
        if(local.equals(PasswordRuleSetXMLTags.PASSWORD_RULE_SET)) {
            // The root element carries nothing to read.
        } else if(local.equals(PasswordRuleSetXMLTags.LENGTH_CONSTRAINT)) {
            String minStr = atts.getValue(PasswordRuleSetXMLTags.MIN);
            String maxStr = atts.getValue(PasswordRuleSetXMLTags.MAX);       
            // Integer.decode accepts decimal numbers, hexadecimal numbers with 0x, 0X or #, and
            // octal numbers with a leading zero, so "010" becomes 8 and "0x10" becomes 16. A
            // missing or empty attribute leaves the setting untouched. A malformed number throws
            // NumberFormatException, which ends the parse and escapes the constructor.
            if(minStr != null && !minStr.equals("")) 
                rulesInfo.setMinLength(Integer.decode(minStr));
            if(maxStr != null && !maxStr.equals("")) 
                rulesInfo.setMaxLength(Integer.decode(maxStr));
        } else if(local.equals(PasswordRuleSetXMLTags.MIN_LENGTH_CONSTRAINT)) {
            String minStr = atts.getValue(PasswordRuleSetXMLTags.MIN);   
            if(minStr != null && !minStr.equals("")) 
                rulesInfo.setMinLength(Integer.decode(minStr));
        } else if(local.equals(PasswordRuleSetXMLTags.MAX_LENGTH_CONSTRAINT)) {
            String maxStr = atts.getValue(PasswordRuleSetXMLTags.MAX); 
            if(maxStr != null && !maxStr.equals("")) 
                rulesInfo.setMaxLength(Integer.decode(maxStr));
        } else if(local.equals(PasswordRuleSetXMLTags.VALIDITY_PERIOD)) {
            String minStr = atts.getValue(PasswordRuleSetXMLTags.MIN);
            String maxStr = atts.getValue(PasswordRuleSetXMLTags.MAX);
            if(minStr != null && !minStr.equals("")) {
                // Validity periods are decoded as long and then narrowed with intValue before they
                // are stored.
                Long minPeriod = Long.decode(minStr);
                rulesInfo.setMinValidityPeriod(minPeriod.intValue());
            }
            if(maxStr != null && !maxStr.equals("")) {
                Long maxPeriod = Long.decode(maxStr);                       
                rulesInfo.setMaxValidityPeriod(maxPeriod.intValue()); 
            }
        } else if(local.equals(PasswordRuleSetXMLTags.MAX_SEQUENTIAL_CHARS)) {
            String maxStr = atts.getValue(PasswordRuleSetXMLTags.MAX);
            if(maxStr != null && !maxStr.equals("")) {
                rulesInfo.setMaxSequentialCharacters(Integer.decode(maxStr));         
            }
        } else if(local.equals(PasswordRuleSetXMLTags.MIN_DISTINCT_CHARS)) {
            String minStr = atts.getValue(PasswordRuleSetXMLTags.MIN);
            if(minStr != null && !minStr.equals("")) {
                rulesInfo.setMinDistinctCharacters(Integer.decode(minStr));
            }            
        } else if(local.equals(PasswordRuleSetXMLTags.MIN_ALPHABETICS)) {
            String minStr = atts.getValue(PasswordRuleSetXMLTags.MIN);
            if(minStr != null && !minStr.equals("")) {
                rulesInfo.setMinAlphabeticCharacters(Integer.decode(minStr));
            }            
        } else if(local.equals(PasswordRuleSetXMLTags.MIN_DIGITS)) {
            String minStr = atts.getValue(PasswordRuleSetXMLTags.MIN);
            if(minStr != null && !minStr.equals("")) {
                rulesInfo.setMinDigitCharacters(Integer.decode(minStr));
            }            
        } else if(local.equals(PasswordRuleSetXMLTags.NOT_REPEATED)) {
            // NotRepeated and NotReversed both read the HistoryCount attribute but set different
            // history lengths.
            String repeatStr = atts.getValue(PasswordRuleSetXMLTags.HISTORY_COUNT);
            if(repeatStr != null && !repeatStr.equals("")) {
                rulesInfo.setRepeatedHistoryLength(Integer.decode(repeatStr));
            }            
        } else if(local.equals(PasswordRuleSetXMLTags.NOT_REVERSED)) {
            String reverseStr = atts.getValue(PasswordRuleSetXMLTags.HISTORY_COUNT);
            if(reverseStr != null && !reverseStr.equals("")) {
                rulesInfo.setReversedHistoryLength(Integer.decode(reverseStr));
            }              
        } else if(local.equals(PasswordRuleSetXMLTags.MAY_NOT_CONTAIN)) {
            String invalidChars = atts.getValue(PasswordRuleSetXMLTags.CHAR_LIST);
            // For all four character-list elements, a missing CharList attribute stores an empty
            // string instead of leaving the earlier value.
            if(invalidChars != null) {
            	rulesInfo.setInvalidChars(invalidChars);
            } else {
            	rulesInfo.setInvalidChars("");
            }
        } else if(local.equals(PasswordRuleSetXMLTags.MUST_CONTAIN)) {
        	String requiredChars = atts.getValue(PasswordRuleSetXMLTags.CHAR_LIST);
            if(requiredChars != null) {
            	rulesInfo.setRequiredChars(requiredChars);
            } else {
            	rulesInfo.setRequiredChars("");
            }
        } else if(local.equals(PasswordRuleSetXMLTags.RESTRICTED_TO)) {
        	String restrictedChars = atts.getValue(PasswordRuleSetXMLTags.CHAR_LIST);
            if(restrictedChars != null) {
            	rulesInfo.setRestrictedToChars(restrictedChars);
            } else {
            	rulesInfo.setRestrictedToChars("");
            }
        } else if(local.equals(PasswordRuleSetXMLTags.STARTS_WITH)) {
        	String startsWithChars = atts.getValue(PasswordRuleSetXMLTags.CHAR_LIST);
            if(startsWithChars != null) {
            	rulesInfo.setStartsWithChars(startsWithChars);
            } else {
            	rulesInfo.setStartsWithChars("");
            }
        } else if(local.equals(PasswordRuleSetXMLTags.NOT_USER_ID)) {
            // These flags are cleared by the element's presence alone. Their attributes are not
            // read, and nothing in this parser sets them back to true.
            rulesInfo.setAllowUserID(false);           
        } else if(local.equals(PasswordRuleSetXMLTags.NOT_USER_ID_CASE_INSENSITIVE)) {
            rulesInfo.setAllowUserIDCaseInsensitive(false);
        } else if(local.equals(PasswordRuleSetXMLTags.NOT_USER_NAME)) {
            rulesInfo.setAllowUserName(false);
        } else if(local.equals(PasswordRuleSetXMLTags.NOT_USER_NAME_CASE_INSENSITIVE)) {
            rulesInfo.setAllowUserNameCaseInsensitive(false);
        } else if(local.equals(PasswordRuleSetXMLTags.NOT_IN_DICTIONARY)) {
            rulesInfo.setAllowInDictionary(false);
        } else if(local.equals(PasswordRuleSetXMLTags.CUSTOM_RULE)) {
            // The name is null if the attribute is absent. It is kept in a field until the
            // matching end tag.
            this.customRuleName = atts.getValue(PasswordRuleSetXMLTags.CUSTOM_RULE_NAME);  
            this.cData = new StringBuffer();
        }
	}

	public void endElement(String uri, String local, String raw) 
                           throws SAXException {
        if(local.equals(PasswordRuleSetXMLTags.CUSTOM_RULE)) {
            // Example: a CustomRule named r whose body is "  body  " adds rule r with the script
            // "body". Text split across characters calls is joined before trimming.
            String script = this.cData.toString().trim();
            this.rulesInfo.addCustomRule(this.customRuleName, script);
            // Clearing both fields stops later text from being appended to a finished rule.
            this.customRuleName = null;
            this.cData = null;
        }
	}

	public void characters(char[] ch,
		int start, int length) {
        // Text outside a CustomRule element is discarded because the buffer is null there.
        if (this.cData != null) {
            this.cData.append(ch, start, length);
        }
	}

	/**
	 * Warnings, errors and fatal errors are printed to standard error instead of being thrown from
	 * these handlers.
	 */
	public void warning(SAXParseException exception) throws SAXException {
        exception.printStackTrace();
	}

	public void error(SAXParseException exception) throws SAXException {
        exception.printStackTrace();
	}

	public void fatalError(SAXParseException exception) throws SAXException {
        exception.printStackTrace();
	}
}
