/*
 * A ViewFlipper whose pages come from a CarouselAdapter. The constructor keeps any in and out
 * animations the parent read from the layout. If either is missing, it maps the carousel_direction
 * attribute through the directions array to a pair of animation resources. setAdapter replaces all
 * children with one full-size page per adapter item.
 */
package com.fc.clock.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.fc.clock.R;
import com.fc.clock.ui.adapter.CarouselAdapter;

public class CarouselView extends ViewFlipper {

    private final String tag = CarouselView.class.getSimpleName();

    private CarouselAdapter adapter;

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);

        TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.CarouselView);

        // The parent constructor has already read any animations set in XML, so these are null
        // only when none was given there.
        Animation inAnim = getInAnimation(), outAnim = getOutAnimation();

        // Without animations from XML, pick them from the direction attribute.
        if (inAnim == null || outAnim == null) {

            // The directions field is filled before this body runs, even though it is declared
            // further down, because field initialisers run right after the super call. The default
            // attribute value 0 selects LEFT_TO_RIGHT.
            direction = directions[ta.getInt(R.styleable.CarouselView_carousel_direction, 0)];

            // If only one of the two animations was missing, both are still replaced by the chosen
            // pair.
            switch (direction) {
                case LEFT_TO_RIGHT:
                    inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_left_in);
                    outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_right_out);
                    break;
                case TOP_TO_BOTTOM:
                    inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_top_in);
                    outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_bottom_out);
                    break;
                case RIGHT_TO_LEFT:
                    inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_right_in);
                    outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_left_out);
                    break;
                case BOTTOM_TO_TOP:
                    inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_bottom_in);
                    outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_top_out);
                    break;
                default:
                    break;
            }
        }

        ta.recycle();

        setInAnimation(inAnim);
        setOutAnimation(outAnim);
    }

    public void setAdapter(CarouselAdapter adapter) {
        if (adapter == null) {
            throw new IllegalArgumentException("CarouselView's adapter must not be null!");
        }

        this.adapter = adapter;
        refreshViews();
    }

    private void refreshViews() {
        removeAllViews();

        int length = adapter.getCount();
        // A value of -1 is MATCH_PARENT for both dimensions, so every page fills the flipper.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);

        for (int i = 0; i < length; i++) {
            View view = adapter.getView(i, getContext(), this);
            addView(view, params);
        }
    }

    private final Direction[] directions = new Direction[]{
            Direction.LEFT_TO_RIGHT,
            Direction.TOP_TO_BOTTOM,
            Direction.RIGHT_TO_LEFT,
            Direction.BOTTOM_TO_TOP
    };

    private Direction direction;

    /**
     * The int given to each constant is not stored; the attribute value is mapped by its position
     * in the directions array instead.
     */
    public enum Direction {
        LEFT_TO_RIGHT(0),
        TOP_TO_BOTTOM(1),
        RIGHT_TO_LEFT(2),
        BOTTOM_TO_TOP(3);

        Direction(int value) {
        }
    }


}
