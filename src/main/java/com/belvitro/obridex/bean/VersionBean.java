/*
 * Holds the app's version and upgrade details as plain fields with getters and setters. It does no
 * parsing or comparison itself: dates, URLs and versions stay as raw strings.
 */
package com.belvitro.obridex.bean;

/**
 * Implements neither Parcelable nor Serializable, unlike the voucher beans, so it cannot be put
 * into an Intent extra as it stands.
 */
public class VersionBean {

    /**
     * Primitive ints default to 0 when never set, so an absent refresh or deviceType cannot be
     * told apart from an explicit 0.
     */
    private int refresh;
    private String createDate;
    private String refreshVersion;
    private String improve;
    private String appName;
    private String enableDate;
    private String upgradeUrl;
    private String lastVersion;
    private int deviceType;
    private String version;
    /**
     * A String rather than a boolean, so any test on it compares text, and the class does not
     * restrict what that text may be.
     */
    private String popupFlag;

    public int getRefresh() {
        return refresh;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getRefreshVersion() {
        return refreshVersion;
    }

    public String getImprove() {
        return improve;
    }

    public String getAppName() {
        return appName;
    }

    public String getEnableDate() {
        return enableDate;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getVersion() {
        return version;
    }

    public void setRefresh(int refresh) {
        this.refresh = refresh;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setRefreshVersion(String refreshVersion) {
        this.refreshVersion = refreshVersion;
    }

    public void setImprove(String improve) {
        this.improve = improve;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setEnableDate(String enableDate) {
        this.enableDate = enableDate;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPopupFlag() {
        return popupFlag;
    }

    public void setPopupFlag(String popupFlag) {
        this.popupFlag = popupFlag;
    }
}
