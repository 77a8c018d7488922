/*
 * Checks that GlideApps hands out a GlideRequestManager whose builders are GlideRequestBuilders,
 * and that the override size, the placeholder and the manager's default options can be read back
 * from each request.
 */
package mivenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.RequestOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlideAppsTest {

  @Test
  public void requestsAreGlideRequestBuildersCarryingTheirOptions() {
    GlideRequestManager manager = GlideApps.getRequestManager(RuntimeEnvironment.getApplication());
    // default options set on the manager pass through setRequestOptions into each request
    manager.setDefaultRequestOptions(new RequestOptions().skipMemoryCache(true));
    Drawable placeholder = new ColorDrawable(0xFF00FF00);

    // override and placeholder return the same builder type, so the getters below are read without
    // a cast.
    GlideRequestBuilder request = manager.asDrawable().load("https://example.org/a.png")
        .override(40, 30).placeholder(placeholder);

    assertEquals(40, request.getOverrideWidth());
    assertEquals(30, request.getOverrideHeight());
    assertSame(placeholder, request.getPlaceholderDrawable());
    assertTrue(request.isSkipMemoryCacheSet());
    // loadString also builds a request from a string, and that request carries its own override.
    assertEquals(12, manager.loadString("b.png").override(12, 12).getOverrideWidth());
  }
}
