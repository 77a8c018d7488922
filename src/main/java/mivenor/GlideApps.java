/*
 * Gets Glide's request manager for a context, cast to GlideRequestManager.
 */
package mivenor;

import android.content.Context;

public abstract class GlideApps {
  public static GlideRequestManager getRequestManager(Context context) {
    return (GlideRequestManager) com.bumptech.glide.Glide.with(context);
  }
}
