package com.fc.clock.utils.guide;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds the first-run guide: a dim layer over the screen with a hole over the target view.
 */
public class GuideHelper {

    private GuideHelper() {
    }

    public static View createGuideView(Activity activity, View target) {
        GuideView guideView = new GuideView(activity, target);
        guideView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return guideView;
    }
}
