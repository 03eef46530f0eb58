// Stand-in for the NetEase NOS upload SDK (CallRet): the outcome of an upload.
package com.netease.cloud.nos.yidun.core;

public class CallRet {
    private final Object fileParam;
    private final String uploadContext;
    private final int httpCode;
    private final String callbackRetMsg;

    public CallRet(Object fileParam, String uploadContext, int httpCode, String callbackRetMsg) {
        this.fileParam = fileParam;
        this.uploadContext = uploadContext;
        this.httpCode = httpCode;
        this.callbackRetMsg = callbackRetMsg;
    }

    public Object getFileParam() {
        return fileParam;
    }

    public String getUploadContext() {
        return uploadContext;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getCallbackRetMsg() {
        return callbackRetMsg;
    }
}
