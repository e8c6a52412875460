/*
 * Shows a lock screen over the keyguard. launchLockScreen starts it from the application context
 * with a charging flag. The base activity's hooks apply the window flags and layout, and
 * initLockScreen draws the wallpaper, hooks the swipe gesture, shows or hides the battery group
 * and starts loading ads. While alive, the activity is registered in AppApplication. One receiver,
 * registered on resume, keeps the clock and battery views current. Two native ads are requested in
 * parallel, zipped, and shown as pager pages if either loads. Every exit path (swipe, camera,
 * dialer) goes through unlock, which sets ScreenLockManager2.userPresent and finishes.
 */
package com.fc.clock.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.app.AppApplication;
import com.fc.clock.component.app.BaseActivity;
import com.fc.clock.constants.ad.AdConstant;
import com.fc.clock.controller.ScreenLockManager2;
import com.fc.clock.ui.fragment.ScreenLockSettingFragment;
import com.fc.clock.utils.AlarmUtils;
import com.ft.lib_adsdk.AdManager;
import com.ft.lib_adsdk.AdRequest;
import com.ft.lib_adsdk.ad.feed.AdView;
import com.ft.lib_adsdk.listener.AdListener;
import com.ft.lib_common.rx.SchedulerTransformer;
import com.ft.lib_common.utils.DensityUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmLockActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * Pixel width of the level bar at full charge; updateBattery scales it by the charge fraction.
     */
    private static final int BATTERY_BAR_WIDTH = DensityUtils.dp2px(74.0F);

    @BindView(R.id.fl_root)
    FrameLayout mRootLayout;
    @BindView(R.id.cl_main)
    ConstraintLayout mMainLayout;
    @BindView(R.id.tv_time)
    TextView mTimeText;
    @BindView(R.id.tv_date)
    TextView mDateText;
    @BindView(R.id.tv_week)
    TextView mWeekText;
    @BindView(R.id.iv_battery_level)
    ImageView mBatteryLevelImageView;
    @BindView(R.id.tv_battery_level)
    TextView mBatteryLevelText;
    @BindView(R.id.gp_battery)
    Group mBatteryGroup;
    @BindView(R.id.iv_setting)
    ImageView mSettingView;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    /**
     * Raw X where the current touch gesture began; with lastRawX it is shared across the DOWN,
     * MOVE and UP events of one gesture.
     */
    private float downRawX;
    private float lastRawX;

    /**
     * Created and registered on the first onResume; a non-null value marks it as registered, so
     * later resumes skip registration.
     */
    private BatteryAndTimeReceiver batteryReceiver;
    /**
     * Read once from the launch intent; power broadcasts only toggle visibility and never change
     * it, so the first ad request keeps the launch-time choice.
     */
    private boolean isCharging;

    /**
     * Uses the application context so callers need no activity; FLAG_ACTIVITY_NEW_TASK is required
     * when starting an activity from a non-activity context.
     */
    public static void launchLockScreen(boolean isCharging) {
        Context applicationContext = AppApplication.getInstance().getApplicationContext();
        Intent lockScreenIntent = new Intent(applicationContext, AlarmLockActivity.class);
        lockScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        lockScreenIntent.putExtra("extra_is_charge", isCharging);
        applicationContext.startActivity(lockScreenIntent);
    }

    @Override
    protected void setLockScreenFlags(@Nullable Bundle savedInstanceState) {
        // From API 27 the activity methods replace the window flags; the older path also adds
        // FLAG_DISMISS_KEYGUARD.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
    }

    @Override
    protected void initLockScreen(@Nullable Bundle savedInstanceState) {
        super.initLockScreen(savedInstanceState);
        // Registered here and cleared in onDestroy, so AppApplication points at this activity only
        // while it exists.
        AppApplication.setLockActivity(this);
        // Any failure reading the wallpaper is only logged, and the root keeps its layout
        // background.
        try {
            Drawable wallpaper = WallpaperManager.getInstance(this).getDrawable();
            mRootLayout.setBackground(wallpaper);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mMainLayout.setOnTouchListener(this);
        isCharging = getIntent().getBooleanExtra("extra_is_charge", false);
        // The referenced ids are set in code so that one visibility change shows or hides the bar,
        // the battery icon and the percentage together.
        mBatteryGroup.setReferencedIds(new int[]{R.id.iv_battery_level, R.id.iv_battery, R.id.tv_battery_level});
        setChargingVisible(isCharging);
        loadNativeAds();
    }

    @Override
    protected View getSettingView() {
        return mSettingView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the clock at once, because the tick broadcast arrives only once a minute.
        updateTime();
        // Registering for the sticky battery broadcast delivers the current level right away, so
        // the bar fills without waiting for a change.
        registerBatteryReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppApplication.setLockActivity(null);
        // The receiver is removed only here, not on pause, so ticks and battery updates keep
        // arriving while the screen is paused.
        unregisterBatteryReceiver();
        for (AdView adView : adViews) {
            adView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first hides an open settings panel; it leaves the screen only when no panel is
        // showing.
        if (settingFragment != null && settingFragment.isVisible()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(settingFragment);
            transaction.commit();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick({R.id.iv_setting, R.id.iv_phone, R.id.iv_photo})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_setting:
                showSettingFragment();
                break;
            case R.id.iv_photo:
                openCamera();
                break;
            case R.id.iv_phone:
                openDialer();
                break;
            default:
                break;
        }
    }

    /**
     * Resolves the first activity that can handle an image capture and returns quietly if none
     * exists. It takes that package's launch intent and points it at the resolved activity, starts
     * it, and then dismisses the lock screen.
     */
    private void openCamera() {
        PackageManager manager = this.getApplicationContext()
                .getPackageManager();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> list = manager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (list.isEmpty()) {
            return;
        }
        ResolveInfo mResolvedInfo = list.get(0);

        Intent i = manager.getLaunchIntentForPackage(mResolvedInfo.activityInfo.packageName);
        try {
            i.setComponent(new ComponentName(mResolvedInfo.activityInfo.packageName,
                    mResolvedInfo.activityInfo.name));
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(i);
        unlock();
    }

    private void openDialer() {
        // ACTION_CALL_BUTTON opens the dialer UI without placing a call; the lock screen is then
        // dismissed.
        startActivity(new Intent(Intent.ACTION_CALL_BUTTON));
        unlock();
    }

    /**
     * Created lazily by showSettingFragment and reused; onBackPressed only hides it and never
     * removes it.
     */
    private ScreenLockSettingFragment settingFragment;

    private void showSettingFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is added to its container only on the first show; later calls just unhide
        // it.
        if (settingFragment == null) {
            settingFragment = new ScreenLockSettingFragment();
            transaction.add(R.id.fl_lock_setting_fragment, settingFragment);
        }
        transaction.show(settingFragment);
        transaction.commit();
    }

    /**
     * Only the main layout's rightward drag moves it. For example, on a 1080 px wide screen a 540
     * px drag shifts it 540 px at alpha 0.5. Releasing past 360 px (a third of the width) unlocks;
     * releasing short of that snaps it back.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.cl_main) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    lastRawX = event.getRawX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Distance moved since the previous event; it is added to the translation, so
                    // the layout tracks the finger step by step.
                    float changeX = event.getRawX() - lastRawX;
                    lastRawX = event.getRawX();
                    // Movement is applied only while the finger is right of its start point, so a
                    // leftward drag never pushes the layout past its origin.
                    if (lastRawX > downRawX) {
                        mMainLayout.setTranslationX(mMainLayout.getTranslationX() + changeX);
                        float progress = (lastRawX - downRawX) / DensityUtils.screenWidth;
                        mMainLayout.setAlpha(1 - progress);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (lastRawX - downRawX > DensityUtils.screenWidth / 3) {
                        unlock();
                    } else {
                        mMainLayout.setTranslationX(0);
                        mMainLayout.setAlpha(1);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
            }
        }
        // Returning true consumes every event, so this listener receives the whole gesture,
        // including MOVE and UP.
        return true;
    }

    public void unlock() {
        // The static flag is set before finishing, so ScreenLockManager2 sees the user as present
        // once the lock screen closes.
        ScreenLockManager2.userPresent = true;
        finish();
    }

    private void registerBatteryReceiver() {
        if (batteryReceiver == null) {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            batteryReceiver = new BatteryAndTimeReceiver();
            registerReceiver(batteryReceiver, intentFilter);
        }
    }

    private void unregisterBatteryReceiver() {
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
    }

    /**
     * Time is formatted by AlarmUtils, and the date pattern comes from a string resource.
     */
    private void updateTime() {
        Calendar calendar = Calendar.getInstance();
        mTimeText.setText(AlarmUtils.formatClockTime(this, calendar));
        mDateText.setText(AlarmUtils.formatWithPattern(getString(R.string.date_format), calendar));
        mWeekText.setText(AlarmUtils.formatWithPattern("", calendar));
    }

    protected void updateBattery(Intent batteryIntent) {
        // A broadcast without an intent or extras is ignored, and the previous bar width and text
        // stay.
        if (batteryIntent == null || batteryIntent.getExtras() == null) {
            return;
        }

        int currentLevel = batteryIntent.getExtras().getInt("level");
        int totalLevel = batteryIntent.getExtras().getInt("scale");
        // Integer math truncates the percentage: level 2 of scale 3 gives 66.
        int num = currentLevel * 100 / totalLevel;

        ViewGroup.LayoutParams layoutParams = mBatteryLevelImageView.getLayoutParams();
        // The bar uses the exact float ratio. Level 45 of scale 100 gives 0.45 of
        // BATTERY_BAR_WIDTH.
        layoutParams.width = (int) (BATTERY_BAR_WIDTH * ((float) currentLevel / totalLevel));
        mBatteryLevelImageView.setLayoutParams(layoutParams);
        mBatteryLevelText.setText(num + "%");
    }

    private void setChargingVisible(boolean isCharging) {
        // INVISIBLE rather than GONE keeps the group's space, so nearby views do not shift when
        // charging starts or stops.
        this.mBatteryGroup.setVisibility(isCharging ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alarm_lock;
    }

    @Override
    protected boolean isTitleBarVisible() {
        return false;
    }

    /**
     * Receives the time tick, battery change and power connect or disconnect broadcasts. Each one
     * is routed to the matching view update on this activity.
     */
    private class BatteryAndTimeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A null or empty action is dropped before the switch, which would otherwise fail on a
            // null string.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case Intent.ACTION_BATTERY_CHANGED:
                    updateBattery(intent);
                    break;
                case Intent.ACTION_POWER_CONNECTED:
                    setChargingVisible(true);
                    break;
                case Intent.ACTION_POWER_DISCONNECTED:
                    setChargingVisible(false);
                    break;
                case Intent.ACTION_TIME_TICK:
                    updateTime();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Filled once by the zip in loadNativeAds. It backs the pager's pages and is destroyed in
     * onDestroy.
     */
    private List<AdView> adViews = new ArrayList<>();

    public AdRequest createChargeAd() {
        // The first slot's ad id depends on whether the phone was charging at launch; both
        // requests use the same template and 996 by 560 size.
        AdConstant.AdId adId = isCharging ? AdConstant.AdId.NATIVE_CHARGE_LOCK_AD_ID : AdConstant.AdId.NATIVE_NORMAL_LOCK_AD_ID;
        return new AdRequest.AdRequestBuilder()
                .setTTAdIds(new String[]{adId.getTTAdId()})
                .setLayoutId(R.layout.tt_native_ad_template2)
                .setAdSize(996, 560)
                .build();
    }

    public AdRequest createNormalAd() {
        return new AdRequest.AdRequestBuilder()
                .setTTAdIds(new String[]{AdConstant.AdId.NATIVE_NORMAL_LOCK_2_AD_ID.getTTAdId()})
                .setLayoutId(R.layout.tt_native_ad_template2)
                .setAdSize(996, 560)
                .build();
    }

    private void loadNativeAds() {
        // zip waits for both single-item streams and combines them once. Only ads whose view is
        // non-null are kept, and true is emitted if at least one was kept. For example, if the
        // first fails and the second loads, adViews holds one ad and the pager shows one page. The
        // subscription is handed to addDisposable.
        addDisposable(Observable.zip(
                loadAd(createChargeAd()),
                loadAd(createNormalAd()),
                new BiFunction<AdView, AdView, Boolean>() {
                    @Override
                    public Boolean apply(AdView ad1, AdView ad2) throws Exception {
                        if (ad1 != null && ad1.getView(AlarmLockActivity.this) != null) {
                            adViews.add(ad1);
                        }

                        if (ad2 != null && ad2.getView(AlarmLockActivity.this) != null) {
                            adViews.add(ad2);
                        }
                        return !adViews.isEmpty();
                    }
                })
                .compose(new SchedulerTransformer())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean hasAd) throws Exception {
                        onAdsLoaded(hasAd);
                    }

                    public void onAdsLoaded(Boolean hasAd) throws Exception {
                        if (hasAd) {
                            showAdPager();
                        }
                    }
                }));
    }

    private Observable<AdView> loadAd(final AdRequest adRequest) {
        // Turns the callback-based load into a stream that emits exactly one item and then
        // completes, whether the load fails or succeeds.
        return Observable.create(new ObservableOnSubscribe<AdView>() {
            @Override
            public void subscribe(final ObservableEmitter<AdView> emitter) throws Exception {
                AdManager.getInstance().loadAd(AlarmLockActivity.this, adRequest, new AdListener() {
                    @Override
                    public void onFailed() {
                        // emit an empty ad so the combined stream still completes
                        emitter.onNext(new AdView() {
                            @Override
                            public View getView(Activity act) {
                                return null;
                            }

                            @Override
                            public void destroy() {

                            }
                        });
                        emitter.onComplete();
                    }

                    @Override
                    public void onLoaded(AdView adView) {
                        emitter.onNext(adView);
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    private void showAdPager() {
        PagerAdapter pagerAdapter = new PagerAdapter() {
            // One page per kept ad; each page inflates item_screen_lock_banner and puts the ad's
            // view into fl_ad_preview.
            @Override
            public int getCount() {
                return adViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                View bannerView = adViews.get(position).getView(AlarmLockActivity.this);
                ViewGroup itemView = (ViewGroup) LayoutInflater.from(AlarmLockActivity.this).inflate(R.layout.item_screen_lock_banner, null);
                FrameLayout adLayout = (FrameLayout) itemView.findViewById(R.id.fl_ad_preview);
                adLayout.addView(bannerView);

                container.addView(itemView);
                return itemView;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity check
                // matches a page to its view.
                return view == object;
            }
        };

        mViewPager.setAdapter(pagerAdapter);
        // A limit of 3 is above the two possible pages, so no ad page is ever torn down and
        // rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageMargin(DensityUtils.dp2px(10.0F));
        mViewPager.setVisibility(View.VISIBLE);

        Analytics.report(new EventBuilder().setName("show_native_ad_screen_lock"));
    }
}
