package detail;

/**
 * The activity showing the menu beside a detail pane.
 */
public interface DetailHost {
    /**
     * @return true while master and detail are shown side by side
     */
    boolean isTwoPane();
}
