/*
 * RecyclerView adapter over its own list of laps, shown in the order given. updateLaps and clear
 * replace that list and redraw every row, and applyTheme takes the text color from the current
 * theme's stopwatch settings. Rows are built in code: a horizontal LinearLayout with three
 * equal-width text cells for lap number, lap time and total time. Each time is shown as
 * formatTime's text plus hundredths.
 */
package com.fc.clock.stopwatch;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.theme.ThemeManager;
import com.fc.clock.theme.settings.ThemeConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The stopwatch's lap list, newest first: each row shows "lap N", the lap's own time and the total
 * time at its end.
 */
public class LapAdapter extends RecyclerView.Adapter<LapAdapter.LapHolder> {
    private final Context context;
    private final List<StopwatchController.Lap> laps = new ArrayList<>();
    /**
     * Opaque white until applyTheme finds a theme config.
     */
    private int textColor = 0xFFFFFFFF;

    public LapAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list clears the rows; otherwise the laps are copied into this adapter's own list.
     */
    public void updateLaps(List<StopwatchController.Lap> newLaps) {
        laps.clear();
        if (newLaps != null) {
            laps.addAll(newLaps);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        laps.clear();
        notifyDataSetChanged();
    }

    public void applyTheme() {
        ThemeConfig config = ThemeManager.getInstance().getCurrentResources();
        // Without a theme config, the old color stays and no redraw happens.
        if (config != null) {
            textColor = config.getConfig().stopwatch.timeTextColor;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return laps.size();
    }

    @Override
    public LapHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // 12 dp converted to pixels for this display: at density 2.0 that is 24 px, giving 48 px
        // on the sides and 24 px at the top and bottom.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        row.setPadding(padding * 2, padding, padding * 2, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView[] cells = new TextView[3];
        for (int i = 0; i < 3; i++) {
            cells[i] = new TextView(context);
            cells[i].setGravity(i == 0 ? Gravity.START : Gravity.END);
            cells[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // A width of 0 with weight 1 gives each cell a third of the row; the first cell is
            // start-aligned and the other two end-aligned.
            row.addView(cells[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        return new LapHolder(row, cells[0], cells[1], cells[2]);
    }

    @Override
    public void onBindViewHolder(LapHolder holder, int position) {
        StopwatchController.Lap lap = laps.get(position);
        // Lap 3 shows the lap string, a space and "3", with digits in the default locale.
        holder.numberText.setText(context.getString(R.string.lap) + " "
                + String.format(Locale.getDefault(), "%d", lap.number));
        holder.lapText.setText(formatMillis(lap.lapTime));
        holder.totalText.setText(formatMillis(lap.totalTime));
        // The color is set on every bind, so recycled rows take up a new theme after applyTheme's
        // notifyDataSetChanged.
        holder.numberText.setTextColor(textColor);
        holder.lapText.setTextColor(textColor);
        holder.totalText.setTextColor(textColor);
    }

    /**
     * 83456 ms gives formatTime "01:23", and the remainder 456 ms becomes 45 hundredths, so the
     * cell shows "01:23.45"; hundredths are truncated, not rounded.
     */
    private static String formatMillis(long millis) {
        return StopwatchController.formatTime(millis)
                + String.format(Locale.getDefault(), ".%02d", (millis % 1000) / 10);
    }

    static class LapHolder extends RecyclerView.ViewHolder {
        final TextView numberText;
        final TextView lapText;
        final TextView totalText;

        LapHolder(LinearLayout row, TextView numberText, TextView lapText, TextView totalText) {
            super(row);
            this.numberText = numberText;
            this.lapText = lapText;
            this.totalText = totalText;
        }
    }
}
