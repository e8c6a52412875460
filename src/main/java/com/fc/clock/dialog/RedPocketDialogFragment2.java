/*
 * Fills in the hooks of CoinsObtainResultDialogFragment for an invite or share reward. show()
 * stores the coin count, a title string resource and the platform's name. getAdId and getTitleText
 * supply a fixed native ad id and the title.
 */
package com.fc.clock.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.fc.clock.constants.ad.AdConstant;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * The red pocket of an invite or a share: the coins it gave under the title of the platform
 * shared to.
 */
public class RedPocketDialogFragment2 extends CoinsObtainResultDialogFragment {
    private static final String KEY_TITLE = "title_res";
    private static final String KEY_PLATFORM = "platform";

    public static void show(FragmentManager fm, int amount, int titleRes, SHARE_MEDIA platform) {
        RedPocketDialogFragment2 dialog = new RedPocketDialogFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("increase_count", amount);
        bundle.putInt(KEY_TITLE, titleRes);
        // The platform is stored by name as a string; a null platform stays null.
        bundle.putString(KEY_PLATFORM, platform == null ? null : platform.getName());
        dialog.setArguments(bundle);
        dialog.showDialog(fm);
    }

    @Override
    public String getAdId() {
        return AdConstant.AdId.NATIVE_FIRST_CHECK_IN_INVITE_AD_ID.getTTAdId();
    }

    @Override
    public String getTitleText() {
        // The title is the string resource that show() stored.
        return getString(getArguments().getInt(KEY_TITLE));
    }
}
