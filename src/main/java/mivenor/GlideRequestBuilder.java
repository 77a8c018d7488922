/*
 * Glide request builder whose chained option calls return GlideRequestBuilder instead of the base
 * type, so a chain started from GlideRequestManager.as, asBitmap or asDrawable keeps this type
 * through to loading. Each override calls the same superclass method and casts its result; the
 * cast throws ClassCastException if the superclass returns some other builder class.
 */
package mivenor;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public class GlideRequestBuilder extends RequestBuilder {

  /**
   * Package-private; GlideRequestManager.as creates instances, passing its own fields glide and context along
   * with itself.
   */
  GlideRequestBuilder(Glide glide, RequestManager requestManager,
      Class transcodeClass, Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  public GlideRequestBuilder decode(Class decodeClass) {
    return (GlideRequestBuilder) super.decode(decodeClass);
  }

  public GlideRequestBuilder diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
    return (GlideRequestBuilder) super.diskCacheStrategy(diskCacheStrategy);
  }

  public GlideRequestBuilder downsample(DownsampleStrategy downsampleStrategy) {
    return (GlideRequestBuilder) super.downsample(downsampleStrategy);
  }

  /**
   * Sets this as the only listener, replacing any set before; addListener below appends instead.
   */
  public GlideRequestBuilder listener(RequestListener requestListener) {
    return (GlideRequestBuilder) super.listener(requestListener);
  }

  /**
   * load(Object) takes any model object, while load(String) below takes a String.
   */
  public GlideRequestBuilder load(Object model) {
    return (GlideRequestBuilder) super.load(model);
  }

  public GlideRequestBuilder load(String model) {
    return (GlideRequestBuilder) super.load(model);
  }

  /**
   * Optional transformations are applied only where Glide knows how to transform the resource type
   * and are skipped otherwise.
   */
  public GlideRequestBuilder optionalCenterCrop() {
    return (GlideRequestBuilder) super.optionalCenterCrop();
  }

  public GlideRequestBuilder optionalCenterInside() {
    return (GlideRequestBuilder) super.optionalCenterInside();
  }

  public GlideRequestBuilder optionalCircleCrop() {
    return (GlideRequestBuilder) super.optionalCircleCrop();
  }

  public GlideRequestBuilder optionalFitCenter() {
    return (GlideRequestBuilder) super.optionalFitCenter();
  }

  /**
   * Fixes the target size in pixels for decoding, instead of taking it from the view or target.
   */
  public GlideRequestBuilder override(int width, int height) {
    return (GlideRequestBuilder) super.override(width, height);
  }

  public GlideRequestBuilder placeholder(Drawable drawable) {
    return (GlideRequestBuilder) super.placeholder(drawable);
  }

  public GlideRequestBuilder priority(Priority priority) {
    return (GlideRequestBuilder) super.priority(priority);
  }

  public GlideRequestBuilder set(Option option, Object value) {
    return (GlideRequestBuilder) super.set(option, value);
  }

  public GlideRequestBuilder signature(Key key) {
    return (GlideRequestBuilder) super.signature(key);
  }

  /**
   * Glide accepts a multiplier from 0 to 1 here and throws IllegalArgumentException outside that
   * range; 0.5 loads at half the target width and height.
   */
  public GlideRequestBuilder sizeMultiplier(float sizeMultiplier) {
    return (GlideRequestBuilder) super.sizeMultiplier(sizeMultiplier);
  }

  /**
   * When true, the request neither reads from nor writes to the in-memory cache; the disk cache
   * still follows diskCacheStrategy.
   */
  public GlideRequestBuilder skipMemoryCache(boolean skipMemoryCache) {
    return (GlideRequestBuilder) super.skipMemoryCache(skipMemoryCache);
  }

  public GlideRequestBuilder transform(Transformation transformation) {
    return (GlideRequestBuilder) super.transform(transformation);
  }

  public GlideRequestBuilder useUnlimitedSourceGeneratorsPool(boolean isTransformationRequired) {
    return (GlideRequestBuilder) super.useUnlimitedSourceGeneratorsPool(isTransformationRequired);
  }

  public GlideRequestBuilder addListener(RequestListener requestListener) {
    return (GlideRequestBuilder) super.addListener(requestListener);
  }

  /**
   * Merges the given options over those already set on this builder.
   */
  public GlideRequestBuilder apply(BaseRequestOptions requestOptions) {
    return (GlideRequestBuilder) super.apply(requestOptions);
  }

  /**
   * Returns a copy, so later option calls on the copy leave this builder unchanged.
   */
  public GlideRequestBuilder clone() {
    return (GlideRequestBuilder) super.clone();
  }
}
