package com.fc.clock.utils;

import android.app.Activity;

import com.ft.lib_common.cos.CosManager;
import com.ft.lib_common.cos.CosUploader;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Uploads the face pictures to the object storage, one or several at a time. The upload runs on
 * the io scheduler and its outcome arrives on the main thread.
 */
public class ImageUploader {

    public static Observable<CosUploader.UploadResult> upload(final Activity activity, final CosUploader.ImageUploadInfo info) {
        return Observable.fromCallable(new Callable<CosUploader.UploadResult>() {
            @Override
            public CosUploader.UploadResult call() throws Exception {
                return CosUploader.upload(activity.getApplicationContext(), info);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the same array, each entry carrying its own outcome.
     */
    public static Observable<CosManager.UploadInfo[]> upload(final Activity activity, final CosManager.UploadInfo[] infos) {
        return Observable.fromCallable(new Callable<CosManager.UploadInfo[]>() {
            @Override
            public CosManager.UploadInfo[] call() throws Exception {
                return CosManager.upload(activity.getApplicationContext(), infos);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
