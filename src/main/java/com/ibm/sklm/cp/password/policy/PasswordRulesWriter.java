/*
 * Builds a PasswordRuleSet XML string from a PasswordRulesInfo object. getXML reads the rule
 * getters in a fixed order, adds one child element under the root for each rule in use, and
 * serializes the tree with the Xerces XMLSerializer into a string. Three flags on the instance
 * shape the output: indenting sets serializer indentation, canonical is passed to
 * XMLUtil.normalize for numeric attributes, and debug makes getXML copy the result to
 * debugInfoWriter.
 */
package com.ibm.sklm.cp.password.policy;

import com.ibm.sklm.cp.passwordrules.standard.PasswordRulesInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Properties;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * 
 * class that can be used to create XML String from a PasswordRulesInfo object
 */
class PasswordRulesWriter {
	/**
	 * Given to OutputFormat as the encoding of the serialized document.
	 */
	public static final String ENCODING = "UTF-8";
	/**
	 * Receives a copy of each produced XML string, but only while debug is true; a null writer
	 * skips the copy.
	 */
	private PrintWriter debugInfoWriter;
	private boolean debug = false;
	/**
	 * Read through isIndenting() when the OutputFormat is built, so a change affects the next
	 * getXML call.
	 */
	private boolean indenting = true;
	/**
	 * Passed as the normalize flag to XMLUtil.normalize, which then escapes CR, LF and apostrophe
	 * as character references.
	 */
	private boolean canonical = true;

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
	 * The default writer wraps a buffer that no member keeps, so debug output can be read only
	 * after setDebugInfoWriter supplies another writer.
	 */
	public PasswordRulesWriter() {
		ByteArrayOutputStream systemOutBuffer = new ByteArrayOutputStream();
		debugInfoWriter = new PrintWriter(systemOutBuffer);
	}

