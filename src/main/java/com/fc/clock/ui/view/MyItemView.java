/*
 * A row with an icon, a title and a coin marker. Title and icon come from the item_title and
 * item_icon attributes once, at construction; afterwards only the coin marker changes, through
 * setCoinVisible.
 */
package com.fc.clock.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fc.clock.R;

public class MyItemView extends LinearLayout {

    @BindView(R.id.img)
    ImageView mIcon;
    @BindView(R.id.tv)
    TextView mTitle;
    @BindView(R.id.coin_float)
    ImageView mCoin;

    public MyItemView(Context context) {
        this(context, null);
    }

    public MyItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating before binding makes img, tv and coin_float available to ButterKnife.bind.
        LayoutInflater.from(context).inflate(R.layout.view_my_item, this);
        ButterKnife.bind(this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyItemView);
        // getString returns null when item_title is not set, and that null goes straight to
        // setText through setItem.
        String title = typedArray.getString(R.styleable.MyItemView_item_title);
        // Falls back to ic_scan_qrcode when item_icon is unset.
        int icon = typedArray.getResourceId(R.styleable.MyItemView_item_icon, R.drawable.ic_scan_qrcode);
        // Both values are copied into locals first, so the TypedArray can be recycled before
        // setItem runs.
        typedArray.recycle();

        setItem(title, icon);
    }

    public void setCoinVisible(boolean isShow){
        // GONE rather than INVISIBLE, so a hidden marker takes no room in the LinearLayout.
        mCoin.setVisibility(isShow?VISIBLE:GONE);
    }

    private void setItem(String title, @DrawableRes int icon) {

        mIcon.setImageResource(icon);
        mTitle.setText(title);
    }
}
