package com.fc.clock.databinding;

import android.view.View;

import com.fc.clock.R;
import com.fc.clock.module.baby.BabyReportViewModel;
import com.fc.clock.ui.fragment.report.BabyReportFragment;
import com.fc.clock.widget.FontTextView;

/**
 * Binding of the baby report layout (fragment_report_baby), written by hand as this build has no
 * data-binding compiler. It holds the content view and shows the view model's values once, when
 * the view model is set.
 */
public class ReportDataBinding {
    public final View contentLayout;
    private final FontTextView titleFtv;
    private BabyReportViewModel viewModel;

    private ReportDataBinding(View root) {
        contentLayout = root.findViewById(R.id.content_layout);
        titleFtv = root.findViewById(R.id.title_ftv);
    }

    public static ReportDataBinding bind(View view) {
        return new ReportDataBinding(view);
    }

    /**
     * The title follows the report's subtitle through BabyReportFragment.setTitleByGender.
     */
    public void setViewModel(BabyReportViewModel viewModel) {
        this.viewModel = viewModel;
        if (viewModel != null) {
            BabyReportFragment.setTitleByGender(titleFtv, viewModel.subtitle.getValue());
        }
    }
}
