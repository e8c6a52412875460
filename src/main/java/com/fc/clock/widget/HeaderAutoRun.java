/*
 * Shows a themed row with a title, detail text, an icon and a switch image over a ripple area.
 * onFinishInflate looks up the child views by id and then applies the current theme. applyTheme
 * stores colors and drawables from a ThemeConfig, and refreshViews pushes them onto the views. The
 * children are only found in onFinishInflate, so applyTheme and setOnItemClick rely on inflation
 * having finished.
 */
package com.fc.clock.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.component.ui.widget.ripple.RippleRelativeLayout;
import com.fc.clock.theme.ThemeManager;
import com.fc.clock.theme.settings.ThemeConfig;
import com.fc.clock.theme.settings.ThemeStyle;
import com.fc.clock.utils.DrawableLoader;
import com.fc.clock.utils.FontUtils;

public class HeaderAutoRun extends RelativeLayout {
    private Drawable maskDrawable;

    private RippleRelativeLayout rippleLayout;

    private TextView titleView;
    private TextView detailView;
    private ImageView iconView;
    private ImageView switchView;

    private Drawable autoRunIcon;
    private Drawable switchIcon;

    private int titleColor;
    private int detailColor;
    private int tintColor;

    public HeaderAutoRun(Context context) {
        this(context, null);
    }

    public HeaderAutoRun(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HeaderAutoRun(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The same drawable instance serves as the ripple mask and, after tinting in refreshViews,
        // as the ripple background.
        maskDrawable = ContextCompat.getDrawable(getContext(), R.drawable.bg_header_auto_run);
        rippleLayout = findViewById(R.id.rrl_auto_run_parent);
        rippleLayout.setMask(maskDrawable);
        titleView = findViewById(R.id.tv_auto_run_title);
        detailView = findViewById(R.id.tv_auto_run_detail);
        iconView = findViewById(R.id.iv_auto_run);
        switchView = findViewById(R.id.iv_auto_run_switch);

        FontUtils.resetFonts(titleView, detailView);
        applyTheme(ThemeManager.getInstance().getCurrentResources());
    }

    private void refreshViews() {
        titleView.setTextColor(titleColor);
        detailView.setTextColor(detailColor);

        iconView.setImageDrawable(autoRunIcon);
        switchView.setImageDrawable(switchIcon);

        // SRC_IN keeps the drawable's shape and replaces its color with the theme's item
        // background color.
        maskDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        rippleLayout.setBackgroundDrawable(maskDrawable);
        rippleLayout.setMask(maskDrawable);
    }

    public void applyTheme(ThemeConfig themeConfig) {
        // A null config leaves the current colors and icons untouched.
        if (themeConfig == null) {
            return;
        }

        ThemeStyle style = themeConfig.getConfig();
        titleColor = style.textColor;
        detailColor = style.textColor;
        tintColor = style.itemBackgroundColor;
        // The auto-run icon falls back to a bundled resource when the theme has none; the switch
        // icon is loaded with no fallback.
        autoRunIcon = DrawableLoader.getInstance().loadDrawableOrDefault(themeConfig.getName(), style.autoRunIcon, R.drawable.icon_list_auto_run);
        switchIcon = DrawableLoader.getInstance().loadDrawable(themeConfig.getName(), style.switchIcon);
        refreshViews();
    }

    /**
     * Clicks are taken by the ripple layout, not by this view.
     */
    public void setOnItemClick(OnClickListener listener) {
        rippleLayout.setOnClickListener(listener);
    }
}
