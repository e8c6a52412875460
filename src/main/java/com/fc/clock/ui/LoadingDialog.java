package com.fc.clock.ui;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner shown while a request runs; it cannot be cancelled by touching outside.
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Context context) {
        setContentView(new ProgressBar(context));
    }
}
