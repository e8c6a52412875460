package com.fc.clock.widget.expandable.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of a group row; a tap on the row opens or closes the group.
 */
public class BaseGroupViewHolder extends RecyclerView.ViewHolder {

    public BaseGroupViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Shows the group's state on the row, e.g. with an arrow icon.
     *
     * @param expanded true while the group's children are shown
     */
    public void setExpanded(boolean expanded) {
    }
}
