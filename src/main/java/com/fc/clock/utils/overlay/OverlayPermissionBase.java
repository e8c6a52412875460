/*
 * Supplies a default overlay-permission check for subclasses: from KitKat on it returns
 * FloatPermissionHelper.checkOp with operation 24, and on older releases it always reports true.
 */
package com.fc.clock.utils.overlay;

import android.content.Context;
import android.os.Build;

import com.fc.clock.utils.permission.FloatPermissionHelper;

public abstract class OverlayPermissionBase implements FloatPermissionHelper.Permission {

    @Override
    public boolean hasOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return FloatPermissionHelper.checkOp(context, 24);
        }
        return true;
    }

}
