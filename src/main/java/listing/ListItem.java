package listing;

/**
 * An entry of a nested list, of one kind.
 */
public abstract class ListItem {

    public enum Kind {
        UNDEFINED
    }

    private final Kind kind;

    /**
     * The kind is fixed for the item's whole life.
     */
    protected ListItem(Kind kind) {
        this.kind = kind;
    }
}
