package com.fc.clock.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * A plain dialog without a title on a transparent window. Subclasses build their content in
 * onCreate(Context), which runs from the constructor, so setTitle and setContent can fill the
 * title and message views it found before the dialog is shown.
 */
public class BaseDialog extends Dialog {
    protected View rootView;
    protected TextView titleView;
    protected TextView messageView;

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        onCreate(context);
    }

    /**
     * Builds the content; the dialog's context is given.
     */
    public void onCreate(Context context) {
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setContent(CharSequence content) {
        if (messageView != null) {
            messageView.setText(content);
        }
    }
}
