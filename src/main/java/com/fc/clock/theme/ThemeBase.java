/*
 * Holds the fields shared by theme entries; firstPreview returns the first preview path, or null
 * when the list is null or empty.
 */
package com.fc.clock.theme;

import java.util.ArrayList;
import java.util.List;

public abstract class ThemeBase {
	public String packageName;
	public int level;
	public int order;
	public String version;
	public boolean enabled;
	public String name;
	
	public List<String> previews = new ArrayList<String>();
	public List<String> thumbnails = new ArrayList<String>();
	
	public String firstPreview() {
		return previews != null && previews.size() > 0 ? previews.get(0) : null;
	}
}
