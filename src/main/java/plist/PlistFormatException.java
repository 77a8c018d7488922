/*
 * Structure error raised from SAX callbacks; as a SAXException it stops the parse.
 */
package plist;

import org.xml.sax.SAXException;

class PlistFormatException extends SAXException {

    public PlistFormatException(String s) {
        super(s);
    }
}
