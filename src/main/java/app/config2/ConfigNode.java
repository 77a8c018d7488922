package app.config2;

import plist.PlistDict;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Base class for nested configuration items.
 */
public abstract class ConfigNode extends ConfigReader implements ConfigLocator {

    /**
     * Exception for path errors.
     */
    public static class PathException extends IllegalArgumentException {
        private PathException(String msg) {
            super(msg);
        }
    }

    /**
     * Path entry, a tuple of node hash and child index.
     */
    private static class PathStep {
        private PathStep(int hash, int index) {
            this.hash = hash;
            this.index = index;
        }
        public int getHash() {
            return hash;
        }
        public int getIndex() {
            return index;
        }
        @Override
        public String toString() {
             return "{" + hash + "," + index + "}";
        }
        private final int hash;
        private final int index;
    }

    /**
     * Recursively adds path steps.
     */
    private void collectSteps(ConfigNode subnode, List path) {
        // Recursion climbs to the root first, so steps are appended root to target. For example,
        // root then date then target gives #a/0#b/3#c/1.
        ConfigNode parent = getParent();
        if (parent == null) {
            // This is the search start node (with a special index of zero),
            // and the first and only special case in path generation/lookup.
            path.add(new PathStep(nodeHash(), 0));
        }
        else {
            // For all nodes with parent, recursively collect path
            // upwards to ensure correct node ordering.
            parent.collectSteps(this, path);
        }
        // Hash equality stands in for identity; two nodes sharing a hashCode would cut the path
        // short.
        if (subnode.nodeHash() == nodeHash()) {
            // Node is the target node and will not be reached recursively.
            return;
        }
        PathStep subpath = pathStepTo(subnode);
        // Add the next local step
        path.add(subpath);
    }

    /**
     * Parses the path string into a list of path steps. The returned list
     * represents a valid path, but may prove wrong when applied to a
     * configuration root.
     */
    private static List parsePath(String path) {
        StringTokenizer tokenizer = new StringTokenizer(path, "#/");
        int tokens = tokenizer.countTokens();
        // An empty string, or one made only of '#' and '/', has no tokens.
        if (tokens == 0) {
            throw new PathException("empty path: " + path);
        }
        // Tokens come in hash/index pairs, so an odd count cannot be split into steps.
        if (tokens % 2 != 0) {
            throw new PathException("malformed path: " + path);
        }
        List steps = new ArrayList();
        while (tokenizer.hasMoreTokens()) {
            // Hashes are hex and indices decimal, matching formatPath. Non-numeric tokens throw
            // NumberFormatException.
            int hash = Integer.parseInt(tokenizer.nextToken(), 16);
            int index = Integer.parseInt(tokenizer.nextToken());
            steps.add(new PathStep(hash, index));
        }
        return steps;
    }

    /**
     * Node identifier. Somewhat random but constant for a particular live object,
     * uniquely identifies a nested configuration node.
     */
    private int nodeHash() {
        // hashCode is not guaranteed unique, and a path made in one process does not resolve in
        // another.
        return hashCode();
    }

    /**
     * Formats a list of path steps as a path string, suitable for immediate
     * reconstruction without any configuration context.
     */
    private static String formatPath(List path) {
        StringBuilder result = new StringBuilder();
        for (Iterator iter = path.iterator(); iter.hasNext();) {
            PathStep nextStep = (PathStep) iter.next();
            result.append('#');
            result.append(Integer.toString(nextStep.getHash(), 16));
            result.append('/');
            result.append(nextStep.getIndex());
        }
        return result.toString();
    }

    /**
     * Returns a one-step path step leading to the specified config node.
     */
    private PathStep pathStepTo(ConfigNode subnode) {
        // Checking all (immediate) sub nodes in order, e.g. checking for sub
        // node of first array occupying indices 1 .. N, then array occupying
        // indices N + 1 .. N + M and so on. That way index overall uniquely
        // identifies a nested node.
        int index = 0;
        // Indices are 1-based across all child lists joined together; for example, with lists of
        // sizes 3 and 2, the second item of the second list gets index 5.
        for (Iterator iter1 = getChildLists().iterator(); iter1.hasNext();) {
            List subnodes = (List) iter1.next();
            for (Iterator iter2 = subnodes.iterator(); iter2.hasNext();) {
                ConfigNode nextSubnode = (ConfigNode) iter2.next();
                index++;
                if (nextSubnode.nodeHash() == subnode.nodeHash()) {
                    return new PathStep(nextSubnode.nodeHash(), index);
                }
            }
        }
        throw new PathException("not a subnode: " + subnode);
    }

    /**
     * Follows the path steps from the given start index down the child nodes.
     */
    private ConfigNode walkPath(List path, int startIndex) {
        if (path.size() - startIndex == 0) {
            // No path has been defined other than entry node, which is this node.
            return this;
        }
        List childLists = getChildLists();
        PathStep nextLocalStep = (PathStep) path.get(startIndex);
        int index = nextLocalStep.getIndex();
        for (Iterator iter1 = childLists.iterator(); iter1.hasNext();) {
            List subnodes = (List) iter1.next();
            // Reverses the numbering used in pathStepTo by subtracting each list's size until the
            // index falls within a list; once it has passed a list, it falls in no later one.
            if (index > 0 && index <= subnodes.size()) {
                ConfigNode result = (ConfigNode) subnodes.get(index - 1);
                if (result.nodeHash() == nextLocalStep.getHash()) {
                    if (path.size() - startIndex == 1) {
                        // Final destination.
                        return result;
                    }
                    else {
                        // Scan sub hierarchy for additional path nodes.
                        return result.walkPath(path, startIndex + 1);
                    }
                }
            }
            index -= subnodes.size();
        }
        // Not found.
        return null;
    }

    /** Creates instance wrapping given root object. */
    protected ConfigNode(PlistDict rootObject, ConfigReader owner) {
        super(owner);
    }

    /**
     * Returns a configuration path to this object.
     */
    public final String getPath() {
        List path = new ArrayList();
        collectSteps(this, path);
        return formatPath(path);
    }

    /**
     * Returns the parent object or null for root.
     */
    protected ConfigNode getParent() {
        return parent instanceof ConfigNode ? (ConfigNode) parent : null;
    }

    /**
     * Returns all lists of locally held child configuration nodes.
     * Must return an empty list if no sub nodes exist.
     * The returned list must contain the lists individually in
     * the order they are used to generate the path.
     */
    protected List getChildLists() {
        return Collections.emptyList();
    }

    /**
     * Looks up the configuration object identified by the specified path.
     * The path must start with the same node as used to generate it.
     */
    public final ConfigLocator resolvePath(String pathStr) {
        if (pathStr == null) {
            return null;
        }
        List path = parsePath(pathStr);
        if (path.size() == 0) {
            return null;
        }
        for (Iterator iter = path.iterator(); iter.hasNext();) {
            PathStep pathStep = (PathStep) iter.next();
            // Searches for this node's hash anywhere in the path, so a path may start at an
            // ancestor and still resolve from this node.
            if (pathStep.getHash() == nodeHash()) {
                return walkPath(path, path.indexOf(pathStep) + 1);
            }
        }
        return null;
    }

}
