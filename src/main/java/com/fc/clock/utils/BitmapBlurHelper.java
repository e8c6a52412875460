package com.fc.clock.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.fc.clock.component.utils.thread.ThreadPool;

/**
 * Blurred covers of the face results: the picture is blurred off the main thread, then shown
 * over the result together with the button that unlocks it.
 */
public class BitmapBlurHelper {

    private static final int COVER_RADIUS = 25;

    public interface BlurCallback {
        void onBlurred(Bitmap blurredBitmap);
    }

    /** Blurs bitmap (in place when mutable) and hands the result to callback on the main thread. */
    public static void blur(final Activity activity, final Bitmap bitmap, final BlurCallback callback) {
        ThreadPool.runInBackground(new Runnable() {
            @Override
            public void run() {
                final Bitmap blurred = BlurHelper.blurBitmap(bitmap, COVER_RADIUS, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.isFinishing() && callback != null) {
                            callback.onBlurred(blurred);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the blurred bitmap in coverView above the result (resultView stays under it) and
     * shows unlockButton; callback, when given, gets the blurred bitmap too.
     */
    public static void showBlurCover(Activity activity, Bitmap bitmap, ImageView resultView,
                                     final ImageView coverView, final View unlockButton, final BlurCallback callback) {
        blur(activity, bitmap, new BlurCallback() {
            @Override
            public void onBlurred(Bitmap blurredBitmap) {
                coverView.setImageBitmap(blurredBitmap);
                coverView.setVisibility(View.VISIBLE);
                unlockButton.setVisibility(View.VISIBLE);
                if (callback != null) {
                    callback.onBlurred(blurredBitmap);
                }
            }
        });
    }

    public static void blurAvatar(Activity activity, Bitmap bitmap, ImageView avatarView,
                                  ImageView coverView, View unlockButton, BlurCallback callback) {
        showBlurCover(activity, bitmap, avatarView, coverView, unlockButton, callback);
    }
}
