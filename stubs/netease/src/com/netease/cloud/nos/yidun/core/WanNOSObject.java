// Stand-in for the NetEase NOS upload SDK (WanNOSObject): the object to upload (bucket, name, token, type).
package com.netease.cloud.nos.yidun.core;

public class WanNOSObject {
    private String nosBucketName;
    private String nosObjectName;
    private String uploadToken;
    private String contentType;

    public void setNosBucketName(String nosBucketName) {
        this.nosBucketName = nosBucketName;
    }

    public void setNosObjectName(String nosObjectName) {
        this.nosObjectName = nosObjectName;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getNosBucketName() {
        return nosBucketName;
    }

    public String getNosObjectName() {
        return nosObjectName;
    }

    public String getUploadToken() {
        return uploadToken;
    }
}
