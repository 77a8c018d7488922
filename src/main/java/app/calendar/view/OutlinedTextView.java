package app.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import widget.AutoSizeTextView;

/**
 * Text view that draws each glyph twice, a stroke in the outline color and then the normal fill.
 */
public class OutlinedTextView extends AutoSizeTextView {

    private float outlineWidth;
    private int outlineColor;
    private boolean drawingOutline;

    public OutlinedTextView(Context context) {
        super(context);

        outlineColor = getCurrentTextColor();
        // Width starts at 0 here, so the outline is off until a later setOutlineWidth call.
        setOutlineWidth(outlineWidth);
    }

    private int toScaledPixels(Context context, float width) {
        // Rounds to the nearest pixel, so 0 stays 0 and the outline stays off.
        return Math.round(width * context.getResources().getDisplayMetrics().scaledDensity);
    }

    // Swallows the invalidations caused by the color swaps in onDraw.
    @Override
    public void invalidate() {
        // setTextColor inside onDraw would otherwise request a redraw and loop forever.
        if (drawingOutline) {
            return;
        }
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (outlineWidth > 0) {
            // Stroke pass in the outline color, then the normal fill pass on top.
            drawingOutline = true;
            int color = getCurrentTextColor();
            Paint p = getPaint();
            p.setStyle(Paint.Style.STROKE);

            p.setStrokeWidth(outlineWidth);
            setTextColor(outlineColor);
            super.onDraw(canvas);
            // The real text color is restored before the fill pass so the stored color never stays
            // the outline color.
            setTextColor(color);
            p.setStyle(Paint.Style.FILL);
            super.onDraw(canvas);
            drawingOutline = false;
        } else {
            super.onDraw(canvas);
        }
    }

    public void setOutlineColor(int color) {
        outlineColor = color;
        invalidate();
    }

    public void setOutlineWidth(float width) {
        outlineWidth = toScaledPixels(getContext(), width);
        invalidate();
    }
}
