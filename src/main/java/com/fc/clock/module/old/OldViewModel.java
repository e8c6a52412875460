/*
 * Report view model typed to OldReportResult, with no added behavior.
 */
package com.fc.clock.module.old;

import com.fc.clock.api.result.OldReportResult;
import com.fc.clock.viewmodel.BaseReportViewModel;

public class OldViewModel extends BaseReportViewModel<OldReportResult> {
}
