/*
 * Turns a list of strings into carousel pages. getCount reports the list size, treating a null
 * list as empty, and getView builds a fresh single-line, end-ellipsized, vertically centred
 * TextView for one position.
 */
package com.fc.clock.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The pages of a CarouselView: one line of text each.
 */
public class CarouselAdapter {
    private final List<String> items;

    public CarouselAdapter(List<String> items) {
        this.items = items;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * position must lie in 0 to getCount() - 1.
     */
    public View getView(int position, Context context, ViewGroup parent) {
        TextView view = new TextView(context);
        view.setText(items.get(position));
        view.setSingleLine();
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setGravity(Gravity.CENTER_VERTICAL);
        return view;
    }
}
