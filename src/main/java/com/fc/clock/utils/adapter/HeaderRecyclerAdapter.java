/*
 * Places header views before another adapter's rows in one list: positions below the header count
 * are headers, and each later position p maps to the inner adapter's position p minus that count.
 * The observer registered in the constructor relays the inner adapter's change notices with the
 * same shift. Header view types are Integer.MIN_VALUE plus the header index; onCreateViewHolder
 * turns them back into indexes and wraps the stored header view itself, so each header has exactly
 * one view.
 */
package com.fc.clock.utils.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows header views above the rows of another adapter. Header rows come first; the inner
 * adapter's positions follow, shifted by the number of headers, and its change notices are passed
 * on with the same shift.
 */
public class HeaderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Header view types count down from here so they never meet the inner adapter's types. */
    private static final int HEADER_TYPE_BASE = Integer.MIN_VALUE;

    /**
     * Raw type, which is why binding calls it unchecked.
     */
    private final RecyclerView.Adapter innerAdapter;
    private final List<View> headers = new ArrayList<>();

    public HeaderRecyclerAdapter(RecyclerView.Adapter adapter) {
        this.innerAdapter = adapter;
        // Without this relay, changes inside the inner adapter would never reach the RecyclerView.
        // The shift uses the header count at the moment of each notice.
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Example: with 2 headers, an inner change at position 3 is reported at position
                // 5.
                notifyItemRangeChanged(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Reported one item at a time; a single-item move from inner 0 to 4 with 1 header
                // becomes a move from 1 to 5.
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + headers.size() + i, toPosition + headers.size() + i);
                }
            }
        });
    }

    public void addHeader(View header) {
        // Null and duplicate headers are ignored. Adding does not notify the RecyclerView.
        if (header != null && !headers.contains(header)) {
            headers.add(header);
        }
    }

    /** Removes the headers; the caller notifies the change. */
    public void removeHeader() {
        headers.clear();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    @Override
    public int getItemCount() {
        return headers.size() + innerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 2 headers, position 1 gets type Integer.MIN_VALUE + 1 and position 2 gets
        // the inner type of position 0.
        if (position < headers.size()) {
            return HEADER_TYPE_BASE + position;
        }
        return innerAdapter.getItemViewType(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // For inner types the subtraction overflows to a value outside 0..headers.size()-1: type 5
        // gives Integer.MIN_VALUE + 5, which is negative, and type -1 gives Integer.MAX_VALUE.
        // Either way the call falls through to the inner adapter.
        int index = viewType - HEADER_TYPE_BASE;
        if (index >= 0 && index < headers.size()) {
            View header = headers.get(index);
            // A view can have only one parent, so the header is detached from any earlier parent
            // before the RecyclerView adds it again.
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            // A header without layout params is given full width and its own height.
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // ViewHolder is abstract, so an empty anonymous subclass wraps the header.
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Headers need no binding. Inner rows are bound at their unshifted position.
        if (position >= headers.size()) {
            innerAdapter.onBindViewHolder(holder, position - headers.size());
        }
    }
}
