/*
 * Binds MyFragment's menu items to rows of the view_my_item layout, showing each item's icon
 * resource and title, and forwards row taps to one optional listener. The listener is read at tap
 * time, so it can be set or replaced after binding.
 */
package com.fc.clock.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.ui.fragment.MyFragment;

import java.util.List;

/**
 * The menu rows of the my tab: an icon and a title each; a tap reports the row's position.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuHolder> {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }

    private final Context context;
    private final List<MyFragment.MenuItem2> items;
    private OnMenuItemClickListener listener;

    public MenuAdapter(Context context, List<MyFragment.MenuItem2> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Passing null turns tap reporting off; rows need no rebind.
     */
    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public MenuHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuHolder(LayoutInflater.from(context).inflate(R.layout.view_my_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MenuHolder holder, int position) {
        MyFragment.MenuItem2 item = items.get(position);
        holder.icon.setImageResource(item.getIcon());
        holder.title.setText(item.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read when the tap happens, not at bind time, so a row
                    // moved since binding reports where it is now. It returns
                    // RecyclerView.NO_POSITION (-1) while the row is being removed or before
                    // layout.
                    listener.onMenuItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class MenuHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        MenuHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img);
            title = itemView.findViewById(R.id.tv);
            // The shared item layout carries a coin_float view, which these menu rows always hide.
            itemView.findViewById(R.id.coin_float).setVisibility(View.GONE);
        }
    }
}
