/*
 * Holds a gradient's color stops as parallel arrays of colors and positions and carries them
 * across Parcel boundaries. writeToParcel writes colors then positions, and CREATOR reads them
 * back in that same order, so the two methods must change together. Both arrays are stored and
 * returned by reference.
 */
package com.fc.clock.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BgColorBean implements Parcelable {
	
	private int[] colors;
	private float[] positions;
	/**
	 * No check that the two arrays have equal length or are non-null.
	 */
	public BgColorBean(int[] colors,float[] positions) {
		this.colors = colors;
		this.positions = positions;
	}

	public int[] getColors() {
		return colors;
	}


	public float[] getPositions() {
		return positions;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeIntArray(colors);
		dest.writeFloatArray(positions);
	}
	
	public static final Parcelable.Creator<BgColorBean> CREATOR = new Creator<BgColorBean>() {

		@Override
		public BgColorBean[] newArray(int size) {
			return new BgColorBean[size];
		}

		@Override
		public BgColorBean createFromParcel(Parcel source) {
			// createIntArray and createFloatArray read back arrays of whatever length was written, or null.
			int[] colors = source.createIntArray();
			float[] positions = source.createFloatArray();
			return new BgColorBean(colors, positions);
		}
	};



}
