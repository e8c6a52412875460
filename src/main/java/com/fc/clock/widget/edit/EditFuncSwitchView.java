/*
 * Shows, in an alarm edit row, a summary of which device switches the alarm turns on or off, and
 * opens a dialog to change them. showSwitchDialog loads the saved custom action string of the
 * alarm's AgendaBean into a SwitchAdapter. The done button rebuilds that string and writes it back
 * to the bean. Because the dialog code is static, it reaches the live view through sInstance,
 * which initTitleIcon sets and onDetachedFromWindow clears, and then calls bindTitle. bindTitle
 * uses getDescrOfSwitch to parse the same string into "on" and "off" lists, which also become the
 * bean's description. A set airplane switch keeps Wi-Fi and bluetooth out of both the summary and
 * the adapter.
 */
package com.fc.clock.widget.edit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.alarm.Alarm;
import com.fc.clock.bean.AgendaBean;
import com.fc.clock.component.ClockApplication;
import com.fc.clock.component.ui.widget.ripple.RippleTextView;
import com.fc.clock.component.utils.DensityUtils;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.widget.dialog.CommonDialog.AlertDialogBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Edit item for choosing the device switches (airplane, Wi-Fi, bluetooth, silent, vibrate) set by an alarm.
 */
public class EditFuncSwitchView extends EditBaseView {
    private TextView titleView = null;
    /**
     * Static link from the dialog's done button back to a view instance. It is null after that
     * view detaches, and then the done button saves without refreshing any title.
     */
    private static EditFuncSwitchView sInstance;
    /**
     * Set by the done button just before bindTitle runs; getDescrOfSwitch resets it to false.
     */
    boolean needsRefresh = false;

    public EditFuncSwitchView(Context context) {
        super(context);
    }

    public EditFuncSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditFuncSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    void initContent() {
        // do nothing
    }

    @Override
    void initTitleIcon() {
        ImageView v = (ImageView) getTitleIconView();
        if (v != null) {
            v.setImageDrawable(null);
        }
        // Registers this view as the one the dialog refreshes; if several instances run this, the
        // last one to do so wins.
        sInstance = this;
    }

    @Override
    void bindTitle() {
        TextView v = (TextView) getTitleTextView();
        if (v != null) {
            // The summary is built only when there is at least one alarm; with a null or empty
            // list the title text is left as is, but the click listener below is still set.
            if (alarms != null && alarms.size() > 0) {
                String title = getDescrOfSwitch();
                v.setSingleLine(false);
                v.setMaxLines(2);
                v.setText(title);
                v.setTextSize(16);
                v.setLineSpacing(1.f, 1.5f);
                v.setTextColor(getResources().getColor(R.color.textColorSecondary));
                // The casts need the title text view to sit in a RelativeLayout and the title
                // layout in a LinearLayout, or they throw ClassCastException; the title layout
                // takes the text view's left margin and 8dp, converted to pixels, above and below.
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) v.getLayoutParams();
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getTitleLayout().getLayoutParams();
                lp.setMargins(rlp.leftMargin, DensityUtils.dpToPx(ClockApplication.getInstance(), 8), 0, DensityUtils.dpToPx(ClockApplication.getInstance(), 8));

                getTitleEditView().setVisibility(GONE);
            }
        }

