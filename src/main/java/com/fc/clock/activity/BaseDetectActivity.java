/*
 * Base screen for face detection flows. It reads the BaseFaceFunction passed as the "function"
 * extra and closes the screen if that extra is absent. It also supplies error, retry and quit
 * dialogs; each path that closes the screen also deletes the function's local images.
 */
package com.fc.clock.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.fc.clock.R;
import com.fc.clock.dialog.AlertDialogFragment;
import com.fc.clock.function.factory.FaceFunctionFactory;
import com.fc.clock.function.base.BaseFaceFunction;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.api.bean.event.EventBuilder;
import com.ft.lib_common.base.BaseActivity;

public abstract class BaseDetectActivity extends BaseActivity {
    protected BaseFaceFunction faceFunction;

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        // The function travels as a Serializable extra under the key "function"; subclasses rely
        // on this field being set.
        faceFunction = (BaseFaceFunction) getIntent().getSerializableExtra("function");
        if (faceFunction == null) {
            finish();
            return;
        }
    }

    /**
     * 关闭界面时清除本地图片
     */
    protected void clearLocalImages() {
        if (faceFunction != null) {
            faceFunction.deleteLocalImages();
        }
    }

    public void showErrorDialog(final int msgId, final boolean canRetry) {
        String msg = getString(msgId);
        AlertDialogFragment.showMessageCancelable(getSupportFragmentManager(), msg, false, new AlertDialogFragment.DialogCallback() {
            @Override
            public void onPositive() {
                // When canRetry is false, confirming starts over: a fresh function of the same
                // type is created, reset and sent back to taking photos with "ERROR_RETRY". When
                // canRetry is true, confirming only closes the screen.
                if (!canRetry && faceFunction != null) {
                    BaseFaceFunction function = FaceFunctionFactory.getInstance().create(faceFunction.getType());
                    function.reset();
                    function.startTakePic(BaseDetectActivity.this, "ERROR_RETRY");
                    if (R.string.baby_detect_failed_same_gender == msgId) {
                        Analytics.logEvent(new EventBuilder().setEvent("click_face_same_gender_confirm"));
                    }
                }
                // Both buttons close this screen and delete the local images.
                finish();
                clearLocalImages();
                super.onPositive();
            }

            @Override
            public void onNegative() {
                finish();
                clearLocalImages();
            }
        });
    }

    /**
     * Confirming keeps the screen open and runs retryAction, which must not be null. Declining
     * closes the screen and deletes the images.
     */
    public void showRetryDialog(int msgId, final Runnable retryAction) {
        String msg = getString(msgId);
        AlertDialogFragment.showMessageCancelable(getSupportFragmentManager(), msg, false, new AlertDialogFragment.DialogCallback() {
            @Override
            public void onPositive() {
                super.onPositive();
                retryAction.run();
            }

            @Override
            public void onNegative() {
                finish();
                clearLocalImages();
            }
        });
    }

    public void showQuitDialog() {
        AlertDialogFragment.showMessage(getSupportFragmentManager(),
                getString(R.string.dialog_quit_confirm_tips),
                new AlertDialogFragment.DialogCallback() {
                    @Override
                    public void onPositive() {
                        finish();
                        clearLocalImages();
                    }

                    // Declining keeps the user on the screen.
                    @Override
                    public void onNegative() {

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it always asks for confirmation first.
        showQuitDialog();
    }
}
