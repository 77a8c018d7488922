package color;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

/**
 * Picks a colour that can be read on a background.
 */
public final class ColorHelper {

    /** The contrast text needs on its background, as for large text. */
    private static final double MIN_CONTRAST = 3.0;

    private ColorHelper() {
    }

    /**
     * @return the first of the two colours that stands out from the background, else black or
     * white, whichever does
     */
    public static int resolve(int primary, int secondary, int background) {
        // ColorUtils.calculateContrast rejects a translucent background, so contrast is measured
        // against the background made fully opaque.
        int opaque = ColorUtils.setAlphaComponent(background, 255);
        if (ColorUtils.calculateContrast(primary, opaque) >= MIN_CONTRAST) {
            return primary;
        }
        if (ColorUtils.calculateContrast(secondary, opaque) >= MIN_CONTRAST) {
            return secondary;
        }
        // A luminance above 0.5 counts as a light background: white, with luminance 1, gives
        // black.
        return ColorUtils.calculateLuminance(opaque) > 0.5 ? Color.BLACK : Color.WHITE;
    }
}
