/*
 * Upgrade check response; it is Serializable and, unlike the other results, does not extend
 * BaseResult.
 */
package com.fc.clock.api.result;

import com.fc.clock.app.AppPaths;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpgradeResult implements Serializable {

    @SerializedName(value = "upgrade_type")
    public int upgradeType;         // 1-强制升级
    @SerializedName(value = "tar_version_name")
    public String versionName;
    @SerializedName(value = "tar_version_code")
    public int versionCode;
    @SerializedName(value = "upgrade_detail")
    public String upgradeDetail;    //更新详情
    @SerializedName(value = "download_url")
    public String downloadUrl;

    /**
     * Only upgradeType 1 forces the upgrade; any other value, including 0 when the key is absent,
     * is optional.
     */
    public boolean isForceUpgrade() {
        return (1 == upgradeType);
    }

    public String getDownloadPath() {
        // A versionName of " x " gives rootPath/Download/com.fc.clock.x.apk; a null versionName
        // throws NullPointerException.
        return AppPaths.rootPath + "/Download/com.fc.clock." + versionName.trim() + ".apk";
    }
}
