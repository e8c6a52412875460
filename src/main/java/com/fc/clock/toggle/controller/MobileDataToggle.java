/*
 * Reports and switches mobile data as toggle id 2. On Lollipop and later, toggle only opens a data
 * settings screen. Earlier releases read and write the setting through ConnectivityManager methods
 * looked up by reflection, with a delayed re-check after each write. A ContentObserver on the
 * "mobile_data" secure setting and that re-check both post message 0 to one Handler, whose only
 * job is to report getState() to the listener. release must be called to unregister the observer.
 */
package com.fc.clock.toggle.controller;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.fc.clock.R;
import com.fc.clock.utils.AppUtils;
import com.fc.clock.utils.ScreenUtils;

import java.lang.reflect.Method;

public class MobileDataToggle extends BaseToggle {

    private Handler handler;
    private Context context;
    
    private Method setDataMethod;
    private Method getDataMethod;
    
    private ConnectivityManager connectivity;
    private TelephonyManager telephony;
    
    private MobileDataObserver observer;
    
    /**
     * initHandler must run before the observer is built, because the observer is given that
     * handler, delivers onChange on it and posts to it.
     */
    public MobileDataToggle(Context context) {
        this.context = context;
        connectivity = (ConnectivityManager) this.context
                .getSystemService("connectivity");
        telephony = (TelephonyManager) this.context.getSystemService("phone");
        
        loadMethods();
        initHandler();
        
        observer = new MobileDataObserver(handler);
        this.context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("mobile_data"), false, observer);
    }
    
    private void initHandler() {
        
        // reports the current mobile data state to the listener
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every message, whatever its what value, ends in a report of the current state
                // under id 2.
                MobileDataToggle.this.notifyStateChanged(2, getState());
            }
        };
    }
    
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void loadMethods() {
        // classzz is the primitive boolean type, taken as the component type of a boolean array.
        // It is needed because the reflective lookup must match a primitive boolean parameter.
        Class classzz = (new boolean[0]).getClass().getComponentType();
        try {
            // Either method may be missing. A failed lookup is only logged and leaves the field
            // null, which later calls check for.
            setDataMethod = ConnectivityManager.class.getMethod("setMobileDataEnabled", new Class[] { classzz });
        } catch (SecurityException e1) {
            e1.printStackTrace();
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        }
        try {
            getDataMethod = ConnectivityManager.class.getMethod("getMobileDataEnabled");
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Every SIM state except SIM_STATE_ABSENT, including unknown or locked, counts as having a
     * SIM.
     */
    private boolean hasSim(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int state = telephonyManager.getSimState();
        return state != TelephonyManager.SIM_STATE_ABSENT;
    }
    
    @Override
    public void toggle() {
        // On Lollipop and later this only opens settings; no state is changed and no re-check is
        // scheduled.
        if (ScreenUtils.isLollipopPlus) {
            openDataSettings(context);
            return;
        }
        if (!hasSim(context)) {
            Toast.makeText(context, R.string.tip_gprs_btn_by_no_sim,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        
        // queryDataState returns 1 only when the getter exists and reports true. Otherwise it
        // returns 0, so a missing getter leads this code to try enabling data.
        int status = queryDataState();
        if (status == 1) {
            try {
                if (setDataMethod != null) {
                    Object arglist[] = new Object[1];
                    arglist[0] = Boolean.valueOf(false);
                    // The Method's accessible flag is saved and restored around invoke, so the
                    // shared Method object is left as found on success.
                    boolean flag = setDataMethod.isAccessible();
                    setDataMethod.setAccessible(true);
                    setDataMethod.invoke(connectivity, arglist);                    
                    setDataMethod.setAccessible(flag);
                    // re-check the state after 3 seconds
                    handler.sendEmptyMessageDelayed(0, 3000L);
                }
            } catch (Exception exception) {
                Toast.makeText(context, R.string.tip_switch_click_fail, Toast.LENGTH_SHORT).show();
                exception.printStackTrace();
            }
        } else if (status == 0) {
            try {
                if (setDataMethod != null) {
                    Object arglist[] = new Object[1];
                    arglist[0] = Boolean.valueOf(true);
                    boolean flag = setDataMethod.isAccessible();
                    setDataMethod.setAccessible(true);
                    setDataMethod.invoke(connectivity, arglist);
                    setDataMethod.setAccessible(flag);
                    // re-check the state after 3 seconds
                    handler.sendEmptyMessageDelayed(0, 3000L);
                }
            } catch (Exception exception) {
                Toast.makeText(context, R.string.tip_switch_click_fail, Toast.LENGTH_SHORT).show();
                exception.printStackTrace();
            }
        } else if (status == -1) {
            handler.sendEmptyMessage(0);
        } else if(status == -2) {
            handler.sendEmptyMessage(0);
        }
    }
    
    
    private boolean openDataSettings(Context context) {
        // The brand check is case-insensitive because of toUpperCase. Devices that match open an
        // activity in com.android.phone instead of the data usage screen.
        if (Build.BRAND.toUpperCase().contains("HUAWEI")) {
            return openMsimSettings(context);
        }
        
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName("com.android.settings", 
                "com.android.settings.Settings$DataUsageSummaryActivity");

        // toggle ignores the returned result.
        return AppUtils.startActivitySafely(context, intent);
    }
    
    private boolean openMsimSettings(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName("com.android.phone",
                "com.android.phone.MSimMobileNetworkSettings");

        return AppUtils.startActivitySafely(context, intent);
    }
    
    /**
     * If the getter returns null, unboxing it throws, and that exception is caught like any
     * reflection failure, so the result is 0.
     */
    private int queryDataState() {
        int i = 0;

        try {
            if (getDataMethod != null
                    && (Boolean) getDataMethod.invoke(connectivity)) {
                i = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return i;
    }
    
    /**
     * Unregisters the observer and drops the listener. A delayed re-check still queued on the
     * handler then reports to nobody.
     */
    public void release() {
        context.getContentResolver().unregisterContentObserver(observer);
        setListener(null);
    }

    @Override
    public int getState() {
        int state = queryDataState();
        if (state != 1) state = 0;
        
        return state;
    }
    
    class MobileDataObserver extends ContentObserver {

        public MobileDataObserver(Handler handler) {
            super(handler);
        }
        
        @Override
        public void onChange(boolean selfChange) {
            // removeMessages collapses a burst of setting changes and any pending delayed re-check
            // into one immediate report.
            super.onChange(selfChange);
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        }
        
    }
    
}
