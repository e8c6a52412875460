package com.fc.clock.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fc.clock.R;
import com.fc.clock.controller.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * Settings' theme row opens the wallpaper screen; picking the built-in theme's wallpaper and
 * confirming stores it as the theme key AppSettings loads the wallpaper from.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperScreenTest {

    @Test
    public void choosingTheBuiltInThemeStoresItsWallpaperKey() {
        Application app = RuntimeEnvironment.getApplication();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        settings.findViewById(R.id.alarm_setting_theme).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WallPaperSettingActivity.class.getName(), next.getComponent().getClassName());

        WallPaperSettingActivity screen = Robolectric.buildActivity(WallPaperSettingActivity.class, next)
                .setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview_wallpaper);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        ShadowLooper.idleMainLooper();
        // Entry 0 picks a photo; the built-in theme follows it.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        screen.findViewById(R.id.wallpaper_done).performClick();

        assertEquals("theme#Normal#index_bg", AppSettings.getInstance(app).getTheme());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("action_refresh_background", sent.get(sent.size() - 1).getAction());
    }
}
