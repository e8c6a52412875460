package com.fc.clock.function;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;

import com.fc.clock.R;
import com.fc.clock.activity.CameraActivity;
import com.fc.clock.activity.CropActivity;
import com.fc.clock.activity.ReportResultActivity;
import com.fc.clock.api.ApiClient;
import com.fc.clock.standin.BackendStandIn;
import com.ft.lib_common.utils.ClickChecker;
import com.yalantis.ucrop.view.UCropView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Walks a face function the way a user does: the camera screen, a picture picked from the album,
 * the square crop, the detect screen against the backend stand-in, and the result page.
 */
class FaceFlow {
    private BackendStandIn standIn;

    void start() throws Exception {
        standIn = BackendStandIn.start(0);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, standIn.url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
        // The tap guard is one per process while the clock starts again with each test, so the
        // last tap of an earlier test would lie in this test's future.
        java.lang.reflect.Field lastTap = ClickChecker.class.getDeclaredField("lastAllowed");
        lastTap.setAccessible(true);
        lastTap.setLong(ClickChecker.getInstance(), 0);
    }

    void stop() {
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
        standIn.stop();
    }

    /** The intent of the screen that a face function's startTakePic opens from a plain activity. */
    Intent entrance(com.fc.clock.function.base.BaseFaceFunction function) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        function.startTakePic(host);
        return shadowOf(host).getNextStartedActivity();
    }

    /** Picks a picture of this colour in the camera screen, crops it and gives the next screen. */
    Intent pickAndCrop(Intent cameraIntent, int color, Class<?> next) throws Exception {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        pass(Duration.ofSeconds(2));
        camera.findViewById(R.id.iv_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture(color)));

        ShadowActivity.IntentForResult cropStart = shadowOf(camera).getNextStartedActivityForResult();
        final CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropStart.intent).setup().get();
        final UCropView cropView = crop.findViewById(R.id.crop_view);
        waitFor(() -> cropView.getCropImageView().getDrawable() != null);
        pass(Duration.ofSeconds(2));
        crop.findViewById(R.id.iv_done).performClick();
        waitFor(crop::isFinishing);
        shadowOf(camera).receiveResult(cropStart.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        return next(camera, next);
    }

    /** Runs the detect screen until it opens the result page, and opens that. */
    ReportResultActivity detect(Class<? extends Activity> type, Intent intent) throws Exception {
        final Activity detect = Robolectric.buildActivity(type, intent).setup().get();
        waitFor(() -> {
            pass(Duration.ofMillis(500));
            return detect.isFinishing();
        });
        Intent report = next(detect, ReportResultActivity.class);
        assertNotNull(report);
        ReportResultActivity activity = Robolectric.buildActivity(ReportResultActivity.class, report).setup().get();
        pass(Duration.ofSeconds(1));
        return activity;
    }

    static void pass(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Four seconds of the screen's time, with real time between for its worker threads. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            pass(Duration.ofMillis(100));
        }
    }

    private static Intent next(Activity activity, Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private static Uri picture(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face_" + Integer.toHexString(color) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }
}
