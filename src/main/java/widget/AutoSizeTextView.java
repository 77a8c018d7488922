package widget;

import android.content.Context;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/**
 * A text view whose text shrinks to fit its size.
 */
public class AutoSizeTextView extends AppCompatTextView {

    public AutoSizeTextView(Context context) {
        super(context);
    }

    /**
     * Lets the text size follow the view's size, from 6sp up to maxSizeSp.
     */
    public void setAutoSizingFor(int maxSizeSp) {
        // The size steps by 1sp between 6sp and maxSizeSp; a maxSizeSp of 6 or less makes the call
        // throw IllegalArgumentException.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 6, maxSizeSp, 1, TypedValue.COMPLEX_UNIT_SP);
    }
}
