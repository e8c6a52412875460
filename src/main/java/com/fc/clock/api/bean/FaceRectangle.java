/*
 * Carries a face box's top, left, width and height as boxed Integers, so any of them is null when
 * its JSON key is missing.
 */
package com.fc.clock.api.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FaceRectangle implements Serializable {

    @SerializedName(value = "top")
    public Integer mTop;
    @SerializedName(value = "left")
    public Integer mLeft;
    @SerializedName(value = "width")
    public Integer mWidth;
    @SerializedName(value = "height")
    public Integer mHeight;

}
