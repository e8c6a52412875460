/*
 * Shows a full-screen dialog of installed themes as swipeable previews over a blurred copy of the
 * selected page's thumbnail, and switches to the theme the user taps or confirms. onCreateDialog
 * builds the window, initViews wires the pager and toolbar, and loadThemes turns ThemeManager's
 * sorted map into ThemeItem entries for ThemePreviewAdapter. The adapter shares a position-keyed
 * cache of blurred bitmaps between a background thread and the UI thread. Detaching posts a
 * ThemeChangedEvent whether or not a theme was switched.
 */
package com.fc.clock.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fc.clock.R;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.ui.widget.ripple.RippleImageView;
import com.fc.clock.component.utils.AppInfoUtils;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.component.utils.thread.ThreadPool;
import com.fc.clock.event.ThemeChangedEvent;
import com.fc.clock.prefs.AppPreferences;
import com.fc.clock.theme.ThemeManager;
import com.fc.clock.utils.BlurHelper;
import com.fc.clock.utils.DrawableLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ThemeChooseDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Adapter-side entry for one theme. key is the value passed to ThemeManager.switchTheme and,
     * together with a path, to DrawableLoader.
     */
    class ThemeItem {
        int type;
        String name;
        String key;
        String thumbPath;
        String previewPath;
        String extra;

        public ThemeItem(int type, String name, String key, String extra, String previewPath, String thumbPath) {
            this.type = type;
            this.name = name;
            this.key = key;
            this.extra = extra;
            this.previewPath = previewPath;
            this.thumbPath = thumbPath;
        }
    }

    class ThemePreviewAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        /**
         * Cache key of the page whose blur is shown, held as a string so it can index bitmapCache
         * directly. It starts at "0", the first page.
         */
        private String selectedPosition = "0";
        private Context context;
        private ImageView backgroundView;
        private List<ThemeItem> themeItems;
        private Map<String, Bitmap> bitmapCache;
        private LayoutInflater inflater;

        public ThemePreviewAdapter(Context context, ImageView backgroundView, List<ThemeItem> themeItems) {
            this.context = context;
            this.backgroundView = backgroundView;
            this.themeItems = themeItems;
            // Synchronized because background blur tasks write entries while the UI thread reads
            // them.
            bitmapCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
            inflater = LayoutInflater.from(context);
        }

        /**
         * Builds one page, where tapping the preview dismisses the dialog and switches to that
         * page's theme. For local themes it also sets the preview image. If the selected page's
         * blur is not cached yet, it starts blurring this page's thumb. The cache check uses
         * selectedPosition, but the new entry is stored under this position.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = inflater.inflate(R.layout.item_theme_preview, null);

            RippleImageView imageView = (RippleImageView) view.findViewById(R.id.preview);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    ThemeManager.getInstance().switchTheme(getActivity(), themeItems.get(position).key);
                }
            });

            if (themeItems.get(position).type == TYPE_LOCAL_THEME) {
                imageView.setImageDrawable(DrawableLoader.getInstance().loadDrawable(themeItems.get(position).key, themeItems.get(position).previewPath));
                // Example: the first layout builds page 0 while selectedPosition is "0". Nothing
                // is cached, so page 0's thumb is blurred and, once stored, applied as the
                // background.
                boolean applied = applyCachedBackground();
                if (!applied) {
                    // Build the blurred background from the theme's thumb image
                    Drawable previewDrawable = DrawableLoader.getInstance().loadDrawable(themeItems.get(position).key, themeItems.get(position).thumbPath);
                    cacheBitmap(String.valueOf(position), toBitmap(previewDrawable));
                }
            }
            container.addView(view);

            return view;
        }

        /**
         * Reuses a BitmapDrawable's own bitmap. Any other drawable is drawn into a new ARGB_8888
         * bitmap of its intrinsic size.
         */
        private Bitmap toBitmap(Drawable drawable) {
            Bitmap bitmap;

            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                bitmap = bitmapDrawable.getBitmap();
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }

            return bitmap;
        }

        /**
         * Blurs off the UI thread with radius 15 and stores the result under key. It then returns
         * to the UI thread, where views may be touched, to refresh the background. A null bitmap
         * is dropped.
         */
        private void cacheBitmap(final String key, final Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }

            ThreadPool.runInBackground(new Runnable() {
                @Override
                public void run() {
                    Bitmap bmp = BlurHelper.blurBitmap(bitmap, 15, false);
                    bitmapCache.put(key, bmp);

                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Applies whatever is cached for the page selected by then, so a
                            // finished blur for another page leaves the background unchanged.
                            applyCachedBackground();
                        }
                    });
                }
            });
        }

        /**
         * After showing a cached blurred bitmap for the selected page, returns true; returns false
         * when none is cached.
         */
        private boolean applyCachedBackground() {
            boolean cached = false;
            Bitmap bitmap = bitmapCache.get(selectedPosition);
            if (bitmap != null) {
                cached = true;
                backgroundView.setImageBitmap(bitmap);
            }

            return cached;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object is the inflated view itself, which isViewFromObject relies on.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return themeItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

        /**
         * Updates selectedPosition first so the cache lookup uses the new page. On a miss, the
         * page's thumb is blurred and shown when done.
         */
        @Override
        public void onPageSelected(int position) {
            selectedPosition = String.valueOf(position);
            boolean applied = applyCachedBackground();
            if (!applied) {
                Drawable previewDrawable = DrawableLoader.getInstance().loadDrawable(themeItems.get(position).key, themeItems.get(position).thumbPath);
                cacheBitmap(String.valueOf(position), toBitmap(previewDrawable));
            }
        }
    }

    private Toolbar toolbar;

    private FrameLayout adContainer;

    private ViewPager viewPager;
    /**
     * Themes in pager order; onClick indexes it by the current page.
     */
    private List<com.fc.clock.theme.ThemeItem> themes;

    /**
     * Activity captured in onCreateDialog before loadThemes builds the adapter with it.
     */
    private Context context;

    private ImageView backgroundView;

    /**
     * Show theme choose dialog only once
     */
    public static void showFirstTime(Activity activity) {
        // Does nothing for a missing or finishing activity.
        if (activity == null || activity.isFinishing()) return;

        // The flag is written before the show attempt, so a failed show is not retried on later
        // calls. The first installed version is also recorded only on this first pass.
        boolean showed = AppPreferences.getInstance().getBoolean("SP_KEY_SHOWED_THEME_CHOOSE", false);
        if (!showed) {
            AppPreferences.getInstance().put("SP_KEY_FIRST_INSTALLED_VERSION", AppInfoUtils.getAppVersion(AppContext.get()));
            AppPreferences.getInstance().putBoolean("SP_KEY_SHOWED_THEME_CHOOSE", true);
            try {
                ThemeChooseDialog dialog = new ThemeChooseDialog();
                dialog.show(activity.getFragmentManager(), "ThemeChoose");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The window is set to fill the screen with no decor padding. initViews must run before
     * loadThemes, which uses viewPager and backgroundView.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        context = getActivity();

        Dialog dialog = new Dialog(getActivity(), R.style.ThemeChooseDialog);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.getWindow().setAttributes(p);

        ViewGroup contentView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_theme_choose, null);
        dialog.setContentView(contentView);
        initViews(contentView);
        loadThemes();
        initAnimations();

        return dialog;
    }

    private void initViews(ViewGroup contentView) {

        // Forwards touches on the top area to the pager, so swipes there also change the page.
        contentView.findViewById(R.id.top_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.onTouchEvent(event);
            }
        });

        backgroundView = (ImageView) contentView.findViewById(R.id.background);
        adContainer = (FrameLayout) contentView.findViewById(R.id.ad_content_layout);

        viewPager = (ViewPager) contentView.findViewById(R.id.viewpager_preview);

        viewPager.setPageMargin(DisplayUtils.dp2px(15.0F));
        // Keeps up to 3 pages on each side of the current one alive, so their instantiateItem
        // calls, and blur work, happen early.
        viewPager.setOffscreenPageLimit(PREVIEW_COUNT);
        viewPager.setPageTransformer(true, new com.pager.transformer.scale.ScalePageTransformer(0.75f));

        contentView.findViewById(R.id.tv_confirm).setOnClickListener(this);

        // init toolbar
        toolbar = (Toolbar) contentView.findViewById(R.id.toolbar);
        toolbar.setTitle("Recommended");
        toolbar.setTitleTextColor(getResources().getColor(R.color.item_title_color));
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    private void initAnimations() {
    }

    private void loadThemes() {
        // A TreeMap iterates in key order, so pages follow the sorted keys. A null map gives an
        // empty pager.
        TreeMap<String, com.fc.clock.theme.ThemeItem> map = ThemeManager.getInstance().getThemes(AppContext.get());
        themes = new ArrayList<>();
        if (map != null) {
            Set<String> keys = map.keySet();
            for (String key : keys) {
                themes.add(map.get(key));
            }
        }

        List<ThemeItem> themeItems = new ArrayList<>();
        for (com.fc.clock.theme.ThemeItem item : themes) {
            // Each theme becomes a local item keyed by its package name.
            themeItems.add(new ThemeItem(TYPE_LOCAL_THEME, null, item.packageName, null, item.previewImage, item.author));
        }
        ThemePreviewAdapter adapter = new ThemePreviewAdapter(context, backgroundView, themeItems);
        // The adapter is both the pager's adapter and its page listener, so page changes drive the
        // background.
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(adapter);
    }

    private void releaseResources() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseResources();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:

                // The state-loss variant avoids an exception if the activity has already saved its
                // state. Dismissal happens before the switch.
                dismissAllowingStateLoss();

                // Guards against an empty list and an index past its end before switching.
                if (themes != null && themes.size() > 0 && viewPager.getCurrentItem() < themes.size()) {
                    ThemeManager.getInstance().switchTheme(getActivity(), themes.get(viewPager.getCurrentItem()).packageName);
                }

                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Posted on every detach through the default EventBus, whether or not a theme changed.
        org.greenrobot.eventbus.EventBus.getDefault().post(new ThemeChangedEvent());
    }

    private static final int TYPE_LOCAL_THEME = 1;

    /**
     * Used as the pager's offscreen page limit.
     */
    private static final int PREVIEW_COUNT = 3;

}
