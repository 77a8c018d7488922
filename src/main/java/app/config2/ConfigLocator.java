package app.config2;

/**
 * A configuration node that can be found again by its path (see ConfigNode.getPath and
 * resolvePath).
 */
public interface ConfigLocator {
    /**
     * Following this path through resolvePath must lead back to this node.
     */
    String getPath();
}