	/**
	 * Creates the XML string for a PasswordRulesInfo object
	 * 
	 * @param rules
	 *            The PasswordRulesInfo object
	 * @return the XML string
	 */
	public String getXML(PasswordRulesInfo rules) {
		// Any exception, including a NullPointerException for a null rules object, is thrown on
		// as an IllegalStateException, so no empty or partial XML is returned.
		StringWriter stringOut = new StringWriter();
		try {
			Document doc = new DocumentImpl();

			Element rootElement = doc.createElement("PasswordRuleSet");
			// Text is given to the DOM as it is, since the serializer escapes it; numbers go
			// through XMLUtil.normalize, which leaves them unchanged.
			rootElement.setAttribute("version", rules.getVersion());

			// Reused for each rule element, and each element is appended to the root before the
			// variable is reassigned.
			Element elem = null;

			// min length
			if (uses(rules.getMinLength())) {
				// A minimum length of 8 gives <MinLengthConstraint Min="8"/>, a value of -1 writes
				// no element, and 0 counts as used and is written.
				elem = doc.createElement("MinLengthConstraint");
				elem.setAttribute("Min", XMLUtil.normalize(String.valueOf(rules.getMinLength()), canonical));
				rootElement.appendChild(elem);
			}

			// max length
			if (uses(rules.getMaxLength())) {
				elem = doc.createElement("MaxLengthConstraint");
				elem.setAttribute("Max", XMLUtil.normalize(String.valueOf(rules.getMaxLength()), canonical));
				rootElement.appendChild(elem);
			}

			// =====================================================================================
			// =======================================================
			// LexicalRules
			if (uses(rules.getMaxSequentialCharacters())) {
				elem = doc.createElement("MaxSequentialChars");
				elem.setAttribute("Max",
						XMLUtil.normalize(String.valueOf(rules.getMaxSequentialCharacters()), canonical));
				rootElement.appendChild(elem);
			}

			if (uses(rules.getMinAlphabeticCharacters())) {
				elem = doc.createElement("MinAlphabeticCharacters");
				elem.setAttribute("Min",
						XMLUtil.normalize(String.valueOf(rules.getMinAlphabeticCharacters()), canonical));
				rootElement.appendChild(elem);
			}

			if (uses(rules.getMinDigitCharacters())) {
				elem = doc.createElement("MinDigitCharacters");
				elem.setAttribute("Min", XMLUtil.normalize(String.valueOf(rules.getMinDigitCharacters()), canonical));
				rootElement.appendChild(elem);
			}

			if (uses(rules.getMinDistinctCharacters())) {
				elem = doc.createElement("MinDistinctChars");
				elem.setAttribute("Min",
						XMLUtil.normalize(String.valueOf(rules.getMinDistinctCharacters()), canonical));
				rootElement.appendChild(elem);
			}

			// InvalidChars
			if (rules.getInvalidChars() != null) {
				// Only null is skipped, so an empty string still produces CharList="".
				elem = doc.createElement("MayNotContain");
				elem.setAttribute("CharList", rules.getInvalidChars());
				rootElement.appendChild(elem);
			}

			// RequiredChars
			if (rules.getRequiredChars() != null) {
				elem = doc.createElement("MustContain");
				elem.setAttribute("CharList", rules.getRequiredChars());
				rootElement.appendChild(elem);
			}

			// =====================================================================================
			// =======================================================
			// PersonalRules

			if (uses(rules.getRepeatedHistoryLength())) {
				elem = doc.createElement("NotRepeated");
				elem.setAttribute("HistoryCount",
						XMLUtil.normalize(String.valueOf(rules.getRepeatedHistoryLength()), canonical));
				rootElement.appendChild(elem);
			}

			if (uses(rules.getReversedHistoryLength())) {
				elem = doc.createElement("NotReversed");
				elem.setAttribute("HistoryCount",
						XMLUtil.normalize(String.valueOf(rules.getReversedHistoryLength()), canonical));
				rootElement.appendChild(elem);
			}

			// The allow flags are inverted: a marker element with no attributes is written only
			// when the getter returns false.
			if (!rules.getAllowUserID()) {
				elem = doc.createElement("NotUserID");
				rootElement.appendChild(elem);
			}
			if (!rules.getAllowUserIDCaseInsensitive()) {
				elem = doc.createElement("NotUserIDCaseInsensitive");
				rootElement.appendChild(elem);
			}
			if (!rules.getAllowUserName()) {
				elem = doc.createElement("NotUserName");
				rootElement.appendChild(elem);
			}
			if (!rules.getAllowUserNameCaseInsensitive()) {
				elem = doc.createElement("NotUserNameCaseInsensitive");
				rootElement.appendChild(elem);
			}

			if (rules.getRestrictedToChars() != null) {
				elem = doc.createElement("RestrictedTo");
				elem.setAttribute("CharList", rules.getRestrictedToChars());
				rootElement.appendChild(elem);
			}
			if (rules.getStartsWithChars() != null) {
				// Uses its own local instead of elem; the element is added to the root in the same
				// way as the others.
				Element childElement = doc.createElement("StartsWith");
				childElement.setAttribute("CharList", rules.getStartsWithChars());
				rootElement.appendChild(childElement);
			}
		
			// A used minimum or maximum creates ValidityPeriod, with the attributes that are used.
			if (uses(rules.getMinValidityPeriod()) || uses(rules.getMaxValidityPeriod())) {
				// With a minimum of -1 and a maximum of 90, this writes <ValidityPeriod Max="90"/>
				// and leaves out Min.
				elem = doc.createElement("ValidityPeriod");

				if (uses(rules.getMinValidityPeriod())) {
					elem.setAttribute("Min", XMLUtil.normalize(String.valueOf(rules.getMinValidityPeriod()), canonical));
				}
				if (uses(rules.getMaxValidityPeriod())) {
					elem.setAttribute("Max", XMLUtil.normalize(String.valueOf(rules.getMaxValidityPeriod()), canonical));
				}
				rootElement.appendChild(elem);
			}

			// =====================================================================================
			// =======================================================
			// OtherRules

			if (rules.getAllowInDictionary() == false) {
				// Written only when dictionary words are disallowed, in the same inverted way as
				// the user ID and user name rules.
				elem = doc.createElement("NotInDictionary");
				rootElement.appendChild(elem);
			}

			// Each property becomes a CustomRule element, with the key as its name attribute and
			// the value as its text content. The order follows the Properties hash table, not the
			// order in which the entries were added.
			Properties p = rules.getCustomRules();
			if (p != null) {
				Iterator iter = p.keySet().iterator();
				while (iter.hasNext()) {
					// A key that is not a String throws ClassCastException, which the catch below
					// rethrows as IllegalStateException.
					String key = (String) iter.next();
					String value = (String) p.get(key);

					elem = doc.createElement("CustomRule");
					elem.setAttribute("name", key);
					if (value != null) {
						Text t = doc.createTextNode(value);
						elem.appendChild(t);
					}
					rootElement.appendChild(elem);
				}
			}

			// =====================================================================================
			// =======================================================

			doc.appendChild(rootElement);
			// output
			OutputFormat format = new OutputFormat(doc, ENCODING, isIndenting());
			format.setNonEscapingElements(new String[] { "CDATA" });
			// A width of 0 turns off line wrapping, so long CharList attributes stay on one line.
			format.setLineWidth(0);
			XMLSerializer serializer = new XMLSerializer(stringOut, format);
			serializer.asDOMSerializer();
			// Only the root element is serialized, into stringOut, which is returned below.
			serializer.serialize(doc.getDocumentElement());
			// Runs after serialization, so the copy is the full XML; it needs both the debug flag
			// and a writer.
			if (isDebug() && debugInfoWriter != null) {
				debugInfoWriter.write(stringOut.toString());
			}
		} catch (Exception e) {
			// Keeps the original exception as the cause, so callers can inspect it with
			// getCause().
			throw new IllegalStateException(e);
		}
		return stringOut.toString();
	}

	/**
	 * Tests whether or not the value of a field is used.
	 * 
	 */
	private boolean uses(long fieldValue) {
		// Any negative value means the rule is not in use; 0 and all positive values are written.
		return fieldValue > -1;
	}

}
