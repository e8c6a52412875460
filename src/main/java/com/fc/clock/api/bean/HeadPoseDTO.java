/*
 * Holds a face's yaw, roll and pitch angles parsed by Gson, with toString printing all three.
 */
package com.fc.clock.api.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HeadPoseDTO implements Serializable {

    /**
     * Primitive doubles default to 0.0 when a key is missing, so an absent angle cannot be told
     * apart from a real zero.
     */
    @SerializedName("yaw_angle")
    public double mYawAngle;
    @SerializedName("roll_angle")
    public double mRollAngle;
    @SerializedName("pitch_angle")
    public double mPitchAngle;

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("HeadPoseDTO{");
        sb.append("mYawAngle=").append(mYawAngle);
        sb.append(", mRollAngle=").append(mRollAngle);
        sb.append(", mPitchAngle=").append(mPitchAngle);
        sb.append('}');
        return sb.toString();
    }

}
