package mivenor;

import android.content.Context;

import com.bumptech.glide.m_2;
import com.bumptech.glide.manager.l_2;
import com.bumptech.glide.manager.r_2;

import f1.f_2;

public class GlideRequestManager extends m_2 {

  public GlideRequestManager(com.bumptech.glide.c_2 glide, l_2 lifecycle, r_2 treeNode, Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  /**
   * Every builder this manager creates is a GlideRequestBuilder bound to this manager.
   */
  public GlideRequestBuilder l(Class<?> resourceClass) {
    return new GlideRequestBuilder(this.a, this, resourceClass, this.b);
  }

  @Override
  protected void x(f_2 requestOptions) {
    super.x(
        !(requestOptions instanceof GlideRequestOptions) ?
            new GlideRequestOptions().a(requestOptions) : requestOptions);
  }

  public GlideRequestBuilder m() {
    return (GlideRequestBuilder) super.m();
  }

  public GlideRequestBuilder n() {
    return (GlideRequestBuilder) super.n();
  }

  /**
   * Delegates to s with the given string and narrows the result to GlideRequestBuilder.
   */
  public GlideRequestBuilder loadString(String url) {
    return (GlideRequestBuilder) super.s(url);
  }
}
