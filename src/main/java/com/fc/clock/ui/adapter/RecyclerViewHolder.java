/*
 * Caches each child view by id in a sparse array, so a recycled row searches its hierarchy only
 * once per id, and setText returns the holder so that calls can be chained.
 */
package com.fc.clock.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * A row of CommonAdapter; finds and keeps its child views by id.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T getView(int id) {
        // An id that findViewById does not find is stored as null, so it is searched again on each
        // later call.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked, so a view of another type fails with ClassCastException where the
        // caller assigns it, as in setText.
        return (T) view;
    }

    public RecyclerViewHolder setText(int id, CharSequence text) {
        TextView view = getView(id);
        view.setText(text);
        return this;
    }
}
