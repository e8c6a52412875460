package com.fc.clock.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BgColorBean implements Parcelable {
	
	private int[] colors;
	private float[] positions;
	/**
	 * The arrays are kept as passed, not copied, so later changes made by the caller show through.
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
			// Assumes exactly three colours and three positions were written. readIntArray and
			// readFloatArray require the written length to match the array length.
			int[] colors = new int[3];
			float[] positions = new float[3];
			source.readIntArray(colors);
			source.readFloatArray(positions);
			return new BgColorBean(colors, positions);
		}
	};



}
