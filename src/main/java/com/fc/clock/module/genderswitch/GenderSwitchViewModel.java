/*
 * Report ViewModel for gender-switch results, adding nothing to its base class.
 */
package com.fc.clock.module.genderswitch;

import com.fc.clock.api.result.GenderSwitchResult;
import com.fc.clock.viewmodel.BaseReportViewModel;

public class GenderSwitchViewModel extends BaseReportViewModel<GenderSwitchResult> {

}
