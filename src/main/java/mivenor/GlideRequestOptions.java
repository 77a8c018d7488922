/*
 * RequestOptions subclass whose chained setters return GlideRequestOptions, so code holding this
 * type can keep chaining without casts. Every method calls the superclass version and casts the
 * result, which works only while the superclass returns an instance of this class.
 * GlideRequestManager relies on apply to convert plain options into this type.
 */
package mivenor;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions {
  public GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean isTransformationRequired) {
    return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(isTransformationRequired);
  }

  /**
   * Merges the given options into these; GlideRequestManager.setRequestOptions uses this to turn plain options
   * into this type.
   */
  public GlideRequestOptions apply(BaseRequestOptions requestOptions) {
    return (GlideRequestOptions) super.apply(requestOptions);
  }

  public GlideRequestOptions centerCrop() {
    return (GlideRequestOptions) super.centerCrop();
  }

  /**
   * Returns a separate copy, so changing it leaves the options it came from as they were.
   */
  public GlideRequestOptions clone() {
    return (GlideRequestOptions) super.clone();
  }

  public GlideRequestOptions decode(Class decodeClass) {
    return (GlideRequestOptions) super.decode(decodeClass);
  }

  /**
   * Chooses which of the source data and the decoded resources are kept in the disk cache.
   */
  public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
    return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
  }

  public GlideRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
    return (GlideRequestOptions) super.downsample(downsampleStrategy);
  }

  public GlideRequestOptions optionalCenterCrop() {
    return (GlideRequestOptions) super.optionalCenterCrop();
  }

  public GlideRequestOptions optionalCenterInside() {
    return (GlideRequestOptions) super.optionalCenterInside();
  }

  public GlideRequestOptions optionalCircleCrop() {
    return (GlideRequestOptions) super.optionalCircleCrop();
  }

  public GlideRequestOptions optionalFitCenter() {
    return (GlideRequestOptions) super.optionalFitCenter();
  }

  /**
   * Decodes at the given pixel width and height instead of the target's measured size.
   */
  public GlideRequestOptions override(int width, int height) {
    return (GlideRequestOptions) super.override(width, height);
  }

  public GlideRequestOptions placeholder(Drawable drawable) {
    return (GlideRequestOptions) super.placeholder(drawable);
  }

  public GlideRequestOptions priority(Priority priority) {
    return (GlideRequestOptions) super.priority(priority);
  }

  /**
   * Stores a value for a load option; a later call with the same option replaces the earlier
   * value.
   */
  public GlideRequestOptions set(Option option, Object value) {
    return (GlideRequestOptions) super.set(option, value);
  }

  public GlideRequestOptions signature(Key key) {
    return (GlideRequestOptions) super.signature(key);
  }

  /**
   * Glide accepts only 0 to 1 and throws IllegalArgumentException otherwise; 0.25 decodes at a
   * quarter of the target size per side.
   */
  public GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
    return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
  }

  public GlideRequestOptions skipMemoryCache(boolean skipMemoryCache) {
    return (GlideRequestOptions) super.skipMemoryCache(skipMemoryCache);
  }

  public GlideRequestOptions transform(Transformation transformation) {
    return (GlideRequestOptions) super.transform(transformation);
  }
}
