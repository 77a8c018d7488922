/*
 * An abstract detail container whose shouldCheckPending always returns true.
 */
package app.aspect.ui;

import app.detail.DetailContainerActivity;

public abstract class BaseLapMenuFragment extends DetailContainerActivity {
    @Override
    protected boolean shouldCheckPending() {
        return true;
    }
}
