/*
 * Shows a centered rules dialog whose layout and animation this class supplies to the base class.
 * show builds the fragment, displays it through showDialog and logs a show event. Tapping the
 * confirm view dismisses the dialog and logs a click event.
 */
package com.fc.clock.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;

import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.api.bean.event.EventBuilder;
import com.ft.lib_common.base.BaseDialogFragment;

public class IdiomRulesDialogFragment extends BaseDialogFragment {


  public static void show(FragmentManager fragmentManager) {

    IdiomRulesDialogFragment dialogFragment = new IdiomRulesDialogFragment();
    dialogFragment.showDialog(fragmentManager);

    Analytics.onEvent(new EventBuilder().setName("show_wallet_idiom_rules_dialog"));

  }

  @Override
  protected int getLayoutId() {
    return R.layout.dialog_idiom_rules;
  }

  @Override
  protected int getAnimationStyle() {
    return R.style.CustomCenterDialogAnim;
  }


  @Override
  public int getDialogWidth() {
    // The negative values here equal Android's MATCH_PARENT (-1) and WRAP_CONTENT (-2) layout
    // constants.
    return -1;
  }

  @Override
  public int getDialogHeight() {
    return -2;
  }

  @Override
  protected void initView(final View view) {
    super.initView(view);
  }

  @OnClick(R.id.tv_i_got)
  public void onClick() {
    dismiss();
    Analytics.onEvent(new EventBuilder().setName("click_wallet_idiom_rules_i_got"));

  }


}
