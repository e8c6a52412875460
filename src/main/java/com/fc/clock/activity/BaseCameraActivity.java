/*
 * Runs a live camera preview inside mPreviewLayout and turns an in-app capture, a system camera
 * photo or an album image into a square crop, then passes the cropped bitmap to the subclass
 * through onImageReady. At startup it asks for storage and camera permission, and a granted camera
 * permission opens the camera. onStop releases the camera and onStart reopens it only after such a
 * release. A capture runs takePicture, onPictureTaken, savePicture on an I/O thread, then
 * startCrop on the main thread. The crop result returns through onActivityResult to
 * handleCropResult.
 */
package com.fc.clock.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.fc.clock.R;
import com.fc.clock.app.AppApplication;
import com.fc.clock.app.AppConfig;
import com.fc.clock.camera.CameraPreview;
import com.fc.clock.camera.CameraHelper;
import com.ft.lib_common.base.BaseActivity;
import com.ft.lib_common.utils.MachineUtils;
import com.ft.lib_common.utils.UriUtil;
import com.ft.lib_common.utils.FileUtil;
import com.ft.lib_common.utils.LogUtil;
import com.ft.lib_common.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class BaseCameraActivity extends BaseActivity implements Camera.PictureCallback {

    /**
     * Serves both as the request code passed to startActivityForResult and as the selector for
     * startImageSource. This numbering differs from sourceType, where the album is 0.
     */
    private static final int IMAGE_SOURCE_CAMERA = 1;
    private static final int IMAGE_SOURCE_ALBUM = 2;

    @BindView(R.id.fl_preview)
    FrameLayout mPreviewLayout;
    /**
     * Set only once a crop has been started for an album or camera image. It is copied to
     * lastSourceType when the crop result arrives.
     */
    protected int sourceType = -1;//-1:unknown 0:图库 1:相机
    /**
     * Source of the most recently finished crop. It keeps its old value when a crop result arrives
     * while sourceType is still -1.
     */
    protected int lastSourceType;
    /**
     * Image about to be cropped: a fresh temp file for the system camera, or the fixed
     * CAMERA_PHOTO_PATH after an in-app capture.
     */
    protected Uri photoUri;
    /**
     * Destination of the current crop; each startCrop call gets a new temp file.
     */
    protected Uri cropUri;
    private Camera camera;
    private boolean flashOn;
    /**
     * True only between onStop's successful release and the next openCamera that runs to its end.
     * It gates the reopen in onStart and blocks toggleFlash.
     */
    private boolean cameraReleased;
    /**
     * Decides which camera openCamera opens and whether savePicture rotates and mirrors the
     * picture.
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;

    @Override
    protected void setupViews(@Nullable Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        initViews();
        // The camera is not opened here; it opens from the permission callback once the camera
        // permission is granted.
        requestPermissions();
    }

    protected void initViews() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // cameraReleased is set only if stopPreview and release both succeed, so a failed release
        // leaves onStart from reopening.
        if (camera != null) {
            LogUtil.debug(TAG, "camera release");
            try {
                camera.stopPreview();
                camera.release();
                camera = null;
                cameraReleased = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first start the flag is false, so opening is left to the permission callback.
        // Later starts open a new preview and remove the stale one.
        if (cameraReleased) {
            openCamera();
            scheduleViewCleanup();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.release();
        }
    }

    private void requestPermissions() {
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };

        final RxPermissions rxPermissions = new RxPermissions(this);
        // requestEach emits one Permission per requested name. A granted storage permission needs
        // no action, and a denial of either permission closes the screen.
        addDisposable(rxPermissions.requestEach(permissions)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (Manifest.permission.CAMERA.equals(permission.name)) {
                            if (permission.granted) {
                                LogUtil.info(TAG, "Camera access granted!");
                                openCamera();
                            } else {
                                LogUtil.info(TAG, "Camera access denied!");
                                ToastUtil.show(R.string.toast_camera_request_permission);
                                finish();
                            }
                        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission.name)
                                && !permission.granted) {
                            LogUtil.info(TAG, "Storage access denied!");
                            ToastUtil.show(R.string.toast_storage_request_permission);
                            finish();
                        }
                    }
                }));
    }

    private void openCamera() {
        camera = CameraHelper.open(cameraFacing);
        // With no camera the screen cannot work, so it shows a toast and closes.
        if (camera == null) {
            ToastUtil.show(R.string.toast_camera_not_ready);
            finish();
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size selectSize = CameraHelper.selectPictureSize(camera);
        // Without a picture size, no parameters are applied, no preview view is added and
        // cameraReleased keeps its value.
        if (selectSize == null) {
            LogUtil.error(TAG, "selectSize == null");
            return;
        }
        LogUtil.debug(TAG, "select size", selectSize.width, selectSize.height);
        parameters.setPictureSize(selectSize.width, selectSize.height);

        //摄像头的方向
        Camera.CameraInfo info = CameraHelper.getCameraInfo(cameraFacing);
        LogUtil.debug(TAG, "camera info.orientation", info.orientation);
        // Only the back camera gets setRotation; front-camera pictures are rotated in pixels by
        // savePicture instead.
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {// 后置摄像头
            parameters.setRotation(info.orientation);
        }

        //对焦模式
        List<String> focusList = parameters.getSupportedFocusModes();
        // Continuous focus is used only where the device lists it; otherwise the default focus
        // mode stays.
        if (focusList != null && focusList.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }

        camera.setParameters(parameters);

        // Each open appends a new preview view, and any older view stays under it until
        // scheduleViewCleanup removes it.
        CameraPreview preview = new CameraPreview(this);
        preview.setCamera(camera);
        mPreviewLayout.addView(preview);
        // Resets the flag, so the next toggleFlash turns the flash on first.
        flashOn = false;
        cameraReleased = false;
    }

    private void scheduleViewCleanup() {
        addDisposable(io.reactivex.Observable.timer(1000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // After a reopen the layout holds the old preview at index 0 and the new
                        // one at index 1, so removing index 0 keeps the live preview. Each call
                        // removes at most one view, one second after scheduling.
                        if (mPreviewLayout != null && mPreviewLayout.getChildCount() >= 2) {
                            mPreviewLayout.removeViewAt(0);
                        }
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored and leave sourceType unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_SOURCE_ALBUM:
                    if (data != null) {
                        // If the picked content cannot be resolved to a file path, no crop starts.
                        String path = UriUtil.getPath(this, data.getData());
                        if (path != null) {
                            startCrop(Uri.fromFile(new File(path)));
                            sourceType = 0;
                        }
                    }
                    break;
                case IMAGE_SOURCE_CAMERA:
                    // photoUri was set by startImageSource before launching, and the capture app
                    // wrote the photo there via EXTRA_OUTPUT.
                    startCrop(photoUri);
                    sourceType = 1;
                    break;
                // The crop that startCrop starts reports back under this code, and sourceType is
                // copied only after its result is handled.
                case 69: // crop result
                    if (data != null) {
                        handleCropResult(data);
                        if (sourceType != -1) {
                            lastSourceType = sourceType;
                        }
                    }
                    break;
            }
        }
    }

    private void handleCropResult(Intent data) {
        Uri resultUri = com.yalantis.ucrop.UCrop.getOutput(data);
        if (resultUri != null) {
            Bitmap bitmap = null;
            try {
                // Decodes the whole cropped image. A decode failure is printed and onImageReady is
                // skipped.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                onImageReady(bitmap, resultUri);
            }
        } else {
            LogUtil.info(TAG, "裁剪图片失败");
        }
    }

    protected void startImageSource(int source) {
        Intent intent;
        switch (source) {
            case IMAGE_SOURCE_ALBUM: {
                // For the album, the chosen image arrives as the result's data Uri, which
                // onActivityResult resolves to a file path. Any other source value launches
                // nothing.
                photoUri = createTempUri("_select");
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, IMAGE_SOURCE_ALBUM);
                break;
            }
            case IMAGE_SOURCE_CAMERA: {
                photoUri = createTempUri("");
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, IMAGE_SOURCE_CAMERA);
                break;
            }
        }
    }

    protected Uri createTempUri(String suffix) {
        // For example, suffix "_crop" gives "<deviceId>_crop_<millis>.jpg" under ROOT_DIR +
        // "temp/avatar/". The timestamp keeps calls apart unless two calls with the same suffix
        // fall in the same millisecond.
        String photoPath = MachineUtils.getDeviceId(AppApplication.getInstance()) + suffix + "_" + System.currentTimeMillis() + ".jpg";
        String photoUrl = AppConfig.AppPaths.ROOT_DIR + "temp/avatar/";

        File file = new File(photoUrl, photoPath);
        try {
            File folder = new File(photoUrl);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // An existing file of the same name is deleted first. Errors while preparing are only
            // printed, and the Uri is still returned.
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Uri.fromFile(file);
    }

    protected void startCrop(Uri uri) {
        cropUri = createTempUri("_crop");
        if (cropUri == null) {
            LogUtil.info(TAG, "裁剪图片失败");
            return;
        }
        // The crop is fixed to 1:1 and runs in CropActivity; its result returns to
        // onActivityResult.
        com.yalantis.ucrop.UCrop.of(uri, cropUri)
                .withAspectRatio(1f, 1f)
                .withTargetActivity(CropActivity.class)
                .start(this);
    }

    @Override
    public void onPictureTaken(final byte[] data, Camera camera) {
        try {
            // The Android camera stops its preview after a picture is taken, so it is restarted to
            // keep the live view. This uses the field, not the callback parameter.
            this.camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The JPEG is decoded and written on an I/O thread, and the outcome comes back on the main
        // thread to start the crop. Every capture writes to the same CAMERA_PHOTO_PATH, replacing
        // the previous one.
        addDisposable(io.reactivex.Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                e.onNext(savePicture(data));
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        dismissProgress();
                        if (success) {
                            photoUri = Uri.fromFile(new File(AppConfig.AppPaths.CAMERA_PHOTO_PATH));
                            sourceType = 1;
                            startCrop(photoUri);
                            LogUtil.info(TAG, "save success, path = " + AppConfig.AppPaths.CAMERA_PHOTO_PATH);
                        } else {
                            ToastUtil.show(R.string.toast_camera_take_photo_fail);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        ToastUtil.show(R.string.toast_camera_not_ready);
                    }
                }));
    }

    public void takePicture() {
        setPreviewEnabled(false);
        try {
            // Only the JPEG callback is set, which is this activity's onPictureTaken. With no open
            // camera the call throws, the exception is caught and nothing is captured.
            camera.takePicture(null, null, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setPreviewEnabled(boolean enabled) {
    }

    private boolean savePicture(byte[] data) {
        try {
            File pictureFile = new File(AppConfig.AppPaths.CAMERA_PHOTO_PATH);
            FileUtil.createFile(pictureFile.getAbsolutePath());
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // Front camera: for a 640x480 frame the bitmap is turned 270 degrees about its centre,
            // then mirrored left to right. createBitmap sizes the result to the transformed
            // bounds, giving 480x640, and saves it as JPEG at quality 100. Back-camera bytes are
            // written unchanged, with rotation from setRotation.
            if (Camera.CameraInfo.CAMERA_FACING_FRONT == cameraFacing) {
                // front camera: rotate and mirror the picture
                Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                Matrix matrix = new Matrix();
                matrix.setRotate(270f, bmp.getWidth() / 2, bmp.getHeight() / 2);
                matrix.postScale(-1, 1, bmp.getWidth() / 2, bmp.getHeight() / 2);
                Bitmap temp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                temp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } else {
                fos.write(data);
            }
            fos.close();
            // Returns true only when every step finishes; any exception gives false, and
            // onPictureTaken then shows a failure toast.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void switchCamera() {
        // There is nothing to switch before the camera has been opened or after onStop released
        // it.
        if (camera == null) {
            return;
        }
        try {
            camera.stopPreview();
            camera.release();
            camera = null;

            if (Camera.CameraInfo.CAMERA_FACING_FRONT == cameraFacing) {
                cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
            } else {
                cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            }
            openCamera();
            // The new camera's preview has been added on top, so the old preview view is removed
            // after the delay.
            scheduleViewCleanup();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void toggleFlash() {
        // No-op while no camera is open.
        if (camera == null || cameraReleased) {
            return;
        }
        flashOn = !flashOn;
        // The flag flips first and then chooses the mode written to the camera parameters.
        String colorName = (flashOn) ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(colorName);
            camera.setParameters(parameters);
        } catch (Exception e) {

        }
    }

    private void dismissProgress() {

    }

    public int getCameraFacing() {
        return cameraFacing;
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    /**
     * Called on the main thread after a crop succeeds and decodes, with the bitmap and the output
     * Uri reported by UCrop.
     */
    public abstract void onImageReady(Bitmap bitmap, Uri uri);
}
