/*
 * Shows a static guide page whose header back button closes it. onInit registers this activity as
 * the header's back listener, and onBackClick finishes the activity.
 */
package com.fc.clock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;

import com.fc.clock.R;
import com.fc.clock.component.app.BaseActivity;
import com.fc.clock.widget.CommonHeaderView;

public class StepEarnGuideActivity extends BaseActivity implements CommonHeaderView.OnBackClickListener {
  @BindView(R.id.header_chv)
  CommonHeaderView mHeaderView;

  public static void start(Activity activity) {
    activity.startActivity(new Intent(activity, StepEarnGuideActivity.class));
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_step_earn_guide;
  }

  @Override
  protected void onInit(@Nullable Bundle savedInstanceState) {
    super.onInit(savedInstanceState);
    // mHeaderView is usable here only because the base onInit, called just above, has presumably
    // bound the views; without a binding this line would throw NullPointerException.
    mHeaderView.setOnBackClickListener(this);
  }

  @Override
  public void onBackClick(View view) {
    finish();
  }
}
