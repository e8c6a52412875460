package com.fc.clock.theme.settings;

public class NamedTheme {
	/**
	 * theme name
	 */
	protected String name;
	/**
	 * theme level
	 */
	protected int level;

	/**
	 * Constructor
	 *
	 * @param name theme name
	 */
	public NamedTheme(String name) {
		// Only the name is set here; level stays 0 until a subclass assigns it.
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
