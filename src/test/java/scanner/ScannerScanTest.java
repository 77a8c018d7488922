/*
 * Feeds synthetic camera frames to the scanner screen's CameraPreview and checks which codes are
 * recognised. start opens AppScannerActivity with the camera permission and an optional type
 * extra, waits for the preview surface and sets the camera's preview size to 640 by 480. frame
 * draws a barcode into a white NV21 frame, inside the preview's framing rectangle. Frames reach
 * the preview either through the shadow camera's preview callback or by a direct onPreviewFrame
 * call. shownDialog idles the main looper before it reads the latest AlertDialog.
 */
package scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.Arrays;

import org.example.bincalendar.AppScannerActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScannerScanTest {

	/**
	 * Preview size in landscape pixels. An NV21 frame is W*H luma bytes followed by W*H/2 chroma
	 * bytes, which gives the W*H*3/2 array length used below.
	 */
	private static final int W = 640, H = 480;
	private Activity activity;
	private CameraPreview preview;
	private Camera camera;

	private void start(String type) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppScannerActivity.class).putExtra("type", type);
		activity = Robolectric.buildActivity(AppScannerActivity.class, intent).setup().get();
		// The preview is the first child of the scannerViewId view. Its own first child is the
		// camera surface, which is replaced whenever the camera opens again.
		preview = (CameraPreview) ((ViewGroup) activity.findViewById(ScannerIds.scannerViewId)).getChildAt(0);
		// Waits until a first surface exists. Only then is the camera opened here to set the
		// preview size that frame relies on.
		awaitCamera(null);
		camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(W, H);
		camera.setParameters(parameters);
	}

	/** The camera opens on dm7's handler thread, which then lays out a new preview surface. */
	private void awaitCamera(View old) throws InterruptedException {
		// Polls up to 400 times at 5 ms each, about two seconds, and idles the main looper each
		// time so posted layout work runs. On timeout it returns silently, and the caller's own
		// assertion fails.
		for (int i = 0; i < 400 && preview.getChildAt(0) == old; i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** An NV21 frame (portrait: the preview turns it clockwise) with the code in the finder. */
	private byte[] frame(BarcodeFormat format, String text) throws Exception {
		byte[] data = new byte[W * H * 3 / 2];
		Arrays.fill(data, (byte) 255);
		// The sizes are passed as H then W because the preview is portrait and the landscape frame
		// is turned to fit it.
		Rect r = preview.getFramingRectInPreview(H, W);
		BitMatrix m = new MultiFormatWriter().encode(text, format, r.width(), r.height());
		for (int x = 0; x < m.getWidth(); x++)
			for (int y = 0; y < m.getHeight(); y++)
				if (m.get(x, y))
					data[r.top + y + (H - 1 - r.left - x) * W] = 0;
		return data;
	}

	private AlertDialog shownDialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void missAsksForNextFrameHitIsConfirmedRetryScansAgainAcceptReturnsValue() throws Exception {
		start(null);
		// An all-zero frame holds no code, so no dialog appears and the preview waits for the next
		// frame.
		byte[] blank = new byte[W * H * 3 / 2];
		preview.onPreviewFrame(blank, camera);
		assertNull(shownDialog());

		shadowOf(camera).invokePreviewCallback(frame(BarcodeFormat.QR_CODE, "Tonne 4711"));
		AlertDialog dialog = shownDialog();
		assertEquals("Tonne 4711", shadowOf(dialog).getMessage().toString());
		View surface = preview.getChildAt(0);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The negative button retries: the camera restarts, which shows up as a new surface in
		// place of the old one.
		awaitCamera(surface);
		assertTrue(preview.getChildAt(0) != surface);

		preview.onPreviewFrame(frame(BarcodeFormat.EAN_13, "4006381333931"), camera);
		dialog = shownDialog();
		assertEquals("4006381333931", shadowOf(dialog).getMessage().toString());
		// Accepting finishes the screen with RESULT_OK and the scanned text in the stringValue
		// extra.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("4006381333931", shadowOf(activity).getResultIntent().getStringExtra("stringValue"));
	}

	@Test
	public void typeLimitsFormats() throws Exception {
		// Only QR and EAN-13 are allowed, so a CODE_128 frame goes unrecognised while the same
		// text as QR is found.
		start("qr,ean13");
		preview.onPreviewFrame(frame(BarcodeFormat.CODE_128, "A-17"), camera);
		assertNull(shownDialog());
		preview.onPreviewFrame(frame(BarcodeFormat.QR_CODE, "A-17"), camera);
		assertEquals("A-17", shadowOf(shownDialog()).getMessage().toString());
	}

	@Test
	public void unknownTypeKeepsDefaultFormats() throws Exception {
		// pdf417 is not a type the screen maps here, so the default formats stay in force, and
		// they include CODE_128.
		start("pdf417");
		preview.onPreviewFrame(frame(BarcodeFormat.CODE_128, "A-17"), camera);
		assertEquals("A-17", shadowOf(shownDialog()).getMessage().toString());
	}
}
