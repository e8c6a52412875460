/*
 * A title and subtitle panel that inflates no layout of its own; its children come from the XML
 * that declares it. Binding therefore waits until onFinishInflate, and both setters need that to
 * have happened.
 */
package com.fc.clock.ui.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fc.clock.R;

public class NewGuideView extends ConstraintLayout {
    @BindView(R.id.tv_title)
    TextView mTitleText;
    @BindView(R.id.tv_subtitle)
    TextView mSubtitleText;

    public NewGuideView(Context context) {
        this(context, null);
    }

    public NewGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The tv_title and tv_subtitle children exist only after inflation completes, so binding
        // in the constructor would not find them.
        ButterKnife.bind(this);
    }

    /**
     * The title takes a string resource id, while the subtitle takes a plain String.
     */
    public void setTitleText(@StringRes int titleText) {
        mTitleText.setText(titleText);
    }
    public void setSubtitleText(String SubtitleText) {
        mSubtitleText.setText(SubtitleText);
    }
}
