/*
 * Connects each BindView field of DayFortuneActivity to its view. The constructor looks up every
 * id inside the given root view and assigns the result to the target's field, and unbind sets all
 * of those fields back to null. Utils.findRequiredViewAsType fails with an exception when an id is
 * missing or the view has a different type, and it uses the quoted field description in that
 * message. One instance serves one binding: construct it once with the activity and its root view,
 * then call unbind at most once.
 */
package com.fc.clock.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fc.clock.R;
import com.fc.clock.widget.CommonHeaderView;

public class DayFortuneActivity_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; null marks that the bindings were already cleared.
   */
  private DayFortuneActivity target;

  @UiThread
  public DayFortuneActivity_ViewBinding(DayFortuneActivity target, View source) {
    this.target = target;

    // Every lookup is required, so the layout must contain all of these ids with matching view
    // types or the constructor throws before the activity uses any field.
    target.mHeaderChv = Utils.findRequiredViewAsType(source, R.id.header_chv, "field 'mHeaderChv'", CommonHeaderView.class);
    target.mFortuneDayTv = Utils.findRequiredViewAsType(source, R.id.fortune_day, "field 'mFortuneDayTv'", TextView.class);
    target.mFortuneLunarDateTv = Utils.findRequiredViewAsType(source, R.id.fortune_lunar_date, "field 'mFortuneLunarDateTv'", TextView.class);
    target.mFortuneWeekTv = Utils.findRequiredViewAsType(source, R.id.fortune_week, "field 'mFortuneWeekTv'", TextView.class);
    target.mLeftHeiDaoTv = Utils.findRequiredViewAsType(source, R.id.left_hei_dao_tv, "field 'mLeftHeiDaoTv'", TextView.class);
    target.mYiTv = Utils.findRequiredViewAsType(source, R.id.yi_tv, "field 'mYiTv'", TextView.class);
    target.mXiTv = Utils.findRequiredViewAsType(source, R.id.xi_tv, "field 'mXiTv'", TextView.class);
    target.mCaiTv = Utils.findRequiredViewAsType(source, R.id.cai_tv, "field 'mCaiTv'", TextView.class);
    target.mGuiTv = Utils.findRequiredViewAsType(source, R.id.gui_tv, "field 'mGuiTv'", TextView.class);
    target.mShengTv = Utils.findRequiredViewAsType(source, R.id.sheng_tv, "field 'mShengTv'", TextView.class);
    target.mChongIv1 = Utils.findRequiredViewAsType(source, R.id.chong_iv1, "field 'mChongIv1'", ImageView.class);
    target.mChongIv4 = Utils.findRequiredViewAsType(source, R.id.chong_iv4, "field 'mChongIv4'", ImageView.class);
    target.mChongTv = Utils.findRequiredViewAsType(source, R.id.chong_tv, "field 'mChongTv'", TextView.class);
    target.mJiTv = Utils.findRequiredViewAsType(source, R.id.ji_tv, "field 'mJiTv'", TextView.class);
    // The field is matched by the id, not by its name, so mErBaTiuTv binds to er_ba_xiu_tv.
    target.mErBaTiuTv = Utils.findRequiredViewAsType(source, R.id.er_ba_xiu_tv, "field 'mErBaTiuTv'", TextView.class);
    target.mShiErShenTv = Utils.findRequiredViewAsType(source, R.id.shi_er_shen_tv, "field 'mShiErShenTv'", TextView.class);
    target.mWuXingTv = Utils.findRequiredViewAsType(source, R.id.wu_xing_tv, "field 'mWuXingTv'", TextView.class);
    target.mTaiShenTv = Utils.findRequiredViewAsType(source, R.id.tai_shen_tv, "field 'mTaiShenTv'", TextView.class);
    target.mBaiJiTv = Utils.findRequiredViewAsType(source, R.id.bai_ji_tv, "field 'mBaiJiTv'", TextView.class);
    target.mBaZiTv1 = Utils.findRequiredViewAsType(source, R.id.ba_zi_tv1, "field 'mBaZiTv1'", TextView.class);
    target.mBaZiTv2 = Utils.findRequiredViewAsType(source, R.id.ba_zi_tv2, "field 'mBaZiTv2'", TextView.class);
    target.mBaZiTv3 = Utils.findRequiredViewAsType(source, R.id.ba_zi_tv3, "field 'mBaZiTv3'", TextView.class);
    target.mBaZiTv4 = Utils.findRequiredViewAsType(source, R.id.ba_zi_tv4, "field 'mBaZiTv4'", TextView.class);
    // The container bindData fills with inflated rows; it is bound the same way as the single
    // views.
    target.mScjxLay = Utils.findRequiredViewAsType(source, R.id.scjx_lay, "field 'mScjxLay'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DayFortuneActivity target = this.target;
    // A second call finds target null and throws rather than clearing anything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so that any later call reaches the check above.
    this.target = null;

    // Nulling every field drops the activity's references to the view hierarchy it was bound to;
    // code that reads these fields after unbind sees null.
    target.mHeaderChv = null;
    target.mFortuneDayTv = null;
    target.mFortuneLunarDateTv = null;
    target.mFortuneWeekTv = null;
    target.mLeftHeiDaoTv = null;
    target.mYiTv = null;
    target.mXiTv = null;
    target.mCaiTv = null;
    target.mGuiTv = null;
    target.mShengTv = null;
    target.mChongIv1 = null;
    target.mChongIv4 = null;
    target.mChongTv = null;
    target.mJiTv = null;
    target.mErBaTiuTv = null;
    target.mShiErShenTv = null;
    target.mWuXingTv = null;
    target.mTaiShenTv = null;
    target.mBaiJiTv = null;
    target.mBaZiTv1 = null;
    target.mBaZiTv2 = null;
    target.mBaZiTv3 = null;
    target.mBaZiTv4 = null;
    target.mScjxLay = null;
  }
}
