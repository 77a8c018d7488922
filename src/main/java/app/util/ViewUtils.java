package app.util;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public abstract class ViewUtils {

    /**
     * Lives for the process; ids are not kept across restarts.
     */
    private static final Map<String, Integer> ids = new HashMap<>();

    public static int dpToPx(Context context, int dp) {
        // E.g. 8 dp at density 2.75 gives 22 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * A view id for the given name: the same name always gives the same id within the process.
     */
    public static synchronized int generateId(String name) {
        Integer id = ids.get(name);
        if (id == null) {
            id = View.generateViewId();
            ids.put(name, id);
        }
        return id;
    }

    /**
     * Places the view in its frame by the given gravity.
     */
    public static void applyLayout(int gravity, FrameLayout.LayoutParams params, View view) {
        params.gravity = gravity;
        view.setLayoutParams(params);
    }
}
