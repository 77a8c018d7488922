package app.ui;

import common.BaseScreen;

/**
 * Adds no members, so it behaves exactly as BaseScreen.
 */
public class DefaultScreen extends BaseScreen {
}
