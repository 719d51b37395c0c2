package com.ibm.sklm.cp.password.policy;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * 
 * class to help process XML
 */
class XMLUtil {
	// ================ Utility methods ================

	// Get the text value of a subelement of a given node

	public static final String getTextValue(Node n, String subEl) {
		// get value by name instead of ordinal position
		if (subEl == null) {
			return null;
		}
		NodeList nl = n.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node child = nl.item(i);
			String nodeName = child.getNodeName();
			if (subEl.equals(nodeName)) {
				return getTextValue(child);
			}
		}

		return null;
	}

	// Get the concatenated text value(s) of a node

	public static final String getTextValue(Node n) {
		if (n == null) {
			return null;
		}
		// Joins the node values of direct children in document order. A null node gives null, and
		// a node without children gives an empty string.
		StringBuilder buf = new StringBuilder();
		NodeList nl = n.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			buf.append(nl.item(i).getNodeValue());
		}
		return buf.toString();
	}

	/**
	 * normalize the values. '<', '>', '&' and '"' are always escaped; carriage
	 * return, line feed and apostrophe are escaped as character references only
	 * if the normalize flag is true
	 */
	public static final String normalize(String text, boolean normalize) {
		StringBuilder buf = new StringBuilder();
		// Null text is treated as empty and yields an empty string.
		int nullSafeLength = (text != null) ? text.length() : 0;

		for (int i = 0; i < nullSafeLength; i++) {
			char ch = text.charAt(i);
			switch (ch) {
			case '<':
				buf.append("&lt;");
				break;
			case '>':
				buf.append("&gt;");
				break;
			case '&':
				buf.append("&amp;");
				break;
			case '"':
				buf.append("&quot;");
				break;
			case '\r':
			case '\n':
			case '\'':
				// With normalize true, '\n' becomes "&#10;" and an apostrophe becomes "&#39;".
				// With normalize false these characters fall through to default and are copied
				// unchanged.
				if (normalize) {
					buf.append("&#");
					buf.append(Integer.toString(ch));
					buf.append(';');
					break;
				}
			default:
				buf.append(ch);
			}
		}

		return buf.toString();
	}

	/**
	 * Translate a file to a URI
	 * 
	 */
	public static final URL fileToURL(String fileName) {
		// normalize filename
		String filePath = new File(fileName).getAbsolutePath();
		// Converts platform separators to '/' so the path can be used in a URL; for example
		// C:\a\b.xml becomes /C:/a/b.xml.
		String fileSeparator = System.getProperty("file.separator");
		if ((fileSeparator != null) && (fileSeparator.length() == 1)) {
			filePath = filePath.replace(fileSeparator.charAt(0), '/');
		}

		// make sure the path starts with '/'
		if ((filePath.length() > 0) && (filePath.charAt(0) != '/')) {
			filePath = '/' + filePath;
		}

		try {
			return new URL("file", null, filePath);
		} catch (MalformedURLException e) {
			// The "file" protocol always has a handler, so this exception is not expected here.
			throw new Error("unexpected MalformedURLException");
		}
	}

	/**
	 * Get the output string to show the location of the parse error.
	 * 
	 */
	public static final String getLocationString(SAXParseException e) {

		StringBuilder str = new StringBuilder();

		String systemId = e.getSystemId();
		if (systemId != null) {
			// Keeps only the last path segment, giving "name:line:column", for example
			// "rules.xml:12:5". A null system id gives ":12:5".
			int index = systemId.lastIndexOf('/');
			if (index != -1) {
				systemId = systemId.substring(index + 1);
			}
			str.append(systemId);
		}
		str.append(':');
		str.append(e.getLineNumber());
		str.append(':');
		str.append(e.getColumnNumber());

		return str.toString();

	} // getLocationString(SAXParseException):String

	/**
	 * Return a sorted list of attributes.
	 * 
	 */
	public static final Attributes sortAttributes(Attributes attrs) {

		AttributesImpl attributes = new AttributesImpl();
		int attrCount = (attrs != null) ? attrs.getLength() : 0;
		for (int i = 0; i < attrCount; i++) {
			String name = attrs.getQName(i);

			int count = attributes.getLength();
			int j = 0;
			// Insertion sort by qualified name. A name equal to an existing one goes after it, so
			// duplicates keep their input order. Namespace URIs are dropped, and null attrs gives
			// an empty list.
			for (; j < count; j++) {
				if (name.compareTo(attributes.getQName(j)) < 0) {
					break;
				}
			}
			// setAttribute only replaces, so the list grows by one and the entries from j on move
			// up a place before the new one is put at j.
			attributes.addAttribute(null, name, name, attrs.getType(i), attrs.getValue(i));
			for (int k = count; k > j; k--) {
				attributes.setAttribute(k, null, attributes.getQName(k - 1), attributes.getQName(k - 1),
						attributes.getType(k - 1), attributes.getValue(k - 1));
			}
			attributes.setAttribute(j, null, name, name, attrs.getType(i), attrs.getValue(i));
		}

		return attributes;

	} // sortAttributes(Attributes):Attributes

}
