package com.fc.clock.api.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One scrolling line of the lottery page.
 */
public class CarouselItem implements Serializable {

    @SerializedName(value = "content")
    public String content;
}
