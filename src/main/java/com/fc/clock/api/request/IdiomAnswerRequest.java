package com.fc.clock.api.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * cy_dati: 1 when the puzzle was answered right, 0 when wrong.
 */
public class IdiomAnswerRequest implements Serializable {

    @SerializedName(value = "is_correct")
    public int isCorrect;

    public IdiomAnswerRequest(int isCorrect) {
        this.isCorrect = isCorrect;
    }
}
