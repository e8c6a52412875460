/*
 * Runs the face steps that follow a successful image upload: detection, then a report request for
 * the chosen function, then saving and opening the result. The base class calls onUploadSuccess,
 * which starts requestFaceDetect. The first face found is stored in faceInfo and drawn on
 * mFaceFsv; two seconds later requestFunResult builds a request body that depends on the function
 * type. handleReport saves a successful report, shows the result page and finishes this activity.
 * A failure at either network step shows a retry dialog that repeats only that step, and every
 * subscription is handed to addDisposable.
 */
package com.fc.clock.activity;

import android.app.Activity;
import android.content.Intent;

import com.fc.clock.R;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.api.ApiClient;
import com.fc.clock.api.bean.FaceInfo;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.api.request.AgeReportRequest;
import com.fc.clock.api.request.FaceDetectRequestBody;
import com.fc.clock.api.result.BaseReportDTO;
import com.fc.clock.api.result.FaceDetectResult;
import com.fc.clock.function.base.BaseFaceFunction;
import com.ft.lib_common.rx.SchedulerTransformer;
import com.ft.lib_common.utils.LogUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class SingleDetectActivity extends BaseSingleDetectActivity {

  /**
   * Set only by a successful detection; requestFunResult reads its age for type 1, so detection
   * must succeed before the report step runs.
   */
  private FaceInfo faceInfo;

  /**
   * Returns without doing anything if either argument is null; otherwise the function travels as
   * the "function" extra and the show event records its type.
   */
  public static void start(Activity activity, BaseFaceFunction function) {
    if (activity == null || function == null) {
      return;
    }
    Intent initializeIntent = new Intent(activity, SingleDetectActivity.class);
    initializeIntent.putExtra("function", function);
    activity.startActivity(initializeIntent);
    Analytics.track(new EventBuilder().setEventName("show_face_scan").setParam(String.valueOf(function.getType())));
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_single_detect;
  }

  @Override
  public void onUploadSuccess() {
    requestFaceDetect();
  }

  private void requestFaceDetect() {
    LogUtil.d(logTag, "Step 2 : faceDetect");
    Disposable disposable = ApiClient.getInstance().faceDetect(new FaceDetectRequestBody(uploadedImageInfo))
        .compose(new SchedulerTransformer<FaceDetectResult>())
        .subscribe(new Consumer<FaceDetectResult>() {
          @Override
          public void accept(FaceDetectResult faceDetectResult) throws Exception {
            LogUtil.d(logTag, "faceDetectResult:", faceDetectResult);
            // A null result, a null face list and an empty face list all count as "no face"; the
            // retry runs detection again on the same uploaded image and does not repeat the
            // upload.
            if (null == faceDetectResult || faceDetectResult.mFaceInfoList == null || faceDetectResult.mFaceInfoList.isEmpty()) {
              showRetryDialog(R.string.dialog_detect_fail, new Runnable() {
                @Override
                public void run() {
                  requestFaceDetect();
                  Analytics.track(new EventBuilder().setEventName("click_face_not_found_confirm").setParam(String.valueOf(faceFunction.getType())));
                }
              });
              Analytics.track(new EventBuilder().setEventName("show_face_not_found_dialog").setParam(String.valueOf(faceFunction.getType())));
            } else {
              // When several faces come back, only the first one is used.
              faceInfo = faceDetectResult.mFaceInfoList.get(0);
              mFaceFsv.setFaceData(faceInfo);
              // Keeps the face overlay on screen for 2000 ms before the report request starts.
              mFaceFsv.postDelayed(new Runnable() {
                @Override
                public void run() {
                  requestResultDelayed();
                }
              }, 2000);
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            LogUtil.d(logTag, "faceDetectResult error", throwable.getMessage());
            showRetryDialog(R.string.dialog_detect_fail, new Runnable() {
              @Override
              public void run() {
                requestFaceDetect();
                Analytics.track(new EventBuilder().setEventName("click_face_not_found_confirm").setParam(String.valueOf(faceFunction.getType())));
              }
            });
            Analytics.track(new EventBuilder().setEventName("show_face_not_found_dialog").setParam(String.valueOf(faceFunction.getType())));
          }
        });
    addDisposable(disposable);
  }

  private void requestResultDelayed() {
    requestFunResult();
  }

  public void requestFunResult() {
    LogUtil.d(logTag, "Step 3 : requestFunResult");
    if (faceFunction == null) return;
    FaceDetectRequestBody funRequestBody = null;
    // Only types 1 and 13 produce a body; for any other type the body stays null, and the method
    // returns with no request and no dialog.
    switch (faceFunction.getType()) {
      case 1:
        // mAge is a string parsed here, so a non-numeric age throws NumberFormatException out of
        // this method.
        funRequestBody = new AgeReportRequest(uploadedImageInfo, Integer.parseInt(faceInfo.mAge), -1);
        break;
      case 13:
        funRequestBody = new FaceDetectRequestBody(uploadedImageInfo);
        break;
    }
    if (funRequestBody == null) return;

    Disposable disposable = faceFunction.requestReport(funRequestBody).compose(new SchedulerTransformer<BaseReportDTO>())
        .subscribe(new Consumer<BaseReportDTO>() {
          @Override
          public void accept(BaseReportDTO baseReportDTO) throws Exception {
            handleReport(baseReportDTO);
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            LogUtil.e(logTag, "requestFunResult", throwable.getMessage());
            // The retry sends only the report request again and reuses the stored faceInfo.
            showRetryDialog(R.string.dialog_processing_fail, new Runnable() {
              @Override
              public void run() {
                requestFunResult();
              }
            });
          }
        });
    addDisposable(disposable);
  }

  private void handleReport(BaseReportDTO report) {
    // A null report is ignored, and the screen stays as it is with no dialog.
    if (report == null) return;

    if (report.isOK()) {
      // Before saving, attaches the path of the function's first image and the current time, so
      // the saved report carries both.
      ArrayList<String> localImages = new ArrayList<>();
      localImages.add(faceFunction.getFirstImage().getPath());
      report.setLocalImages(localImages);
      report.setCreateLocalTime(System.currentTimeMillis());
      saveReport(report);
      showResult(report);
    } else {
      LogUtil.e(logTag, "getReport error");
      showErrorDialog(R.string.dialog_processing_fail, false);
    }
  }

  private void saveReport(BaseReportDTO report) {
    faceFunction.saveResult(report);
  }

  /**
   * Finishes after opening the result page, so pressing back there does not return to this scan
   * screen.
   */
  private void showResult(BaseReportDTO report) {
    LogUtil.d(logTag, "Step 4 : showResult");
    faceFunction.showResultPage(this, report);
    finish();
  }

}
