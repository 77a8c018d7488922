/*
 * Tests PlistParser on a nested dict and array, on malformed documents and on documents with the
 * wrong root, and on writing a parsed dict back to XML and reading it again.
 */
package plist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class PlistParserTest {

	@Test
	public void parsesNestedDictArrayAndString() throws Exception {
		PlistDict root = PlistParser.parseString("<?xml version=\"1.0\"?><plist version=\"1.0\"><dict>"
				+ "<key>name</key><string>Restmüll</string>"
				+ "<key>dates</key><array><dict><key>d</key><string>01.02.2026</string></dict></array>"
				+ "</dict></plist>");
		assertEquals("Restmüll", ((PlistString) root.get("name")).getValue());
		List items = ((PlistArray) root.get("dates")).getItems();
		assertEquals(1, items.size());
		// toMap turns the dict's strings into plain values, so the inner date compares equal to a
		// String.
		Map first = ((PlistDict) items.get(0)).toMap();
		assertEquals("01.02.2026", first.get("d"));
	}

	@Test
	public void malformedDocumentFailsWithPlistException() {
		try {
			// The string element is never closed, so the XML itself is broken, and the parser
			// reports the SAX error in the exception message.
			PlistParser.parseString("<plist><dict><key>a</key><string>x</dict></plist>");
			fail("expected PlistException");
		} catch (PlistException e) {
			assertTrue(e.getMessage().startsWith("sax error"));
		}
		// well-formed, but the top level is not the dict callers take
		try {
			// The XML is well formed, but its root is an array, so parseString must throw as well.
			PlistParser.parseString("<plist><array><string>x</string></array></plist>");
			fail("expected PlistException");
		} catch (PlistException e) {
		}
	}

	@Test
	public void renderedStringWithCdataEndMarkerParsesBack() throws Exception {
		// The string holds ]]>, the sequence that ends a CDATA section. appendXml must render it
		// so that parsing the output gives back exactly x]]>y.
		PlistDict root = PlistParser.parseString("<plist><dict><key>a</key><string>x]]&gt;y</string></dict></plist>");
		StringBuffer xml = new StringBuffer();
		root.appendXml(xml);
		assertEquals("x]]>y", ((PlistString) PlistParser.parseString(xml.toString()).get("a")).getValue());
	}
}
