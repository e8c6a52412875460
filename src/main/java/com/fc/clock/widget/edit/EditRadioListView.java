/*
 * Builds a vertical list of rows, one per string, each pairing a text label on the left with a
 * radio button on the right inside a ripple layout. It reports the chosen string and its index to
 * a single listener. Callers set the check drawable and checkbox visibility first, then call
 * populate, then attach the listener, because populate reads those settings only while it builds
 * rows. A selection is reported when a radio button becomes checked, and also 250 ms after a row
 * itself is tapped.
 */
package com.fc.clock.widget.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.ui.widget.ripple.RippleRelativeLayout;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.component.utils.thread.ThreadPool;

import java.util.List;

public class EditRadioListView extends LinearLayout {

    public interface OnItemSelectedListener {

        void onItemSelected(String item, int pos);
    }

    /**
     * The single receiver of selections; while it is null, both the checked-change path and the
     * row-click path drop the selection.
     */
    private OnItemSelectedListener listener = null;

    /**
     * Zero makes populate use the default radio drawable; any other value is used as a drawable
     * resource id.
     */
    private int checkDrawableRes = 0;
    private boolean showCheckBox = true;

    public EditRadioListView(Context context) {
        super(context);
    }

    public EditRadioListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditRadioListView(Context context, AttributeSet attrs
            , int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setmCheckDrawableInt(int res) {
        this.checkDrawableRes = res;
    }


    /**
     * Appends one row per entry without clearing earlier rows, so a second call adds the list
     * again. The reported position is list.indexOf(item), which gives the first match for
     * duplicate strings: for ["A", "B", "A"], tapping the third row reports 0.
     */
    public void populate(List<String> list, String selectedItem) {
        setOrientation(VERTICAL);
        for (final String item : list) {
            RippleRelativeLayout layout = new RippleRelativeLayout(getContext());
            TextView textView = new TextView(getContext());
            final RadioButton radioButton = new RadioButton(getContext());
            if (0 == checkDrawableRes) {
                radioButton.setButtonDrawable(getContext().getResources()
                        .getDrawable(R.drawable.edit_radio_drawable));
            } else {
                radioButton.setButtonDrawable(getContext().getResources().getDrawable(checkDrawableRes));
            }
            // Reports only a change to checked. The dialogs in these files attach their listener
            // after populate, so the initial setChecked below reaches nobody.
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (listener != null && b) {
                        listener.onItemSelected(item, list.indexOf(item));
                    }
                }
            });
            // Matching uses equals, so a null selectedItem leaves every button unchecked, and
            // several equal entries would all start checked.
            if (selectedItem != null && selectedItem.equals(item)) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
            // GONE removes the button from the row's layout entirely rather than only hiding it.
            radioButton.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
            textView.setTextSize(18);
            textView.setTextColor(0xff474747);
            textView.setText(item);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setMaxLines(2);
            textView.setMaxWidth(DisplayUtils.dpToPx(AppContext.getContext(), 200f));

            // The views are added before their layout params are edited, because addView is what
            // supplies the params that the casts below rely on.
            layout.addView(textView);
            layout.addView(radioButton);

            ((RelativeLayout.LayoutParams) textView.getLayoutParams()).height = DisplayUtils.dpToPx(AppContext.getContext(),
                    56f);
            ((RelativeLayout.LayoutParams) textView.getLayoutParams()).width = RelativeLayout.LayoutParams
                    .WRAP_CONTENT;
            ((RelativeLayout.LayoutParams) textView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ((RelativeLayout.LayoutParams) textView.getLayoutParams()).setMargins(DisplayUtils.dpToPx(AppContext.getContext(), 24f),
                    0, 0, 0);
            ((RelativeLayout.LayoutParams) radioButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ((RelativeLayout.LayoutParams) radioButton.getLayoutParams()).setMargins(0, 0,
                    DisplayUtils.dpToPx(AppContext.getContext(), 24f), 0);
            ((RelativeLayout.LayoutParams) radioButton.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);

            addView(layout);
            layout.getEffect().setColor(getContext().getResources().getColor(R.color.main_button_selected));

            // A tap on the row reports the item even when its button is already checked, so
            // choosing the current option again still reaches the listener.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // delayed so the ripple can play before the selection is delivered
                    ThreadPool.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onItemSelected(item, list.indexOf(item));
                            }
                        }
                    }, 250);
                }
            });
        }
    }

    /**
     * Read only inside populate, so it must be set before populate to take effect.
     */
    public void setIsShowCheckBox(boolean isShow) {
        showCheckBox = isShow;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

}
