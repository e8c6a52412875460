/*
 * Three tests of the wallpaper path. The first goes from the settings' theme row to
 * WallPaperSettingActivity, picks the last list entry and confirms. It then checks the stored
 * theme key, the refresh broadcast and that an open MainActivity's content background changes. The
 * second picks entry 0 and answers the ACTION_GET_CONTENT with a 1080 by 1920 PNG, then checks the
 * stored URI, the custom_wallpaper file and the main screen's tag. The third loads a picture three
 * screens wide through BitmapUtils2 and expects exactly one screen's size back.
 */
package com.fc.clock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fc.clock.R;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.controller.AppSettings;
import com.fc.clock.utils.BitmapUtils2;
import com.fc.clock.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Settings' theme row opens the wallpaper screen; picking the built-in theme's wallpaper and
 * confirming stores it as the theme key AppSettings loads the wallpaper from; the own-photo entry
 * opens the picture picker, and the picked picture becomes the wallpaper.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperScreenTest {

    @Test
    public void choosingTheBuiltInThemeStoresItsWallpaperKey() {
        Application app = RuntimeEnvironment.getApplication();
        // The main screen is opened first, so its background before the change can be compared
        // with the one after.
        View main = Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(android.R.id.content);
        Drawable before = main.getBackground();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Drops the starts recorded while both screens were built, so the next one read is the
        // theme row's.
        shadowOf(app).clearNextStartedActivities();
        settings.findViewById(R.id.alarm_setting_theme).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WallPaperSettingActivity.class.getName(), next.getComponent().getClassName());

        WallPaperSettingActivity screen = Robolectric.buildActivity(WallPaperSettingActivity.class, next)
                .setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview_wallpaper);
        // A fixed 1080 by 400 measure and layout makes the adapter bind view holders;
        // findViewHolderForAdapterPosition returns null for a position with no laid-out holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        ShadowLooper.idleMainLooper();
        // Entry 0 picks a photo, an own photo set before follows it, the built-in theme comes last.
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        screen.findViewById(R.id.wallpaper_done).performClick();

        // The built-in theme's wallpaper is stored under this key.
        assertEquals("theme#Normal#index_bg", AppSettings.getInstance(app).getTheme());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The latest broadcast sent must be the background refresh.
        assertEquals("action_refresh_background", sent.get(sent.size() - 1).getAction());
        // The open main screen takes it at once.
        ShadowLooper.idleMainLooper();
        assertNotNull(main.getBackground());
        // assertNotSame compares references, so a new drawable must have been set rather than the
        // old one kept.
        assertNotSame(before, main.getBackground());
    }

    @Test
    public void ownPhotoIsPickedAndSetAsTheWallpaper() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A device's shared storage is mounted; Robolectric's reads "removed" unless told.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WallPaperSettingActivity screen = Robolectric.buildActivity(WallPaperSettingActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview_wallpaper);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        ShadowLooper.idleMainLooper();
        // Position 0 is the pick-a-photo entry, and its click records an ACTION_GET_CONTENT start.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // The system's picker hands back a picture.
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 1080 by 1920 bitmap saved as PNG; PNG is lossless, so the quality value of
            // 100 has no effect.
            Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult hands the screen RESULT_OK and the file's URI as the answer to the pick
        // intent.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        screen.findViewById(R.id.wallpaper_done).performClick();

        // For an own photo, the stored theme is the photo's file URI string itself.
        assertEquals(Uri.fromFile(photo).toString(), AppSettings.getInstance(app).getTheme());
        // A file named custom_wallpaper must exist in FileUtils.customWallpaperDir.
        assertTrue(new File(FileUtils.customWallpaperDir + "custom_wallpaper").exists());
        // The main screen starts on it.
        View main = Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(android.R.id.content);
        assertNotNull(main.getBackground());
        // The main screen's content view carries the URI it loaded as its tag.
        assertEquals(Uri.fromFile(photo).toString(), main.getTag());
    }

    /**
     * Runs with native graphics, so the PNG is really encoded and decoded and the loaded size is a
     * real one.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongStripPhotoIsCroppedToTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The screen size as DisplayUtils reports it; the strip is built three widths across and
        // one height tall.
        int w = DisplayUtils.getScreenWidth(app);
        int h = DisplayUtils.getScreenHeight(app);
        File photo = new File(app.getCacheDir(), "strip.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // For example, on a screen 1080 wide the strip is 3240 pixels wide, and the loaded
            // wallpaper must come back 1080 wide with the screen's height.
            Bitmap.createBitmap(3 * w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap wallpaper = BitmapUtils2.loadSampledBitmap(Uri.fromFile(photo));
        assertEquals(w, wallpaper.getWidth());
        assertEquals(h, wallpaper.getHeight());
    }
}
