/*
 * Text and reward data for a pendant entry, built either by Gson through BaseResult or directly
 * with the five-argument constructor.
 */
package com.fc.clock.api.bean;

import com.ft.lib_common.network.response.BaseResult;

public class PendantDesc extends BaseResult{

    /**
     * Values for type. The constructors never set type, so it starts at 0, which equals
     * TYPE_ONE_UNACHIEVE.
     */
    public static final int TYPE_ONE_ACHIEVE = 1;
    public static final int TYPE_ONE_UNACHIEVE = 0;

    public String title;

    public String tag;

    public String subTitle;

    public String content;

    public int reward;

    public int type;

    public PendantDesc() {
    }

    public PendantDesc(String title, String tag, String subTitle, String content, int reward) {
        this.title = title;
        this.tag = tag;
        this.subTitle = subTitle;
        this.content = content;
        this.reward = reward;
    }
}
