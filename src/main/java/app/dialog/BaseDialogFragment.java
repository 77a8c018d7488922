package app.dialog;

import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * Base of the app's dialogs: an AppCompat dialog fragment, so its dialog follows the app's theme.
 */
public abstract class BaseDialogFragment extends AppCompatDialogFragment {
}
