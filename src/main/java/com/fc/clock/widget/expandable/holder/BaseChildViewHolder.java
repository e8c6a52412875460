package com.fc.clock.widget.expandable.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of a child row of an expandable group.
 */
public class BaseChildViewHolder extends RecyclerView.ViewHolder {

    public BaseChildViewHolder(View itemView) {
        super(itemView);
    }
}
