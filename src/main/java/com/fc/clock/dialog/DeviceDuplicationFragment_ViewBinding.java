/*
 * Connects DeviceDuplicationFragment's five view fields to the views of its inflated layout, and
 * clears them again. The constructor resolves each id inside source and casts it to the field's
 * type. unbind nulls the same fields so the fragment no longer holds its views.
 */
package com.fc.clock.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fc.clock.R;
import com.fc.clock.widget.SelectDevice;
import com.ft.lib_common.widget.RoundConstraintLayout;

public class DeviceDuplicationFragment_ViewBinding implements Unbinder {
  private DeviceDuplicationFragment target;

  @UiThread
  public DeviceDuplicationFragment_ViewBinding(DeviceDuplicationFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field if the id is absent from source
    // or the view has another type.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RoundConstraintLayout.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
    target.device1 = Utils.findRequiredViewAsType(source, R.id.device1, "field 'device1'", SelectDevice.class);
    target.device2 = Utils.findRequiredViewAsType(source, R.id.device2, "field 'device2'", SelectDevice.class);
    target.login = Utils.findRequiredViewAsType(source, R.id.login, "field 'login'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceDuplicationFragment target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.mContent = null;
    target.device1 = null;
    target.device2 = null;
    target.login = null;
  }
}
