/*
 * Loads drawables from a theme package or from this app's own resources, through a lazily created
 * singleton bound to the application context. loadDrawable maps the "Normal" and "Lite" aliases to
 * the app package, takes resources from the installed package or from ThemeLoader2 when it is not
 * installed, and looks the drawable up by name. loadDrawableOrDefault falls back to getDrawable2
 * for a local resource ID; on tablets that goes through getDrawableForDensity, which asks for the
 * 240 dpi variant by reflection and, after one failed call, switches for good to decoding the
 * bitmap itself.
 */
package com.fc.clock.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;

import com.fc.clock.component.AppContext;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.theme.ThemeLoader2;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Theme corresponding loaded pictures
 *
 */
public class DrawableLoader {
    private static DrawableLoader instance;

    private DrawableLoader(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static DrawableLoader getInstance() {
        if (instance == null) {
            instance = new DrawableLoader(AppContext.getContext());
        }

        return instance;
    }

    private Context context = null;

    /**
     * The reflected method and its parameter types are looked up once and reused;
     * densityApiAvailable turns false after the first failure so later calls skip reflection.
     */
    private Method densityMethod = null;
    private Class[] densityParamTypes = null;
    private boolean densityApiAvailable = true;
    private HashMap<String, Integer> idCache = new HashMap<String, Integer>();

    private static final int[] resourceIdHashes = {-737160492, -732641080, -723002803, -722688457, -732313226, -722630344};

    /** Get the image resources by packageName theme directory name */
    public Drawable loadDrawable(String pkgName, String drawableName) {
        if(drawableName == null)
            return null;

        // Aliases are resolved before the installed check so that "Normal" or "Lite" load from
        // this app's package.
        pkgName = normalizePackageName(pkgName);

        Drawable drawable = null;
        try {
            Resources themeResources;
            if (AppUtils.isPackageInstalled(context, pkgName)) {
                themeResources = context.getPackageManager().getResourcesForApplication(pkgName);
            } else {
                themeResources = ThemeLoader2.getThemeResources(context, pkgName);
            }

            // getIdentifier returns 0 for an unknown name and getDrawable then throws; that, a
            // null Resources, and out-of-memory or stack-overflow errors are all caught, so any
            // failure yields null.
            drawable = themeResources.getDrawable(themeResources.getIdentifier(drawableName, "drawable", pkgName));
        } catch (OutOfMemoryError oomErr) {
        } catch (Exception e) {
        }catch (StackOverflowError e) {
        }

        return drawable;
    }

    /** Get the image resources by packageName theme directory name, default image */
    public Drawable loadDrawableOrDefault(String pkgName, String drawableName, int defaultDrawable) {
        Drawable drawable = loadDrawable(pkgName, drawableName);

        if(drawable == null) {
            // defaultDrawable is an ID in this app's own resources, not in the theme package.
            drawable = getDrawable2(defaultDrawable);
        }

        return drawable;
    }

    /**
     * Loaded according to cellphone, the tablet resolution default picture
     * @param drawableAddr drawable file address
     * @return drawable resources, may be null
     */
    public Drawable getDrawable2(int drawableAddr) {
        Drawable drawable = null;
        try {
            // ScreenUtils.isTablet caches its first answer, so this branch stays fixed for the
            // life of the process.
            if (ScreenUtils.isTablet(context)) {
                drawable = getDrawableForDensity(context.getResources(), drawableAddr);
            } else {
                drawable = context.getResources().getDrawable(drawableAddr);
            }
        } catch (Exception e) {
            // nothings
        }
        return drawable;
    }

    /**
     * Load an image at high density for tablets.
     * Falls back to decoding the bitmap manually when getDrawableForDensity is not available.
     */
    public Drawable getDrawableForDensity(Resources res, int id) {
        Drawable drawable = null;

        if(densityApiAvailable) {
            try {
                if(densityParamTypes == null) {
                    densityParamTypes = new Class[] { Integer.TYPE, Integer.TYPE };
                }

                if(densityMethod == null) {
                    densityMethod = Resources.class.getMethod("getDrawableForDensity", densityParamTypes);
                }

                // 240 dpi is 1.5 times the 160 dpi baseline, the same density the fallback path
                // decodes at; on success the result is returned directly, even when null.
                drawable = (Drawable) densityMethod.invoke(res, id, 240 );

                return drawable;
            } catch(Throwable e) {
                // Catching Throwable means a missing method on older platforms, or any failure
                // while invoking, disables the reflective path for every later call.
                densityApiAvailable = false;
            }
        }

        drawable = res.getDrawable(id);
        // Nine-patch and state-list drawables are not single bitmaps, so they are returned as
        // loaded, at normal density.
        if (drawable instanceof NinePatchDrawable || drawable instanceof StateListDrawable) {
            //no need special process for NinePatchDrawable or StateListDrawable
            return drawable;
        } else {
            DisplayMetrics metrics = res.getDisplayMetrics();
            float originalDensity = metrics.density;
            //decode at a density of 1.5
            metrics.density = 1.5f;
            // The density of the shared Resources is set to 1.5 for the decode so that it picks
            // the matching density bucket.
            res.updateConfiguration(res.getConfiguration(), metrics);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inTargetDensity= 240;
            Bitmap bitmap = BitmapFactory.decodeResource(res, id, options);
            // The bitmap is tagged with the device density, 160 times DisplayUtils.getDensity()
            // (160 at density 1.0), so it is drawn pixel for pixel rather than scaled back down
            // from 240.
            bitmap.setDensity((int) (160 * DisplayUtils.getDensity()));

            metrics.density = originalDensity;
            // Restores the original density so that other users of these Resources see their usual
            // values.
            res.updateConfiguration(res.getConfiguration(), metrics);

            return new BitmapDrawable(bitmap);
        }
    }

    // Convert Irregularities through the app package name
    public String normalizePackageName(String name) {
        String packageName = name;
        // Null and empty names pass through unchanged, and any name other than the two aliases is
        // treated as a real package name.
        if (packageName != null && !packageName.equals("")) {
            if(packageName.equals("Normal")){
                packageName =  "com.fc.clock";
            }else if(packageName.equals("Lite")){
                packageName =  "com.fc.clock";
            }
        }
        return packageName;
    }
}
