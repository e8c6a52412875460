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
     * When a() already returns GlideRequestOptions, the change goes through it. Otherwise b is
     * first copied into a fresh GlideRequestOptions so the named setters exist. In both cases the
     * result is stored back in b.
     */
    public GlideRequestBuilder<TranscodeType> setDiskCacheStrategy(DiskCacheStrategy strategy) {
        if (this.a() instanceof GlideRequestOptions) {
            this.b = ((GlideRequestOptions)this.a()).diskCacheStrategy(strategy);
        } else {
            this.b = (new GlideRequestOptions()).apply(this.b).diskCacheStrategy(strategy);
        }

        return this;
    }

    public GlideRequestBuilder<TranscodeType> setPlaceholder(int res) {
        if (this.a() instanceof GlideRequestOptions) {
            this.b = ((GlideRequestOptions)this.a()).placeholder(res);
        } else {
            this.b = (new GlideRequestOptions()).apply(this.b).placeholder(res);
        }

        return this;
    }

    /**
     * The flag goes to skipMemoryCache: true keeps loaded images out of the memory cache.
     */
    public GlideRequestBuilder<TranscodeType> setDontAnimate(boolean dontAnimate) {
        if (this.a() instanceof GlideRequestOptions) {
            this.b = ((GlideRequestOptions)this.a()).skipMemoryCache(dontAnimate);
        } else {
            this.b = (new GlideRequestOptions()).apply(this.b).skipMemoryCache(dontAnimate);
        }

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
