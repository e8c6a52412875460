package com.fc.clock.camera;

import android.hardware.Camera;

import java.util.List;

/**
 * Camera1 helpers for the face camera: open a camera by facing, read its info and pick the picture
 * size to shoot at.
 */
public class CameraHelper {

    /**
     * The picture is cropped to at most 1000 px later, so the longer side is kept at or below this
     * to spare memory when the front picture is decoded and turned.
     */
    private static final int MAX_PICTURE_SIDE = 1920;

    /**
     * Null when no camera has this facing or it can't be opened (in use, or no permission).
     */
    public static Camera open(int facing) {
        int cameraId = findCameraId(facing);
        if (cameraId < 0) {
            return null;
        }
        try {
            return Camera.open(cameraId);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The info of the first camera with this facing; with none, an info left at its defaults.
     */
    public static Camera.CameraInfo getCameraInfo(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraId = findCameraId(facing);
        if (cameraId >= 0) {
            Camera.getCameraInfo(cameraId, info);
        }
        return info;
    }

    /**
     * The largest supported size whose longer side is at most MAX_PICTURE_SIDE; if every size is
     * larger, the smallest one. Null when the camera lists no size.
     */
    public static Camera.Size selectPictureSize(Camera camera) {
        List<Camera.Size> sizes = camera.getParameters().getSupportedPictureSizes();
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        Camera.Size smallest = null;
        for (Camera.Size size : sizes) {
            int area = size.width * size.height;
            if (smallest == null || area < smallest.width * smallest.height) {
                smallest = size;
            }
            if (Math.max(size.width, size.height) <= MAX_PICTURE_SIDE
                    && (best == null || area > best.width * best.height)) {
                best = size;
            }
        }
        return best != null ? best : smallest;
    }

    private static int findCameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }
}
