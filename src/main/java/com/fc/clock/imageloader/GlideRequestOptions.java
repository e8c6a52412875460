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
 * Each short-named override forwards to a named final method. That method calls the superclass
 * method of the same short name and casts the result back. The casts hold only while the
 * superclass returns this instance or another object of this class.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable{
  @Override
  public RequestOptions a() {
    return cloneOptions();
  }

  @Override
  public RequestOptions a(float param0) {
    return sizeMultiplier(param0);
  }

  @Override
  public RequestOptions a(int param0) {
    return placeholder(param0);
  }

  @Override
  public RequestOptions a(int param0, int param1) {
    return override(param0, param1);
  }

  @Override
  public RequestOptions a(Priority param0) {
    return priority(param0);
  }

  @Override
  public RequestOptions a(DecodeFormat param0) {
    return format(param0);
  }

  @Override
  public RequestOptions a(Option param0, Object param1) {
    return setOption(param0, param1);
  }

  @Override
  public RequestOptions a(Transformation param0) {
    return transform(param0);
  }

  @Override
  public RequestOptions a(DownsampleStrategy param0) {
    return downsample(param0);
  }

  @Override
  public RequestOptions a(RequestOptions param0) {
    return apply(param0);
  }

  @Override
  public RequestOptions a(boolean param0) {
    return animate(param0);
  }

  @Override
  public RequestOptions b(Key param0) {
    return signature(param0);
  }

  @Override
  public RequestOptions b(DiskCacheStrategy param0) {
    return diskCacheStrategy(param0);
  }

  @Override
  public RequestOptions b(Class param0) {
    return resourceClass(param0);
  }

  @Override
  public RequestOptions b(boolean param0) {
    return skipMemoryCache(param0);
  }

  /**
   * Declared to throw CloneNotSupportedException, but it only forwards to cloneOptions().
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return cloneOptions();
  }

  @Override
  public RequestOptions d() {
    return centerCrop();
  }

  @Override
  public RequestOptions e() {
    return centerInside();
  }

  @Override
  public RequestOptions f() {
    return fitCenter();
  }

  @Override
  public RequestOptions g() {
    return optionalCenterCrop();
  }

  @Override
  public RequestOptions h() {
    return optionalCenterInside();
  }

  @Override
  public RequestOptions i() {
    return optionalFitCenter();
  }

  @Override
  public RequestOptions j() {
    return dontAnimate();
  }

  @Override
  public RequestOptions k() {
    return dontTransform();
  }

  @Override
  public RequestOptions l() {
    return lock();
  }

  public final GlideRequestOptions sizeMultiplier(float param0) {
    return (GlideRequestOptions) super.a(param0);
  }

  /**
   * animate, sizeMultiplier and placeholder all call a one-argument super.a. Java picks the
   * overload by the static parameter type (boolean, float or int), so changing a parameter type
   * changes which method runs.
   */
  public final GlideRequestOptions animate(boolean param0) {
    return (GlideRequestOptions) super.a(param0);
  }

  public final GlideRequestOptions diskCacheStrategy(DiskCacheStrategy param0) {
    return (GlideRequestOptions) super.b(param0);
  }

  public final GlideRequestOptions priority(Priority param0) {
    return (GlideRequestOptions) super.a(param0);
  }

  public final GlideRequestOptions placeholder(int param0) {
    return (GlideRequestOptions) super.a(param0);
  }

  public final GlideRequestOptions skipMemoryCache(boolean param0) {
    return (GlideRequestOptions) super.b(param0);
  }

  public final GlideRequestOptions override(int param0, int param1) {
    return (GlideRequestOptions) super.a(param0, param1);
  }

  public final GlideRequestOptions signature(Key param0) {
    return (GlideRequestOptions) super.b(param0);
  }

  public final GlideRequestOptions cloneOptions() {
    return (GlideRequestOptions) super.a();
  }

  /**
   * This is the typed counterpart of a(Option, Object), which passes its raw arguments here.
   */
  public final <T> GlideRequestOptions setOption(Option<T> param0, T param1) {
    return (GlideRequestOptions) super.a(param0, param1);
  }

  public final GlideRequestOptions resourceClass(Class<?> param0) {
    return (GlideRequestOptions) super.b(param0);
  }

  public final GlideRequestOptions format(DecodeFormat param0) {
    return (GlideRequestOptions) super.a(param0);
  }

  public final GlideRequestOptions centerCrop() {
    return (GlideRequestOptions) super.d();
  }

  public final GlideRequestOptions downsample(DownsampleStrategy param0) {
    return (GlideRequestOptions) super.a(param0);
  }

  public final GlideRequestOptions centerInside() {
    return (GlideRequestOptions) super.e();
  }

  public final GlideRequestOptions fitCenter() {
    return (GlideRequestOptions) super.f();
  }

  public final GlideRequestOptions optionalCenterCrop() {
    return (GlideRequestOptions) super.g();
  }

  public final GlideRequestOptions optionalCenterInside() {
    return (GlideRequestOptions) super.h();
  }

  /**
   * Narrower than a(Transformation), which forwards raw transformations here unchecked.
   */
  public final GlideRequestOptions transform(Transformation<Bitmap> param0) {
    return (GlideRequestOptions) super.a(param0);
  }

  public final GlideRequestOptions optionalFitCenter() {
    return (GlideRequestOptions) super.i();
  }

  public final GlideRequestOptions dontAnimate() {
    return (GlideRequestOptions) super.j();
  }

  public final GlideRequestOptions apply(RequestOptions param0) {
    return (GlideRequestOptions) super.a(param0);
  }

  public final GlideRequestOptions dontTransform() {
    return (GlideRequestOptions) super.k();
  }

  public final GlideRequestOptions lock() {
    return (GlideRequestOptions) super.l();
  }
}
