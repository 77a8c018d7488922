/*
 * Hosts the scanner fragment and returns its result: a value comes back under "stringValue" with
 * RESULT_OK, while null gives RESULT_CANCELED, and the activity finishes either way.
 */
package scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public abstract class ScannerActivity extends AppCompatActivity implements ScannerFragment.ResultListener {

	@Override
	public void onScanResult(String result) {
		if (result == null) {
			setResult(Activity.RESULT_CANCELED);
		} else {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("stringValue", result);
			setResult(Activity.RESULT_OK, returnIntent);
		}

		finish();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(ScannerLabels.scannerTitle);
		setContentView(ScannerLayouts.scannerLayout);


		// On re-creation the fragment manager restores the fragment, so it is added only on first
		// start; its tag must match the one ScannerFragment gives its dialog.
		if (savedInstanceState == null) {
			String type = getIntent().getStringExtra("type");
			Fragment fragment = new ScannerFragment();

			if (type != null) {
				Bundle args = new Bundle();
				args.putString("type", type);
				fragment.setArguments(args);
			}

			getSupportFragmentManager().beginTransaction()
					.replace(ScannerIds.scannerViewId, fragment, "lbc_scanner_fragment")
					.commit();
		}
	}
}
