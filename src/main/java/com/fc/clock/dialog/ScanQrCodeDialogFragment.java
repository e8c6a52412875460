/*
 * Shows the invite QR code image in a dialog that closes on the OK button or on a touch outside.
 * initView logs the show event, loads the image from the URL in ConfigController, and registers
 * the dialog itself as the OK button's click listener. Its onClick logs the tap and dismisses.
 */
package com.fc.clock.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.fc.clock.R;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.controller.ConfigController;
import com.ft.lib_common.base.BaseApplication;
import com.ft.lib_common.base.BaseDialogFragment;
import com.ft.lib_common.image.ImageLoader;

public class ScanQrCodeDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    @BindView(R.id.tv_ok)
    TextView mOk;

    @BindView(R.id.iv_bg)
    ImageView mQrCode;

    public static void show(FragmentManager fragmentManager) {
        ScanQrCodeDialogFragment dialogFragment = new ScanQrCodeDialogFragment();
        dialogFragment.showDialog(fragmentManager);
    }


    @Override
    protected void initView(View view) {
        super.initView(view);
        Analytics.onEvent(new EventBuilder().setEventName("show_my_face_invite"));
        String qrCode = ConfigController.getInstance().getQrCodeUrl();
        // An empty URL leaves the image view with whatever the layout provides.
        if (!qrCode.isEmpty()) {
            // The image is loaded with the application's base context rather than the fragment's.
            ImageLoader.getInstance().loadImage(BaseApplication.getInstance().getBaseContext(), qrCode, null, mQrCode);
        }
        // The listener is set by hand here rather than by a binding annotation, so the binder only
        // assigns fields.
        mOk.setOnClickListener(this);
    }

    @Override
    protected float getDimAmount() {
        return super.getDimAmount();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_scan_qrcode;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.CustomCenterDialogAnim;
    }


    @Override
    protected int getDialogWidth() {
        return -1;
    }


    @Override
    protected int getDialogHeight() {
        return -1;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }


    @Override
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    /**
     * Handles only the OK button, the one view given this listener.
     */
    @Override
    public void onClick(View v) {
        Analytics.onEvent(new EventBuilder().setEventName("click_my_face_I_know"));
        dismissAllowingStateLoss();
    }
}
