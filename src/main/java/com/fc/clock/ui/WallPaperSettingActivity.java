/*
 * Lets the user preview and pick a background from a horizontal list: a gallery-picker entry at
 * index 0, a saved custom image at index 1 when its file exists, then one entry per installed
 * theme. loadWallpapers builds the list and selects the saved theme, showPreview draws the
 * selected entry into the large image, and a gallery result inserts or replaces the custom entry
 * at index 1. applySelection saves a newly picked image to a fixed file, stores the choice in
 * AppSettings, broadcasts a background refresh and closes.
 */
package com.fc.clock.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.fc.clock.R;
import com.fc.clock.component.app.BaseActivity;
import com.fc.clock.component.ui.widget.ripple.RippleImageView;
import com.fc.clock.controller.AppSettings;
import com.fc.clock.theme.ThemeItem;
import com.fc.clock.theme.ThemeManager;
import com.fc.clock.ui.adapter.WallpaperAdapter;
import com.fc.clock.utils.ScreenUtils;
import com.fc.clock.utils.BitmapUtils2;
import com.fc.clock.utils.FileUtils;
import com.fc.clock.utils.DrawableLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WallPaperSettingActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView wallpaperRecycler;
    private WallpaperAdapter wallpaperAdapter;
    private ImageView contentImage;
    private RippleImageView backButton;
    private RippleImageView doneButton;
    private View toolbar;
    private View toolbarBackground;
    private View softNavigationMask;
    /**
     * Entry applied by the done button; kept equal to the adapter's selected position.
     */
    private int selectedIndex;

    private List<WallpaperItem> wallpapers;
    private WallpaperItem customItem;

    /**
     * Starts at 1, which is the custom image if one was saved or else the first theme, unless a
     * theme matches the saved setting.
     */
    private int currentIndex = 1;

    /**
     * Fixed file a newly picked image is saved to; whether it exists at start decides if a custom
     * entry is listed.
     */
    private String customWallpaperPath;

    private AppSettings wallpaperController;
    /**
     * Set only after a gallery pick, so applySelection rewrites the file only when the image
     * changed.
     */
    private boolean hasNewCustomImage = false;

    /**
     * Cache for the single custom image preview; nulled when a new image is picked so that
     * showPreview decodes it.
     */
    private Bitmap customBitmap = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The translucent status bar lets the layout draw beneath it; initViews then enlarges the
        // toolbar to match.
        ScreenUtils.setTranslucentStatus(getWindow());
        setContentView(R.layout.activity_setting_wallpaper);
        initViews();
        loadWallpapers();

        bindClickListeners();
    }

    private void initViews() {
        toolbar = findViewById(R.id.wallpaper_toolbar);
        toolbarBackground = findViewById(R.id.wallpaper_toolbar_background);
        softNavigationMask = findViewById(R.id.soft_navigation_mask);
        wallpaperRecycler = (RecyclerView) findViewById(R.id.recyclerview_wallpaper);
        contentImage = (ImageView) findViewById(R.id.wallpaper_content);
        backButton = (RippleImageView) findViewById(R.id.wallpaper_back);
        doneButton = (RippleImageView) findViewById(R.id.wallpaper_done);

        // Adds the status-bar height to the layout heights; calling initViews a second time would
        // add it again.
        toolbar.getLayoutParams().height = toolbar.getLayoutParams().height + ScreenUtils.getStatusBarHeight();
        toolbarBackground.getLayoutParams().height =
                toolbarBackground.getLayoutParams().height + ScreenUtils.getStatusBarHeight();

        // The mask may be absent from the layout, hence the null check; when present it is sized
        // to the navigation bar.
        if (softNavigationMask != null) {
            softNavigationMask.getLayoutParams().height = ScreenUtils.getNavigationBarHeight(this);
        }
    }

    private void loadWallpapers() {
        wallpapers = new ArrayList<>();

        customItem = new WallpaperItem();
        customWallpaperPath = FileUtils.customWallpaperDir + "custom_wallpaper";

        wallpaperController = AppSettings.getInstance(this);

        // Index 0 is always the gallery-picker entry, which the item click handler relies on.
        wallpapers.add(new WallpaperItem(getResources().getString(R.string.custom_setting_title),
                R.drawable.change_bg_myphoto));


        File file = new File(customWallpaperPath);

        // The custom entry points at the saved file's file URI, and its bitmap is decoded up front
        // into customBitmap for showPreview to reuse; a decode failure leaves customBitmap null
        // and showPreview decodes again.
        if (file.exists()) {
            Uri fileUri = Uri.fromFile(new File(customWallpaperPath));
            customItem.imagePath = fileUri.toString();
            wallpapers.add(customItem);

            try {
                ContentResolver contentResolver = getContentResolver();
                customBitmap = MediaStore.Images.Media.getBitmap(contentResolver, fileUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        List<ThemeItem> themes = ThemeManager.getInstance().getThemeList();
        if (themes != null && !themes.isEmpty()) {
            for (int i = 0; i < themes.size(); i++) {
                ThemeItem theme = themes.get(i);
                // Arguments fill title, themeName, themeId and themeCode in order, so themeName
                // holds the package name and themeId the description, the pair later passed to
                // DrawableLoader and setThemeWithIds.
                WallpaperItem wallpaper=new WallpaperItem(theme.themeName, theme.packageName, theme.description, theme.author);
                wallpapers.add(wallpaper);

                // Matches the saved setting key: for package a.b and description night the key is
                // theme#a.b#night, and if several themes match, the last one wins.
                if (("theme#" + theme.packageName + "#" + theme.description).equals(wallpaperController.getTheme())) {
                    currentIndex = wallpapers.size() - 1;
                }
            }
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        wallpaperRecycler.setLayoutManager(linearLayoutManager);
        wallpaperAdapter = new WallpaperAdapter(this, wallpapers);
        wallpaperAdapter.setOnItemClickListener(new WallpaperAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {
                    pickImageFromGallery();
                } else {
                    showPreview(position);
                    // The old selected position is read before setSelectedPosition overwrites it,
                    // and both rows are rebound with the partial payload only.
                    wallpaperAdapter.notifyItemChanged(wallpaperAdapter.getSelectedPosition(), "only");
                    wallpaperAdapter.notifyItemChanged(position, "only");
                    wallpaperAdapter.setSelectedPosition(position);
                    selectedIndex = position;
                }
            }
        });

        // Preview, adapter highlight and selectedIndex all start from the same index.
        showPreview(currentIndex);
        wallpaperAdapter.setSelectedPosition(currentIndex);
        selectedIndex = currentIndex;
        wallpaperRecycler.setAdapter(wallpaperAdapter);
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    private void showPreview(int position) {
        WallpaperItem wallpaper = wallpapers.get(position);
        // An entry with no imagePath is a theme whose drawable comes from DrawableLoader; any
        // imagePath means the custom image.
        if (TextUtils.isEmpty(wallpaper.imagePath)) {
            Drawable drawable = DrawableLoader.getInstance().loadDrawable(wallpaper.themeName, wallpaper.themeId);
            contentImage.setImageDrawable(drawable);
        } else {
            try {
                // Decoding happens once: the image is sampled to limit memory, scaled to the
                // screen size, and reused for later previews.
                if (customBitmap == null) {
                    Uri uri = Uri.parse(wallpaper.imagePath);
                    customBitmap = BitmapUtils2.loadSampledBitmap(uri);
                    customBitmap = BitmapUtils2.scaleToFit(customBitmap,
                            ScreenUtils.getScreenWidth(getApplicationContext()),
                            ScreenUtils.getScreenHeight(getApplicationContext()), false);
                }
                contentImage.setImageBitmap(customBitmap);
            } catch (Exception ex) {
                // On failure the previous preview stays in place.
                ex.printStackTrace();
            }
        }
    }

    private void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra("return-data", true);//是否返回图像缩略图
        String sdCardState = Environment.getExternalStorageState();
        // Picking runs only with external storage mounted; otherwise the click does nothing.
        if (sdCardState.equals(Environment.MEDIA_MOUNTED)) {
            try {
                File importDir = new File(FileUtils.customWallpaperDir);
                if (!importDir.exists()) {
                    importDir.mkdirs();
                }
                // EXTRA_OUTPUT names a timestamped jpg in the wallpaper directory, but the result
                // is read from the returned data URI, not from this file.
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(FileUtils.customWallpaperDir, System.currentTimeMillis() + ".jpg")));
                // Request code 1 is the one onActivityResult checks.
                startActivityForResult(intent, 1);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (data.getData() != null) {
                    Uri uri = data.getData();

                    customItem.imagePath = uri.toString();
                    // Slot 1 holds a theme when no custom image existed, so the custom entry is
                    // inserted and themes shift right: picker, A, B becomes picker, custom, A, B.
                    // Otherwise the old custom entry at 1 is replaced.
                    if (TextUtils.isEmpty(wallpapers.get(1).imagePath)) {
                        wallpapers.add(1, customItem);
                    } else {
                        wallpapers.remove(1);
                        wallpapers.add(1, customItem);
                    }
                    // Clearing the cache makes showPreview decode the new image instead of showing
                    // the old one.
                    customBitmap = null;
                    showPreview(1);
                    wallpaperAdapter.setSelectedPosition(1);
                    selectedIndex = 1;
                    // Full refresh because positions shift after an insert.
                    wallpaperAdapter.notifyDataSetChanged();

                    hasNewCustomImage = true;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.wallpaper_back) {
            finish();
        } else if (id == R.id.wallpaper_done) {
            applySelection();
        }
    }

    private void applySelection() {
        WallpaperItem wallpaper = wallpapers.get(selectedIndex);
        if (!TextUtils.isEmpty(wallpaper.imagePath)) {
            // Only a fresh pick is decoded, scaled to the screen size and written as JPEG to the
            // fixed custom file; a custom entry loaded at start is already saved.
            if(hasNewCustomImage) {
                try {
                    Bitmap bitmap = BitmapUtils2.loadSampledBitmap(Uri.parse(wallpaper.imagePath));
                    Bitmap scaledBitmap = BitmapUtils2.scaleToFit(bitmap,
                            ScreenUtils.getScreenWidth(getApplicationContext()),
                            ScreenUtils.getScreenHeight(getApplicationContext()), false);
                    FileUtils.saveBitmap(scaledBitmap, FileUtils.customWallpaperDir + "custom_wallpaper", Bitmap.CompressFormat.JPEG);

                    // Recycles the scaled copy once it is written; when scaleToFit returned the
                    // same bitmap, it is left alone.
                    if (scaledBitmap != bitmap) {
                        scaledBitmap.recycle();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A failed save returns before any settings change, leaving the screen open
                    // and the old background in place.
                    return;
                }
            }

            // Stores the entry's imagePath, the picked URI, as the theme and persists it.
            wallpaperController.setTheme(wallpaper.imagePath);
            wallpaperController.saveSettings();
        } else {
            // Theme entries store the package name and description held in themeName and themeId.
            wallpaperController.setThemeWithIds(wallpaper.themeName, wallpaper.themeId);
        }

        // Sent for both kinds of entry before closing, so receivers of action_refresh_background
        // can reload the background.
        Intent intent = new Intent("action_refresh_background");
        sendBroadcast(intent);

        finish();
    }

    /**
     * One list row: the picker uses title and drawableRes, themes use the four-string constructor,
     * and the custom entry starts empty with imagePath filled in later. imagePath alone decides
     * custom versus theme in showPreview and applySelection.
     */
    public static class WallpaperItem {
        public String themeId;
        public String themeName;
        public String imagePath;
        public String title;
        public int drawableRes;
        public String themeCode;

        public WallpaperItem() {
        }

        public WallpaperItem(String title, String themeName, String themeId, String themeCode) {
            this.title = title;
            this.themeName = themeName;
            this.themeId = themeId;
            this.themeCode = themeCode;
        }

        public WallpaperItem(String title, int drawableRes) {
            this.title = title;
            this.drawableRes = drawableRes;
        }
    }
}
