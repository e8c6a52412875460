package com.fc.clock.ui.fragment.report;

import android.view.View;

import com.fc.clock.R;
import com.fc.clock.api.result.GenderSwitchResult;
import com.fc.clock.module.genderswitch.GenderSwitchResultLayout;
import com.fc.clock.module.genderswitch.GenderSwitchViewModel;

/**
 * Gender switch report page: a GenderSwitchResultLayout fed once, at view creation, with the view
 * model's report. The layout has no data binding.
 */
public class GenderReportFragment extends BaseReportFragment<Void, GenderSwitchViewModel, GenderSwitchResult> {
    GenderSwitchResultLayout mResultLayout;

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        mResultLayout = view.findViewById(R.id.layout_result_gender_switch);
        mResultLayout.setData(mViewModel.getReport());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_result_gender_switch;
    }

    @Override
    public View getContentView() {
        return mResultLayout.getShareContentView();
    }

    @Override
    public void showDefaultState() {
        mResultLayout.hideResultViews();
    }
}
