/*
 * Wraps Glide's RequestOptions so that chained setters return a GlideRequestOptions instead of the
 * base type, which lets callers keep using the subclass's own methods. Each typed override calls
 * the same superclass method and casts the result. GlideRequests turns any plain RequestOptions it
 * receives into one of these by applying it to a fresh instance, so the options it stores keep
 * this type.
 */
package com.fc.clock.imageloader;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * The four raw overrides forward to a named final method. Each named final method calls the
 * superclass method of the same real name and casts the result back. The casts hold only while the
 * superclass returns this instance or another object of this class.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable{
  @Override
  public RequestOptions clone() {
    return cloneOptions();
  }

  @Override
  public RequestOptions set(Option param0, Object param1) {
    // The raw Option and Object are passed on unchecked, so nothing here confirms that the value
    // suits the option's type.
    return setOption(param0, param1);
  }

  @Override
  public RequestOptions useAnimationPool(boolean param0) {
    return animate(param0);
  }

  @Override
  public RequestOptions decode(Class param0) {
    // Routed through resourceClass, which takes a Class<?> and returns the subclass type.
    return resourceClass(param0);
  }

  @Override
  public final GlideRequestOptions sizeMultiplier(float param0) {
    // A multiplier such as 0.5 asks for images at half the target view's size.
    return (GlideRequestOptions) super.sizeMultiplier(param0);
  }

  /**
   * animate stands for useAnimationPool; sizeMultiplier and placeholder take a float and an int,
   * so changing a parameter type changes which method runs.
   */
  public final GlideRequestOptions animate(boolean param0) {
    return (GlideRequestOptions) super.useAnimationPool(param0);
  }

  @Override
  public final GlideRequestOptions diskCacheStrategy(DiskCacheStrategy param0) {
    return (GlideRequestOptions) super.diskCacheStrategy(param0);
  }

  @Override
  public final GlideRequestOptions priority(Priority param0) {
    return (GlideRequestOptions) super.priority(param0);
  }

  @Override
  public final GlideRequestOptions placeholder(int param0) {
    // Takes a drawable resource id that is shown while the image loads.
    return (GlideRequestOptions) super.placeholder(param0);
  }

  @Override
  public final GlideRequestOptions skipMemoryCache(boolean param0) {
    return (GlideRequestOptions) super.skipMemoryCache(param0);
  }

  @Override
  public final GlideRequestOptions override(int param0, int param1) {
    // Fixes the decoded size to the given width and height in pixels instead of the target's size.
    return (GlideRequestOptions) super.override(param0, param1);
  }

  @Override
  public final GlideRequestOptions signature(Key param0) {
    return (GlideRequestOptions) super.signature(param0);
  }

  public final GlideRequestOptions cloneOptions() {
    // Returns a separate copy, so changes to the copy leave this instance as it was.
    return (GlideRequestOptions) super.clone();
  }

  /**
   * This is the typed counterpart of set(Option, Object), which passes its raw arguments here.
   */
  public final <T> GlideRequestOptions setOption(Option<T> param0, T param1) {
    return (GlideRequestOptions) super.set(param0, param1);
  }

  public final GlideRequestOptions resourceClass(Class<?> param0) {
    return (GlideRequestOptions) super.decode(param0);
  }

  @Override
  public final GlideRequestOptions format(DecodeFormat param0) {
    return (GlideRequestOptions) super.format(param0);
  }

  @Override
  public final GlideRequestOptions centerCrop() {
    return (GlideRequestOptions) super.centerCrop();
  }

  @Override
  public final GlideRequestOptions downsample(DownsampleStrategy param0) {
    return (GlideRequestOptions) super.downsample(param0);
  }

  @Override
  public final GlideRequestOptions centerInside() {
    return (GlideRequestOptions) super.centerInside();
  }

  @Override
  public final GlideRequestOptions fitCenter() {
    return (GlideRequestOptions) super.fitCenter();
  }

  @Override
  public final GlideRequestOptions optionalCenterCrop() {
    return (GlideRequestOptions) super.optionalCenterCrop();
  }

  @Override
  public final GlideRequestOptions optionalCenterInside() {
    return (GlideRequestOptions) super.optionalCenterInside();
  }

  /**
   * Takes only bitmap transformations.
   */
  @Override
  public final GlideRequestOptions transform(Transformation<Bitmap> param0) {
    return (GlideRequestOptions) super.transform(param0);
  }

  @Override
  public final GlideRequestOptions optionalFitCenter() {
    return (GlideRequestOptions) super.optionalFitCenter();
  }

  @Override
  public final GlideRequestOptions dontAnimate() {
    // Turns off the transition animation between the placeholder and the loaded image.
    return (GlideRequestOptions) super.dontAnimate();
  }

  public final GlideRequestOptions apply(RequestOptions param0) {
    // Merges the argument's settings into this instance; GlideRequests calls it on a new
    // GlideRequestOptions to convert plain options.
    return (GlideRequestOptions) super.apply(param0);
  }

  @Override
  public final GlideRequestOptions dontTransform() {
    return (GlideRequestOptions) super.dontTransform();
  }

  @Override
  public final GlideRequestOptions lock() {
    // Glide rejects changes to locked options, so call cloneOptions first to get a copy that can
    // still be changed.
    return (GlideRequestOptions) super.lock();
  }
}
