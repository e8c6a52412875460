/*
 * Fills in the hooks of CoinsObtainResultDialogFragment for the first-alarm reward. show() stores
 * the coin count, a title and a button string resource, and an optional step line. initView sets
 * the got button's text after the base setup, and getTitleText joins the title and the step.
 */
package com.fc.clock.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.fc.clock.constants.ad.AdConstant;

/**
 * The reward for setting the first alarm: its coins under the given title, the given button text
 * and, when given, a line on the next step.
 */
public class FirstAlarmDialog extends CoinsObtainResultDialogFragment {
    private static final String KEY_TITLE = "title_res";
    private static final String KEY_BUTTON = "button_res";
    private static final String KEY_STEP = "step";

    public static void show(FragmentManager fm, int award, int titleRes, int buttonRes, String step) {
        FirstAlarmDialog dialog = new FirstAlarmDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("increase_count", award);
        bundle.putInt(KEY_TITLE, titleRes);
        bundle.putInt(KEY_BUTTON, buttonRes);
        bundle.putString(KEY_STEP, step);
        dialog.setArguments(bundle);
        dialog.showDialog(fm);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Runs after super.initView, so this text is the last one set here on the got button.
        mIgotTv.setText(getArguments().getInt(KEY_BUTTON));
    }

    @Override
    public String getAdId() {
        return AdConstant.AdId.NATIVE_SETTING_ALARM_AD_ID.getTTAdId();
    }

    @Override
    public String getTitleText() {
        String title = getString(getArguments().getInt(KEY_TITLE));
        String step = getArguments().getString(KEY_STEP);
        // Example: title "A" with step "B" gives "A\nB"; a null or empty step gives "A" alone.
        return TextUtils.isEmpty(step) ? title : title + "\n" + step;
    }
}
