// Stands in for the maker's common library com.ft.lib_common (served nowhere): where an uploaded
// picture lies, as it is sent in request bodies.
package com.ft.lib_common.cos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class S3ImageInfo implements Serializable {
    @SerializedName(value = "key")
    public String key;

    @SerializedName(value = "url")
    public String url;

    @SerializedName(value = "width")
    public int width;

    @SerializedName(value = "height")
    public int height;

    @SerializedName(value = "type")
    public int type;
}
