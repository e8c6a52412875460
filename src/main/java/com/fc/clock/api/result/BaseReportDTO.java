/*
 * Base for face report results that adds a local creation timestamp and a list of local image
 * paths to the server fields. getRequestS3ImageInfo takes the request string from the inherited
 * getRequestInfo and parses it as a FaceDetectRequestBody to get back the uploaded image info.
 */
package com.fc.clock.api.result;

import com.fc.clock.api.request.FaceDetectRequestBody;
import com.ft.lib_common.cos.S3ImageInfo;
import com.ft.lib_common.network.response.BaseResult;
import com.ft.lib_common.utils.JsonUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 报告基类
 */
public class BaseReportDTO extends BaseResult {

    public static final String REPORT = "report";

    @SerializedName(value = "create_local_time")
    private long createLocalTime; // 本地创建时间戳

    @SerializedName(value = "local_images")
    private List<String> localImages; // 图片地址

    public long getCreateLocalTime() {
        return createLocalTime;
    }

    public void setCreateLocalTime(long createLocalTime) {
        this.createLocalTime = createLocalTime;
    }

    public List<String> getLocalImages() {
        return localImages;
    }

    public void setLocalImages(List<String> localImages) {
        this.localImages = localImages;
    }

    /**
     * Returns an empty string instead of null when the list is null or empty, otherwise the first
     * path.
     */
    public String getFirstLocalImage() {
        return localImages == null || localImages.isEmpty() ? "" : localImages.get(0);
    }

    public S3ImageInfo getRequestS3ImageInfo() {
        // 请求信息是字符串，需先解析为 FaceDetectRequestBody
        FaceDetectRequestBody requestBody = JsonUtils.fromJson(getRequestInfo(), FaceDetectRequestBody.class);
        // A null parse result gives null here rather than throwing.
        return requestBody != null ? requestBody.s3ImageInfo : null;
    }

}
