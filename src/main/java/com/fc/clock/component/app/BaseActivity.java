/*
 * A base screen that layers app-level plumbing over lib_common's activity. After the superclass
 * runs, each lifecycle callback is forwarded to the application when it is a BaseApplication, and
 * resume and pause are also reported to MobclickAgent. onCreate runs the window-flag and intent
 * hooks before super.onCreate, then the lock-screen hook, while initView adds the initViews and
 * initPage hooks. A main-looper handler hands messages to handleMessage2 unless the screen is
 * finishing, and onDestroy drops every pending message.
 */
package com.fc.clock.component.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.ft.lib_common.utils.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends com.ft.lib_common.base.BaseActivity {
    /**
     * Filters messages before the subclass sees them: a null message, or one that arrives after
     * finish() has been called, returns false, which lets Handler fall through to its own
     * handleMessage.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message == null) {
                return false;
            }

            if (isFinishing()) {
                return false;
            }

            return handleMessage2(message);
        }
    };

    private Thread mainThread = Looper.getMainLooper().getThread();
    /**
     * Bound to the main looper, so postToMain runnables and handleMessage2 always run on the UI
     * thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper(), callback);

    /**
     * True from onResume until onPause; started likewise spans onStart to onStop.
     */
    private boolean resumed = false;
    private boolean started = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setLockScreenFlags(savedInstanceState);
        // Before the layout is chosen: a subclass may pick its layout from the intent's extras.
        readIntentExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The application is notified only after super.onCreate has finished, so its listeners see
        // the screen after lib_common's setup.
        if (hasBaseApplication()) {
            ((BaseApplication)getApplication()).dispatchActivityCreatedInner(this, savedInstanceState);
        }
        // If a hook earlier in onCreate called finish(), the lock-screen setup is skipped.
        if (!isFinishing()) {
            initLockScreen(savedInstanceState);
        }
    }

    /**
     * Hook for screens shown over the keyguard: window flags, set before the content view.
     */
    protected void setLockScreenFlags(Bundle savedInstanceState) {
    }

    /**
     * Hook run after the content view is bound. By default it keeps the screen's setting view
     * (if any) clear of the status bar.
     */
    protected void initLockScreen(Bundle savedInstanceState) {
        View settingView = getSettingView();
        if (settingView != null) {
            StatusBarUtil.fitStatusBar(this, settingView);
        }
    }

    protected View getSettingView() {
        return null;
    }

    private boolean hasBaseApplication() {
        return getApplication() instanceof BaseApplication;
    }

    protected void readIntentExtras(Bundle savedInstanceState) {
    }

    /**
     * A see-through status bar when the screen asks for one, and the init hook under the names
     * the app's screens use besides lib_common's.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (useImmersiveStatusBar() || isStatusBarTransparent()) {
            StatusBarUtil.setTransparent(this);
        }
        // Only for a screen whose layout the template set; the others call their own hooks.
        if (getLayoutResId() == 0) {
            return;
        }
        // Rechecked before each hook, so if initViews calls finish(), initPage does not run.
        if (!isFinishing()) {
            initViews(savedInstanceState);
        }
        if (!isFinishing()) {
            initPage(savedInstanceState);
        }
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    protected void initPage(Bundle savedInstanceState) {
    }

    protected boolean useImmersiveStatusBar() {
        return false;
    }

    protected boolean isStatusBarTransparent() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (hasBaseApplication()) {
            ((BaseApplication) getApplication()).dispatchActivityResumedInner(this);
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        if (hasBaseApplication()) {
            ((BaseApplication) getApplication()).dispatchActivityStartedInner(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        resumed = false;
        if (hasBaseApplication()) {
            ((BaseApplication) getApplication()).dispatchActivityPausedInner(this);
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
        if (hasBaseApplication()) {
            ((BaseApplication) getApplication()).dispatchActivityStoppedInner(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token matches everything, so every runnable and message posted through postToMain
        // or handler is removed and none runs against a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        if (hasBaseApplication()) {
            ((BaseApplication) getApplication()).dispatchActivityDestroyedInner(this);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        if (intent != null) {
            // Marks each launch from this screen as not user-initiated, so Android skips
            // onUserLeaveHint here. dispatchActivityUserLeaveHintInner then fires only when the
            // user leaves on their own, for example by pressing Home.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        }
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * The return type is inferred from the assignment target, so a mismatched view type fails with
     * ClassCastException at the caller; the result is null when the id is absent.
     */
    public <T extends View> T findView(int ViewId) {
        return findViewById(ViewId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (hasBaseApplication()) {
            ((BaseApplication) getApplication()).dispatchActivitySaveInstanceStateInner(this, outState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (hasBaseApplication()) {
            ((BaseApplication) getApplication()).dispatchActivityResultInner(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (hasBaseApplication()) {
            ((BaseApplication) getApplication()).dispatchActivityUserLeaveHintInner(this);
        }
    }

    /**
     * Override to handle handler messages and return true when a message is consumed; it is
     * reached only for non-null messages while the screen is not finishing.
     */
    protected boolean handleMessage2(Message msg) {
        return false;
    }

    public final void postToMain(Runnable runnable, long delay) {
        // The delay is in milliseconds; the runnable runs on the main thread unless it is
        // cancelled or the screen is destroyed first.
        handler.postDelayed(runnable, delay);
    }

    public final void cancelMainCallback(Runnable callback) {
        // Removes all pending posts of this exact runnable instance; a new lambda or object will
        // not match.
        handler.removeCallbacks(callback);
    }

}
