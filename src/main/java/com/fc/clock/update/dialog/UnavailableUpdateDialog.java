package com.fc.clock.update.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.ui.BaseDialog;
import com.fc.clock.utils.FontUtils;

/**
 * The not available update prompt dialog class.<br/>
 * “不可用更新提示框”
 */
public class UnavailableUpdateDialog extends BaseDialog {

    private TextView contentView;
    private TextView okButton;

    /**
     * The constructor function
     *
     * @param context  The activity context
     */
    public UnavailableUpdateDialog(Context context) {
        super(context);
    }

    /**
     * Views are looked up here. The OK button only dismisses, so no further action follows.
     */
    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        setContentView(R.layout.update_unavaliable_laout);
        rootView = findViewById(R.id.updata_unavalible_root);
        contentView = (TextView) findViewById(R.id.update_content);
        okButton = (TextView) findViewById(R.id.update_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        FontUtils.applyMediumFont(okButton);
    }


    /**
     * Set the content text.<br/>
     * 设置内容文本框文本
     *
     * @param contentResId  The content res id.
     */
    public void setContentText(int contentResId) {
        // contentView is assigned in onCreate; if this runs before it, the call throws
        // NullPointerException.
        contentView.setText(contentResId);
    }

}
