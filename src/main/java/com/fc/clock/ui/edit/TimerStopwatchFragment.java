/*
 * Shows either the timer or the stopwatch layout in one page under a themed title bar with a back
 * button, chosen by mCurrentTab. The root view is inflated once and returned again on later
 * onCreateView calls; onViewCreated then sets which container is visible, adds the two content
 * layouts once and applies the theme. The timer and stopwatch notifications are hidden while the
 * page is resumed or visible and shown again when it stops or is swiped away. A back click waits
 * 250 ms before asking MainActivity for its default fragment.
 */
package com.fc.clock.ui.edit;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.ui.widget.ripple.RippleImageView;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.component.utils.thread.ThreadPool;
import com.fc.clock.controller.TimerController;
import com.fc.clock.stopwatch.StopwatchController;
import com.fc.clock.theme.ThemeManager;
import com.fc.clock.theme.settings.ThemeConfig;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.utils.DrawableLoader;
import com.fc.clock.utils.SystemBarUtils;
import com.fc.clock.widget.StopwatchMainLayout;
import com.fc.clock.widget.TimerMainLayout;

public class TimerStopwatchFragment extends Fragment {

    private View mRootView = null;
    private FrameLayout mTimerContainer = null;
    private FrameLayout mStopwatchContainer = null;
    private TimerMainLayout mTimerLayout = null;
    private StopwatchMainLayout mStopwatchLayout = null;
    private View mTitleLayout;
    private RippleImageView mBackButton;
    private TextView mTitleView;

    /**
     * 1 selects the timer; any other value selects the stopwatch.
     */
    private int mCurrentTab = 1;

    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
    }

    /**
     * The tab is stored before any view exists; onViewCreated applies it through
     * updateTabVisibility.
     */
    public static TimerStopwatchFragment newInstance(int currentTab) {
        TimerStopwatchFragment fragment = new TimerStopwatchFragment();
        fragment.setCurrentTab(currentTab);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden on resume and shown again in onStop, so the notifications only show while this
        // page is off screen.
        StopwatchController.getInstance(AppContext.getContext()).onHide();
        TimerController.getInstance().hideNotification();
    }

    @Override
    public void onStop() {
        super.onStop();
        TimerController.getInstance().showNotification();
        StopwatchController.getInstance(AppContext.getContext()).onShow();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pager visibility mirrors the resume/stop pair: going off screen shows the notifications,
        // coming into view hides them.
        if (!isVisibleToUser) {
            TimerController.getInstance().showNotification();
            StopwatchController.getInstance(AppContext.getContext()).onShow();
        } else {
            StopwatchController.getInstance(AppContext.getContext()).onHide();
            TimerController.getInstance().hideNotification();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the root view keeps the containers and the content layouts already added to them
        // when the fragment's view is rebuilt.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_function_layout, container, false);
            mTimerContainer = (FrameLayout) mRootView.findViewById(R.id.timer_content_view);
            mStopwatchContainer = (FrameLayout) mRootView.findViewById(R.id.stopwatch_content_view);
            mBackButton = (RippleImageView) mRootView.findViewById(R.id.btn_back);
            mTitleView = (TextView) mRootView.findViewById(R.id.title);
            mBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // goBack runs 250 ms after the click; it checks getActivity, so a fragment
                    // detached in the meantime does nothing.
                    ThreadPool.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goBack();
                        }
                    }, 250);
                }
            });

            int statusbarHeight = SystemBarUtils.getStatusBarHeightIfVisible();
            int navigationHeight = SystemBarUtils.getNavigationBarHeight(getActivity());
            // Bottom padding equals the navigation bar height so the content stays above it; the
            // top is handled by the title bar height.
            mRootView.setPadding(0, 0, 0, navigationHeight);

            mTitleLayout = mRootView.findViewById(R.id.fragment_function_title_layout);
            // Title bar height is the status bar height plus 56 dp; for example a 72 px status bar
            // at density 3 gives 72 + 168 = 240 px.
            mTitleLayout.getLayoutParams().height = statusbarHeight + DisplayUtils.dpToPx(56.0F);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateTabVisibility();
        addContentViews();
        applyTheme();
    }

    /**
     * Before the view exists only the field changes; onViewCreated applies the tab later.
     */
    public void updateCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        if (mRootView != null) {
            updateTabVisibility();
            applyTheme();
        }
    }

    public void goBack() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).showDefaultMainFragment(null);
        }
    }

    private void addContentViews() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        LayoutInflater inflater = activity.getLayoutInflater();
        // Each layout is inflated once per fragment instance without a parent and then added, so
        // later onViewCreated calls on the reused root view do not add it again.
        if (mTimerLayout == null) {
            mTimerLayout = (TimerMainLayout) inflater.inflate(R.layout.layout_timer_main, null);
            if (mTimerContainer != null) {
                mTimerContainer.addView(mTimerLayout);
            }
        }
        if (mStopwatchLayout == null) {
            mStopwatchLayout = (StopwatchMainLayout) inflater.inflate(
                R.layout.stopwatch_main_layout, null);
            mStopwatchLayout.setManager(StopwatchController.getInstance(null));
            mStopwatchLayout.applyTheme();
            if (mStopwatchContainer != null) {
                mStopwatchContainer.addView(mStopwatchLayout);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mStopwatchLayout != null) {
            mStopwatchLayout.requestStart();
        }
    }

    private void updateTabVisibility() {
        // Tab 1 shows the timer with the timer title; any other tab shows the stopwatch with its
        // own title.
        if (mCurrentTab == 1) {
            if (mStopwatchContainer != null) {
                mStopwatchContainer.setVisibility(View.GONE);
            }
            mTimerContainer.setVisibility(View.VISIBLE);
            if (mTitleView != null) {
                mTitleView.setText(R.string.dialog_timer_done_title);
            }
        } else {
            if (mTimerContainer != null) {
                mTimerContainer.setVisibility(View.GONE);
            }
            mStopwatchContainer.setVisibility(View.VISIBLE);
            if (mTitleView != null) {
                mTitleView.setText(R.string.tab_title_stopwatch);
            }
        }
    }

    /**
     * The title colour and back icon come from the current theme only when the title view exists
     * and a theme config is loaded; each content layout then applies its own theme.
     */
    public void applyTheme() {
        if (mTitleView != null) {
            // Apply Theme
            ThemeManager thm = ThemeManager.getInstance();
            ThemeConfig config = thm.getCurrentResources();
            if (config != null) {
                mTitleView.setTextColor(config.getConfig().titleBar.textColor);
                Drawable backgroundDrawable = DrawableLoader.getInstance().loadDrawable(
                        ThemeManager.getInstance().currentThemeName, config.getConfig().titleBar.backIcon);
                mBackButton.setImageDrawable(backgroundDrawable);
            }
        }
        if (mStopwatchLayout != null) {
            mStopwatchLayout.applyTheme();
        }
        if (mTimerLayout != null) {
            mTimerLayout.applyTheme();
        }
    }
}
