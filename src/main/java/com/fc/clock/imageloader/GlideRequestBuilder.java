package com.fc.clock.imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable{
    @Override
    public RequestBuilder load(Object o) {
        return loadObject(o);
    }

    @Override
    public RequestBuilder load(String s) {
        return loadString(s);
    }

    @Override
    public RequestBuilder clone() {
        return copy();
    }

    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * The builder holds its own options (Glide 4.9), so each setter changes them in place.
     */
    public GlideRequestBuilder<TranscodeType> setDiskCacheStrategy(DiskCacheStrategy strategy) {
        diskCacheStrategy(strategy);

        return this;
    }

    public GlideRequestBuilder<TranscodeType> setPlaceholder(int res) {
        placeholder(res);

        return this;
    }

    /**
     * True keeps loaded images out of the memory cache.
     */
    public GlideRequestBuilder<TranscodeType> setSkipMemoryCache(boolean skip) {
        skipMemoryCache(skip);

        return this;
    }

    /**
     * The load and clone overrides route through these named methods, which call super and cast so the
     * chain keeps the GlideRequestBuilder type.
     */
    public GlideRequestBuilder<TranscodeType> apply(RequestOptions requestOptions) {
        return (GlideRequestBuilder)super.apply(requestOptions);
    }

    public GlideRequestBuilder<TranscodeType> loadObject(Object o) {
        return (GlideRequestBuilder)super.load(o);
    }

    public GlideRequestBuilder<TranscodeType> loadString(String s) {
        return (GlideRequestBuilder)super.load(s);
    }

    public GlideRequestBuilder<TranscodeType> copy() {
        return (GlideRequestBuilder)super.clone();
    }
}
