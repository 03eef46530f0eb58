/*
 * Describes one sign-in device record, covering ids, OS and type, location, IP address, last
 * sign-in, city and several flags, as plain fields with getters and setters that store and return
 * values unchanged. Every field is a String except status, an int, so status reads 0 when never
 * set while the others read null.
 */
package com.belvitro.account.bean;

public class LoginDeviceBean {

    private String custId;
    private String deviceId;
    private String deviceNo;
    private String deviceOS;
    private String deviceType;
    private String deviceTypeSub;
    /**
     * Location data held as one string; the bean does not split it or check its format.
     */
    private String deviceLBS;
    private String deviceIp;
    /**
     * Sign-in time held as text, not as a date type, so comparing these values compares strings,
     * not times.
     */
    private String lastSignIn;
    /**
     * A primitive int cannot hold null, so to callers a missing value looks the same as an
     * explicit 0.
     */
    private int status;
    /**
     * Kept as a string rather than a boolean, so callers must compare its text; the bean does not
     * parse or limit it.
     */
    private String isDefaultDevice;
    private String terminal;
    /**
     * Also a string flag, with no parsing or checks here.
     */
    private String deviceIsLast;
    private String cityName;
    private String remark;

    public String getCityName() {
        return cityName;
    }

    public String getCustId() {
        return custId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public String getDeviceIsLast() {
        return deviceIsLast;
    }

    public String getDeviceLBS() {
        return deviceLBS;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceTypeSub() {
        return deviceTypeSub;
    }

    public String getIsDefaultDevice() {
        return isDefaultDevice;
    }

    public String getLastSignIn() {
        return lastSignIn;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public void setDeviceIsLast(String deviceIsLast) {
        this.deviceIsLast = deviceIsLast;
    }

    public void setDeviceLBS(String deviceLBS) {
        this.deviceLBS = deviceLBS;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceTypeSub(String deviceTypeSub) {
        this.deviceTypeSub = deviceTypeSub;
    }

    public void setIsDefaultDevice(String isDefaultDevice) {
        this.isDefaultDevice = isDefaultDevice;
    }

    public void setLastSignIn(String lastSignIn) {
        this.lastSignIn = lastSignIn;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

}
