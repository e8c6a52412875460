/*
 * Holds a theme name, a level fixed at 1, public version fields, and one ThemeStyle that the
 * constructor creates and getConfig returns.
 */
package com.fc.clock.theme.settings;

public class ThemeConfig extends NamedTheme {
	public int versionCode;
	public String version;
	private ThemeStyle config;

	public ThemeConfig(String name) {
		super(name);
		this.level = 1;
		this.initConfig();
	}

	private void initConfig() {
		this.config = new ThemeStyle();
	}

	public ThemeStyle getConfig() {
		return this.config;
	}
}
