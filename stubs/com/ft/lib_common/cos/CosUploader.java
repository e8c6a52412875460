// Stands in for the maker's common library com.ft.lib_common (served nowhere): its upload of one
// picture to Tencent's object storage, which can't be had. Plain stand-in: a picture that exists
// on this device is handed back as uploaded, its S3ImageInfo pointing at the local file.
package com.ft.lib_common.cos;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class CosUploader {
    /** Error code of a picture that is not there to upload (-4 is kept for a network failure). */
    public static final int ERROR_NO_FILE = -1;

    public static class ImageUploadInfo extends CosManager.UploadInfo {
        private final int width;
        private final int height;
        private final String path;
        private final int type;

        public ImageUploadInfo(int width, int height, String path, int type) {
            this.width = width;
            this.height = height;
            this.path = path;
            this.type = type;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getPath() {
            return path;
        }

        public int getType() {
            return type;
        }
    }

    public static class UploadResult {
        private final boolean success;
        private final S3ImageInfo imageInfo;
        private final int errorCode;

        public UploadResult(boolean success, S3ImageInfo imageInfo, int errorCode) {
            this.success = success;
            this.imageInfo = imageInfo;
            this.errorCode = errorCode;
        }

        public boolean isSuccess() {
            return success;
        }

        public S3ImageInfo getImageInfo() {
            return imageInfo;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    public static UploadResult upload(Context context, ImageUploadInfo info) {
        File file = info.getPath() == null ? null : new File(info.getPath());
        if (file == null || !file.isFile()) {
            return new UploadResult(false, null, ERROR_NO_FILE);
        }
        S3ImageInfo imageInfo = new S3ImageInfo();
        imageInfo.key = file.getName();
        imageInfo.url = Uri.fromFile(file).toString();
        imageInfo.width = info.getWidth();
        imageInfo.height = info.getHeight();
        imageInfo.type = info.getType();
        return new UploadResult(true, imageInfo, 0);
    }
}
