/*
 * A one-field body: the egg id given at construction is written under the JSON key egg_id.
 */
package com.fc.clock.api.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * egg_reward: which egg was opened.
 */
public class EggRewardRequest implements Serializable {

    @SerializedName(value = "egg_id")
    public int eggId;

    public EggRewardRequest(int eggId) {
        this.eggId = eggId;
    }
}
