package plist;

/**
 * Leaf value; never null and never accepts children.
 */
public class PlistString extends PlistObject {

	private final String value;

	PlistString(String v) throws PlistFormatException {
		if (v == null) {
			throw new PlistFormatException("NSString cannot have 'null' value");
		}
		value = v;
	}

	void putValue(PlistObject obj, String cKey) throws PlistFormatException {
		throw new PlistFormatException("NSString cannot append object");
	}

	void appendXml(StringBuffer buffer) {
		// CDATA keeps markup characters in the value from being read as tags; an end marker in the
		// value is split across two sections.
		buffer.append("<string><![CDATA[");
		buffer.append(value.replace("]]>", "]]]]><![CDATA[>"));
		buffer.append("]]></string>");
	}

	Object toJava() {
		return value;
	}

	public String getValue() {
		return value;
	}

	public String toString() {
		return value;
	}
}
