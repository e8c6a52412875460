// Stands in for uCrop's UCrop request builder (com.yalantis.ucrop, not served by any registry
// here): a small replacement written from this app's callers. It packs the source and output
// Uris and the crop settings into an Intent for the crop screen the caller names, and reads the
// cropped Uri back from the result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    private static final String EXTRA_PREFIX = "com.yalantis.ucrop";
    public static final String EXTRA_INPUT_URI = EXTRA_PREFIX + ".InputUri";
    public static final String EXTRA_OUTPUT_URI = EXTRA_PREFIX + ".OutputUri";
    public static final String EXTRA_ASPECT_RATIO_X = EXTRA_PREFIX + ".AspectRatioX";
    public static final String EXTRA_ASPECT_RATIO_Y = EXTRA_PREFIX + ".AspectRatioY";
    public static final String EXTRA_TITLE = EXTRA_PREFIX + ".Title";
    public static final String EXTRA_TYPE = EXTRA_PREFIX + ".Type";

    private final Bundle extras = new Bundle();
    private Class<? extends Activity> targetActivity;

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    /** Title shown by the crop screen. */
    public UCrop withTitle(String title) {
        extras.putString(EXTRA_TITLE, title);
        return this;
    }

    /** Caller-defined crop type, handed to the crop screen unchanged. */
    public UCrop withType(int type) {
        extras.putInt(EXTRA_TYPE, type);
        return this;
    }

    /** The activity that does the cropping; there is no built-in crop screen. */
    public UCrop withTargetActivity(Class<? extends Activity> activityClass) {
        targetActivity = activityClass;
        return this;
    }

    public Intent getIntent(Context context) {
        if (targetActivity == null) {
            throw new IllegalStateException("No crop activity set (withTargetActivity)");
        }
        Intent intent = new Intent(context, targetActivity);
        intent.putExtras(extras);
        return intent;
    }

    /** Starts the crop screen; its result arrives with request code {@link #REQUEST_CROP}. */
    public void start(Activity activity) {
        activity.startActivityForResult(getIntent(activity), REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }
}
