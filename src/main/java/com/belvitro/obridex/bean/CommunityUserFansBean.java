/*
 * Plain mutable record for one follower entry, with eight string fields read and written through
 * getters and setters and no validation or derived values. Every field, including isFollow and
 * status, is kept as a string rather than a boolean or number, so any interpretation of those
 * values happens outside this class.
 */
package com.belvitro.obridex.bean;

public class CommunityUserFansBean {
    private String acctType;
    private String authStatus;
    private String authType;
    private String custId;
    private String header;
    /**
     * Held as text, not boolean; its allowed values are not checked here.
     */
    private String isFollow;
    private String name;
    private String status;

    public String getAcctType() {
        return acctType;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public String getAuthType() {
        return authType;
    }

    public String getCustId() {
        return custId;
    }

    public String getHeader() {
        return header;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public void setAcctType(String acctType) {
        this.acctType = acctType;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
