/*
 * Shows a download-style ad. Once the presenter delivers the ad, onAdLoaded fills the icons, texts
 * and center ad view on the UI thread and starts a 13-second countdown. The countdown hides the
 * close button and, when it ends, shows it again and passes the close to the presenter. A task
 * delayed 5 seconds shows the close button if no countdown has begun, with the countedDown flag
 * shared between the two. onDestroy cancels the timer and the pending task.
 */
package com.to.tosdk.activity.view;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.WorkerThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tmsdk.module.ad.BaseAdEntity;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.tosdk.R;
import com.to.tosdk.util.ImageLoader;
import com.to.tosdk.widget.ToCenterAdView;

public class ToDownloadAdActivity extends BaseAdActivity implements View.OnClickListener {

    private ToCenterAdView centerView;
    private TextView titleView;
    private TextView descView;
    private TextView checkView;
    private ImageView closeView;
    private ImageView iconTop;
    private ImageView iconBottom;
    private TextView countDownView;
    private CountDownTimer timer;
    /**
     * Set once a countdown starts, so the 5-second fallback then leaves the close button alone.
     */
    private boolean countedDown;
    /**
     * Created with the activity on the main thread, so posted tasks run on the UI thread and may
     * touch views.
     */
    private Handler handler = new Handler();

    @WorkerThread
    @Override
    public void onAdLoaded(BaseAdEntity entity) {
        showAdContent((StyleAdEntity) entity);
    }

    public static void launch(Activity activity, int adType){
        Intent intent = new Intent(activity, ToDownloadAdActivity.class);
        intent.putExtra("intent_key_ad_type", adType);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_to_download;
    }

    @Override
    protected void initViews() {
        countDownView = findViewById(R.id.top_count_down_tv);
        iconTop = findViewById(R.id.top_icon_iv);
        iconBottom = findViewById(R.id.bottom_icon_iv);
        descView = findViewById(R.id.bottom_desc_tv);
        titleView = findViewById(R.id.bottom_title_tv);
        checkView = findViewById(R.id.bottom_check_tv);

        closeView = findViewById(R.id.top_close_iv);

        centerView = findViewById(R.id.center_view);
        // presenter is already set because the base onCreate creates it before calling initViews.
        centerView.setPresenter(presenter);

        closeView.setOnClickListener(this);
        checkView.setOnClickListener(this);
        // Fallback: if the ad has not arrived within 5 seconds, the close button appears so the
        // user is not stuck, since the back key is ignored.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!countedDown){
                    closeView.setVisibility(View.VISIBLE);
                    countDownView.setVisibility(View.GONE);
                }
            }
        }, 5000);
    }

    @WorkerThread
    public void showAdContent(final StyleAdEntity entity) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null entity still shows the center view and starts the countdown; only the
                // icons and texts are skipped.
                if (entity != null) {
                    // Shown here, but startCountDown below hides it again within the same
                    // UI-thread run.
                    closeView.setVisibility(View.VISIBLE);
                    new ImageLoader().load(iconTop, entity.mIconUrl);
                    new ImageLoader().load(iconBottom, entity.mIconUrl);
                    titleView.setText(entity.mSubTitle);
                    descView.setText(entity.mMainTitle);
                }
                centerView.setVisibility(View.VISIBLE);
                centerView.bindAd(entity);
                startCountDown(13000);
            }
        });
    }

    private void startCountDown(int ms) {
        // Cancelling the previous timer keeps a single countdown running if an ad is delivered
        // more than once.
        if (timer != null) {
            timer.cancel();
        }
        countedDown = true;
        closeView.setVisibility(View.GONE);
        countDownView.setVisibility(View.VISIBLE);
        timer = new CountDownTimer(ms, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so with 12,400 ms left the view shows "12".
                countDownView.setText("" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                closeView.setVisibility(View.VISIBLE);
                countDownView.setVisibility(View.GONE);
                dispatchClose();
            }
        };
        timer.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bottom_check_tv) {
            presenter.onCheckClick();
        } else if (v.getId() == R.id.top_close_iv) {
            // Closing is reported to the presenter and the activity finishes at once, even
            // mid-countdown.
            presenter.onCloseClick();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before super.onDestroy so no onTick or onFinish touches views or
        // the presenter afterwards.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
