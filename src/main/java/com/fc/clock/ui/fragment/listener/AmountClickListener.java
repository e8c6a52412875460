package com.fc.clock.ui.fragment.listener;

import android.view.View;

/**
 * A quick-withdraw amount was tapped.
 */
public interface AmountClickListener {
    void onAmountClick(View amount);
}
