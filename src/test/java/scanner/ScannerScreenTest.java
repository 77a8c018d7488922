/*
 * Checks the scanner screen's camera permission request and the toast shown on denial, its flash
 * menu item and the title toggle, and the cancelled result when the user backs out. The camera
 * permission and the flash feature are set through Robolectric.
 */
package scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Menu;

import org.example.bincalendar.AppScannerActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScannerScreenTest {

	@Test
	public void withoutPermissionRequestsItAndDenialShowsMessage() {
		// No camera permission is granted, so the screen asks for it on start and shows no flash
		// item, whose id is 1011.
		Activity activity = Robolectric.setupActivity(AppScannerActivity.class);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
		assertNull(shadowOf(activity).getOptionsMenu().findItem(1011));

		// The request is answered with its own request code and a denial, which makes the screen
		// show the explanatory toast.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals("Zum Scannen braucht die App Zugriff auf die Kamera.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void flashItemShownWithFlashAndTogglesTitle() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// The device reports a camera flash here; without that feature the item would have nothing
		// to switch.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		Activity activity = Robolectric.setupActivity(AppScannerActivity.class);
		// Idled so that work posted during start-up runs before the menu is read.
		shadowOf(Looper.getMainLooper()).idle();
		Menu menu = shadowOf(activity).getOptionsMenu();
		assertEquals("Blitz aus", menu.findItem(1011).getTitle().toString());

		// Selecting the item switches the flash, and its title flips from Blitz aus to Blitz an.
		assertTrue(menu.performIdentifierAction(1011, 0));
		assertEquals("Blitz an", menu.findItem(1011).getTitle().toString());
	}

	@Test
	public void backWithoutResultCancels() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Activity activity = Robolectric.setupActivity(AppScannerActivity.class);
		// No scan result was ever set, so backing out finishes the screen with RESULT_CANCELED.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
