package com.fc.clock.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The star bar of the rate dialog: a tap that sets the rating reports the number of stars chosen.
 */
public class RatingBar extends android.widget.RatingBar {

    public interface OnRatingClickListener {
        void onRatingClick(int stars);
    }

    public RatingBar(Context context) {
        super(context);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRatingClickListener(final OnRatingClickListener listener) {
        setOnRatingBarChangeListener(listener == null ? null : new OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(android.widget.RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser) {
                    listener.onRatingClick(Math.round(rating));
                }
            }
        });
    }
}
