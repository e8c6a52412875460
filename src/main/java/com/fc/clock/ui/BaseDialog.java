package com.fc.clock.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fc.clock.app.ManagedDialog;

/**
 * Base of the update prompts: a ManagedDialog (dialog_style, no title) whose views are built in
 * onCreate(Context), run from the constructor. setTitle and setContent fill the title and message
 * views that onCreate found.
 */
public class BaseDialog extends ManagedDialog {
    protected View rootView;
    protected TextView messageView;

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    public void onContextAttached(Context context) {
        super.onContextAttached(context);
        onCreate(context);
    }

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
