/*
 * Plist node base: add a child, write XML, convert to Java.
 */
package plist;

public abstract class PlistObject {

	abstract void putValue(PlistObject newObject, String cKey) throws PlistFormatException;

	abstract void appendXml(StringBuffer buffer);

	abstract Object toJava();

}
