/*
 * Inflates every layout id listed in the generated R.layout class inside a set-up SettingActivity
 * and fails once with the list of all layouts that threw, so a single run shows every broken
 * layout. Two further tests build a DrawableTextView from an attribute set and check the bounds
 * given to its left compound drawable.
 */
package com.fc.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.fc.clock.app.AppApplication;
import com.fc.clock.ui.SettingActivity;
import com.fc.clock.widget.DrawableTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Every layout inflates in an activity of the program. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        // A fully set-up activity supplies the program's theme, so theme attributes used in
        // layouts can resolve.
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        LayoutInflater inflater = activity.getLayoutInflater();
        List<String> failed = new ArrayList<>();
        // Each field of R.layout holds one layout id; getInt(null) reads it because the fields are
        // static.
        for (Field field : R.layout.class.getFields()) {
            try {
                // A parent to attach to, for layouts whose root is <merge>.
                inflater.inflate(field.getInt(null), new FrameLayout(activity), true);
            } catch (RuntimeException e) {
                // Reports the innermost cause rather than the exception that wraps it.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failed.add(field.getName() + ": " + cause);
            }
        }
        // The message gives the count and one line per failing layout, and it is built only when
        // the list is not empty.
        assertTrue(failed.size() + " layouts fail:\n" + String.join("\n", failed), failed.isEmpty());
    }

    @Test
    public void drawableTextViewIconWithoutASizeShowsAtItsOwnSize() {
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The set has only an icon, with no dtv_width or dtv_height, so the bounds must equal the
        // drawable's intrinsic size.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.dtv_icon, "@drawable/add_icon_setting").build();
        // Index 0 of getCompoundDrawables is the left drawable.
        Drawable icon = new DrawableTextView(activity, attrs).getCompoundDrawables()[0];
        Drawable source = activity.getResources().getDrawable(R.drawable.add_icon_setting);
        assertEquals(source.getIntrinsicWidth(), icon.getBounds().width());
        assertEquals(source.getIntrinsicHeight(), icon.getBounds().height());
    }

    @Test
    public void drawableTextViewTakesAnIconThatIsNoBitmap() {
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The sizes are given in px so that no density scaling applies, and the bounds must be
        // exactly 20 by 10.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.dtv_icon, "@drawable/bg_coin_button")
                .addAttribute(R.attr.dtv_width, "20px").addAttribute(R.attr.dtv_height, "10px").build();
        Drawable icon = new DrawableTextView(activity, attrs).getCompoundDrawables()[0];
        assertEquals(20, icon.getBounds().width());
        assertEquals(10, icon.getBounds().height());
    }
}
