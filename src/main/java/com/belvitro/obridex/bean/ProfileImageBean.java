/*
 * Holds an image entry's type name, file path, numeric state and an int resource id for its
 * picture, as plain properties with no logic.
 */
package com.belvitro.obridex.bean;

public class ProfileImageBean {
    private String typeName;
    private String path;
    private int state; // 状态 0 空 1 未申请 2 审核中 3 失败 4 成功

    private int typeResId; // 图片

    /**
     * Defaults to an empty string, unlike typeName and path, which stay null until set; state and
     * typeResId default to 0.
     */
    private String dataCode = "";

    public String getDataCode() {
        return dataCode;
    }

    public String getPath() {
        return path;
    }

    public int getState() {
        return state;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getTypeResId() {
        return typeResId;
    }

    public void setDataCode(String dataCode) {
        this.dataCode = dataCode;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setTypeResId(int typeResId) {
        this.typeResId = typeResId;
    }
}
