/*
 * Shows a step count as three derived figures (distance, duration and calories), each with its
 * number enlarged 2.8 times and its unit left at normal size. Once the view exists, the fragment
 * observes the step count of the activity-scoped StepViewModel. Each emitted value goes through
 * updateStats, which calls the three formatters in turn. Each formatter builds its own
 * SpannableStringBuilder and sets it on one of the TextViews bound by id.
 */
package com.fc.clock.ui.fragment.step.data;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.fc.clock.R;
import com.fc.clock.viewmodel.StepViewModel;
import com.ft.lib_common.base.BaseFragment;

public class StepDataFragment extends BaseFragment {

    @BindView(R.id.tv_distance)
    TextView mTvDistance;
    @BindView(R.id.tv_duration)
    TextView mTvDuration;
    @BindView(R.id.tv_calories)
    TextView mTvCalories;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_step_data;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoping to the activity returns the same ViewModel instance the activity and its other
        // fragments get, and observing with this fragment's view lifecycle as owner ends updates
        // when its view is destroyed.
        ViewModelProviders.of(getActivity())
                .get(StepViewModel.class)
                .getStepCountData()
                .observe(getViewLifecycleOwner(), new Observer() {
                    @Override
                    public void onChanged(@Nullable Object steps) {
                        // The raw Observer passes the value as Object, so it is cast to Integer
                        // here; updateStats takes an int, so the value is unboxed when it is
                        // passed in.
                        showSteps((Integer) steps);
                    }

                    public void showSteps(@Nullable Integer steps) {
                        updateStats(steps);
                    }
                });
    }

    private void updateStats(int steps) {
        showDistance(steps);
        showDuration(steps);
        showCalories(steps);
    }

    // The number is enlarged, the two-character unit keeps the normal size.
    private void showDistance(int steps) {
        RelativeSizeSpan span1 = new RelativeSizeSpan(2.8f);
        // Gives one decimal of steps divided by 1500. For example, 3000 steps gives "2.0" plus the
        // two-character unit, a string of length 5, so the span covers indices 0 to 3, which is
        // the "2.0".
        String distanceStr = String.format("%.1f", steps / 1500f) + "公里";

        SpannableStringBuilder style = new SpannableStringBuilder(distanceStr);
        style.setSpan(span1, 0, distanceStr.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvDistance.setText(style);
    }


    // Enlarges the hour and minute numbers, not the unit characters between them.
    private void showDuration(int steps) {
        // Hours divide the count by 3600, and minutes divide the remainder by 60. For example,
        // 7385 gives 2 and 3, formatted as "02时03分".
        int hours = steps / 3600;
        int minutes = (steps % 3600) / 60;
        String durationStr = String.format("%02d时%02d分", hours, minutes);

        RelativeSizeSpan span1 = new RelativeSizeSpan(2.8f);
        RelativeSizeSpan span2 = new RelativeSizeSpan(2.8f);

        SpannableStringBuilder style = new SpannableStringBuilder(durationStr);
        // Both ranges are measured from the end of the string. For the six-character "02时03分", the
        // first span covers indices 0–2 ("02") and the second covers 3–5 ("03"); with three hour
        // digits, the first span grows to 0–3.
        style.setSpan(span1, 0, durationStr.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(span2, durationStr.length() - 3, durationStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvDuration.setText(style);
    }

    private void showCalories(int steps) {
        // Follows the same layout as distance with a divisor of 13330. For example, 26660 steps
        // gives "2.0", and the span enlarges those three characters.
        String caloriesStr = String.format("%.1f", steps / 13330f) + "千卡";

        RelativeSizeSpan span1 = new RelativeSizeSpan(2.8f);

        SpannableStringBuilder style = new SpannableStringBuilder(caloriesStr);
        style.setSpan(span1, 0, caloriesStr.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvCalories.setText(style);
    }

}
