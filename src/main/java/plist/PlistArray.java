/*
 * Ordered plist array node: the parser appends children through putValue, which rejects any key,
 * appendXml writes the children between array tags, and toJava turns each child into its plain
 * Java value.
 */
package plist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PlistArray extends PlistObject {

	private final List items;

	PlistArray() {
		items = new ArrayList();
	}

	private void addItem(PlistObject item) {
		items.add(item);
	}

	void putValue(PlistObject newObject, String cKey) throws PlistFormatException {
		if (cKey != null) {
			throw new PlistFormatException("NSArray must not have key ('" + cKey + "')");
		} else {
			addItem(newObject);
		}
	}

	void appendXml(StringBuffer buffer) {
		buffer.append("<array>");
		Iterator it = items.iterator();
		while (it.hasNext()) {
			((PlistObject) it.next()).appendXml(buffer);
		}
		buffer.append("</array>");
	}

	/**
	 * Builds a new ArrayList of each child's Java value in order, skipping any child that yields
	 * null, so the result can be shorter than items.
	 */
	Object toJava() {
		List l = new ArrayList();
		Iterator it = items.iterator();
		while (it.hasNext()) {
			Object o = ((PlistObject) it.next()).toJava();
			if(o==null)
				continue;
			l.add(o);
		}
		return l;
	}

	public List getItems() {
		return Collections.unmodifiableList(items);
	}

	public String toString() {
		return items.toString();
	}

	public PlistArray(List l) {
		items = Collections.unmodifiableList(new ArrayList(l));
	}
}
