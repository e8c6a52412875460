package com.fc.clock.component.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ft.lib_common.utils.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import butterknife.ButterKnife;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Forwards every lifecycle callback to BaseApplication when the app's Application is one, and
 * reports resume and pause to MobclickAgent.
 */
public class BaseActivity extends AppCompatActivity {
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message == null) {
                return false;
            }

            // Messages that arrive after finish() has been called are dropped, so subclasses never
            // handle a message on a finishing activity.
            if (isFinishing()) {
                return false;
            }

            return handleMessage2(message);
        }
    };

    private Thread mainThread = Looper.getMainLooper().getThread();
    /**
     * Bound to the main looper, so handleMessage2 and every runnable posted through postToMain run
     * on the main thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper(), callback);

    private final CompositeDisposable disposables = new CompositeDisposable();

    private boolean resumed = false;
    private boolean started = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instanceof check keeps the cast from failing when the Application is not a
        // BaseApplication; the dispatch is then skipped.
        if (hasBaseApplication()) {
            ((BaseApplication)getApplication()).dispatchActivityCreatedInner(this, savedInstanceState);
        }
        setUpContent(savedInstanceState);
    }

    /**
     * For a subclass that names its layout in getLayoutId (or getLayoutResId): reads the intent's
     * extras, sets the layout and binds its views, lays the header view under a see-through
     * status bar, then runs the init hook (each subclass overrides the one its version names).
     */
    private void setUpContent(Bundle savedInstanceState) {
        readIntentExtras(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            return;
        }
        setContentView(layoutId);
        ButterKnife.bind(this);
        View header = getHeaderView();
        if (header != null || useImmersiveStatusBar() || isStatusBarTransparent()) {
            StatusBarUtil.setTransparent(this);
            if (header != null) {
                StatusBarUtil.fitStatusBar(this, header);
            }
        }
        if (!isFinishing()) {
            initViews(savedInstanceState);
        }
    }

    protected int getLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return 0;
    }

    /**
     * The view padded by the status bar's height; null leaves the window as it is.
     */
    protected View getHeaderView() {
        return null;
    }

    protected boolean useImmersiveStatusBar() {
        return false;
    }

    protected boolean isStatusBarTransparent() {
        return false;
    }

    protected void readIntentExtras(Bundle savedInstanceState) {
    }

    // The init hook under its names: each one falls through to the next.
    protected void initViews(Bundle savedInstanceState) {
        initPage(savedInstanceState);
    }

    protected void initPage(Bundle savedInstanceState) {
        onInitData(savedInstanceState);
    }

    protected void onInitData(Bundle savedInstanceState) {
        initContent(savedInstanceState);
    }

    protected void initContent(Bundle savedInstanceState) {
        onSetupView(savedInstanceState);
    }

    protected void onSetupView(Bundle savedInstanceState) {
        initData(savedInstanceState);
    }

    protected void initData(Bundle savedInstanceState) {
        onInit(savedInstanceState);
    }

    protected void onInit(Bundle savedInstanceState) {
    }

    /**
     * Keeps a subscription until the activity is destroyed.
     */
    public void addDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    private boolean hasBaseApplication() {
        return getApplication() instanceof BaseApplication;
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
        disposables.dispose();
        super.onDestroy();
        if (hasBaseApplication()) {
            ((BaseApplication) getApplication()).dispatchActivityDestroyedInner(this);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        if (intent != null) {
            // With this flag, launches from this activity do not trigger onUserLeaveHint. The
            // leave-hint dispatch below then fires only when the user leaves the activity.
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
     * Subclass hook. The default returns false, which leaves the message unhandled.
     */
    protected boolean handleMessage2(Message msg) {
        return false;
    }

    /**
     * The delay is in milliseconds.
     */
    public final void postToMain(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    /**
     * Removes only pending posts of this same Runnable instance. An equal but separate instance is
     * not removed.
     */
    public final void cancelMainCallback(Runnable callback) {
        handler.removeCallbacks(callback);
    }

}
