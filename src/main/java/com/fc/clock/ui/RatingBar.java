package com.fc.clock.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The stars of the rate prompt: a RatingBar that reports each star tap by the user as a whole
 * number of stars (1 to numStars).
 */
public class RatingBar extends android.widget.RatingBar {

    public interface OnRatingClickListener {
        void onRatingClick(int time);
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
