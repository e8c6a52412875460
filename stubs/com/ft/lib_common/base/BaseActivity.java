// Stands in for the maker's common library com.ft.lib_common (served nowhere): its base activity.
package com.ft.lib_common.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ft.lib_common.utils.StatusBarUtil;

import butterknife.ButterKnife;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Sets the content view from {@link #getLayoutResId()}, binds ButterKnife, lays the header under
 * a see-through status bar, then runs the init hooks in order (each subclass overrides the one its
 * version names), stopping once one of them has finished the activity. Subscriptions added through
 * addDisposable/addSubscribe are disposed in onDestroy.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected final String TAG = getClass().getSimpleName();
    protected final String tag = TAG;
    protected final String logTag = TAG;

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutResId();
        if (layoutId != 0) {
            setContentView(layoutId);
            ButterKnife.bind(this);
        }
        View header = getHeaderView();
        if (header != null) {
            StatusBarUtil.setTransparent(this);
            StatusBarUtil.fitStatusBar(this, header);
        }
        if (!needsTitleBar() && getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        initParams(savedInstanceState);
        if (!isFinishing()) onInit(savedInstanceState);
        if (!isFinishing()) onSetupView(savedInstanceState);
        if (!isFinishing()) initData(savedInstanceState);
        if (!isFinishing()) setupViews(savedInstanceState);
        if (!isFinishing()) onCreateContent(savedInstanceState);
        if (!isFinishing()) initContent(savedInstanceState);
        if (!isFinishing()) initView(savedInstanceState);
        if (!isFinishing()) onInitData(savedInstanceState);
        if (!isFinishing()) onCreateDetect(savedInstanceState);
    }

    protected int getLayoutId() {
        return 0;
    }

    protected int getLayoutResId() {
        return getLayoutId();
    }

    /** The view that is padded by the status-bar height; null leaves the window as it is. */
    protected View getHeaderView() {
        return null;
    }

    /** Whether the window shows its action bar; isTitleBarVisible is the same hook's other name. */
    protected boolean needsTitleBar() {
        return isTitleBarVisible();
    }

    protected boolean isTitleBarVisible() {
        return true;
    }

    protected void initParams(@Nullable Bundle savedInstanceState) {
    }

    protected void onInit(@Nullable Bundle savedInstanceState) {
    }

    protected void onSetupView(@Nullable Bundle savedInstanceState) {
    }

    protected void initData(@Nullable Bundle savedInstanceState) {
    }

    protected void setupViews(@Nullable Bundle savedInstanceState) {
    }

    protected void onCreateContent(@Nullable Bundle savedInstanceState) {
    }

    protected void initContent(@Nullable Bundle savedInstanceState) {
    }

    protected void initView(@Nullable Bundle savedInstanceState) {
    }

    protected void onInitData(@Nullable Bundle savedInstanceState) {
    }

    protected void onCreateDetect(@Nullable Bundle savedInstanceState) {
    }

    public void addDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    public void addSubscribe(Disposable disposable) {
        addDisposable(disposable);
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }
}
