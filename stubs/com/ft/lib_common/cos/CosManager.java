// Stands in for the maker's common library com.ft.lib_common (served nowhere): its batch upload to
// Tencent's object storage, which can't be had. Plain stand-in: each picture that exists on this
// device is handed back as uploaded, its S3ImageInfo pointing at the local file.
package com.ft.lib_common.cos;

import android.content.Context;

import java.io.Serializable;

public class CosManager {

    /** A picture to upload; after the upload it carries the outcome. */
    public static class UploadInfo implements Serializable {
        protected boolean success;
        protected S3ImageInfo imageInfo;

        public boolean isSuccess() {
            return success;
        }

        public S3ImageInfo getImageInfo() {
            return imageInfo;
        }
    }

    /** Uploads every picture of the array in place and returns the same array. */
    public static UploadInfo[] upload(Context context, UploadInfo[] infos) {
        for (UploadInfo info : infos) {
            if (info instanceof CosUploader.ImageUploadInfo) {
                CosUploader.UploadResult result = CosUploader.upload(context, (CosUploader.ImageUploadInfo) info);
                info.success = result.isSuccess();
                info.imageInfo = result.getImageInfo();
            }
        }
        return infos;
    }
}
