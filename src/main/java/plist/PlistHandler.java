/*
 * Builds a PlistDict tree from SAX events. startDocument seeds a hidden holder dict with the key
 * "root", so the top-level value lands under that key. Each opened dict or array is stored in the
 * container on top of the stack and then pushed, and its end tag pops it. Text gathers in one
 * buffer that every end tag clears, a key end tag sets the key for the next value, and endDocument
 * requires the top-level value to be a dict.
 */
package plist;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class PlistHandler extends DefaultHandler {

    private PlistDict root;

    PlistDict getRoot() {
        return root;
    }
    /**
     * Holder for the top-level value; only its "root" entry is handed out, never the holder
     * itself.
     */
    private final PlistDict rootDict = new PlistDict();
    private final Stack tagStack = new Stack();
    private final Stack<PlistObject> containerStack = new Stack<PlistObject>();
    private final StringBuffer textBuffer = new StringBuffer();
    private String currentKey;

    @Override
    public void characters(char[] ch, int start, int len) {
        if (len > 0) {
            textBuffer.append(ch, start, len);
        }
    }

    @Override
    public void endDocument() throws PlistFormatException {
        containerStack.pop();
        if (rootDict.get("root") != null && !(rootDict.get("root") instanceof PlistDict)) {
            throw new PlistFormatException("plist invalid: top-level value is not a dict");
        }
        root = (PlistDict) rootDict.get("root");
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws PlistFormatException {
        String currentTag = (String) tagStack.pop();
        if (!currentTag.equals(qName)) {
            throw new PlistFormatException("plist invalid: expected '/" + currentTag + "' but found '/" + qName + "'");
        }

        if (qName.equals("key")) {
            if(textBuffer.length() == 0) {
              throw new PlistFormatException("plist invalid key: empty");
            }
            // Start tags don't clear the buffer, so indentation before a key ends up in it; e.g.
            // "\n  <key>name</key>" leaves "\n  name", which trimming turns into "name".
            currentKey = textBuffer.toString().trim();
            if(currentKey.length() == 0) {
              throw new PlistFormatException("plist invalid key: invalid chars '" + textBuffer.toString() + "'");
            }
        } else if (qName.equals("string")) {
            // String values are trimmed as well, so leading and trailing whitespace inside a value
            // is dropped.
            String value = textBuffer.toString().trim();
            containerStack.peek().putValue(new PlistString(value), currentKey);
            currentKey = null;
        } else if (qName.equals("dict")||qName.equals("array")) {
            containerStack.pop();
            currentKey = null;
        } else {
            currentKey = null;
        }
        textBuffer.setLength(0);
    }

    @Override
    public void startDocument() {
      containerStack.push(rootDict);
      currentKey = "root";
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws PlistFormatException {
        tagStack.push(qName);
        PlistObject newObject;
        if (qName.equals("dict")) {
            newObject = new PlistDict();
        } else if (qName.equals("array")) {
            newObject = new PlistArray();
        }else if (qName.equals("plist")||qName.equals("string")||qName.equals("key")) {
          return;
        }else {
            throw new PlistFormatException("PList invalid tag: '" + qName + "'");
        }
        // A dict or array nested in an array gets a null key, which arrays accept and dicts reject
        // with "missing key".
        containerStack.peek().putValue(newObject, currentKey);
        containerStack.push(newObject);
        currentKey = null;
    }
}
