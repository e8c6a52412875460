/*
 * Gson fills these public fields from the credential's snake_case JSON keys; nothing here checks
 * or defaults any field.
 */
package com.fc.clock.api.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Temporary upload credential for the photo store (face_cos_token).
 */
public class CosToken implements Serializable {

    @SerializedName(value = "tmp_secret_id")
    public String tmpSecretId;

    @SerializedName(value = "tmp_secret_key")
    public String tmpSecretKey;

    @SerializedName(value = "session_token")
    public String sessionToken;

    @SerializedName(value = "expired_time")
    public long expiredTime;

    /**
     * Bucket and region together name where in the photo store the upload goes.
     */
    @SerializedName(value = "bucket")
    public String bucket;

    @SerializedName(value = "region")
    public String region;
}
