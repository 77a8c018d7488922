/*
 * Runs the camera scanner and confirms each hit with the user. onCreateView builds the
 * CameraPreview and applies the "type" argument, onResume checks the camera permission and starts
 * scanning, and onPause stops it. A decoded barcode plays a sound, is kept in detectedValue and
 * shown in a ConfirmDialogFragment. Retry restarts the camera; accept hands the value to the host
 * activity. Flash state and the pending value survive re-creation through the saved-state Bundle.
 */
package scanner;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

public class ScannerFragment extends Fragment implements ConfirmDialogFragment.ConfirmListener, CameraPreview.ResultHandler {

	private CameraPreview scannerView;
	private boolean flashOn;
	/**
	 * Non-null while a result awaits confirmation; onConfirm sets it back to null.
	 */
	private String detectedValue;
	/**
	 * Same code as the case in onRequestPermissionsResult.
	 */
	private final int requestCode;

	public ScannerFragment() {
		requestCode = 99;
	}

	public interface ResultListener {
		void onScanResult(String result);
	}

	private void stopScanner() {
		scannerView.stopCamera();
	}

	@Override
	public void onBarcodeResult(Result result) {
		// Ignores further hits while a dialog is pending, so one scan shows one dialog.
		if (detectedValue != null) {
			return;
		}
		try {
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(getActivity().getApplicationContext(), notification);
			// Sound failures are swallowed so they never keep the result from being shown.
			r.play();
		} catch (Exception e) {
		}

		onResultFound(result.getText());
	}


	private void onResultFound(String value) {
		detectedValue = value;
		showResultDialog(detectedValue);
	}


	@Override
	public void onConfirm(boolean retry) {
		if (retry) {
			// The preview stopped itself on the hit, so retry must start it again and reapply the
			// flash.
			scannerView.startCamera();
			scannerView.setFlash(flashOn);
		} else {
			Activity activity = getActivity();
			if (activity instanceof ResultListener) {
				ResultListener rl = (ResultListener) activity;
				rl.onScanResult(detectedValue);
			}
		}
		// Cleared on both paths so the next hit is accepted.
		detectedValue = null;
	}

	private boolean isEmulator() {
		return Build.BRAND.contains("generic");
	}

	private void startScanner() {
		// Without the permission a request goes out and scanning does not start in this call.
		if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestCameraPermission();
		} else {
			scannerView.setResultHandler(this);
			scannerView.startCamera();
			getActivity().invalidateOptionsMenu();
			scannerView.setFlash(flashOn);
			scannerView.setAutoFocus(true);
		}
	}


	private void requestCameraPermission() {
		// True after the user has declined before; a toast explains, then the request goes out
		// anyway.
		if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
			showPermissionDenied();
		}

		String[] permissions = new String[]{Manifest.permission.CAMERA};
		requestPermissions(permissions, requestCode);
	}

	private void showPermissionDenied() {
		Toast.makeText(getContext(), ScannerLabels.cameraPermissionMessage, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		if (savedInstanceState != null) {
			flashOn = savedInstanceState.getBoolean("FLASH_STATE_KEY", false);
			detectedValue = savedInstanceState.getString("DETECTED_VALUE_STATE_KEY");
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			// Item id 1011 must match the check in onOptionsItemSelected.
			menu.add(0, 1011, 0, flashOn ? ScannerLabels.flashOnTitle : ScannerLabels.flashOffTitle).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		scannerView = new CameraPreview(getActivity());

		setupFormats();

		if (isEmulator()) {
			scannerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On emulators a tap feeds a fixed test value through the same confirm path.
					onResultFound("1234567890-TEST");
				}
			});
		}
		return scannerView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != 1011) {
			return super.onOptionsItemSelected(item);
		} else {
			// Toggles the stored state, the item title and the camera flash together, so saved
			// state matches what is shown.
			flashOn = !flashOn;
			item.setTitle(flashOn ? ScannerLabels.flashOnTitle : ScannerLabels.flashOffTitle);
			scannerView.setFlash(flashOn);
			return true;
		}
	}


	@Override
	public void onPause() {
		super.onPause();
		stopScanner();
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 99:
				// Any result other than a single grant, including an empty array from an
				// interrupted request, shows the toast.
				if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					showPermissionDenied();
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		startScanner();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean("FLASH_STATE_KEY", flashOn);
		outState.putString("DETECTED_VALUE_STATE_KEY", detectedValue);
	}

	public void setupFormats() {
		// Needs the view built in onCreateView; called earlier it does nothing.
		if (scannerView == null) {
			return;
		}

		String typeParam = "all";
		if(getArguments()!=null) {
			typeParam = getArguments().getString("type", "all");
		}
		Map<String, BarcodeFormat> typeMap = new HashMap<String, BarcodeFormat>();

		typeMap.put("qr", BarcodeFormat.QR_CODE);
		typeMap.put("ean13", BarcodeFormat.EAN_13);
		typeMap.put("ean8", BarcodeFormat.EAN_8);
		typeMap.put("code128", BarcodeFormat.CODE_128);
		List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();

		if (typeParam.equals("all")) {
			formats.addAll(typeMap.values());

		} else {
			// Comma-separated names: "qr,ean8" gives QR_CODE and EAN_8. Names are not trimmed, so
			// "qr, ean8" keeps only QR_CODE, and unknown names are dropped.
			String[] params = typeParam.split(",");
			for (String type : params) {
				BarcodeFormat fmt = typeMap.get(type);
				if (fmt != null) {
					formats.add(fmt);
				}
			}
		}

		// If no name matched, the preview keeps its default four formats.
		if (formats.size() > 0) {
			scannerView.setFormats(formats);
		}
	}

	public void showResultDialog(String product) {
		// The tag passed here is this fragment's own tag, so the dialog can find it to report the
		// choice.
		ConfirmDialogFragment chooserDialog = ConfirmDialogFragment.newInstance(requireContext().getString(ScannerLabels.resultTitle), product, "lbc_scanner_fragment");
		chooserDialog.show(getActivity().getSupportFragmentManager(), "scan_results");
	}
}
