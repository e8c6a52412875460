package com.fc.clock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fc.clock.R;

/**
 * Title bar of the wallet and coin pages. The layout that uses it supplies the children: a back
 * image (back_iv) at the left and a centred title (title_ftv); CommonHeaderView_ViewBinding binds
 * them once inflated. A tap on the back image goes to the OnBackClickListener.
 */
public class CommonHeaderView extends FrameLayout {

    public interface OnBackClickListener {
        void onBackClick(View view);
    }

    TextView mTitleFtv;
    ImageView mTitleBack;
    private OnBackClickListener onBackClickListener;

    public CommonHeaderView(Context context) {
        this(context, null);
    }

    public CommonHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        if (mTitleBack.getDrawable() == null) {
            mTitleBack.setImageResource(R.drawable.icon_back);
        }
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        onBackClickListener = listener;
    }

    void onBackClick(View view) {
        if (onBackClickListener != null) {
            onBackClickListener.onBackClick(view);
        }
    }
}
