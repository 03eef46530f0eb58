/*
 * Plain holder for one trajectory entry: a numeric type code, its two name strings, a description,
 * the waybill number, and create and update times kept as strings.
 */
package com.belvitro.obridex.bean;

public class FlowBean {
    /**
     * Times are unparsed strings, so ordering entries by them as text works only if every value
     * uses the same fixed-width format.
     */
    private String createTime;
    private String desc;
    /**
     * The only int field, so when a source leaves it out it reads 0 rather than null. Nothing maps
     * the code to trajectoryTypeName, which is set separately.
     */
    private int trajectoryType;
    private String trajectoryTypeName;
    private String trajectoryTypeNameThai;
    private String updateTime;
    private String waybillNumber;

    public String getCreateTime() {
        return createTime;
    }

    public String getDesc() {
        return desc;
    }

    public int getTrajectoryType() {
        return trajectoryType;
    }

    public String getTrajectoryTypeName() {
        return trajectoryTypeName;
    }

    public String getTrajectoryTypeNameThai() {
        return trajectoryTypeNameThai;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getWaybillNumber() {
        return waybillNumber;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTrajectoryType(int trajectoryType) {
        this.trajectoryType = trajectoryType;
    }

    public void setTrajectoryTypeName(String trajectoryTypeName) {
        this.trajectoryTypeName = trajectoryTypeName;
    }

    public void setTrajectoryTypeNameThai(String trajectoryTypeNameThai) {
        this.trajectoryTypeNameThai = trajectoryTypeNameThai;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setWaybillNumber(String waybillNumber) {
        this.waybillNumber = waybillNumber;
    }
}
