/*
 * Entry points that turn plist XML into a PlistDict: every public method ends in parseSax, which
 * runs the SAX reader with a PlistHandler and wraps configuration, structure and I/O errors in
 * PlistException.
 */
package plist;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.DOMException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

abstract public class PlistParser {

	public static PlistDict parse(InputStream is) throws PlistException {
		try {
			return parseDefault(is);
		} catch (DOMException e) {
			throw new PlistException("dom error", e);
		}
	}

	public static PlistDict parseString(String input) throws PlistException {
		// Encodes the string with the platform's default charset before parsing.
		return parse(new ByteArrayInputStream(input.getBytes()));
	}

	public static PlistDict parseDefault(InputStream is) throws PlistException {
		return parseSax(is, false);
	}

	public static PlistDict parseSax(InputStream is, boolean validating) throws PlistException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			// keep external entities from being resolved
			try {
				// These must be set before reader.parse runs, because SAX readers may refuse
				// feature changes once a parse is under way.
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXNotRecognizedException | SAXNotSupportedException e) {
				// the parser does not offer these switches
			}
			PlistHandler handler = new PlistHandler();
			reader.setContentHandler(handler);
			reader.parse(new InputSource(is));

			// Null when the document has no top-level value; any value other than a dict fails above.
			return handler.getRoot();
		} catch (ParserConfigurationException e) {
			throw new PlistException("sax parse error", e);
		} catch (SAXException e) {
			// PlistFormatException is a SAXException, so handler structure errors arrive here with
			// their message kept in the new text.
			throw new PlistException("sax error: " + e.getMessage(), e);
		} catch (IOException e) {
			throw new PlistException("sax parse io error", e);
		}
	}

}
