/*
 * Stand-in for androidx.percentlayout (not served by the registry): only what the app calls.
 * PercentLayoutInfo holds margins as fractions of the parent's size; a negative value means unset.
 */
package androidx.percentlayout.widget;

public class PercentLayoutHelper {

    /**
     * The library's class also holds width and height fractions.
     */
    public static class PercentLayoutInfo {
        public float leftMarginPercent = -1f;
        public float topMarginPercent = -1f;
    }
}
