/*
 * Request manager that hands out GlideRequestBuilder instances and keeps its default options as
 * GlideRequestOptions.
 */
package mivenor;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestManager extends RequestManager {

  public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  /**
   * Builds directly with this manager's Glide and context.
   */
  public GlideRequestBuilder as(Class resourceClass) {
    return new GlideRequestBuilder(this.glide, this, resourceClass, this.context);
  }

  @Override
  protected void setRequestOptions(RequestOptions requestOptions) {
    // Plain RequestOptions are copied into a fresh GlideRequestOptions via apply, so a
    // RequestOptions with centerCrop set is stored as a GlideRequestOptions with centerCrop;
    // options already of that type are stored as given.
    super.setRequestOptions(
        !(requestOptions instanceof GlideRequestOptions) ?
            new GlideRequestOptions().apply(requestOptions) : requestOptions);
  }

  public GlideRequestBuilder asBitmap() {
    return (GlideRequestBuilder) super.asBitmap();
  }

  public GlideRequestBuilder asDrawable() {
    return (GlideRequestBuilder) super.asDrawable();
  }

  /**
   * Delegates to load with the given string and narrows the result to GlideRequestBuilder.
   */
  public GlideRequestBuilder loadString(String url) {
    return (GlideRequestBuilder) super.load(url);
  }
}
