package com.fc.clock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.x;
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

    private ImageView addIcon;

    private AddMenuListener addMenuListener;

    /**
     * 入口来源标识，默认值为"2"
     */
    private String entrance = "2";

    /**
     * All child views are looked up in onFinishInflate, so applyTheme and both animation methods
     * must only be called after inflation; before that the fields are null and those calls would
     * throw.
     */
    public AlarmAddFullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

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
        // Each menu entry registers both its icon and its label, so a tap on either one runs the
        // same onClick branch.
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
        // The layout listens to itself as well, so a tap outside every entry reaches the default
        // branch of onClick and dismisses the menu.
        setOnClickListener(this);

        // Visibility is set only when auto-start is supported; otherwise the auto-run icon and
        // label keep whatever visibility the inflated layout gave them.
        if (AutoStartUtils.isAutoStartSupported()) {
            autoRunIcon.setVisibility(VISIBLE);
            autoRunText.setVisibility(VISIBLE);
        }
    }

    /**
     * A null theme leaves the current look unchanged. The gifbox icon keeps its drawable; only its
     * label takes the theme text color.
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
     * Sets VISIBLE first, because playExitAnimation does nothing unless the layout is VISIBLE. All
     * starting values are applied to every icon and label before any chain below is started.
     */
    public void playEntranceAnimation() {
        // 自身动画
            setVisibility(VISIBLE);
            ViewCompat.c(this, 0f);
            // 组件动画
        ViewCompat.g(besideClockIcon, ViewCompat.h(besideClockIcon) / 2);
        ViewCompat.g(besideClockIcon, ViewCompat.i(besideClockIcon) / 2);
        ViewCompat.e(besideClockIcon, 0.6f);
        ViewCompat.f(besideClockIcon, 0.6f);
            ViewCompat.c(besideClockIcon, 0f);
            ViewCompat.b((View) besideClockIcon, (float) -ViewCompat.i(besideClockIcon));
        ViewCompat.g(timerIcon, ViewCompat.h(timerIcon) / 2);
        ViewCompat.g(timerIcon, ViewCompat.i(timerIcon) / 2);
        ViewCompat.e(timerIcon, 0.6f);
        ViewCompat.f(timerIcon, 0.6f);
            ViewCompat.c(timerIcon, 0f);
            ViewCompat.b((View) timerIcon, (float) -ViewCompat.i(timerIcon));
        ViewCompat.g(stopwatchIcon, ViewCompat.h(stopwatchIcon) / 2);
        ViewCompat.g(stopwatchIcon, ViewCompat.i(stopwatchIcon) / 2);
        ViewCompat.e(stopwatchIcon, 0.6f);
        ViewCompat.f(stopwatchIcon, 0.6f);
            ViewCompat.c(stopwatchIcon, 0f);
            ViewCompat.b((View) stopwatchIcon, (float) -ViewCompat.i(stopwatchIcon));
        ViewCompat.g(gifboxIcon, ViewCompat.h(gifboxIcon) / 2);
        ViewCompat.g(gifboxIcon, ViewCompat.i(gifboxIcon) / 2);
        ViewCompat.e(gifboxIcon, 0.6f);
        ViewCompat.f(gifboxIcon, 0.6f);
            ViewCompat.c(gifboxIcon, 0f);
            ViewCompat.b((View) gifboxIcon, (float) -ViewCompat.i(gifboxIcon));
        ViewCompat.g(settingIcon, ViewCompat.h(settingIcon) / 2);
        ViewCompat.g(settingIcon, ViewCompat.i(settingIcon) / 2);
        ViewCompat.e(settingIcon, 0.6f);
        ViewCompat.f(settingIcon, 0.6f);
            ViewCompat.c(settingIcon, 0f);
            ViewCompat.b((View) settingIcon, (float) -ViewCompat.i(settingIcon));
        ViewCompat.g(autoRunIcon, ViewCompat.h(autoRunIcon) / 2);
        ViewCompat.g(autoRunIcon, ViewCompat.i(autoRunIcon) / 2);
        ViewCompat.e(autoRunIcon, 0.6f);
        ViewCompat.f(autoRunIcon, 0.6f);
            ViewCompat.c(autoRunIcon, 0f);
            ViewCompat.b((View) autoRunIcon, (float) -ViewCompat.i(autoRunIcon));
            // 文字动画
            ViewCompat.b((View) besideClockText, (float) -ViewCompat.i(besideClockIcon));
            ViewCompat.c(besideClockText, 0f);
            ViewCompat.b((View) timerText, (float) -ViewCompat.i(timerIcon));
            ViewCompat.c(timerText, 0f);
            ViewCompat.b((View) stopwatchText, (float) -ViewCompat.i(stopwatchIcon));
            ViewCompat.c(stopwatchText, 0f);
            ViewCompat.b((View) gifboxText, (float) -ViewCompat.i(gifboxIcon));
            ViewCompat.c(gifboxText, 0f);
            ViewCompat.b((View) settingText, (float) -ViewCompat.i(settingIcon));
            ViewCompat.c(settingText, 0f);
            ViewCompat.b((View) autoRunText, (float) -ViewCompat.i(autoRunIcon));
            ViewCompat.c(autoRunText, 0f);

            // 时钟旁图标
                ViewCompat.p(besideClockIcon).a(1f).a(InterpolatorFactory.createInterpolator(7, 0)).a(400L)
                    .b(50L).c(0f).d(1f).e(1f)
                    .a(new x() {
                        @Override
                public void a(View v) {
                        }

                        // Both non-empty callbacks call resetView, so the view ends in the same
                        // resting state whichever of them fires.
                        @Override
                public void b(View v) {
                    resetView(besideClockIcon);
                        }

                        @Override
                public void c(View v) {
                    resetView(besideClockIcon);
                        }
                    }).c();
                ViewCompat.p(besideClockText).a(1f).a(InterpolatorFactory.createInterpolator(7, 0)).a(400L)
                    .b(50L).c(0f)
                    .a(new x() {
                        @Override
                public void a(View v) {
                        }

                        @Override
                public void b(View v) {
                    resetView(besideClockText);
                        }

                        @Override
                public void c(View v) {
                    resetView(besideClockText);
                        }
                    }).c();

            // 倒计时图标
                ViewCompat.p(timerIcon).a(1f).a(InterpolatorFactory.createInterpolator(7, 0)).a(400L)
                    .b(100L).c(0f).d(1f).e(1f)
                    .a(new x() {
                        @Override
                public void a(View v) {
                        }

                        @Override
                public void b(View v) {
                    resetView(timerIcon);
                        }

                        @Override
                public void c(View v) {
                    resetView(timerIcon);
                        }
                    }).c();
                ViewCompat.p(timerText).a(1f).a(InterpolatorFactory.createInterpolator(7, 0)).a(400L)
                    .b(100L).c(0f)
                    .a(new x() {
                        @Override
                public void a(View v) {
                        }

                        @Override
                public void b(View v) {
                    resetView(timerText);
                        }

                        @Override
                public void c(View v) {
                    resetView(timerText);
                        }
                    }).c();

            // 秒表图标
                ViewCompat.p(stopwatchIcon).a(1f).a(InterpolatorFactory.createInterpolator(7, 0)).a(400L)
                    .b(100L).c(0f).d(1f).e(1f)
                    .a(new x() {
                        @Override
                public void a(View v) {
                        }

                        @Override
                public void b(View v) {
                    resetView(stopwatchIcon);
                        }

                        @Override
                public void c(View v) {
                    resetView(stopwatchIcon);
                        }
                    }).c();
                ViewCompat.p(stopwatchText).a(1f).a(InterpolatorFactory.createInterpolator(7, 0)).a(400L)
                    .b(100L).c(0f).a(new x() {
                        @Override
                public void a(View v) {
                        }

                        @Override
                public void b(View v) {
                    resetView(stopwatchText);
                        }

                        @Override
                public void c(View v) {
                    resetView(stopwatchText);
                        }
                    }).c();

            // 礼盒图标
                ViewCompat.p(gifboxIcon).a(1f).a(InterpolatorFactory.createInterpolator(7, 0)).a(400L)
                    .b(100L).c(0f).d(1f).e(1f)
                    .a(new x() {
                        @Override
                public void a(View v) {
                        }

                        @Override
                public void b(View v) {
                    resetView(gifboxIcon);
                        }

                        @Override
                public void c(View v) {
                    resetView(gifboxIcon);
                        }
                    }).c();
                ViewCompat.p(gifboxText).a(1f).a(InterpolatorFactory.createInterpolator(7, 0)).a(400L)
                    .b(100L).c(0f)
                    .a(new x() {
                        @Override
                public void a(View v) {
                        }

                        @Override
                public void b(View v) {
                    resetView(gifboxText);
                        }

                        @Override
                public void c(View v) {
                    resetView(gifboxText);
                        }
                    }).c();

            // 偏好设置图标
                ViewCompat.p(settingIcon).a(1f).a(InterpolatorFactory.createInterpolator(7, 0)).a(400L)
                    .b(100L).c(0f).d(1f).e(1f)
                    .a(new x() {
                        @Override
                public void a(View v) {
                        }

                        @Override
                public void b(View v) {
                    resetView(settingIcon);
                        }

                        @Override
                public void c(View v) {
                    resetView(settingIcon);
                        }
                    }).c();
                ViewCompat.p(settingText).a(1f).a(InterpolatorFactory.createInterpolator(7, 0)).a(400L)
                    .b(100L).c(0f)
                    .a(new x() {
                        @Override
                public void a(View v) {
                        }

                        @Override
                public void b(View v) {
                    resetView(settingText);
                        }

                        @Override
                public void c(View v) {
                    resetView(settingText);
                        }
                    }).c();

            // 自启设置图标
                ViewCompat.p(autoRunIcon).a(1f).a(InterpolatorFactory.createInterpolator(7, 0)).a(400L)
                    .b(100L).c(0f).d(1f).e(1f)
                    .a(new x() {
                        @Override
                public void a(View v) {
                        }

                        @Override
                public void b(View v) {
                    resetView(autoRunIcon);
                        }

                        @Override
                public void c(View v) {
                    resetView(autoRunIcon);
                        }
                    }).c();
                ViewCompat.p(autoRunText).a(1f).a(InterpolatorFactory.createInterpolator(7, 0)).a(400L)
                    .b(100L).c(0f)
                    .a(new x() {
                        @Override
                public void a(View v) {
                        }

                        @Override
                public void b(View v) {
            resetView(autoRunText);
                        }

                        @Override
                public void c(View v) {
            resetView(autoRunText);
                        }
                    }).c();

            // 背景透明度渐变
            ViewCompat.p(this)
                    .a(1f).a(new x() {
                                @Override
                public void a(View v) {
                                }

                                @Override
                public void b(View v) {
                    resetView(AlarmAddFullLayout.this);
                                }

                                @Override
                public void c(View v) {
                    resetView(AlarmAddFullLayout.this);
                                }
                            }).a(300L).c();
        }

    /**
     * When the layout is not VISIBLE this returns at once: runnable never runs and onMenuHidden is
     * not called. Otherwise finishExit receives runnable from the chain's callbacks. A null
     * runnable is allowed.
     */
    public void playExitAnimation(final Runnable runnable) {
        if (getVisibility() != VISIBLE) {
            return;
        }

            // 背景透明度渐变
            ViewCompat.p(this).a(0f).a(InterpolatorFactory.createInterpolator(7, 0)).a(new x() {
                        @Override
                public void a(View v) {
                        }

                        @Override
                public void b(View v) {
                    finishExit(runnable);
                        }

                        @Override
                public void c(View v) {
                    finishExit(runnable);
                        }
                    }).a(300L).c();

    }

    /**
     * Puts a view back to the values below: 1 for e, f and c, 0 for b and d. It then clears any
     * view animation. The entrance chains use it when they end.
     */
    private void resetView(View view) {
        ViewCompat.e(view, 1f);
        ViewCompat.f(view, 1f);
        ViewCompat.b(view,  0f);
        ViewCompat.c(view,  1f);
        ViewCompat.d(view, 0f);
        view.clearAnimation();
    }

    /**
     * Ends the menu. It is also called straight from onClick, skipping the exit chain. The
     * listener and runnable run while the layout is still VISIBLE. INVISIBLE rather than GONE
     * keeps the layout's size in its parent.
     */
    private void finishExit(Runnable runnable) {
            // 恢复自身透明度
        ViewCompat.c(this, 1f);
        if (addMenuListener != null) {
            addMenuListener.onMenuHidden();
        }

        if (runnable != null) {
            runnable.run();
        }
        setVisibility(INVISIBLE);
    }

    /**
     * May be null; every callback site checks for null first.
     */
    public void setAddMenu(AddMenuListener addMenu) {
        addMenuListener = addMenu;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    @Override
    public void onClick(View v) {
        // When the throttle refuses, the click is dropped entirely, with no callback and no
        // dismissal.
        if (!ClickThrottle.getInstance().tryAcquire()) {
            return;
        }
        switch (v.getId()) {
            // The beside-clock, setting and auto-run branches call the listener first and then
            // hide at once through finishExit. So onMenuHidden follows the click callback
            // immediately, with no exit chain.
            case R.id.iv_beside_clock:
            case R.id.tv_beside_clock:
                if (addMenuListener != null) {
                    addMenuListener.onBesideClockClicked();
                }
                finishExit(null);
                break;
            case R.id.iv_timer:
            case R.id.tv_timer:
                // The timer, stopwatch and gifbox branches start the exit chain and then call the
                // listener. So the click callback runs while the menu is still shown, and
                // onMenuHidden comes only later from finishExit.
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
                    // The analytics event is sent only when a listener is set.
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
            default:
                // This is reached by taps on the layout background, which dismiss the menu without
                // notifying any entry callback.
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
