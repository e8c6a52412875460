package com.fc.clock.databinding;

import android.view.View;

/**
 * Binding of the aging report layout (fragment_result_old), written by hand as this build has no
 * data-binding compiler. The page reads its views through ButterKnife, so it only holds the root.
 */
public class OldReportDataBinding {
    private final View root;

    private OldReportDataBinding(View root) {
        this.root = root;
    }

    public static OldReportDataBinding bind(View view) {
        return new OldReportDataBinding(view);
    }
}
