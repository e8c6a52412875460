/*
 * Shows the report result held by an OldViewModel. Once the views are bound, it hands the view
 * model's report to the result layout. It exposes cl_old_content as the fragment's content view
 * and hides the result views for the default state.
 */
package com.fc.clock.ui.fragment.report;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fc.clock.R;
import com.fc.clock.api.result.OldReportResult;
import com.fc.clock.databinding.OldReportDataBinding;
import com.fc.clock.module.old.OldResultLayout;
import com.fc.clock.module.old.OldViewModel;

public class OldReportFragment extends BaseReportFragment<OldReportDataBinding, OldViewModel, OldReportResult> {
    @BindView(R.id.cl_old_content)
    View mContentLayout;
    @BindView(R.id.layout_result_old)
    OldResultLayout mOldResultLayout;

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // Binding comes first because setData writes to mOldResultLayout.
        ButterKnife.bind(this, view);
        mOldResultLayout.setData(mViewModel.getReport());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_result_old;
    }

    @Override
    public View getContentView() {
        return mContentLayout;
    }

    @Override
    public void showDefaultState() {
        mOldResultLayout.hideResultViews();
    }
}
