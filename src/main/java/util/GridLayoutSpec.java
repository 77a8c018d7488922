package util;

/**
 * The columns and rows of a grid.
 */
public final class GridLayoutSpec {

    private final int columns;
    private final int rows;

    public GridLayoutSpec(int columns, int rows) {
        // Stored as given; nothing here checks for zero or negative counts.
        this.columns = columns;
        this.rows = rows;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }
}
