/*
 * Fills MorePlayItemView's three view fields by id, throwing if a view is missing or of the wrong
 * type. unbind nulls those fields and the stored target, so a second call to unbind throws.
 */
package com.fc.clock.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fc.clock.R;

public class MorePlayItemView_ViewBinding implements Unbinder {
  private MorePlayItemView target;

  @UiThread
  public MorePlayItemView_ViewBinding(MorePlayItemView target, View source) {
    this.target = target;

    target.mImgIv = Utils.findRequiredViewAsType(source, R.id.img_iv, "field 'mImgIv'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mDescTv = Utils.findRequiredViewAsType(source, R.id.desc_tv, "field 'mDescTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MorePlayItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first marks the binding as spent before the fields are released.
    this.target = null;

    target.mImgIv = null;
    target.mTitleTv = null;
    target.mDescTv = null;
  }
}
