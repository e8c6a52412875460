/*
 * Glide request manager that hands out GlideRequestBuilder instances, so loads started from it can
 * use that builder's setters. It also keeps its stored default options as GlideRequestOptions.
 */
package com.fc.clock.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequests extends RequestManager  {

    @Override
    public RequestBuilder as(Class resourceClass) {
        // Glide builds its bitmap, drawable and load requests through as(), so this override makes
        // them GlideRequestBuilder instances, and the casts below depend on it.
        return asType(resourceClass);
    }

    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    public <ResourceType> GlideRequestBuilder<ResourceType> asType(Class<ResourceType> resourceClass) {
        // The builder shares this manager's Glide instance and context.
        return new GlideRequestBuilder(this.glide, this, resourceClass, this.context);
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder)super.asBitmap();
    }

    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder)super.asDrawable();
    }

    @Override
    public GlideRequestBuilder<Drawable> load(String s) {
        return (GlideRequestBuilder)super.load(s);
    }

    @Override
    protected void setRequestOptions(RequestOptions options) {
        // Options that are already the subclass are stored as given; any other options are first
        // copied onto a new GlideRequestOptions.
        if (options instanceof GlideRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions((new GlideRequestOptions()).apply(options));
        }

    }
}
