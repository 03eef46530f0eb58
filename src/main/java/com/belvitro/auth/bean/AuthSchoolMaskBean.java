/*
 * Holds a school identifier with two image URLs, one horizontal and one vertical, as plain Strings
 * with getters and setters.
 */
package com.belvitro.auth.bean;

/**
 * 学校水印bean
 *
 */
public class AuthSchoolMaskBean {
    /**
     * Kept as text. The URL is neither validated nor fetched here.
     */
    private String horizontalUrl;
    private String schoolID;
    private String verticalUrl;

    public String getHorizontalUrl() {
        return horizontalUrl;
    }

    public String getSchoolID() {
        return schoolID;
    }

    public String getVerticalUrl() {
        return verticalUrl;
    }

    public void setHorizontalUrl(String horizontalUrl) {
        this.horizontalUrl = horizontalUrl;
    }

    public void setSchoolID(String schoolID) {
        this.schoolID = schoolID;
    }

    public void setVerticalUrl(String verticalUrl) {
        this.verticalUrl = verticalUrl;
    }
}
