/*
 * A full-screen menu layout that shows icon and label pairs, recolors them from a theme and
 * animates itself in and out. onFinishInflate looks up the child views and routes their clicks,
 * and the layout's own clicks, to onClick, so applyTheme and both animations need inflation to
 * have finished. playEntranceAnimation makes the layout visible, puts every item in a shrunken,
 * raised and transparent start state, and animates each back in a short stagger. playExitAnimation
 * fades the layout out and then calls finishExit, which notifies the listener, runs an optional
 * callback and hides the layout. onClick, gated by ClickThrottle, maps each item to its
 * AddMenuListener callback and hides the menu either at once or through the fade.
 */
package com.fc.clock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.theme.settings.ThemeConfig;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.utils.AutoStartUtils;
import com.fc.clock.utils.ClickThrottle;
import com.fc.clock.utils.DrawableLoader;
import com.fc.clock.widget.animation.InterpolatorFactory;

/**
 * “加”号点击后弹出的全屏布局
 *
 */
public class AlarmAddFullLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Each menu item is an icon and a label. Both views of a pair are wired to the same click case
     * and move together in the entrance animation.
     */
    private ImageView besideClockIcon;

    private TextView besideClockText;

    private ImageView timerIcon;

    private TextView timerText;

    private ImageView stopwatchIcon;

    private TextView stopwatchText;

    private ImageView gifboxIcon;

    private TextView gifboxText;

    private ImageView settingIcon;

    private TextView settingText;

    private ImageView autoRunIcon;

    private TextView autoRunText;

    /**
     * Gets no click listener from this class and is only touched by applyTheme.
     */
    private ImageView addIcon;

    /**
     * May stay null. Every use checks it first, so the menu still animates and hides with no
     * listener.
     */
    private AddMenuListener addMenuListener;

    /**
     * 入口来源标识，默认值为"2"
     */
    private String entrance = "2";

    /**
     * Two-argument constructor, the form used when the layout is inflated from XML. Child lookups
     * wait for onFinishInflate because the children do not exist yet here.
     */
    public AlarmAddFullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs once the XML children are attached, so it is the first point where findViewById can
     * return them. The casts assume the layout declares each id with the matching widget type.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        besideClockIcon = (ImageView) findViewById(R.id.iv_beside_clock);
        besideClockText = (TextView) findViewById(R.id.tv_beside_clock);
        timerIcon = (ImageView) findViewById(R.id.iv_timer);
        timerText = (TextView) findViewById(R.id.tv_timer);
        stopwatchIcon = (ImageView) findViewById(R.id.iv_stopwatch);
        stopwatchText = (TextView) findViewById(R.id.tv_stopwatch);
        gifboxIcon = (ImageView) findViewById(R.id.iv_gifbox);
        gifboxText = (TextView) findViewById(R.id.tv_gifbox);
        settingIcon = (ImageView) findViewById(R.id.iv_setting);
        settingText = (TextView) findViewById(R.id.tv_setting);
        autoRunIcon = (ImageView) findViewById(R.id.iv_auto_run);
        autoRunText = (TextView) findViewById(R.id.tv_auto_run);
        addIcon = (ImageView) findViewById(R.id.add);
        // Icon and label of a pair both call onClick, where their ids share a case, so tapping
        // either one gives the same result.
        besideClockIcon.setOnClickListener(this);
        besideClockText.setOnClickListener(this);
        timerIcon.setOnClickListener(this);
        timerText.setOnClickListener(this);
        stopwatchIcon.setOnClickListener(this);
        stopwatchText.setOnClickListener(this);
        gifboxIcon.setOnClickListener(this);
        gifboxText.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        settingText.setOnClickListener(this);
        autoRunIcon.setOnClickListener(this);
        autoRunText.setOnClickListener(this);
        // Registering the layout itself means a tap on empty background reaches the default case
        // in onClick and starts the fade-out.
        setOnClickListener(this);

        // The auto-run pair is made visible only when auto start is supported. Otherwise it keeps
        // whatever visibility the layout XML gives it.
        if (AutoStartUtils.isAutoStartSupported()) {
            autoRunIcon.setVisibility(VISIBLE);
            autoRunText.setVisibility(VISIBLE);
        }
    }

    /**
     * A null theme leaves every view as it is. Each icon is loaded by the theme name and its
     * config entry, falling back to the bundled drawable. The gift box icon is not reloaded here,
     * although its label still takes the theme color.
     */
    public void applyTheme(ThemeConfig theme) {
        if (theme == null) {
            return;
        }
        besideClockIcon.setImageDrawable(DrawableLoader.getInstance().loadDrawableOrDefault(theme.getName(), theme.getConfig().besideClockIcon, R.drawable.add_icon_healthy_sleep));
        timerIcon.setImageDrawable(DrawableLoader.getInstance().loadDrawableOrDefault(theme.getName(), theme.getConfig().timerIcon, R.drawable.add_icon_timer));
        stopwatchIcon.setImageDrawable(DrawableLoader.getInstance().loadDrawableOrDefault(theme.getName(), theme.getConfig().stopwatchIcon, R.drawable.add_icon_stopwatch));
        settingIcon.setImageDrawable(DrawableLoader.getInstance().loadDrawableOrDefault(theme.getName(), theme.getConfig().settingIcon, R.drawable.add_icon_setting));
        autoRunIcon.setImageDrawable(DrawableLoader.getInstance().loadDrawableOrDefault(theme.getName(), theme.getConfig().autoRunIcon, R.drawable.add_icon_auto_run));
        addIcon.setImageDrawable(DrawableLoader.getInstance().loadDrawableOrDefault(theme.getName(), theme.getConfig().addIcon, R.drawable.add_icon_cancle));

        // One color taken from the theme config is applied to all six labels.
        int textColor = theme.getConfig().textColor;
        besideClockText.setTextColor(textColor);
        timerText.setTextColor(textColor);
        stopwatchText.setTextColor(textColor);
        gifboxText.setTextColor(textColor);
        settingText.setTextColor(textColor);
        autoRunText.setTextColor(textColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Sets start states from the children's measured sizes, so it must run after a layout pass.
     * With a size of 0, every pivot and offset becomes 0 and the items only fade and scale.
     * Nothing here stops an exit fade that is already running.
     */
    public void playEntranceAnimation() {
        // 自身动画
            setVisibility(VISIBLE);
            ViewCompat.setAlpha(this, 0f);
            // 组件动画
        ViewCompat.setPivotX(besideClockIcon, ViewCompat.getMeasuredWidthAndState(besideClockIcon) / 2);
        ViewCompat.setPivotY(besideClockIcon, ViewCompat.getMeasuredHeightAndState(besideClockIcon) / 2);
        ViewCompat.setScaleX(besideClockIcon, 0.6f);
        ViewCompat.setScaleY(besideClockIcon, 0.6f);
            ViewCompat.setAlpha(besideClockIcon, 0f);
            ViewCompat.setTranslationY(besideClockIcon, (float) -ViewCompat.getMeasuredHeightAndState(besideClockIcon));
        ViewCompat.setPivotX(timerIcon, ViewCompat.getMeasuredWidthAndState(timerIcon) / 2);
        ViewCompat.setPivotY(timerIcon, ViewCompat.getMeasuredHeightAndState(timerIcon) / 2);
        ViewCompat.setScaleX(timerIcon, 0.6f);
        ViewCompat.setScaleY(timerIcon, 0.6f);
            ViewCompat.setAlpha(timerIcon, 0f);
            ViewCompat.setTranslationY(timerIcon, (float) -ViewCompat.getMeasuredHeightAndState(timerIcon));
        ViewCompat.setPivotX(stopwatchIcon, ViewCompat.getMeasuredWidthAndState(stopwatchIcon) / 2);
        ViewCompat.setPivotY(stopwatchIcon, ViewCompat.getMeasuredHeightAndState(stopwatchIcon) / 2);
        ViewCompat.setScaleX(stopwatchIcon, 0.6f);
        ViewCompat.setScaleY(stopwatchIcon, 0.6f);
            ViewCompat.setAlpha(stopwatchIcon, 0f);
            ViewCompat.setTranslationY(stopwatchIcon, (float) -ViewCompat.getMeasuredHeightAndState(stopwatchIcon));
        ViewCompat.setPivotX(gifboxIcon, ViewCompat.getMeasuredWidthAndState(gifboxIcon) / 2);
        ViewCompat.setPivotY(gifboxIcon, ViewCompat.getMeasuredHeightAndState(gifboxIcon) / 2);
        ViewCompat.setScaleX(gifboxIcon, 0.6f);
        ViewCompat.setScaleY(gifboxIcon, 0.6f);
            ViewCompat.setAlpha(gifboxIcon, 0f);
            ViewCompat.setTranslationY(gifboxIcon, (float) -ViewCompat.getMeasuredHeightAndState(gifboxIcon));
        ViewCompat.setPivotX(settingIcon, ViewCompat.getMeasuredWidthAndState(settingIcon) / 2);
        ViewCompat.setPivotY(settingIcon, ViewCompat.getMeasuredHeightAndState(settingIcon) / 2);
        ViewCompat.setScaleX(settingIcon, 0.6f);
        ViewCompat.setScaleY(settingIcon, 0.6f);
            ViewCompat.setAlpha(settingIcon, 0f);
            ViewCompat.setTranslationY(settingIcon, (float) -ViewCompat.getMeasuredHeightAndState(settingIcon));
        ViewCompat.setPivotX(autoRunIcon, ViewCompat.getMeasuredWidthAndState(autoRunIcon) / 2);
        ViewCompat.setPivotY(autoRunIcon, ViewCompat.getMeasuredHeightAndState(autoRunIcon) / 2);
        ViewCompat.setScaleX(autoRunIcon, 0.6f);
        ViewCompat.setScaleY(autoRunIcon, 0.6f);
            ViewCompat.setAlpha(autoRunIcon, 0f);
            ViewCompat.setTranslationY(autoRunIcon, (float) -ViewCompat.getMeasuredHeightAndState(autoRunIcon));
            // 文字动画
            ViewCompat.setTranslationY(besideClockText, (float) -ViewCompat.getMeasuredHeightAndState(besideClockIcon));
            ViewCompat.setAlpha(besideClockText, 0f);
            ViewCompat.setTranslationY(timerText, (float) -ViewCompat.getMeasuredHeightAndState(timerIcon));
            ViewCompat.setAlpha(timerText, 0f);
            ViewCompat.setTranslationY(stopwatchText, (float) -ViewCompat.getMeasuredHeightAndState(stopwatchIcon));
            ViewCompat.setAlpha(stopwatchText, 0f);
            ViewCompat.setTranslationY(gifboxText, (float) -ViewCompat.getMeasuredHeightAndState(gifboxIcon));
            ViewCompat.setAlpha(gifboxText, 0f);
            ViewCompat.setTranslationY(settingText, (float) -ViewCompat.getMeasuredHeightAndState(settingIcon));
            ViewCompat.setAlpha(settingText, 0f);
            ViewCompat.setTranslationY(autoRunText, (float) -ViewCompat.getMeasuredHeightAndState(autoRunIcon));
            // Every item ends with alpha 1, translation 0 and scale 1, values that resetView also
            // forces on end or cancel.
            ViewCompat.setAlpha(autoRunText, 0f);

            // 时钟旁图标
                ViewCompat.animate(besideClockIcon).alpha(1f).setInterpolator(InterpolatorFactory.createInterpolator(7, 0)).setDuration(400L)
                    .setStartDelay(50L).translationY(0f).scaleX(1f).scaleY(1f)
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                public void onAnimationStart(View v) {
                        }

                        // Resetting on both end and cancel leaves the icon fully shown at normal
                        // size even if its animation is interrupted.
                        @Override
                public void onAnimationEnd(View v) {
                    resetView(besideClockIcon);
                        }

                        @Override
                public void onAnimationCancel(View v) {
                    resetView(besideClockIcon);
                        }
                    }).start();
                // The label copies its icon's timing (400 ms after a 50 ms delay) and its slide,
                // with no scale, so both finish together at 450 ms.
                ViewCompat.animate(besideClockText).alpha(1f).setInterpolator(InterpolatorFactory.createInterpolator(7, 0)).setDuration(400L)
                    .setStartDelay(50L).translationY(0f)
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                public void onAnimationStart(View v) {
                        }

                        @Override
                public void onAnimationEnd(View v) {
                    resetView(besideClockText);
                        }

                        @Override
                public void onAnimationCancel(View v) {
                    resetView(besideClockText);
                        }
                    }).start();

            // 倒计时图标
                ViewCompat.animate(timerIcon).alpha(1f).setInterpolator(InterpolatorFactory.createInterpolator(7, 0)).setDuration(400L)
                    .setStartDelay(100L).translationY(0f).scaleX(1f).scaleY(1f)
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                public void onAnimationStart(View v) {
                        }

                        @Override
                public void onAnimationEnd(View v) {
                    resetView(timerIcon);
                        }

                        @Override
                public void onAnimationCancel(View v) {
                    resetView(timerIcon);
                        }
                    }).start();
                // Every item after the first waits 100 ms instead of 50, so only the beside-clock
                // pair leads. All the others finish together at 500 ms.
                ViewCompat.animate(timerText).alpha(1f).setInterpolator(InterpolatorFactory.createInterpolator(7, 0)).setDuration(400L)
                    .setStartDelay(100L).translationY(0f)
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                public void onAnimationStart(View v) {
                        }

                        @Override
                public void onAnimationEnd(View v) {
                    resetView(timerText);
                        }

                        @Override
                public void onAnimationCancel(View v) {
                    resetView(timerText);
                        }
                    }).start();

            // 秒表图标
                ViewCompat.animate(stopwatchIcon).alpha(1f).setInterpolator(InterpolatorFactory.createInterpolator(7, 0)).setDuration(400L)
                    .setStartDelay(100L).translationY(0f).scaleX(1f).scaleY(1f)
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                public void onAnimationStart(View v) {
                        }

                        @Override
                public void onAnimationEnd(View v) {
                    resetView(stopwatchIcon);
                        }

                        @Override
                public void onAnimationCancel(View v) {
                    resetView(stopwatchIcon);
                        }
                    }).start();
                // Same timing and end state as the timer label, chained on one line. The reset on
                // end or cancel again restores the full-size, fully shown state.
                ViewCompat.animate(stopwatchText).alpha(1f).setInterpolator(InterpolatorFactory.createInterpolator(7, 0)).setDuration(400L)
                    .setStartDelay(100L).translationY(0f).setListener(new ViewPropertyAnimatorListener() {
                        @Override
                public void onAnimationStart(View v) {
                        }

                        @Override
                public void onAnimationEnd(View v) {
                    resetView(stopwatchText);
                        }

                        @Override
                public void onAnimationCancel(View v) {
                    resetView(stopwatchText);
                        }
                    }).start();

            // 礼盒图标
                ViewCompat.animate(gifboxIcon).alpha(1f).setInterpolator(InterpolatorFactory.createInterpolator(7, 0)).setDuration(400L)
                    .setStartDelay(100L).translationY(0f).scaleX(1f).scaleY(1f)
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                public void onAnimationStart(View v) {
                        }

                        @Override
                public void onAnimationEnd(View v) {
                    resetView(gifboxIcon);
                        }

                        @Override
                public void onAnimationCancel(View v) {
                    resetView(gifboxIcon);
                        }
                    }).start();
                // The gift box label animates like the others even though applyTheme does not
                // reload the gift box icon.
                ViewCompat.animate(gifboxText).alpha(1f).setInterpolator(InterpolatorFactory.createInterpolator(7, 0)).setDuration(400L)
                    .setStartDelay(100L).translationY(0f)
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                public void onAnimationStart(View v) {
                        }

                        @Override
                public void onAnimationEnd(View v) {
                    resetView(gifboxText);
                        }

                        @Override
                public void onAnimationCancel(View v) {
                    resetView(gifboxText);
                        }
                    }).start();

            // 偏好设置图标
                ViewCompat.animate(settingIcon).alpha(1f).setInterpolator(InterpolatorFactory.createInterpolator(7, 0)).setDuration(400L)
                    .setStartDelay(100L).translationY(0f).scaleX(1f).scaleY(1f)
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                public void onAnimationStart(View v) {
                        }

                        @Override
                public void onAnimationEnd(View v) {
                    resetView(settingIcon);
                        }

                        @Override
                public void onAnimationCancel(View v) {
                    resetView(settingIcon);
                        }
                    }).start();
                // The setting label follows the shared 100 ms delay and 400 ms duration, ending
                // with the other later items at 500 ms.
                ViewCompat.animate(settingText).alpha(1f).setInterpolator(InterpolatorFactory.createInterpolator(7, 0)).setDuration(400L)
                    .setStartDelay(100L).translationY(0f)
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                public void onAnimationStart(View v) {
                        }

                        @Override
                public void onAnimationEnd(View v) {
                    resetView(settingText);
                        }

                        @Override
                public void onAnimationCancel(View v) {
                    resetView(settingText);
                        }
                    }).start();

            // 自启设置图标
                ViewCompat.animate(autoRunIcon).alpha(1f).setInterpolator(InterpolatorFactory.createInterpolator(7, 0)).setDuration(400L)
                    .setStartDelay(100L).translationY(0f).scaleX(1f).scaleY(1f)
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                public void onAnimationStart(View v) {
                        }

                        @Override
                public void onAnimationEnd(View v) {
                    resetView(autoRunIcon);
                        }

                        @Override
                public void onAnimationCancel(View v) {
                    resetView(autoRunIcon);
                        }
                    }).start();
                // The auto-run pair is animated even when it stays hidden because auto start is
                // unsupported. The animation then runs on invisible views with no visible effect.
                ViewCompat.animate(autoRunText).alpha(1f).setInterpolator(InterpolatorFactory.createInterpolator(7, 0)).setDuration(400L)
                    .setStartDelay(100L).translationY(0f)
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                public void onAnimationStart(View v) {
                        }

                        @Override
                public void onAnimationEnd(View v) {
            resetView(autoRunText);
                        }

                        @Override
                public void onAnimationCancel(View v) {
            resetView(autoRunText);
                        }
                    }).start();

            // 背景透明度渐变
            ViewCompat.animate(this)
                    .alpha(1f).setListener(new ViewPropertyAnimatorListener() {
                                @Override
                public void onAnimationStart(View v) {
                                }

                                // The layout's own fade takes 300 ms with no delay or interpolator
                                // set here, so it is done before the items finish at 450–500 ms.
                                // Resetting on end or cancel leaves the layout opaque.
                                @Override
                public void onAnimationEnd(View v) {
                    resetView(AlarmAddFullLayout.this);
                                }

                                @Override
                public void onAnimationCancel(View v) {
                    resetView(AlarmAddFullLayout.this);
                                }
                            }).setDuration(300L).start();
        }

    /**
     * Returns at once when the layout is not VISIBLE, and then neither the runnable nor
     * onMenuHidden runs. Only the layout's own alpha is animated; the children keep their current
     * state under it.
     */
    public void playExitAnimation(final Runnable runnable) {
        if (getVisibility() != VISIBLE) {
            return;
        }

            // 背景透明度渐变
            ViewCompat.animate(this).alpha(0f).setInterpolator(InterpolatorFactory.createInterpolator(7, 0)).setListener(new ViewPropertyAnimatorListener() {
                        @Override
                public void onAnimationStart(View v) {
                        }

                        // End and cancel both hand over to finishExit, so an interrupted fade
                        // still notifies the listener, runs the callback and hides the layout.
                        @Override
                public void onAnimationEnd(View v) {
                    finishExit(runnable);
                        }

                        @Override
                public void onAnimationCancel(View v) {
                    finishExit(runnable);
                        }
                    }).setDuration(300L).start();

    }

    /**
     * Puts a view back to the values below: 1 for scale X, scale Y and alpha, 0 for translation Y and X. It then clears any
     * view animation. The entrance chains use it when they end.
     */
    private void resetView(View view) {
        ViewCompat.setScaleX(view, 1f);
        ViewCompat.setScaleY(view, 1f);
        ViewCompat.setTranslationY(view,  0f);
        ViewCompat.setAlpha(view,  1f);
        ViewCompat.setTranslationX(view, 0f);
        // clearAnimation removes any legacy view Animation. The property values are the ones the
        // lines above put back.
        view.clearAnimation();
    }

    /**
     * Alpha goes back to 1 before the layout is hidden. These steps run together on the UI thread,
     * so no frame shows the opaque layout, and the next entrance starts from alpha 0 anyway.
     */
    private void finishExit(Runnable runnable) {
            // 恢复自身透明度
        ViewCompat.setAlpha(this, 1f);
        // The listener and the runnable run while the layout is still VISIBLE. It is hidden only
        // after they return.
        if (addMenuListener != null) {
            addMenuListener.onMenuHidden();
        }

        if (runnable != null) {
            runnable.run();
        }
        // INVISIBLE rather than GONE keeps the layout in the measure pass, so its children still
        // have the sizes playEntranceAnimation reads. It also makes later playExitAnimation calls
        // return early.
        setVisibility(INVISIBLE);
    }

    /**
     * Holds a single listener. A new call replaces the previous one, and null is accepted because
     * every use checks for it.
     */
    public void setAddMenu(AddMenuListener addMenu) {
        addMenuListener = addMenu;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    /**
     * A click the throttle rejects is dropped completely. For every item, the item callback fires
     * before onMenuHidden: either finishExit follows right after it, or the fade ends later.
     */
    @Override
    public void onClick(View v) {
        if (!ClickThrottle.getInstance().tryAcquire()) {
            return;
        }
        switch (v.getId()) {
            // Beside clock, setting and auto run hide the menu at once through finishExit, with no
            // fade. The listener is called before the hide, while the layout is still visible.
            case R.id.iv_beside_clock:
            case R.id.tv_beside_clock:
                if (addMenuListener != null) {
                    addMenuListener.onBesideClockClicked();
                }
                finishExit(null);
                break;
            // Timer, stopwatch and gift box start the fade first and call the listener right away.
            // onMenuHidden comes only when the 300 ms fade ends, or never if the layout was
            // already hidden.
            case R.id.iv_timer:
            case R.id.tv_timer:
                playExitAnimation(null);
                if (addMenuListener != null) {
                    addMenuListener.onTimerClicked();
                }
                break;
            case R.id.iv_stopwatch:
            case R.id.tv_stopwatch:
                playExitAnimation(null);
                if (addMenuListener != null) {
                    addMenuListener.onStopwatchClicked();
                }
                break;
            case R.id.iv_gifbox:
            case R.id.tv_gifbox:
                playExitAnimation(null);
                if (addMenuListener != null) {
                    addMenuListener.onGifboxClicked();
                    // This event is sent only for the gift box item and only when a listener is
                    // set.
                    Analytics.onEvent("setting");
                }
                break;
            case R.id.iv_setting:
            case R.id.tv_setting:
                if (addMenuListener != null) {
                    addMenuListener.onSettingClicked();
                }
                finishExit(null);
                break;
            case R.id.iv_auto_run:
            case R.id.tv_auto_run:
                if (addMenuListener != null) {
                    addMenuListener.onAutoRunClicked();
                }
                finishExit(null);
                break;
            // Reached by taps on the layout background, since that is the only other view
            // registered here. It fades out without any item callback.
            default:
                playExitAnimation(null);
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    private void init() {

    }

    /**
     * Callbacks the host sets with setAddMenu. They are called from onClick and from finishExit,
     * on the thread that delivers clicks and animation ends.
     */
    public interface AddMenuListener {

        /**
         * 菜单隐藏的时候调用
         */
        void onMenuHidden();

        /**
         * 时钟旁图标点击回调
         */
        void onBesideClockClicked();

        /**
         * 倒计时图标点击回调
         */
        void onTimerClicked();

        /**
         * 秒表图标点击回调
         */
        void onStopwatchClicked();

        /**
         * 礼盒图标点击回调
         */
        void onGifboxClicked();

        /**
         * 偏好设置图标点击回调
         */
        void onSettingClicked();

        /**
         * 自启图标点击回调
         */
        void onAutoRunClicked();

    }
}
