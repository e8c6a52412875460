/*
 * Generic RecyclerView adapter base: each row is inflated from the one layout given at
 * construction and wrapped in a RecyclerViewHolder. On every bind, that holder is handed to the
 * subclass's convert with its item and position. A null list counts as empty.
 */
package com.fc.clock.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * A list of items, each in a row of the given layout, which convert fills.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    protected final Context context;
    protected final int layoutId;
    protected final List<T> data;

    public CommonAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while still
        // applying the parent's layout params.
        return new RecyclerViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        convert(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    protected abstract void convert(RecyclerViewHolder holder, T item, int position);
}
