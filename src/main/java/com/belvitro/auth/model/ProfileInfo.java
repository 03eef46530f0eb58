/*
 * Plain mutable holder for a message, subtitle, remark, title and integer code, each read and
 * written through its own accessor with no checks. The strings start as null and code starts as 0
 * until set.
 */
package com.belvitro.auth.model;

public class ProfileInfo {

    private String message;
    private String subtitle;
    private String remark;

    private String title;
    private int code;
    public String getMessage() {
        return message;
    }
    public String getSubtitle() {
        return subtitle;
    }
    public String getRemark() {
        return remark;
    }

    public String getTitle() {
        return title;
    }
    public int getCode() {
        return code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * No matching getter exists, so a note passed here cannot be read back from this object.
     */
    public void setNote(String note) {
        // the value is not stored
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
