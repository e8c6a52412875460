/*
 * Shows a checklist of four device settings (auto start, overlay, background running, display on
 * lock screen), where each row shows either a set button or a done mark. onResume asks the helper
 * classes again on every resume, so the rows update when the user comes back from a settings
 * screen, and the dialog closes itself once none needs action. A set tap opens the related system
 * screen and, 300 ms later, starts PermissionGuideActivity with a type number. The auto start and
 * the two background paths also record that the user was guided.
 */
package com.fc.clock.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.activity.PermissionGuideActivity;
import com.fc.clock.component.AppContextHolder;
import com.fc.clock.component.utils.thread.ThreadPool;
import com.fc.clock.event.PermissionChangeEvent;
import com.fc.clock.utils.AutoStartUtils;
import com.fc.clock.utils.BackgroundPermissionUtils;
import com.fc.clock.utils.PermissionUtils;
import com.ft.lib_common.base.BaseDialogFragment;
import com.ft.lib_common.utils.ClickFilter;

import org.greenrobot.eventbus.EventBus;

public class PermissionGuideDialogFragment extends BaseDialogFragment {

    /**
     * Done marks for the four rows; onResume always sets each one to the opposite visibility of
     * the set text in the same row.
     */
    @BindView(R.id.iv_auto_run_done)
    ImageView mAutoRunDoneView;
    @BindView(R.id.iv_floating_done)
    ImageView mFloatingDoneView;
    @BindView(R.id.iv_background_done)
    ImageView mBackgroundDoneView;
    @BindView(R.id.iv_display_on_lock_done)
    ImageView mDisplayLockDoneView;

    /**
     * Set buttons; each is visible only while its setting still needs action, and a tap on it
     * reaches onClick.
     */
    @BindView(R.id.tv_auto_run_set)
    TextView mAutoRunSetText;
    @BindView(R.id.tv_floating_set)
    TextView mFloatingSetText;
    @BindView(R.id.tv_background_set)
    TextView mBackgroundSetText;
    @BindView(R.id.tv_display_on_lock_set)
    TextView mDisplayLockSetText;

    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    /**
     * Checks run on every resume, not only at creation, so returning from a settings screen
     * refreshes the rows. INVISIBLE rather than GONE keeps each row the same size when the two
     * views swap.
     */
    @Override
    public void onResume() {
        super.onResume();

        // A true result means the user still has to act: for example, true shows the set text and
        // hides the tick, and false does the reverse.
        boolean autoRunPermission = AutoStartUtils.needsAutoStartSetting();
        mAutoRunSetText.setVisibility(autoRunPermission ? View.VISIBLE : View.INVISIBLE);
        mAutoRunDoneView.setVisibility(autoRunPermission ? View.INVISIBLE : View.VISIBLE);
        boolean floatPermission = PermissionUtils.needsOverlayPermission(getContext());
        mFloatingSetText.setVisibility(floatPermission ? View.VISIBLE : View.INVISIBLE);
        mFloatingDoneView.setVisibility(floatPermission ? View.INVISIBLE : View.VISIBLE);
        boolean backgroundPermission = BackgroundPermissionUtils.needsBackgroundSetting();
        mBackgroundSetText.setVisibility(backgroundPermission ? View.VISIBLE : View.INVISIBLE);
        mBackgroundDoneView.setVisibility(backgroundPermission ? View.INVISIBLE : View.VISIBLE);
        boolean displayLockPermission = BackgroundPermissionUtils.needsDisplayOnLockSetting();
        mDisplayLockSetText.setVisibility(displayLockPermission ? View.VISIBLE : View.INVISIBLE);
        mDisplayLockDoneView.setVisibility(displayLockPermission ? View.INVISIBLE : View.VISIBLE);

        //   已经都打开了
        if (!autoRunPermission && !floatPermission && !backgroundPermission && !displayLockPermission) {
            // Because this runs in onResume, the dialog closes on its own when the user comes back
            // with everything enabled, without any tap.
            dismiss();
        }
    }

    @OnClick({R.id.tv_auto_run_set, R.id.tv_floating_set, R.id.tv_background_set, R.id.tv_display_on_lock_set, R.id.iv_close})
    public void onClick(View view) {
        // A tap that ClickFilter refuses returns here, so none of the settings screens is opened
        // for it.
        if (!ClickFilter.getInstance().isClickAllowed()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_auto_run_set:
                openAutoRunSettings();
                break;
            case R.id.tv_floating_set:
                openFloatingSettings();
                break;
            case R.id.tv_background_set:
                openBackgroundSettings();
                break;
            case R.id.tv_display_on_lock_set:
                openDisplayLockSettings();
                break;
            case R.id.iv_close:
                dismiss();
                break;
            // Ids outside the bound set do nothing.
            default:
        }
    }

    /**
     * Opens the system screen first, then starts the guide activity 300 ms later with type 3. The
     * guide uses AppContextHolder's context, so the delayed task does not depend on this fragment
     * still being attached.
     */
    private void openAutoRunSettings() {
        AutoStartUtils.openAutoStartSettings(getContext());
        ThreadPool.runDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionGuideActivity.startWithType(AppContextHolder.getContext(), 3);
            }
        }, 300);
        // Only this path posts PermissionChangeEvent, so EventBus subscribers hear about auto
        // start guidance but not about the other three settings.
        AutoStartUtils.markGuided();
        EventBus.getDefault().post(new PermissionChangeEvent());
    }

    /**
     * Same open-then-guide sequence with type 1; nothing is marked as guided here.
     */
    private void openFloatingSettings() {
        PermissionUtils.openPermissionSettings(getContext());
        ThreadPool.runDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionGuideActivity.startWithType(AppContextHolder.getContext(), 1);
            }
        }, 300);
    }

    /**
     * Opens the same screen as openDisplayLockSettings; the two differ only in the guide type (100
     * here) and in which guided flag is recorded.
     */
    private void openBackgroundSettings() {
        BackgroundPermissionUtils.openSettings(getContext());
        ThreadPool.runDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionGuideActivity.startWithType(AppContextHolder.getContext(), 100);
            }
        }, 300);
        BackgroundPermissionUtils.markBackgroundGuided();
    }

    /**
     * Shares BackgroundPermissionUtils.openSettings with the background row, but passes guide type
     * 32 and marks the display-on-lock flag.
     */
    private void openDisplayLockSettings() {
        BackgroundPermissionUtils.openSettings(getContext());
        ThreadPool.runDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionGuideActivity.startWithType(AppContextHolder.getContext(), 32);
            }
        }, 300);
        BackgroundPermissionUtils.markDisplayOnLockGuided();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_permission_guide;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.CustomCenterDialogAnim;
    }

    /**
     * Full screen width; the height wraps the four rows.
     */
    @Override
    public int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
