// Stands in for the maker's common library com.ft.lib_common (served nowhere): its image loader,
// which hands every request to Glide.
package com.ft.lib_common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/** ImageLoadManager is this under another name. Call it on the main thread, as Glide asks. */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    protected ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    private static RequestBuilder<Bitmap> bitmap(Context context, String url, @Nullable RequestOptions options) {
        RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap().load(url);
        return options == null ? builder : builder.apply(options);
    }

    public void load(Context context, String url, @Nullable RequestOptions options, ImageView view) {
        bitmap(context, url, options).into(view);
    }

    public void loadImage(Context context, String url, @Nullable RequestOptions options, ImageView view) {
        load(context, url, options, view);
    }

    public void load(Context context, String url, @Nullable RequestOptions options, Target<Bitmap> target) {
        bitmap(context, url, options).into(target);
    }

    public void loadBitmap(Context context, String url, @Nullable RequestOptions options, Target<Bitmap> target) {
        load(context, url, options, target);
    }

    /** Shows the picture in the view, then emits it once; a failed load is an error. */
    public Observable<Bitmap> loadBitmap(final Context context, final String url,
                                         @Nullable final RequestOptions options, final ImageView view) {
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(final ObservableEmitter<Bitmap> emitter) {
                bitmap(context, url, options).into(new BitmapImageViewTarget(view) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        super.onResourceReady(resource, transition);
                        emitter.onNext(resource);
                        emitter.onComplete();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        emitter.tryOnError(new IllegalStateException("image load failed: " + url));
                    }
                });
            }
        });
    }

    public Observable<Bitmap> loadInto(Context context, String url, @Nullable RequestOptions options, ImageView view) {
        return loadBitmap(context, url, options, view);
    }
}