        setTitleLayoutClickListner(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast needs the view's context to be an Activity, since the dialog is
                // inflated with the activity's inflater.
                showSwitchDialog((Activity) getContext(), alarms, editIndex);
            }
        });
    }

    @Override
    void initBody() {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the static field stops a later done tap from rebinding a detached view and
        // stops the static field from holding on to it.
        sInstance = null;
    }

    /**
     * Builds the summary shown as the title and also stores it as the description of the first
     * alarm's bean. That bean must be a AgendaBean, or the cast throws.
     */
    private String getDescrOfSwitch() {
        boolean hasAirplane = false, on = false, off = false;
        // The description is cleared first, so when neither list gets an entry the bean keeps an
        // empty description while the prompt text is still returned for the title.
        alarms.get(0).bean.setDescription("");
        String prefixOn = getResources().getString(R.string.alarm_click_to_selected_switches);
        String prefixOff = "";
        // Keys 0 to 4 are airplane, Wi-Fi, bluetooth, silent and vibrate, the same order as
        // modeKey and the adapter rows; a true value means the switch is turned on.
        Map<Integer, Boolean> flags = AlarmUtils.parseFlagSwitches(((AgendaBean) alarms.get(0).bean).getCustomAction());
        if (flags.size() != 0) {
            prefixOn = getContext().getString(R.string.alarm_on) + ":";
            prefixOff = getContext().getString(R.string.alarm_off) + ":";
        }

        // A separate pass finds key 0 before the listing loop, because the entries may come in any
        // order and Wi-Fi or bluetooth could otherwise be handled before airplane is seen.
        // hasAirplane is true whether airplane is set on or off.
        for (Map.Entry<Integer, Boolean> entry : flags.entrySet()) {
            if (entry.getKey() == 0) {
                hasAirplane = true;
            }
        }
        // Wi-Fi and bluetooth are not listed when airplane mode is part of the selection
        for (Map.Entry<Integer, Boolean> entry : flags.entrySet()) {
            switch (entry.getKey()) {
                case 1:
                    if (entry.getValue() && !hasAirplane) {
                        prefixOn += getResources().getString(R.string.alarm_mode_wifi) + ",";
                        on = true;
                    } else if (!hasAirplane) {
                        prefixOff += getResources().getString(R.string.alarm_mode_wifi) + ",";
                        off = true;
                    }
                    break;
                case 0:
                    if (entry.getValue()) {
                        prefixOn += getResources().getString(R.string.alarm_mode_airplane) + ",";
                        on = true;
                    } else {
                        prefixOff += getResources().getString(R.string.alarm_mode_airplane) + ",";
                        off = true;
                    }
                    break;
                case 2:
                    if (entry.getValue() && !hasAirplane) {
                        prefixOn += getResources().getString(R.string.alarm_mode_bluetooth) + ",";
                        on = true;
                    } else if (!hasAirplane) {
                        prefixOff += getResources().getString(R.string.alarm_mode_bluetooth) + ",";
                        off = true;
                    }
                    break;
                case 3:
                    if (entry.getValue()) {
                        prefixOn += getResources().getString(R.string.alarm_mode_silent) + ",";
                        on = true;
                    } else {
                        prefixOff += getResources().getString(R.string.alarm_mode_silent) + ",";
                        off = true;
                    }
                    break;
                case 4:
                    if (entry.getValue()) {
                        prefixOn += getResources().getString(R.string.alarm_mode_vibrate) + ",";
                        on = true;
                    } else {
                        prefixOff += getResources().getString(R.string.alarm_mode_vibrate) + ",";
                        off = true;
                    }
                    break;
            }
        }
        // Each appended name ends in a comma, and dropping the last character removes it. For
        // example, flags {0:true, 3:false} give the on label with ":Airplane," trimmed to
        // ":Airplane" and the off label with ":Silent," trimmed to ":Silent". A side with no names
        // loses its colon instead, but its text is then not used.
        if (flags.size() != 0) {
            prefixOff = prefixOff.substring(0, prefixOff.length() - 1);
            prefixOn = prefixOn.substring(0, prefixOn.length() - 1);
        }

        // needsRefresh only gets reset here; the summary is rebuilt the same way whether or not it
        // was set.
        if (this.needsRefresh) {
            this.needsRefresh = false;
        }

        if (off && on) {
            // Html.fromHtml turns the "<br>" into a line break, so the title shows the on list and
            // the off list on two lines, matching setMaxLines(2); toString drops any spans.
            Spanned spanned = Html.fromHtml(prefixOn + "<br>" + prefixOff);
            String summary = spanned.toString();
            alarms.get(0).bean.setDescription(summary);
            return summary;
        } else if (off) {
            alarms.get(0).bean.setDescription(prefixOff);
            return prefixOff;
        } else if (on) {
            alarms.get(0).bean.setDescription(prefixOn);
            return prefixOn;
        }
        // Reached when no flags were parsed, which returns the prompt, or when no entry added a
        // name.
        return prefixOn;
    }


    /**
     * Does nothing, and shows no dialog, if the edited alarm's bean is not a AgendaBean.
     */
    public static void showSwitchDialog(Activity activity, final List<Alarm> alarms, final int editIndex) {
        final AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View root = inflater.inflate(R.layout.view_switch_fun_list, null);
        ListView list = (ListView) root.findViewById(R.id.switch_list);
        final RippleTextView done = (RippleTextView) root.findViewById(R.id.ok);
        done.getEffect().setColor(Color.GRAY);
        final SwitchAdapter adapter = new SwitchAdapter(activity);
        // The adapter is filled before the type check, but the early return means no dialog is
        // created or shown for other bean types.
        if (alarms.get(editIndex).bean instanceof AgendaBean) {
            adapter.loadStates(((AgendaBean) alarms.get(editIndex).bean).getCustomAction());
        } else {
            return;
        }
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        builder.setView(root);
        final Dialog dialog = builder.create();
        builder.contentView.setPadding(0, 0, 0, 0);
        dialog.show();

        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean hasRemove = false;
                // Rebuilds the action string: the mode type part is kept, then "##", then "key:1;"
                // for each switch set on and "key:0;" for each set off. Unchanged switches, state
                // 3, are left out. Airplane on and silent off give the mode type,
                // "##flightMode:1;silentMode:0", after the last semicolon is trimmed; with nothing
                // set, the string ends in "##".
                String flags = AlarmUtils.parseModeType(((AgendaBean) alarms.get(editIndex).bean).getCustomAction()) + "##";
                // Pairs are written in the adapter map's iteration order.
                for (Map.Entry<Integer, Integer> entry : adapter.getStates().entrySet()) {
                    if (entry.getValue() == 1) {
                        flags += modeKey(entry.getKey()) + ":1;";
                        hasRemove = true;
                    } else if (entry.getValue() == 2) {
                        flags += modeKey(entry.getKey()) + ":0;";
                        hasRemove = true;
                    }
                }
                if (hasRemove) {
                    flags = flags.substring(0, flags.length() - 1);
                }
                ((AgendaBean) alarms.get(editIndex).bean).setCustomAction(flags);
                // Marks the registered view and rebinds its title so the summary shows the new
                // string at once.
                if (sInstance != null) {
                    sInstance.needsRefresh = true;
                    sInstance.bindTitle();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Caches a row's three text views so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        public TextView checkOnView;
        public TextView checkOffView;
        public TextView nameView;
    }

    /**
     * These names are the keys written into the saved action string for each row or flag number;
     * any other number gives an empty key.
     */
    private static String modeKey(int mode) {
        switch (mode) {
            case 0:
                return "flightMode";
            case 1:
                return "wifiMode";
            case 2:
                return "bluetooth";
            case 3:
                return "silentMode";
            case 4:
                return "vibrate";
            default:
                return "";
        }
    }

    /**
     * Adapter for editing custom switches; a state is 1 (on), 2 (off) or 3 (unchanged).
     */
    private static class SwitchAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        /**
         * Keyed by row position, which is also the flag number; getCount uses the map size, so
         * every position from 0 to size minus 1 must have a key or getView's unboxing throws.
         */
        private Map<Integer, Integer> states = new HashMap<Integer, Integer>();

        private SwitchAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Airplane, Wi-Fi, bluetooth, silent and vibrate always get a row, starting as unchanged;
         * the saved flags then set theirs on or off.
         */
        private void loadStates(String originFlags) {
            // Pre-filling keys 0 to 4 gives at least five rows and lets getView unbox
            // states.get(position) for each of them.
            states.put(0, 3);
            states.put(1, 3);
            states.put(2, 3);
            states.put(3, 3);
            states.put(4, 3);
            for (Map.Entry<Integer, Boolean> entry : AlarmUtils.parseFlagSwitches(originFlags).entrySet()) {
                if (entry.getValue()) {
                    states.put(entry.getKey(), 1);
                } else {
                    states.put(entry.getKey(), 2);
                }
            }
        }

        @Override
        public int getCount() {
            return states.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the state for the row, or null when that position has no key.
            return states.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public Map<Integer, Integer> getStates() {
            return states;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.view_switch_func_item, null);
                holder.checkOnView = (TextView) convertView.findViewById(R.id.item_check_on);
                holder.checkOffView = (TextView) convertView.findViewById(R.id.item_check_off);
                holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            int state = states.get(position);
            switch (position) {
                case 0:
                    holder.nameView.setText(ClockApplication.getInstance().getString(R.string.alarm_mode_airplane));
                    // Drawing row 0 also sets EditAutoView's editable flag: false while airplane
                    // is set on or off, true while it is unchanged.
                    if (state != 3) {
                        EditAutoView.setEditble(false);
                    } else {
                        EditAutoView.setEditble(true);
                    }
                    break;
                case 1:
                    holder.nameView.setText(ClockApplication.getInstance().getString(R.string.alarm_mode_wifi));
                    // While airplane is set, Wi-Fi and bluetooth are forced back to unchanged, and
                    // this is written into states so the done button leaves them out. It happens
                    // only when the row is drawn.
                    if (states.get(0) != 3) {
                        state = 3;
                        states.put(position, state);
                    }
                    break;
                case 2:
                    holder.nameView.setText(ClockApplication.getInstance().getString(R.string.alarm_mode_bluetooth));
                    if (states.get(0) != 3) {
                        state = 3;
                        states.put(position, state);
                    }
                    break;
                case 3:
                    holder.nameView.setText(ClockApplication.getInstance().getString(R.string.alarm_mode_silent));
                    break;
                case 4:
                    holder.nameView.setText(ClockApplication.getInstance().getString(R.string.alarm_mode_vibrate));
                    break;
            }
            // Backgrounds show the state: on gives an accent on button and a grey outline off
            // button, off gives the reverse, and unchanged greys both and switches the name to the
            // tertiary text color.
            switch (state) {
                case 0:
                    break;
                case 1:
                    Drawable offOutlineDrawable = AlarmUtils.tintDrawable(ClockApplication.getInstance().getResources().getDrawable(R.drawable.bg_ad_grey_over_rounded_rect), ColorStateList.valueOf(0xffd9d9d9));
                    holder.checkOffView.setBackgroundDrawable(offOutlineDrawable);
                    Drawable inSolidDrawable = AlarmUtils.tintDrawable(ClockApplication.getInstance().getResources().getDrawable(R.drawable.bg_ad_grey_over_rounded_rect), ColorStateList.valueOf(ClockApplication.getInstance().getResources().getColor(R.color.colorAccent)));
                    holder.checkOnView.setBackgroundDrawable(inSolidDrawable);
                    holder.nameView.setTextColor(ClockApplication.getInstance().getResources().getColor(R.color.textColorSecondary));
                    break;
                case 2:
                    Drawable outSolidDrawable = AlarmUtils.tintDrawable(ClockApplication.getInstance().getResources().getDrawable(R.drawable.bg_ad_grey_over_rounded_rect), ColorStateList.valueOf(ClockApplication.getInstance().getResources().getColor(R.color.colorAccent)));
                    holder.checkOffView.setBackgroundDrawable(outSolidDrawable);
                    Drawable inOutlineDrawable = AlarmUtils.tintDrawable(ClockApplication.getInstance().getResources().getDrawable(R.drawable.bg_ad_grey_over_rounded_rect), ColorStateList.valueOf(0xffd9d9d9));
                    holder.checkOnView.setBackgroundDrawable(inOutlineDrawable);
                    holder.nameView.setTextColor(ClockApplication.getInstance().getResources().getColor(R.color.textColorSecondary));
                    break;
                case 3:
                    Drawable outOutlineDrawable = AlarmUtils.tintDrawable(ClockApplication.getInstance().getResources().getDrawable(R.drawable.bg_ad_grey_over_rounded_rect), ColorStateList.valueOf(0xffd9d9d9));
                    holder.checkOffView.setBackgroundDrawable(outOutlineDrawable);
                    Drawable inOutlineDrawable2 = AlarmUtils.tintDrawable(ClockApplication.getInstance().getResources().getDrawable(R.drawable.bg_ad_grey_over_rounded_rect), ColorStateList.valueOf(0xffd9d9d9));
                    holder.checkOnView.setBackgroundDrawable(inOutlineDrawable2);
                    holder.nameView.setTextColor(ClockApplication.getInstance().getResources().getColor(R.color.textColorTertiary));
                    break;

            }
            // Listeners are set again on each bind because recycled row views may now show a
            // different position.
            final int pos = position;
            holder.checkOffView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int state;
                    // Tapping off on an off row returns it to unchanged; from on or unchanged it
                    // becomes off.
                    if (states.get(pos) == 2) {
                        state = 3;
                        states.put(pos, state);
                    } else {
                        state = 2;
                        states.put(pos, state);
                    }
                    // Setting Wi-Fi or bluetooth while airplane is set clears airplane. For
                    // example, with airplane on, tapping Wi-Fi on gives {0:3, 1:1}, so the redraw
                    // keeps Wi-Fi instead of resetting it. Clearing Wi-Fi or bluetooth back to
                    // unchanged leaves airplane alone.
                    if (states.get(0) != 3 && (pos == 1 || pos == 2)) {
                        if (state != 3) {
                            states.put(0, 3);
                        }
                    }
                    // Redraws the visible rows, which reapplies the airplane rule and the
                    // EditAutoView flag through getView.
                    notifyDataSetChanged();
                }
            });

            holder.checkOnView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int state;
                    // Tapping on for an on row returns it to unchanged; from off or unchanged it
                    // becomes on.
                    if (states.get(pos) == 1) {
                        state = 3;
                        states.put(pos, state);
                    } else {
                        state = 1;
                        states.put(pos, state);
                    }
                    if (states.get(0) != 3 && (pos == 1 || pos == 2)) {
                        if (state != 3) {
                            states.put(0, 3);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }
}
