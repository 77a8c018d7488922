package mivenor;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.h_2;
import com.bumptech.glide.l_2;
import com.bumptech.glide.m_2;

import f1.e_2;

import o0.g_2;

import q0.j_2;

import x0.o_2;

/**
 * Each override only narrows the return type so that builder calls chain without casts; the
 * behaviour is the superclass's.
 */
public class GlideRequestBuilder extends l_2 {

  /**
   * Package-private; GlideRequestManager.l creates instances, passing its own fields a and b along
   * with itself.
   */
  GlideRequestBuilder(com.bumptech.glide.c_2 glide, m_2 requestManager,
      Class transcodeClass, Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  public GlideRequestBuilder e(Class<?> decodeClass) {
    return (GlideRequestBuilder) super.e(decodeClass);
  }

  public GlideRequestBuilder f(j_2 diskCacheStrategy) {
    return (GlideRequestBuilder) super.f(diskCacheStrategy);
  }

  public GlideRequestBuilder g(o_2 downsampleStrategy) {
    return (GlideRequestBuilder) super.g(downsampleStrategy);
  }

  public GlideRequestBuilder s0(e_2 requestListener) {
    return (GlideRequestBuilder) super.s0(requestListener);
  }

  /**
   * t0 takes any model object, while u0 below takes a String.
   */
  public GlideRequestBuilder t0(Object model) {
    return (GlideRequestBuilder) super.t0(model);
  }

  public GlideRequestBuilder u0(String model) {
    return (GlideRequestBuilder) super.u0(model);
  }

  public GlideRequestBuilder K() {
    return (GlideRequestBuilder) super.K();
  }

  public GlideRequestBuilder L() {
    return (GlideRequestBuilder) super.L();
  }

  public GlideRequestBuilder M() {
    return (GlideRequestBuilder) super.M();
  }

  public GlideRequestBuilder N() {
    return (GlideRequestBuilder) super.N();
  }

  public GlideRequestBuilder Q(int width, int height) {
    return (GlideRequestBuilder) super.Q(width, height);
  }

  public GlideRequestBuilder R(Drawable drawable) {
    return (GlideRequestBuilder) super.R(drawable);
  }

  public GlideRequestBuilder S(h_2 priority) {
    return (GlideRequestBuilder) super.S(priority);
  }

  public GlideRequestBuilder W(g_2 option, Object value) {
    return (GlideRequestBuilder) super.W(option, value);
  }

  public GlideRequestBuilder X(o0.f_2 key) {
    return (GlideRequestBuilder) super.X(key);
  }

  public GlideRequestBuilder Y(float sizeMultiplier) {
    return (GlideRequestBuilder) super.Y(sizeMultiplier);
  }

  public GlideRequestBuilder Z(boolean skipMemoryCache) {
    return (GlideRequestBuilder) super.Z(skipMemoryCache);
  }

  public GlideRequestBuilder b0(o0.l_2 transformation) {
    return (GlideRequestBuilder) super.b0(transformation);
  }

  public GlideRequestBuilder e0(boolean isTransformationRequired) {
    return (GlideRequestBuilder) super.e0(isTransformationRequired);
  }

  public GlideRequestBuilder f0(e_2 requestListener) {
    return (GlideRequestBuilder) super.f0(requestListener);
  }

  /**
   * Each cast holds only while the superclass call returns an instance of this class; otherwise it
   * throws ClassCastException.
   */
  public GlideRequestBuilder a(f1.a_2 requestOptions) {
    return (GlideRequestBuilder) super.a(requestOptions);
  }

  /**
   * The copy is cast back, so further chaining on it keeps this type.
   */
  public GlideRequestBuilder clone() {
    return (GlideRequestBuilder) super.clone();
  }
}
