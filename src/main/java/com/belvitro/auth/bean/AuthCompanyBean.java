/*
 * Describes one maintained company: an id, a name and two flags for enabled and whitelisted, all
 * kept as strings with plain getters and setters and no Parcelable support. The flags are not
 * booleans, so any check of them has to compare their string contents.
 */
package com.belvitro.auth.bean;

/**
 * 维护的单位信息
 */
public class AuthCompanyBean {
//    id
    private String codCompanyId;
//    单位名称
    private String companyName;
//    是否有效
    private String flgEnable;
//    是否白名单
    private String flgWhitelist;

    public String getCodCompanyId() {
        return codCompanyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getFlgEnable() {
        return flgEnable;
    }

    public String getFlgWhitelist() {
        return flgWhitelist;
    }

    public void setCodCompanyId(String codCompanyId) {
        this.codCompanyId = codCompanyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setFlgEnable(String flgEnable) {
        this.flgEnable = flgEnable;
    }

    public void setFlgWhitelist(String flgWhitelist) {
        this.flgWhitelist = flgWhitelist;
    }
}
