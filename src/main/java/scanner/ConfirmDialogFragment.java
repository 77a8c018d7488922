/*
 * Non-cancelable dialog that shows a scan result with accept and retry buttons. Title, message and
 * listener tag are kept in the argument Bundle and read back in onCreate. A button press looks up
 * the fragment with that tag and calls its onConfirm.
 */
package scanner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;

public class ConfirmDialogFragment extends AppCompatDialogFragment {

	private String title, message, listenerTag;

	/**
	 * Values are kept in a Bundle, not set on fields, and read back in onCreate.
	 */
	public static ConfirmDialogFragment newInstance(String title, String message, String listenerTag) {
		ConfirmDialogFragment frag = new ConfirmDialogFragment();

		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		args.putString("listener_tag", listenerTag);
		frag.setArguments(args);

		return frag;
	}

	private void notifyListener(boolean retry) {
		// The tag is searched in the manager this dialog was shown in; ScannerFragment shows it in
		// the activity's manager, where the scanner sits under the same tag it passes in.
		Fragment listenerFragment = getParentFragmentManager().findFragmentByTag(listenerTag);

		if(listenerFragment instanceof ConfirmListener) {
			ConfirmListener rl = (ConfirmListener) listenerFragment;
			if (rl != null) {
				rl.onConfirm(retry);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With cancel off, back presses and outside touches can't close the dialog, so the
		// listener hears the outcome only through a button.
		setCancelable(false);

		if (getArguments() != null) {
			title = getArguments().getString("title");
			message = getArguments().getString("message");
			listenerTag = getArguments().getString("listener_tag");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message).setTitle(title);
		builder.setPositiveButton(ScannerLabels.acceptLabel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				notifyListener(false);
			}
		});
		builder.setNegativeButton(ScannerLabels.retryLabel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				notifyListener(true);
			}
		});

		return builder.create();
	}

	public interface ConfirmListener {

		/**
		 * retry is true for retry and false for accept.
		 */
		public void onConfirm(boolean retry);
	}
}
