/*
 * Extends the shared theme fields with per-entry state: applied, default and new flags, size and
 * color indices, scroll offsets, download links and state, texts and an icon. The constructor
 * fills the name, URL and author strings with empty strings and gives previews a fresh list.
 * release drops the icon and clears and nulls previews, after which firstPreview returns null. The
 * loaded flag is private and is reached through setLoaded and isLoaded.
 */
package com.fc.clock.theme;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class ThemeItem extends ThemeBase {
	
	public boolean isApplied;
	public boolean isDefault;
	public boolean isNew;
	
	public int sizeIndex;
	public int colorIndex;
	
	public int scrollX;
	public int scrollY;
	
	private boolean loaded;
	private int rank;
	
	public String title;
	public String previewUrl;
	public String thumbUrl;
	public String detailUrl;
	
	public String iconUrl;
	public String downloadUrl;
	public String summary;
	
	public String author;
	public String description;
	
	public Drawable icon;
	
	/** Drawable name of the preview image in the theme's package. */
	public String previewImage;
	public String themeName;
	/** 0 for the built-in theme, 1 for a theme package or file. */
	public int source;
	/** True for the theme in use. */
	public boolean current;
	public boolean isDefaultTheme;
	
	
	public int downloadState;

	
	public ThemeItem() {
		super();
		scrollX = 0;
        scrollY = 0;
        loaded = false;
        isNew = false;
        rank = -1;
        order = 0;
        packageName = "";
        name = "";
        previewUrl = "";
        thumbUrl = "";
        detailUrl = "";
        iconUrl = "";
		downloadUrl = "";
        // Replaces the list from the ThemeBase initializer, so previews stays non-null until
        // release is called.
        previews = new ArrayList<String>();
        author = "";
        description = "";
		downloadState = 0;
	}
	
	public void release() {
		if (icon != null) {
			icon = null;
		}
		
		if (previews != null) {
			previews.clear();
			previews = null;
		}
	}
	
	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
	
	public boolean isLoaded() {
		return loaded;
	}

	@Override
	public String firstPreview() {
		if (previews != null && previews.size() > 0) {
			return previews.get(0);
		}
		return null;
	}
}
