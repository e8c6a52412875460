// Stands in for the maker's common library com.ft.lib_common (served nowhere): the common part of
// the server's JSON answers.
package com.ft.lib_common.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseResult implements Serializable {

    /** 0 when the server handled the request. */
    @SerializedName(value = "code")
    public int code;

    @SerializedName(value = "msg")
    public String msg;

    /** The request as the server received it, a JSON string. */
    @SerializedName(value = "request_info")
    public String requestInfo;

    public boolean isOK() {
        return code == 0;
    }

    public String getRequestInfo() {
        return requestInfo;
    }
}
