/*
 * Loads the toggle drawables once, at construction, from the given context's resources. It hands
 * them out as IconSet objects keyed by the integer ids the toggles use: 1 for the Wi-Fi set, 2 for
 * the mobile set and 18 for the flashlight set.
 */
package com.fc.clock.toggle;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.fc.clock.R;

public class ToggleIcons {

    private IconSet wifiIcons;
    private IconSet mobileIcons;
    private IconSet flashlightIcons;
    
    public static final int[] order = {1, 2, 8, 9, 5, 6, 4, 3};
    
    private Resources resources;
    
    public ToggleIcons(Context context) {
        resources = context.getResources();
        
        // In each drawables array, index 0 is the off image and index 1 the on image, so a 0/1
        // state value can index it directly.
        int[] labels = { R.string.app_name, R.string.app_name };
        Drawable[] drawables = loadDrawables(
                new int[] {R.drawable.sleep_icon_wifi_off, R.drawable.sleep_icon_wifi_on});
        wifiIcons = new IconSet(1, drawables, labels, R.string.app_name);
        
        // In the mobile set, a third drawable entry repeats the off image, while its labels array
        // has two entries.
        mobileIcons = new IconSet(2, loadDrawables(new int[] { R.drawable.sleep_icon_netword_off,
                R.drawable.sleep_icon_netword_on, R.drawable.sleep_icon_netword_off }), new int[] { R.string.app_name, R.string.app_name },
                R.string.app_name);
        
        // The flashlight set carries null labels, so any code reading IconSet.labels must allow
        // for null.
        flashlightIcons = new IconSet(18, loadDrawables(new int[] {
                R.drawable.sleep_icon_flashlight_off, R.drawable.sleep_icon_flashlight_on }),
                null, R.string.app_name);

    }
    
    /**
     * Returns null for any id other than 1, 2 or 18.
     */
    public IconSet getIconSet(int id) {
        IconSet set = null;
        switch (id) {
        case 1:
            set = wifiIcons;
            break;
        case 2:
            set = mobileIcons;
            break;
        case 18:
            set = flashlightIcons;
            break;
        }
        return set;
    }

    /**
     * Resolves the resource ids in order, so the result lines up index by index with ids.
     */
    private Drawable[] loadDrawables(int[] ids) {
        int len = ids.length;
        Drawable[] drawables = new Drawable[len];
        for (int i = 0; i < len; i++) {
            drawables[i] = resources.getDrawable(ids[i]);
        }
        return drawables;
    }
    
    /**
     * As a non-static inner class, each IconSet keeps a reference to its ToggleIcons. titleRes is
     * package-private, while the other fields are public.
     */
    public class IconSet {
        int titleRes;
        public int[] labels;
        public Drawable[] drawables;
        public int id;
        
        public IconSet(int id, Drawable[] drawables, int[] labels, int titleRes) {
            this.id = id;
            this.drawables = drawables;
            this.labels = labels;
            this.titleRes = titleRes;
        }
        
    }
    
}
