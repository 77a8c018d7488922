package app.detail;

import app.lap.ui.BackStackFragment;

/**
 * The back stack inside the detail dialog; DetailFragment pushes the dialog's content onto it.
 */
public class DetailStackFragment extends BackStackFragment
{
}
