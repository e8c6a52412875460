/*
 * A SurfaceView that shows a Camera preview. The owner supplies the camera through setCamera, and
 * once the surface reports its size, surfaceChanged rotates the display, picks a preview size
 * close to the surface, attaches the holder and starts the preview. Creating and destroying the
 * surface only logs, and every failure while starting the preview is caught and logged.
 */
package com.fc.clock.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.ft.lib_common.utils.LogUtils;

import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreview";
    private final SurfaceHolder holder;
    private Camera camera;
    private final Context context;


    public CameraPreview(Context context) {
        super(context);
        this.context = context;
        holder = getHolder();
        holder.addCallback(this);
    }

    /**
     * Call this before the surface changes. Without a camera, the first camera call in
     * surfaceChanged throws, the exception is caught, and no preview starts.
     */
    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    public void surfaceCreated(SurfaceHolder holder) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils.debug(TAG, "surfaceDestroyed(SurfaceHolder");
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (this.holder.getSurface() == null) {
            return;
        }

        // 进行更改
        LogUtils.debug(TAG, "surfaceChanged");
        try {
            setFocusable(true);
            setFocusableInTouchMode(true);
            // Orientation and preview size are set before startPreview, which is the order the
            // Camera API expects.
            camera.setDisplayOrientation(getDisplayOrientation());
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size mPreviewSize = chooseOptimalPreviewSize(w, h, camera.getParameters().getSupportedPreviewSizes());
            // A null size, which happens when no sizes are supported, leaves the camera's current
            // preview size unchanged.
            if (mPreviewSize != null) {
                LogUtils.verbose(TAG, "getCloselyPreSize", mPreviewSize.width, mPreviewSize.height);
                parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
            }
            camera.setParameters(parameters);
            camera.setPreviewDisplay(this.holder);
            camera.startPreview();
        } catch (Exception e) {
            LogUtils.debug(TAG, "Error starting camera preview: " + e.getMessage());
        }

    }

    private int getDisplayOrientation() {
        //获取正确显示预览相对于自然方向的旋转角度
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int rotation = display.getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, info);
        // Uses the front-facing camera's mounting angle. For example, orientation 270 with the
        // screen at ROTATION_0 gives (270 - 0 + 180) % 360 = 90 degrees.
        int result = (info.orientation - degrees + 180) % 360;
        LogUtils.debug(TAG, "info.orientation:" + info.orientation + "degrees:" + degrees + " result:" + result);
        return result;
    }


    protected Camera.Size chooseOptimalPreviewSize(int surfaceWidth, int surfaceHeight, List<Camera.Size> sizes) {
        LogUtils.debug("zeph", "surfaceWidth = " + surfaceWidth, "surfaceHeight = " + surfaceHeight);
        if (sizes == null || sizes.size() == 0) {
            return null;
        }
        Camera.Size retSize = null;
        //先找到完全相等的，当屏幕那边与给出的宽高相同则直接使用
        for (Camera.Size size : sizes) {
            // Camera sizes are compared with width and height swapped, so a 1080x1920 surface
            // matches a 1920x1080 size directly.
            if (size.width == surfaceHeight && size.height == surfaceWidth) {
                return size;
            }
        }

        //如果找不到完全相等的,找比例最合适的
        float surfaceRatio = (float) surfaceHeight / surfaceWidth;
        float minDifRatio = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            LogUtils.debug("zeph", "SizeWidth = " + size.width, "SizeHeight = " + size.height);
            float sizeRatio = (float) size.width / size.height;
            float difRatio = Math.abs(surfaceRatio - sizeRatio);
            if (difRatio < minDifRatio) {
                minDifRatio = difRatio;
                retSize = size;
            }
        }
        LogUtils.debug("zeph", "retWidth = " + retSize.width, "retHeight = " + retSize.height);
        return retSize;
    }
}
