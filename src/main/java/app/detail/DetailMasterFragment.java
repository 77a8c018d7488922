package app.detail;

import app.ui.BaseFragment;

/**
 * The master side of the master/detail activity: it lists the items of type T whose details the
 * activity opens.
 *
 * @param <T> the type of item the master reports as selected
 */
public abstract class DetailMasterFragment<T> extends BaseFragment
{
}
