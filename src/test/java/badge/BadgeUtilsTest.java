/*
 * Checks that BadgeUtils.attach puts a BadgeDrawable into the anchor view's overlay when no custom
 * parent is given, or into the given parent's foreground otherwise, and that detach undoes each
 * case.
 */
package badge;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.R;
import com.google.android.material.badge.BadgeDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BadgeUtilsTest {

  @Test
  public void attachesToOverlayOrCustomParentAndDetaches() {
    // BadgeDrawable.create requires a MaterialComponents theme, which the bare application context
    // lacks.
    Context context = new ContextThemeWrapper(
        RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light);
    View view = new View(context);
    FrameLayout parent = new FrameLayout(context); // the anchor needs a parent, a custom one an ancestor
    parent.addView(view);

    // Without a custom parent the view's overlay hosts the badge and becomes its callback.
    BadgeDrawable inOverlay = BadgeDrawable.create(context);
    BadgeUtils.attach(inOverlay, view, null);
    assertNotNull(inOverlay.getCallback());
    BadgeUtils.detach(inOverlay, view);
    assertNull(inOverlay.getCallback());

    BadgeDrawable inParent = BadgeDrawable.create(context);
    BadgeUtils.attach(inParent, view, parent);
    // With a custom parent, the badge becomes that parent's foreground drawable.
    assertSame(inParent, parent.getForeground());
    BadgeUtils.detach(inParent, view);
    assertNull(parent.getForeground());
  }
}
