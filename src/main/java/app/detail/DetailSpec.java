/*
 * Describes one detail page to open: which activity and fragment classes to use, an optional key,
 * a title, and extra arguments, plus flags for back stack and consumed state.
 */
package app.detail;

import android.os.Bundle;

public abstract class DetailSpec
{
    private boolean consumed;

    public abstract Class getActivityClass();

    public abstract Class getFragmentClass();

    public String getKey() { return null; }

    public abstract String getTitle();

    public void addArguments(Bundle args) {}

    public boolean isConsumed() { return consumed; }

    public boolean allowsBackStack() { return true; }

    public void markConsumed()
    {
        this.consumed = true;
    }

}
