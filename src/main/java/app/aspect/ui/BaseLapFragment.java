/*
 * An abstract detail container that adds nothing to DetailContainerActivity.
 */
package app.aspect.ui;

import app.detail.DetailContainerActivity;

public abstract class BaseLapFragment extends DetailContainerActivity {
}
