package com.fc.clock.api.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One idiom puzzle: two crossing four-character idioms with one blank cell at position
 * [column, row]; options are the four choices and answerIndex the right one.
 */
public class IdiomPuzzle implements Serializable {

    @SerializedName(value = "position")
    public List<Integer> position;

    @SerializedName(value = "horizontal_words")
    public List<String> horizontalWords;

    @SerializedName(value = "vertical_words")
    public List<String> verticalWords;

    @SerializedName(value = "options")
    public List<String> options;

    @SerializedName(value = "answer_index")
    public int answerIndex;
}
