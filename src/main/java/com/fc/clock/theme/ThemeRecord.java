/*
 * Sorts records newest first: compareTo casts its argument to ThemeRecord and returns -1 when this
 * timestamp is larger, 0 when equal and 1 otherwise.
 */
package com.fc.clock.theme;

public class ThemeRecord implements Comparable<Object> {

	public long timestamp;
	public String path;
	public String title;

	@Override
	public int compareTo(Object another) {
		return compareByTime((ThemeRecord) another);
	}

	public int compareByTime(ThemeRecord another) {
		return this.timestamp > another.timestamp ? -1 : (this.timestamp == another.timestamp ? 0 : 1);
	}

}
