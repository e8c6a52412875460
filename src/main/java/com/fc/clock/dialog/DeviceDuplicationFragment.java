/*
 * Shows a full-screen dialog in which the user picks one of two login devices, the current one or
 * the old one, after the same account was found on both. show puts the server result into the
 * arguments and keeps the listener in a field. initView reads the result back, fills the message
 * and both SelectDevice rows, and only then wires the click handlers. Tapping a row stores the
 * matching device in selectedDevice and restyles both rows. The login button hands that device to
 * the listener and closes the dialog.
 */
package com.fc.clock.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.fc.clock.R;
import com.fc.clock.api.bean.LoginDeviceBean;
import com.fc.clock.api.result.UserLoginDeviceResult;
import com.fc.clock.utils.AmountUtils;
import com.fc.clock.widget.SelectDevice;
import com.ft.lib_common.base.BaseDialogFragment;
import com.ft.lib_common.utils.ToastUtil;
import com.ft.lib_common.widget.RoundConstraintLayout;

/**
 * 账号在多台设备上登录时，选择要保留的设备
 */

public class DeviceDuplicationFragment extends BaseDialogFragment implements View.OnClickListener, SelectDevice.OnDeviceClickListener {

    @BindView(R.id.root)
    RoundConstraintLayout root;
    @BindView(R.id.content)
    TextView mContent;
    @BindView(R.id.device1)
    SelectDevice device1;
    @BindView(R.id.device2)
    SelectDevice device2;
    @BindView(R.id.login)
    Button login;
    /**
     * Null until a row is tapped, so the login button refuses to proceed before a choice is made.
     */
    private LoginDeviceBean selectedDevice;
    private String deviceTypeName;
    private UserLoginDeviceResult loginResult;
    private DeviceSelectListener listener;

    /**
     * The result travels through the arguments under "device_result" and is read back in initView,
     * while the listener is only set on this instance.
     */
    public static void show(UserLoginDeviceResult result, FragmentManager manager, DeviceSelectListener listener) {
        DeviceDuplicationFragment dialog = new DeviceDuplicationFragment();
        dialog.setSelectListener(listener);
        Bundle b = new Bundle();
        b.putSerializable("device_result", result);
        dialog.setArguments(b);
        dialog.showDialog(manager);
    }

    public void setSelectListener(DeviceSelectListener listener) {
        this.listener = listener;
    }

    /**
     * device1 always stands for currentDevice and device2 for oldDevice. The chosen row gets white
     * text on the selected background and the other gets black text on the plain one, so exactly
     * one row looks selected after a tap. Any other view id changes nothing.
     */
    @Override
    public void onDeviceClick(View view) {
        switch (view.getId()) {
            case R.id.device1:
                selectedDevice = loginResult.currentDevice;
                device1.setSelectedStyle(ContextCompat.getColor(getContext(), R.color.white), R.drawable.bg_device_select, true);
                device2.setSelectedStyle(ContextCompat.getColor(getContext(), R.color.black), R.drawable.bg_device, false);
                break;
            case R.id.device2:
                selectedDevice = loginResult.oldDevice;
                device1.setSelectedStyle(ContextCompat.getColor(getContext(), R.color.black), R.drawable.bg_device, false);
                device2.setSelectedStyle(ContextCompat.getColor(getContext(), R.color.white), R.drawable.bg_device_select, true);
                break;
        }
    }

    @Override
    public int getDialogWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getDialogHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected boolean useTransparentBackground() {
        return true;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.CustomCenterDialogAnim;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_device_duplication;
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        // With no result in the arguments the dialog dismisses before any view is filled and
        // before listeners are bound.
        loginResult = (UserLoginDeviceResult) getArguments().getSerializable("device_result");
        if (loginResult == null) {
            dismiss();
            return;
        }
        // Only "QQ" and "WEIXIN" set deviceTypeName; any other type leaves it unset when it is
        // formatted into the HTML message below.
        switch (loginResult.type) {
            case "QQ":
                deviceTypeName = getString(R.string.qq);
                break;
            case "WEIXIN":
                deviceTypeName = getString(R.string.wechat);
                break;
        }
        mContent.setText(Html.fromHtml(String.format(getString(R.string.content_device_duplication), deviceTypeName)));
        // Each row's wallet line combines three values, formatted by the wallet_info string: cash
        // and balanceCash passed through AmountUtils.divide with 100 and taken as floats, and the
        // integer balance. The same three reads are repeated for oldDevice below.
        float currentCTwalletCash = AmountUtils.divide(loginResult.currentDevice.cash, 100).floatValue();

        int currentBalance = loginResult.currentDevice.balance;
        float currentWalletCash = AmountUtils.divide(loginResult.currentDevice.balanceCash, 100).floatValue();

        device1.setDeviceName (loginResult.currentDevice.phoneModel);
        device1.setWalletInfo(getString(R.string.wallet_info, currentCTwalletCash, currentBalance, currentWalletCash));

        float lastCTwalletCash = AmountUtils.divide(loginResult.oldDevice.cash, 100).floatValue();
        int lastBalance = loginResult.oldDevice.balance;
        float lastWalletCash = AmountUtils.divide(loginResult.oldDevice.balanceCash, 100).floatValue();

        device2.setDeviceName(loginResult.oldDevice.phoneModel);
        device2.setWalletInfo(getString(R.string.wallet_info, lastCTwalletCash, lastBalance, lastWalletCash));

        bindListeners();
    }

    private void bindListeners() {
        device1.setDeviceClickListener(this);
        device2.setDeviceClickListener(this);
        login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both a listener and a selected device are needed; if either is missing, the dialog stays
        // open and only the select_device toast is shown.
        if (listener != null && selectedDevice != null) {
            listener.onDeviceSelected(selectedDevice);
            dismiss();
            return;
        }
        ToastUtil.show(R.string.select_device);
    }

    public interface DeviceSelectListener {
        void onDeviceSelected(LoginDeviceBean selectedDevice);
    }
}
