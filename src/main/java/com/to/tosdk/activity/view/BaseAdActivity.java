/*
 * Base screen for the ad activities, linking the layout, the presenter and the subclass views in
 * onCreate. The presenter then drives the ad through the AdContractView callbacks. Subclasses
 * supply the layout id and initViews. initViews runs after the presenter exists and before start
 * and loadAd, so views can be handed the presenter. Receivers registered through
 * registerAdReceiver are tracked and unregistered in onDestroy, and registration errors are
 * swallowed.
 */
package com.to.tosdk.activity.view;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.tmsdk.module.ad.BaseAdEntity;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.tosdk.activity.AdContract;
import com.to.tosdk.activity.presenter.AdPresenterImpl;
import com.to.tosdk.util.ToLogger;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdActivity extends AppCompatActivity implements AdContract.AdContractView {

    protected AdContract.AdPresenter presenter;
    /**
     * Receivers added through registerAdReceiver, kept so onDestroy can unregister them; each
     * receiver is stored once even if registered repeatedly.
     */
    private List<BroadcastReceiver> receivers = new ArrayList<>();

    private int adType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        checkStoragePermission();
        presenter = new AdPresenterImpl(this);
        // The ad type comes from the launch extra; 257 is used when the extra is absent.
        adType = getIntent().getIntExtra("intent_key_ad_type", 257);
        // Must follow presenter creation, since subclasses pass the presenter to their views here.
        initViews();
        presenter.start();
        presenter.loadAd(adType);
    }

    @Override
    public void onAdEntityReceived(BaseAdEntity entity) {
        openApp((StyleAdEntity) entity);
    }

    public void openApp(StyleAdEntity entity) {
        // Any throwable from the package lookup or the start is logged and skips the report, so
        // reportAppOpened runs only after startActivity returns normally.
        try {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(entity.mPkgName);
            startActivity(launchIntent);
            presenter.reportAppOpened();
            ToLogger.debug("ToSdk", "应用广告打开成功上报");
        }catch (Throwable e){
            ToLogger.error("ToSdk", "应用广告打开失败", e);
        }
    }

    @Override
    public boolean checkStoragePermission() {
        // Runtime permissions start at API 23; below that, the install-time grant suffices and
        // true is returned without asking.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        List<String> list = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Returns false when a request was issued; the user's answer arrives later in
        // onRequestPermissionsResult under request code 7527.
        if (list.size() != 0) {
            String[] permissions = new String[list.size()];
            list.toArray(permissions);
            requestPermissions(permissions, 7527);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 7527) {
            allGranted(grantResults);
        }
    }

    /**
     * An empty result array, as delivered when the request is cancelled, yields true because no
     * entry is PERMISSION_DENIED.
     */
    private boolean allGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // A registration failure is swallowed and reported as a null sticky intent, so callers
        // carry on.
        try {
            return super.registerReceiver(receiver, filter);
        }catch (Throwable e){
            return null;
        }
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Unregistering a receiver that is not registered throws IllegalArgumentException;
        // swallowing it lets onDestroy walk the tracked list without failing on receivers already
        // gone.
        try {
            super.unregisterReceiver(receiver);
        }catch (Throwable e){
        }
    }

    @Override
    public void registerAdReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        registerReceiver(receiver, intentFilter);
        if(!receivers.contains(receiver)){
            receivers.add(receiver);
        }
    }

    @Override
    public void unregisterAdReceiver(BroadcastReceiver receiver) {
        unregisterReceiver(receiver);
        receivers.remove(receiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is ignored while the ad is shown
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    /**
     * Hands the end of the ad to the presenter rather than finishing here; subclasses call this
     * when their countdown finishes.
     */
    protected void dispatchClose(){
        presenter.onAdFinished();
    }

    @Override
    public void onClose(){
        finish();
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
        // Only receivers still in the list are unregistered here, because unregisterAdReceiver
        // removes its entry.
        for (BroadcastReceiver receiver : receivers) {
            unregisterReceiver(receiver);
        }
    }
}
