package com.fc.clock.widget.expandable.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fc.clock.widget.expandable.holder.BaseChildViewHolder;
import com.fc.clock.widget.expandable.holder.BaseGroupViewHolder;
import com.fc.clock.widget.expandable.model.ExpandableGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of groups: each group is one row, followed by its children
 * while it is open. Expandable groups start closed and open or close on a tap; the others always
 * show their children. Subclasses make and bind the two kinds of rows.
 */
public abstract class BaseExpandableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;

    private final List<? extends ExpandableGroup> groups;
    /** Open state per group index. */
    private final List<Boolean> expanded = new ArrayList<>();
    /** Rows per group as last reported to the RecyclerView, for removals. */
    private final List<Integer> rowCounts = new ArrayList<>();

    public BaseExpandableAdapter(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
        for (int i = 0; i < groups.size(); i++) {
            expanded.add(false);
        }
        updateRowCounts();
    }

    public abstract BaseGroupViewHolder createGroupViewHolder(ViewGroup parent);

    public abstract BaseChildViewHolder createChildViewHolder(ViewGroup parent);

    public abstract void bindGroupHolder(BaseGroupViewHolder holder, int position, ExpandableGroup group);

    /** position is the child's index in its group. */
    public abstract void bindChildHolder(BaseChildViewHolder holder, int position, Object child);

    public List<? extends ExpandableGroup> getGroups() {
        return groups;
    }

    public boolean isGroupExpanded(int groupIndex) {
        ExpandableGroup group = groups.get(groupIndex);
        return !group.isExpandable() || (groupIndex < expanded.size() && expanded.get(groupIndex));
    }

    private int childCount(int groupIndex) {
        List<?> children = groups.get(groupIndex).getChildren();
        return children == null || !isGroupExpanded(groupIndex) ? 0 : children.size();
    }

    private void updateRowCounts() {
        rowCounts.clear();
        for (int i = 0; i < groups.size(); i++) {
            rowCounts.add(1 + childCount(i));
        }
    }

    private int groupStart(int groupIndex) {
        int start = 0;
        for (int i = 0; i < groupIndex && i < rowCounts.size(); i++) {
            start += rowCounts.get(i);
        }
        return start;
    }

    /** Tells the list that the group at groupIndex has been taken out of the groups. */
    public void notifyGroupRemoved(int groupIndex) {
        if (groupIndex < 0 || groupIndex >= rowCounts.size()) {
            return;
        }
        int start = groupStart(groupIndex);
        int count = rowCounts.remove(groupIndex);
        if (groupIndex < expanded.size()) {
            expanded.remove(groupIndex);
        }
        notifyItemRangeRemoved(start, count);
    }

    /** Tells the list that a group has been put in at groupIndex; it shows open. */
    public void notifyGroupInserted(int groupIndex) {
        if (groupIndex < 0 || groupIndex > expanded.size()) {
            return;
        }
        expanded.add(groupIndex, true);
        updateRowCounts();
        notifyItemRangeInserted(groupStart(groupIndex), rowCounts.get(groupIndex));
    }

    /** Opens a closed expandable group, or closes an open one. */
    public void toggleGroup(int groupIndex) {
        if (!groups.get(groupIndex).isExpandable()) {
            return;
        }
        int start = groupStart(groupIndex);
        List<?> children = groups.get(groupIndex).getChildren();
        int count = children == null ? 0 : children.size();
        boolean open = !expanded.get(groupIndex);
        expanded.set(groupIndex, open);
        updateRowCounts();
        notifyItemChanged(start);
        if (open) {
            notifyItemRangeInserted(start + 1, count);
        } else {
            notifyItemRangeRemoved(start + 1, count);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            count += 1 + childCount(i);
        }
        return count;
    }

    /** {group index, child index or -1 for the group row} of an adapter position. */
    private int[] locate(int position) {
        int start = 0;
        for (int i = 0; i < groups.size(); i++) {
            int rows = 1 + childCount(i);
            if (position < start + rows) {
                return new int[]{i, position - start - 1};
            }
            start += rows;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP) {
            final BaseGroupViewHolder holder = createGroupViewHolder(parent);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        toggleGroup(locate(position)[0]);
                    }
                }
            });
            return holder;
        }
        return createChildViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        ExpandableGroup group = groups.get(at[0]);
        if (at[1] < 0) {
            BaseGroupViewHolder groupHolder = (BaseGroupViewHolder) holder;
            bindGroupHolder(groupHolder, at[0], group);
            groupHolder.setExpanded(isGroupExpanded(at[0]));
        } else {
            bindChildHolder((BaseChildViewHolder) holder, at[1], group.getChildren().get(at[1]));
        }
    }
}
