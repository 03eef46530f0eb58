/*
 * Holds five strings: expiration, access key id, access key secret, security token and path. Each
 * starts empty, so a getter returns "" rather than null until its setter runs. Expiration is kept
 * as a raw string, and nothing here parses or checks it.
 */
package com.belvitro.common.bean;

public class OssSignBean {
    private String expiration = "";
    private String accessKeyId = "";
    private String accessKeySecret = "";
    private String securityToken = "";
    private String path = "";

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getPath() {
        return path;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }
}
