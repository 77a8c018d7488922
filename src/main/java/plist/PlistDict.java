/*
 * Keyed plist dictionary node: the parser stores each child under the key read just before it,
 * fromMap wraps a map of strings, appendXml writes key and value pairs, and toMap converts every
 * child into a Java map sorted by key.
 */
package plist;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

public class PlistDict extends PlistObject {

	private final Map entries;

	PlistDict() {
		entries = new HashMap();
	}

	private void putEntry(PlistObject value, String key) {
		entries.put(key, value);
	}

	/**
	 * Each value becomes a PlistString; a null value makes that constructor throw, and the whole
	 * call then returns null rather than a partly filled dict.
	 */
	public static PlistDict fromMap(Map map) {
		if(map==null)
			return null;
		PlistDict pd = new PlistDict();
		try {
			Iterator it = map.entrySet().iterator();
			while (it.hasNext()) {
				Entry en = (Entry) it.next();
				pd.putEntry(new PlistString((String) en.getValue()), (String) en.getKey());
			}
		} catch(PlistFormatException e) {
			return null;
		}
		return pd;
	}

	void putValue(PlistObject newObject, String cKey) throws PlistFormatException {
		if (cKey == null) {
			throw new PlistFormatException("NSDictionary missing key");
		} else {
			putEntry(newObject, cKey);
		}
	}

	void appendXml(StringBuffer buffer) {
		buffer.append("<dict>");
		// Keys come out in HashMap order, so the written order need not match parse order; only
		// key text is escaped here, since each value writes its own markup.
		Iterator it = entries.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			buffer.append("<key>");
			buffer.append(key.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
			buffer.append("</key>");
			((PlistObject) entries.get(key)).appendXml(buffer);
		}
		buffer.append("</dict>");
	}

	Object toJava() {
		return toMap();
	}

	public Map toMap() {
		Map m = new TreeMap();
		Iterator it = entries.entrySet().iterator();
		while (it.hasNext()) {
			Entry entry = (Entry) it.next();
			Object o = ((PlistObject) entry.getValue()).toJava();
			if (o == null)
				continue;
			m.put((String) entry.getKey(), o);
		}
		return m;
	}

	public Map getEntries() {
		return Collections.unmodifiableMap(entries);
	}

	public PlistObject get(String key) {
		return (PlistObject) entries.get(key);
	}

	public PlistDict(Map t) {
		entries = Collections.unmodifiableMap(t);
	}
}
