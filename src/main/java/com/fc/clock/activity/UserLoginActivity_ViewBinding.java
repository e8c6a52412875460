/*
 * ButterKnife binding for UserLoginActivity: the constructor finds the header view by id in the
 * source view and assigns it to mHeaderChv, and unbind clears that field.
 */
package com.fc.clock.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fc.clock.R;
import com.fc.clock.widget.CommonHeaderView;

public class UserLoginActivity_ViewBinding implements Unbinder {

    private UserLoginActivity target;

    @UiThread
    public UserLoginActivity_ViewBinding(UserLoginActivity target, View source) {
        this.target = target;

        target.mHeaderChv = Utils.findRequiredViewAsType(source, R.id.header_chv, "field 'mHeaderChv'", CommonHeaderView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserLoginActivity target = this.target;
        // A second unbind throws, since target is nulled on the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mHeaderChv = null;
    }
}
