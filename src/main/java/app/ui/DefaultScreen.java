package app.ui;

import app.lap.ui.BaseStackActivity;

/**
 * Adds no members, so it behaves exactly as BaseStackActivity.
 */
public class DefaultScreen extends BaseStackActivity {
}
