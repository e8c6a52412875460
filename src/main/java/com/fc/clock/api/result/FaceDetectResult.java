/*
 * Face detection response; the face_info array becomes a FaceInfo list, which stays null when the
 * key is absent.
 */
package com.fc.clock.api.result;

import com.fc.clock.api.bean.FaceInfo;
import com.ft.lib_common.network.response.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FaceDetectResult extends BaseResult {

    @SerializedName(value = "face_info")
    public List<FaceInfo> mFaceInfoList;
}
