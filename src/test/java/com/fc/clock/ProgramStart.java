package com.fc.clock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fc.clock.api.ApiClient;
import com.fc.clock.standin.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see the README): Robolectric plays Android. It creates the Application and
 * the launcher activity that the manifest names, with the backend stand-in on this machine, lets
 * the program run, and opens each activity the program starts, printing the texts on each screen
 * and saving a picture of it under target/screens. It is not part of `mvn test`. The screen is as
 * large as the picture, so that what the program lays out once (the wallet's first-entry guide
 * over its lottery row) stands where the picture shows it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1080dp-h1920dp")
public class ProgramStart {
    private static final int MAX_SCREENS = 5;

    @Test
    public void start() throws Exception {
        BackendStandIn standIn = BackendStandIn.start(0);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, standIn.url());
        for (Activity activity : run(MAX_SCREENS)) {
            print(activity);
        }
        standIn.stop();
    }

    /**
     * Starts the launcher activity and follows the activities the program starts, at most max.
     */
    public static List<Activity> run(int max) {
        Application app = RuntimeEnvironment.getApplication();
        List<Activity> screens = new ArrayList<>();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null && screens.size() < max) {
            // Screens of other apps (system settings and the like) are not this host's to open.
            if (intent.getComponent() != null
                    && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                screens.add(open(intent));
            } else {
                System.out.println("(another app's screen: " + intent + ")");
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
        return screens;
    }

    private static Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
            // The program goes on by itself: time passes until it starts a screen, 10 s at most.
            Application app = RuntimeEnvironment.getApplication();
            for (int second = 0; second < 10; second++) {
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                Intent next = shadowOf(app).peekNextStartedActivity();
                if (next != null && next.getComponent() != null
                        && app.getPackageName().equals(next.getComponent().getPackageName())) {
                    break;
                }
            }
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name);
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String text : texts) {
            System.out.println("   " + text);
        }
        // No frame is drawn here, so view animations would stay at their first frame: end them.
        endAnimations(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void endAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
