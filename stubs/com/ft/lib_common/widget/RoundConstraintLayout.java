// Stands in for the maker's common library com.ft.lib_common (served nowhere): its rounded
// ConstraintLayout, which the app's com.fc.clock.widget.RoundConstraintLayout already is.
package com.ft.lib_common.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RoundConstraintLayout extends com.fc.clock.widget.RoundConstraintLayout {
    public RoundConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
