/*
 * Small mutable record of three string values exposed unchanged through getters and setters; the
 * blacklist flag is text rather than a boolean, so its interpretation lies outside this class.
 */
package com.belvitro.obridex.bean;

public class CommunityUserMsgBean {
    private String codAuthType;
    private String gradeLevel;
    private String isBlackUser;

    public String getCodAuthType() {
        return codAuthType;
    }

    public String getGradeLevel() {
        return gradeLevel;
    }

    public String getIsBlackUser() {
        return isBlackUser;
    }

    public void setCodAuthType(String codAuthType) {
        this.codAuthType = codAuthType;
    }

    public void setGradeLevel(String gradeLevel) {
        this.gradeLevel = gradeLevel;
    }

    public void setIsBlackUser(String isBlackUser) {
        this.isBlackUser = isBlackUser;
    }
}
