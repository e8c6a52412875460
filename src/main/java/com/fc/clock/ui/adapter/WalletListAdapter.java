/*
 * Shows the server's task list as rows built in code, with no layout file and a single view type.
 * setData replaces every task and redraws the whole list, and updateTask raises progress locally
 * and redraws only the matching rows. onBindViewHolder derives the coin text, progress text and
 * button state from each TaskBean, and a tap is passed on only when the constructor's context is a
 * MainActivity.
 */
package com.fc.clock.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fc.clock.activity.MainActivity;
import com.fc.clock.api.bean.TaskBean;
import com.fc.clock.api.result.TaskListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallet's task list: each task with its name, description, coins and progress, and a button
 * that starts it through MainActivity.openTask (a task at its limit is no longer available).
 */
public class WalletListAdapter extends RecyclerView.Adapter<WalletListAdapter.TaskHolder> {
    private final Context context;
    /**
     * Owned by the adapter; addAll copies the references, so updateTask changes the same TaskBean
     * objects the caller passed in.
     */
    private final List<TaskBean> tasks = new ArrayList<>();

    public WalletListAdapter(Context context) {
        this.context = context;
    }

    public void setData(TaskListResult result) {
        tasks.clear();
        // A null result or a null task list leaves the list empty.
        if (result != null && result.taskList != null) {
            tasks.addAll(result.taskList);
        }
        notifyDataSetChanged();
    }

    /**
     * One more step of the task of the given type (or id) was done.
     */
    public void updateTask(String taskId) {
        if (taskId == null) {
            return;
        }
        // Every row whose type matches, or whose numeric id matches as text, is updated, not just
        // the first; for example "12" matches a task with taskId 12.
        for (int i = 0; i < tasks.size(); i++) {
            TaskBean task = tasks.get(i);
            if (taskId.equals(task.taskType) || taskId.equals(String.valueOf(task.taskId))) {
                // Progress stops at the limit: a task at 3/3 stays 3/3, but its row is still
                // redrawn.
                if (task.taskProcess < task.countLimit) {
                    task.taskProcess++;
                }
                notifyItemChanged(i);
            }
        }
    }

    @NonNull
    @Override
    public TaskHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows use the context given to the constructor, not the parent's context.
        return new TaskHolder(context);
    }

    @Override
    public void onBindViewHolder(@NonNull TaskHolder holder, int position) {
        final TaskBean task = tasks.get(position);
        // Computed at bind time and captured by the listener, so a tap reports the state as of the
        // last bind; notifyItemChanged rebinds the row after each change.
        final boolean available = task.taskProcess < task.countLimit;
        holder.name.setText(task.taskName);
        holder.desc.setText(task.taskDesc);
        // Example: min 10 and max 10 give "+10", while min 10 and max 50 give "+10~50".
        holder.coins.setText(task.minCoinNum == task.maxCoinNum ? "+" + task.maxCoinNum
                : "+" + task.minCoinNum + "~" + task.maxCoinNum);
        holder.progress.setText(task.taskProcess + "/" + task.countLimit);
        holder.button.setText(task.btnDesc);
        holder.button.setEnabled(available);
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With any other context the tap does nothing.
                if (context instanceof MainActivity) {
                    ((MainActivity) context).openTask(task, available);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    /**
     * Builds the row from left to right: a text column that takes the width left over, then the
     * coins, the progress and the button.
     */
    static class TaskHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView desc;
        final TextView coins;
        final TextView progress;
        final Button button;

        TaskHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // 12 dp converted to pixels (24 px at density 2), used for the row padding and for the
            // gaps beside coins and progress.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            row.setPadding(padding, padding, padding, padding);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            // A width of 0 with weight 1 lets the text column fill whatever space the fixed-size
            // views leave.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            desc = new TextView(context);
            desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            texts.addView(name);
            texts.addView(desc);
            coins = new TextView(context);
            coins.setPadding(padding, 0, padding, 0);
            row.addView(coins);
            progress = new TextView(context);
            progress.setPadding(0, 0, padding, 0);
            row.addView(progress);
            button = new Button(context);
            row.addView(button);
        }
    }
}
