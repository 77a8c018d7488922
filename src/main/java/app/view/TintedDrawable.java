package app.view;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * Shows a drawable in the colour its state selects, e.g. one colour while selected and another
 * otherwise.
 */
public class TintedDrawable extends LayerDrawable {

    private final ColorStateList colors;

    /**
     * @param states the state sets, in the order they are matched
     * @param colors the colour for each state set
     */
    public TintedDrawable(Drawable drawable, int[][] states, int[] colors) {
        // mutate keeps the colour filter from reaching other users of the drawable's shared state.
        super(new Drawable[] {drawable.mutate()});
        this.colors = new ColorStateList(states, colors);
        // Tinted once here, since a state change may not come before the first draw.
        applyTint(getState());
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        super.onStateChange(state);
        applyTint(state);
        // Returning true makes the view redraw after every state change, even when the colour
        // stays.
        return true;
    }

    private void applyTint(int[] state) {
        setColorFilter(colors.getColorForState(state, colors.getDefaultColor()), PorterDuff.Mode.SRC_IN);
    }
}
