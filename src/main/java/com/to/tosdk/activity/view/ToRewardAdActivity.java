/*
 * Shows a reward video ad. Once the presenter delivers the ad, onAdLoaded plays its video on the
 * UI thread. When the player is prepared, a countdown lasting the video's duration starts and the
 * icons and texts are filled in. When the countdown ends, the center ad view is shown and the
 * close is passed to the presenter through dispatchClose. A 5-second fallback shows the close
 * button if no countdown has started. onPause and onResume save and restore the playback position.
 */
package com.to.tosdk.activity.view;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.WorkerThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.tmsdk.module.ad.BaseAdEntity;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.tosdk.R;
import com.to.tosdk.util.ImageLoader;
import com.to.tosdk.util.ToLogger;
import com.to.tosdk.widget.ToCenterAdView;

public class ToRewardAdActivity extends BaseAdActivity implements View.OnClickListener {

    private ToCenterAdView centerView;
    private TextView titleView;
    private TextView descView;
    private TextView checkView;
    private ImageView closeView;
    private ImageView iconTop;
    private ImageView iconBottom;
    private VideoView videoView;
    private TextView countDownView;
    private CountDownTimer timer;
    /**
     * Set when the countdown starts. It stops the 5-second fallback, blocks a second countdown if
     * the player prepares again, and decides whether a close click is reported.
     */
    private boolean countingDown;
    private Handler handler = new Handler();
    /**
     * Set when the countdown ends so onResume does not restart a video that has already finished.
     */
    private boolean playbackFinished;
    /**
     * Playback position in milliseconds captured in onPause; 0 means there is nothing to restore.
     */
    private int savedPosition = 0;

    @WorkerThread
    @Override
    public void onAdLoaded(BaseAdEntity entity) {
        showAdContent((StyleAdEntity) entity);
    }

    public static void launch(Activity activity, int adType){
        Intent intent = new Intent(activity, ToRewardAdActivity.class);
        intent.putExtra("intent_key_ad_type", adType);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_to_reward_video;
    }

    @Override
    protected void initViews() {
        centerView = findViewById(R.id.center_view);
        centerView.setPresenter(presenter);

        iconTop = findViewById(R.id.top_icon_iv);
        countDownView = findViewById(R.id.top_count_down_tv);
        iconBottom = findViewById(R.id.bottom_icon_iv);
        descView = findViewById(R.id.bottom_desc_tv);
        titleView = findViewById(R.id.bottom_title_tv);
        checkView = findViewById(R.id.bottom_check_tv);
        closeView = findViewById(R.id.top_close_iv);

        closeView.setOnClickListener(this);
        checkView.setOnClickListener(this);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!countingDown){
                    closeView.setVisibility(View.VISIBLE);
                    countDownView.setVisibility(View.GONE);
                }
            }
        }, 5000);
        videoView = findViewById(R.id.video_view);
    }

    @WorkerThread
    public void showAdContent(final StyleAdEntity entity) {
       runOnUiThread(new Runnable() {
           @Override
           public void run() {
               playVideo(entity);
           }
       });
    }

    private void playVideo(final StyleAdEntity entity) {
        // entity is dereferenced directly here, unlike the null check in startCountDown.
        videoView.setVideoURI(Uri.parse(entity.mVideoUrl));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                ToLogger.debug("ToSdk", "onPrepared", mp.getDuration());
                // The countdown length equals the video duration, so a 15,000 ms video gives a
                // 15-second countdown; if onPrepared fires again, the running countdown is kept.
                if(!countingDown) startCountDown(entity, mp.getDuration());
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToLogger.debug("ToSdk", "onError", "what:"+what+" extra:"+extra);
                // Returning false, after logging, leaves the error to VideoView's own handling.
                return false;
            }
        });
        videoView.start();
    }

    private void startCountDown(final StyleAdEntity entity, int ms) {
        if (timer != null) {
            timer.cancel();
        }
        countingDown = true;
        closeView.setVisibility(View.GONE);
        countDownView.setVisibility(View.VISIBLE);
        timer = new CountDownTimer(ms, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countDownView.setText("" + millisUntilFinished/1000);
            }

            @Override
            public void onFinish() {
                playbackFinished = true;
                closeView.setVisibility(View.VISIBLE);
                countDownView.setVisibility(View.GONE);
                showCenterAd(entity);
                dispatchClose();
            }
        };
        timer.start();

        // The icons and texts appear only after the player is prepared, together with the
        // countdown, and are skipped for a null entity.
        if (entity != null) {
            new ImageLoader().load(iconTop, entity.mIconUrl);
            new ImageLoader().load(iconBottom, entity.mIconUrl);
            titleView.setText(entity.mSubTitle);
            descView.setText(entity.mMainTitle);
        }
    }

    private void showCenterAd(final StyleAdEntity entity) {
        centerView.setVisibility(View.VISIBLE);
        centerView.bindAd(entity);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bottom_check_tv) {
            presenter.onCheckClick();
        } else if (v.getId() == R.id.top_close_iv) {
            // countingDown stays true after the countdown ends, so any close after a countdown has
            // started is reported; a close through the fallback button before that just finishes.
            if(countingDown){
                presenter.onCloseClick();
            }
            finish();
        }
    }

    @Override
    protected void onPause() {
        if(videoView != null) {
            // The position is read before stopPlayback, which releases the player.
            savedPosition = videoView.getCurrentPosition();
            videoView.stopPlayback();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Restores only a saved, unfinished video: paused at 8,000 ms, it restarts, seeks back to
        // 8,000 ms, and the saved value is cleared.
        if(savedPosition > 0 && videoView != null && !playbackFinished){
            videoView.start();
            videoView.seekTo(savedPosition);
            savedPosition = 0;
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops a pending onFinish from calling showCenterAd and
        // dispatchClose after destruction.
        if(timer != null) timer.cancel();
        if(handler != null) handler.removeCallbacksAndMessages(null);
    }
}
