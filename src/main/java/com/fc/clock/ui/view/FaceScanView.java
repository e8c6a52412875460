/*
 * Combines a FacePointView, which holds the photo and its landmark dots, with a Lottie scan
 * animation layered over it. It inflates its layout and binds both children by id. It then
 * forwards image loading and face data to the point view, and starts or fades out the Lottie
 * animation.
 */
package com.fc.clock.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fc.clock.R;
import com.fc.clock.api.bean.FaceInfo;
import com.ft.lib_common.widget.BaseLottieAnimationView;

public class FaceScanView extends ConstraintLayout {

    @BindView(R.id.face_point_fpv)
    FacePointView mFacePointFpv;
    @BindView(R.id.scan_lottie)
    BaseLottieAnimationView mScanLottie;

    public FaceScanView(Context context) {
        this(context, null);
    }

    public FaceScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_face_scan, this);
        ButterKnife.bind(this);
    }

    public void loadFace(String url) {
        mFacePointFpv.loadImage(url);
    }

    public void startScanAnimation() {
        mScanLottie.setSpeed(1.3f);
        mScanLottie.play();
    }

    public void fadeOutScan() {
        ObjectAnimator scanFadeOut = ObjectAnimator.ofFloat(mScanLottie, View.ALPHA, 1, 0)
                .setDuration(250);
        scanFadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The animation stops only after the 250 ms fade ends. Alpha stays at 0
                // afterwards, and startScanAnimation does not change it.
                mScanLottie.stop();
            }
        });
        scanFadeOut.start();
    }

    public void setFaceData(FaceInfo faceInfo) {
        mFacePointFpv.setFaceData(faceInfo);
    }
}
