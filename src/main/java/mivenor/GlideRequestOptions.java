package mivenor;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.h_2;

import f1.f_2;

import o0.g_2;
import o0.l_2;

import q0.j_2;

import x0.o_2;

/**
 * Each override only narrows the return type so that option calls chain without casts; the
 * behaviour is the superclass's.
 */
public final class GlideRequestOptions extends f_2 {
  public GlideRequestOptions e0(boolean isTransformationRequired) {
    return (GlideRequestOptions) super.e0(isTransformationRequired);
  }

  /**
   * Merges the given options into these; GlideRequestManager.x uses this to turn plain options
   * into this type.
   */
  public GlideRequestOptions a(f1.a_2 requestOptions) {
    return (GlideRequestOptions) super.a(requestOptions);
  }

  public GlideRequestOptions c() {
    return (GlideRequestOptions) super.c();
  }

  /**
   * Each cast holds only while the superclass call returns an instance of this class; otherwise it
   * throws ClassCastException.
   */
  public GlideRequestOptions clone() {
    return (GlideRequestOptions) super.clone();
  }

  public GlideRequestOptions e(Class<?> decodeClass) {
    return (GlideRequestOptions) super.e(decodeClass);
  }

  public GlideRequestOptions f(j_2 diskCacheStrategy) {
    return (GlideRequestOptions) super.f(diskCacheStrategy);
  }

  public GlideRequestOptions g(o_2 downsampleStrategy) {
    return (GlideRequestOptions) super.g(downsampleStrategy);
  }

  public GlideRequestOptions K() {
    return (GlideRequestOptions) super.K();
  }

  public GlideRequestOptions L() {
    return (GlideRequestOptions) super.L();
  }

  public GlideRequestOptions M() {
    return (GlideRequestOptions) super.M();
  }

  public GlideRequestOptions N() {
    return (GlideRequestOptions) super.N();
  }

  public GlideRequestOptions Q(int width, int height) {
    return (GlideRequestOptions) super.Q(width, height);
  }

  public GlideRequestOptions R(Drawable drawable) {
    return (GlideRequestOptions) super.R(drawable);
  }

  public GlideRequestOptions S(h_2 priority) {
    return (GlideRequestOptions) super.S(priority);
  }

  public GlideRequestOptions W(g_2 option, Object value) {
    return (GlideRequestOptions) super.W(option, value);
  }

  public GlideRequestOptions X(o0.f_2 key) {
    return (GlideRequestOptions) super.X(key);
  }

  public GlideRequestOptions Y(float sizeMultiplier) {
    return (GlideRequestOptions) super.Y(sizeMultiplier);
  }

  public GlideRequestOptions Z(boolean skipMemoryCache) {
    return (GlideRequestOptions) super.Z(skipMemoryCache);
  }

  public GlideRequestOptions b0(l_2 transformation) {
    return (GlideRequestOptions) super.b0(transformation);
  }
}
