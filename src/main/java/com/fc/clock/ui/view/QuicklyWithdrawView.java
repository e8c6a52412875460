/*
 * A selectable withdrawal-amount tile that shows a cash amount, a bean amount and an optional
 * badge, and switches between a light style for selected and a dark style for unselected. The
 * constructor inflates, binds, reads qw_show_fresh and sends whole-view clicks to
 * onContainerClick, which forwards them to a SelectAmount.OnAmountClickListener if one is set.
 * setCashNum and setBeanNum both write the bean text, and setFreshState and setLabel both drive
 * the badge; whichever runs last wins.
 */
package com.fc.clock.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fc.clock.R;
import com.fc.clock.widget.SelectAmount;

public class QuicklyWithdrawView extends ConstraintLayout {
    @BindView(R.id.container)
    ConstraintLayout mBaseContainer;
    @BindView(R.id.iv_fresh)
    ImageView mFresh;
    @BindView(R.id.tv_num)
    TextView mCash;
    @BindView(R.id.tv_bean)
    TextView mBean;
    /**
     * The simple class name, computed for each instance.
     */
    public final String tagName = getClass().getSimpleName();
    private boolean showFresh;
    private SelectAmount.OnAmountClickListener amountListener;

    public void setAmountClickListener(SelectAmount.OnAmountClickListener listener) {
        amountListener = listener;
    }

    public QuicklyWithdrawView(Context context) {
        this(context, null);
    }

    public QuicklyWithdrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this view, so R.id.container and the other ids resolve among
        // its new children.
        LayoutInflater.from(context).inflate(R.layout.view_quickly_withdraw, this);
        ButterKnife.bind(this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.QuicklyWithdrawView);
        typedArray.getString(R.styleable.QuicklyWithdrawView_qw_cash);
        typedArray.getString(R.styleable.QuicklyWithdrawView_qw_bean);
        // qw_show_fresh controls the fresh badge, hidden by default.
        showFresh = typedArray.getBoolean(R.styleable.QuicklyWithdrawView_qw_show_fresh, false);
        typedArray.recycle();
        // Registered on the tile itself, so a tap anywhere on it calls onContainerClick with this
        // view.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                QuicklyWithdrawView.this.onContainerClick(v);
            }
        });
        setFreshVisible(showFresh);
    }

    private void setFreshVisible(boolean isShow) {
        if (isShow) {
            mFresh.setVisibility(VISIBLE);
        } else {
            mFresh.setVisibility(GONE);
        }
    }

    /**
     * Example: 5 gives cash text "5" plus its suffix and bean text 50000 plus its suffix. The int
     * product wraps for counts above 214748.
     */
    public void setCashNum(int count) {
        mCash.setText(count + "元");
        mBean.setText((count * 10000) + "现金豆");
    }

    /**
     * Writes a bare number with no suffix, replacing any bean text set by setCashNum.
     */
    public void setBeanNum(int count) {
        mBean.setText(String.valueOf(count));
    }

    /**
     * 0 hides the badge, 1 shows it, and any other value leaves it as it was.
     */
    public void setFreshState(int type) {
        switch (type) {
            case 0:
                setFreshVisible(false);
                break;
            case 1:
                setFreshVisible(true);
                break;
        }
    }

    public void onContainerClick(View view) {
        if (amountListener != null) {
            amountListener.onAmountClick(view);
        }
    }

    /**
     * The label of a tier (e.g. for new users) shows as the fresh badge.
     */
    public void setLabel(String label) {
        // A null or empty label hides the badge; any other text shows it, but the text itself is
        // not displayed.
        setFreshVisible(label != null && !label.isEmpty());
    }

    /**
     * Selecting applies the light style; unselect applies the dark style.
     */
    public void select() {
        applyLightTheme();
    }

    public void unselect() {
        applyDarkTheme();
    }

    public void applyLightTheme() {
        applyTheme(Color.parseColor("#ffffffff"), R.drawable.bg_amount_select, Color.parseColor("#ffffffff"));
    }

    /**
     * Sets the cash text color, the container background drawable and the bean text color, in that
     * order.
     */
    public void applyTheme(int cashColor, int bgId, int beanColor) {
        mCash.setTextColor(cashColor);
        mBaseContainer.setBackgroundResource(bgId);
        mBean.setTextColor(beanColor);
    }

    public void applyDarkTheme() {
        // parseColor reads a six-digit #RRGGBB as opaque and an eight-digit value as #AARRGGBB.
        applyTheme(Color.parseColor("#ff000000"), R.drawable.bg_detail_title, Color.parseColor("#ff630e"));
    }
}
