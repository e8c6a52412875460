/*
 * Compares two face images from the launching function. Both are shown with scan animations,
 * uploaded together and sent to face detection in parallel. The combined result feeds a report
 * request, and a good report opens the result page and closes this screen. Control runs through
 * uploadImages, detectFaces, onFaceDetected, requestFunResult, handleReport and showResultPage,
 * and subclasses supply the request through buildRequestBody. Upload results and detected faces
 * are kept in fields, so each retry dialog reruns only the step that failed.
 */
package com.fc.clock.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.api.ApiClient;
import com.fc.clock.api.request.FaceDetectRequestBody;
import com.fc.clock.api.request.ReportRequestBody;
import com.fc.clock.api.bean.FaceInfo;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.api.result.BaseReportDTO;
import com.fc.clock.api.result.FaceDetectResult;
import com.fc.clock.function.base.BaseFaceFunction;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.ui.view.FaceScanView;
import com.fc.clock.utils.ImageUploader;
import com.ft.lib_common.rx.SchedulerTransformer;
import com.ft.lib_common.cos.CosManager;
import com.ft.lib_common.cos.S3ImageInfo;
import com.ft.lib_common.utils.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDoubleDetectActivity extends BaseDetectActivity {

    @BindView(R.id.header_layout)
    ViewGroup mHeaderLayout;
    @BindView(R.id.tv_title)
    TextView mTitleText;
    @BindView(R.id.face_fsv1)
    FaceScanView mFaceFsv1;
    @BindView(R.id.face_fsv2)
    FaceScanView mFaceFsv2;

    /**
     * The function's images at index 0 and 1, taken in setupViews.
     */
    protected BaseFaceFunction.Image firstImage;
    protected BaseFaceFunction.Image secondImage;
    /**
     * Set only when both uploads succeed; detectFaces needs both.
     */
    protected S3ImageInfo firstImageInfo;
    protected S3ImageInfo secondImageInfo;
    /**
     * First face found in each image, set during detection and kept for subclasses and
     * showFaceData.
     */
    protected FaceInfo firstFaceInfo;
    protected FaceInfo secondFaceInfo;
    /**
     * Counts upload attempts for the life of this screen; it is never reset.
     */
    private int retryCount;

    @Override
    protected void setupViews(@Nullable Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        List<BaseFaceFunction.Image> images = faceFunction.getImages();
        // With fewer than two images there is nothing to compare, so the screen closes before any
        // view is used.
        if (images == null || images.size() < 2) {
            finish();
            return;
        }
        firstImage = images.get(0);
        secondImage = images.get(1);
        mTitleText.setText(faceFunction.getTitleResId());
        mFaceFsv1.loadFace(firstImage.getPath());
        mFaceFsv1.startScanAnimation();
        mFaceFsv2.loadFace(secondImage.getPath());
        mFaceFsv2.startScanAnimation();
    }

    @Override
    protected View getHeaderView() {
        return mHeaderLayout;
    }

    /**
     * The header back button asks the same quit question as the system back key.
     */
    @OnClick(R.id.iv_back)
    public void onClick(View v) {
        showQuitDialog();
    }

    public void uploadImages() {
        // Trace: the first call makes it 1; a failed batch calls again and makes it 2; another
        // failure makes it 3, which is over 2 and shows the network error. Uploads therefore get
        // at most two tries.
        retryCount++;
        if (retryCount > 2) {
            showErrorDialog(R.string.network_error, true);
            return;
        }
        addDisposable(ImageUploader.upload(this, new CosManager.UploadInfo[]{
                firstImage.createImageUploadInfo(),
                secondImage.createImageUploadInfo()
        })
                .subscribe(new Consumer<CosManager.UploadInfo[]>() {
                    @Override
                    public void accept(CosManager.UploadInfo[] images) throws Exception {
                        boolean reUpload = false;
                        for (CosManager.UploadInfo image : images) {
                            // If any entry is null or failed, the whole batch is uploaded again,
                            // including an image that already succeeded.
                            if (image == null || !image.isSuccess()) {
                                reUpload = true;
                                break;
                            }
                        }
                        if (reUpload) {
                            LogUtil.warn(TAG, "reUpload images!!!");
                            uploadImages();
                            return;
                        }

                        // Results are read by position, in the same order as the upload array.
                        firstImageInfo = images[0].getImageInfo();
                        secondImageInfo = images[1].getImageInfo();
                        detectFaces();
                    }
                }));
    }

    protected void detectFaces() {
        // Without both upload results, nothing happens and no dialog is shown.
        if (firstImageInfo == null || secondImageInfo == null) {
            return;
        }

        io.reactivex.Observable<FaceDetectResult> operator1 = ApiClient.getService()
                .faceDetect(new FaceDetectRequestBody(firstImageInfo))
                .compose(new SchedulerTransformer<FaceDetectResult>());

        io.reactivex.Observable<FaceDetectResult> operator2 = ApiClient.getService()
                .faceDetect(new FaceDetectRequestBody(secondImageInfo))
                .compose(new SchedulerTransformer<FaceDetectResult>());

        // zip pairs the response of each request, so the function below runs only once both have
        // answered. An error from either request skips it and goes to the error consumer.
        addDisposable(io.reactivex.Observable.zip(
                operator1,
                operator2,
                new BiFunction<FaceDetectResult, FaceDetectResult, Boolean>() {

                    @Override
                    public Boolean apply(FaceDetectResult res1, FaceDetectResult res2) throws Exception {
                        // True only when both lists are non-empty and their first entries are
                        // non-null. For example, if the first image has two faces and the second
                        // has none, the result is false and the face fields are left unchanged.
                        if (res1 != null && res1.mFaceInfoList != null && !res1.mFaceInfoList.isEmpty()) {
                            if (res2 != null && res2.mFaceInfoList != null && !res2.mFaceInfoList.isEmpty()) {
                                firstFaceInfo = res1.mFaceInfoList.get(0);
                                secondFaceInfo = res2.mFaceInfoList.get(0);
                                if (firstFaceInfo == null || secondFaceInfo == null) {
                                    return false;
                                } else {
                                    return true;
                                }
                            }
                            return false;
                        }
                        return false;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        if (result) {
                            onFaceDetected();
                        } else {
                            // Retry reruns detection with the stored upload results and does not
                            // upload again. The show event is logged when the dialog appears, and
                            // the click event when the user retries.
                            showRetryDialog(R.string.dialog_detect_fail, new Runnable() {
                                @Override
                                public void run() {
                                    detectFaces();
                                    Analytics.logEvent(new EventBuilder().setEvent("click_face_not_found_confirm")
                                            .setExtra(String.valueOf(faceFunction.getType())));
                                }
                            });
                            Analytics.logEvent(new EventBuilder().setEvent("show_face_not_found_dialog")
                                    .setExtra(String.valueOf(faceFunction.getType())));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or service errors get the same dialog and logging as a result
                        // with no face.
                        showRetryDialog(R.string.dialog_detect_fail, new Runnable() {
                            @Override
                            public void run() {
                                detectFaces();
                                Analytics.logEvent(new EventBuilder().setEvent("click_face_not_found_confirm")
                                        .setExtra(String.valueOf(faceFunction.getType())));
                            }
                        });

                        Analytics.logEvent(new EventBuilder().setEvent("show_face_not_found_dialog")
                                .setExtra(String.valueOf(faceFunction.getType())));
                    }
                }));
    }

    protected void onFaceDetected() {
        showFaceData();
        requestFunResult();
    }

    protected void showFaceData() {
        // Only faces with landmarks are drawn; the face infos themselves are non-null once
        // detection has returned true.
        if (firstFaceInfo.mLandmark != null) {
            mFaceFsv1.setFaceData(firstFaceInfo);
        }

        if (secondFaceInfo.mLandmark != null) {
            mFaceFsv2.setFaceData(secondFaceInfo);
        }
    }

    public void requestFunResult() {
        ReportRequestBody requestBody = buildRequestBody();
        // A null body is only logged; no dialog appears and the scan animation keeps running.
        if (requestBody == null) {
            LogUtil.info(TAG, "requestBody is null!!!");
            return;
        }

        addDisposable(faceFunction.requestReport(requestBody)
                .compose(new SchedulerTransformer<BaseReportDTO>())
                .subscribe(new Consumer<BaseReportDTO>() {
                    @Override
                    public void accept(BaseReportDTO result) throws Exception {
                        handleReport(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.error(TAG, "requestFunResult", throwable.getMessage());
                        // Retry calls requestFunResult again, which builds a new request body.
                        showRetryDialog(R.string.dialog_processing_fail, new Runnable() {
                            @Override
                            public void run() {
                                requestFunResult();
                            }
                        });
                    }
                }));
    }

    public abstract ReportRequestBody buildRequestBody();

    protected void handleReport(BaseReportDTO report) {
        // A null report is ignored, and no dialog is shown.
        if (report == null) {
            return;
        }
        if (report.isOK()) {
            // The report records the paths of the function's first two images and is stamped with
            // the current time before display.
            ArrayList<String> images = new ArrayList<>();
            List<BaseFaceFunction.Image> functionImages = faceFunction.getImages();
            images.add(functionImages.get(0).getPath());
            images.add(functionImages.get(1).getPath());
            report.setLocalImages(images);
            report.setCreateLocalTime(System.currentTimeMillis());
            showResultPage(report);
        } else {
            LogUtil.error(TAG, "getReport error");
            // canRetry is false, so confirming this error sends the user back to take new photos.
            showErrorDialog(R.string.dialog_processing_fail, false);
        }
    }

    private void showResultPage(BaseReportDTO report) {
        LogUtil.info(TAG, "showResult");
        faceFunction.showResultPage(this, report);

        // This screen closes once the result page has been handed the report.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The fields are checked for null before the scan animations fade out.
        if (mFaceFsv1 != null) {
            mFaceFsv1.fadeOutScan();
        }
        if (mFaceFsv2 != null) {
            mFaceFsv2.fadeOutScan();
        }
    }
}
