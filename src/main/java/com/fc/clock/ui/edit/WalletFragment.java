/*
 * Shows a login screen with two provider buttons behind a policy checkbox. The header is padded
 * below the status bar, the checkbox state is copied into policyChecked, and taps on either button
 * do nothing until the box is checked. Only the first button starts a login, and only when its API
 * reports that no user is logged in.
 */
package com.fc.clock.ui.edit;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.fc.clock.R;
import com.fc.clock.app.ShareConfig;
import com.fc.clock.login.LoginListener;
import com.fc.clock.utils.SystemBarUtils;
import com.fc.clock.widget.CommonHeaderView;

public class WalletFragment extends Fragment implements View.OnClickListener {

    CommonHeaderView header;
    private boolean initialized = false;
    private ConstraintLayout layoutQq, layoutWechat;
    private CheckBox policyCheckBox;
    private ImageView qqButton, wechatButton;
    /**
     * Starts false and is updated only by the checkbox listener.
     */
    private boolean policyChecked = false;

    /**
     * Inflates a new view on every call and binds listeners to that view's widgets.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wallet, container, false);

        header = (CommonHeaderView) v.findViewById(R.id.header_chv);

        layoutQq = (ConstraintLayout) v.findViewById(R.id.layout1);
        layoutWechat = (ConstraintLayout) v.findViewById(R.id.layout2);

        policyCheckBox = (CheckBox) v.findViewById(R.id.iv_policy);

        qqButton = (ImageView) v.findViewById(R.id.iv_qq);

        wechatButton = (ImageView) v.findViewById(R.id.iv_wechat);


        int statusBarHeight = SystemBarUtils.getStatusBarHeightIfVisible();
        header.setPadding(0, statusBarHeight, 0, 0);

        bindListeners();
        return v;
    }

    private void bindListeners() {

        policyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                policyChecked = b;
            }
        });

        qqButton.setOnClickListener(this);

        wechatButton.setOnClickListener(this);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (initialized) {
        }
    }

    /**
     * For iv_qq, login runs with this fragment and scope "all" only when no user is logged in, so
     * a tap while logged in does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_qq:
                if (!policyChecked)
                    break;

                if (!ShareConfig.tencentApi.isLoggedIn()) { // 如果未登录
                    ShareConfig.tencentApi.login(this, "all", new LoginListener());
                }

                break;
            case R.id.iv_wechat:
                if (!policyChecked)
                    break;
                break;

            default:
                break;
        }
    }

}
