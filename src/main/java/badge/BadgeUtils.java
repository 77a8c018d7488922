package badge;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.badge.BadgeDrawable;

/** Static helper methods and constants for badging logic. */
public abstract class BadgeUtils {

    /** If true, attaching a badge that has no custom parent throws instead of using the overlay. */
    public static final boolean DEBUG = false;

    /**
     * Attaches a BadgeDrawable to the given view.
     */
    public static void attach(
            @NonNull BadgeDrawable badgeDrawable,
            @NonNull View view,
            @Nullable FrameLayout customBadgeParent) {
        // Bounds and coordinates are set before the drawable is attached, so it is first drawn at
        // the final position. Attach then tests the drawable's own custom parent, not the
        // argument.
        updateBounds(badgeDrawable, view, customBadgeParent);

        // With a custom parent the badge is drawn as its foreground, otherwise in the view's overlay.
        if (badgeDrawable.getCustomBadgeParent() != null) {
            badgeDrawable.getCustomBadgeParent().setForeground(badgeDrawable);
        } else {
            if (DEBUG) {
                throw new IllegalArgumentException("Trying to reference null customBadgeParent");
            }
            view.getOverlay().add(badgeDrawable);
        }
    }

    /** Detaches a BadgeDrawable from the given view. */
    public static void detach(@Nullable BadgeDrawable badgeDrawable, @NonNull View view) {
        if (badgeDrawable == null) {
            return;
        }
        // Without a custom parent the BadgeDrawable lives in the view's overlay.
        if (!DEBUG && badgeDrawable.getCustomBadgeParent() == null) {
            view.getOverlay().remove(badgeDrawable);
        } else {
            badgeDrawable.getCustomBadgeParent().setForeground(null);
        }
    }

    /**
     * Updates the bounds of a BadgeDrawable based on the view it is attached to and the parent of
     * the view.
     */
    public static void updateBounds(
            @NonNull BadgeDrawable badgeDrawable,
            @NonNull View view,
            @Nullable FrameLayout customBadgeParent) {
        Rect appliedBadgeBounds = new Rect();
        // The drawing rect is in the view's own coordinates and includes its scroll offset.
        view.getDrawingRect(appliedBadgeBounds);
        badgeDrawable.setBounds(appliedBadgeBounds);
        badgeDrawable.updateBadgeCoordinates(view, customBadgeParent);
    }

    /** Sets the rect to span the given insets around the point (offsetX, offsetY). */
    public static void setRectAround(
            Rect rect, float offsetX, float offsetY, float horizontalInset, float verticalInset) {
        // The casts truncate toward zero. For example, offsetX 10.7 with inset 3.2 gives left 7
        // and right 13, so the width can be one pixel short of twice the inset.
        rect.set(
                (int) (offsetX - horizontalInset),
                (int) (offsetY - verticalInset),
                (int) (offsetX + horizontalInset),
                (int) (offsetY + verticalInset));
    }
}
