/*
 * Base class for photo-based features. It holds the ordered image list that the camera, crop,
 * detect and result screens share. Because the class is Serializable through BaseFunction, the
 * instance itself is handed to each activity as in CameraActivity.start(from, this). Flow:
 * startTakePic opens the camera; handleCropResult stores each crop and lets the subclass's
 * nextAfterCrop choose the next screen; the subclass's requestReport fetches the report;
 * getReportFragment wraps it via newReportFragment; showResultPage opens ReportResultActivity.
 * reset deletes the image files and empties the list.
 */
package com.fc.clock.function.base;

import android.app.Activity;

import com.fc.clock.activity.CameraActivity;
import com.fc.clock.activity.ReportResultActivity;
import com.fc.clock.api.request.ReportRequestBody;
import com.fc.clock.api.result.BaseReportDTO;
import com.fc.clock.ui.fragment.report.BaseReportFragment;
import com.ft.lib_common.cos.CosUploader;
import com.ft.lib_common.utils.FileUtils;
import com.ft.lib_common.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public abstract class BaseFaceFunction<T extends ReportRequestBody, R extends BaseReportDTO> extends BaseFunction {
    public static final String FUNCTION = "function";


    /**
     * Subclasses read this list's size to decide which photo comes next. setImages can set it to
     * null, and addImage recreates it when needed.
     */
    protected List<Image> images = new ArrayList<>();


    public abstract Observable<? extends BaseReportDTO> requestReport(T body);

    public BaseFaceFunction(int type) {
        super(type);
    }


    /**
     * A captured photo: its file path, an upload type and its pixel size. createImageUploadInfo
     * turns it into the form CosUploader takes.
     */
    public static class Image implements Serializable {
        private String path;
        // see {@link CosUploader.ImageUploadInfo}
        private int type;
        private int width;
        private int height;

        public Image(String path, int width, int height) {
            // This constructor sets the upload type to 1.
            this(path, 1, width, height);
        }

        public Image(String path, int type, int width, int height) {
            this.path = path;
            this.type = type;
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public CosUploader.ImageUploadInfo createImageUploadInfo() {
            return new CosUploader.ImageUploadInfo(width, height, path, type);
        }
    }

    public List<Image> getImages() {
        return images;
    }

    public Image getFirstImage() {
        if (images != null) {
            // Returns null only when the list is null; on an empty list, get(0) throws
            // IndexOutOfBoundsException.
            return images.get(0);
        }
        return null;
    }

    public Image getSecondImage() {
        if (images != null) {
            // Needs at least two images; with one, get(1) throws IndexOutOfBoundsException.
            return images.get(1);
        }
        return null;
    }

    public void addImage(Image image) {
        // A null image is dropped, and a null list is replaced by a new one, so the image count
        // only grows by real images.
        if (image == null) {
            return;
        }
        if (images == null) {
            images = new ArrayList<>();
        }

        images.add(image);
    }

    public void setImages(List<Image> images) {
        // The given list is kept by reference, so later addImage or clearImages calls change the
        // caller's list too.
        this.images = images;
    }

    /**
     * By default the camera shows the feature title; BabyFunction overrides this to depend on the
     * image count.
     */
    public int getCameraTitleResId() {
        return titleResId;
    }

    public void reset() {
        deleteLocalImages();
    }

    public BaseReportFragment getReportFragment(R body) {
        // Each call builds a new fragment from the subclass and gives it the report data.
        BaseReportFragment reportFragment = newReportFragment();
        reportFragment.setReportData(body);
        return reportFragment;
    }

    public abstract void nextAfterCrop(Activity from);

    public void startTakePic(Activity from) {
        CameraActivity.start(from, this);
    }

    /**
     * fileName is not used; this overload only delegates to startTakePic(from).
     */
    public final void startTakePic(Activity from, String fileName) {
        startTakePic(from);

    }

    public void handleCropResult(Activity from, Image data) {
        // The image must be added before nextAfterCrop runs, because subclasses branch on the
        // updated list size.
        addImage(data);
        nextAfterCrop(from);
    }

    public abstract String getShareText(R newAgeReportDTO);

    public abstract BaseReportFragment newReportFragment();

    /**
     * An empty hook; subclasses may override it to keep a report.
     */
    public void saveResult(BaseReportDTO reportDTO) {

    }


    public void deleteLocalImages() {
        if (images == null || images.isEmpty()) {
            return;
        }
        // Deletes the file behind each non-null image, then empties the list, so a later run
        // starts from zero images.
        for (Image image : images) {

            if (image != null) {
                LogUtils.log("BaseFaceFunction", "delete path = " + image.getPath());
                FileUtils.deleteFile(image.getPath());
            }
        }
        clearImages();
    }

    public void clearImages() {
        if (images != null) {
            images.clear();
        }
    }

    public void showResultPage(Activity from, BaseReportDTO reportDTO) {
        ReportResultActivity.start(from, this, reportDTO);
    }
}
