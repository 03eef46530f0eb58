/*
 * Holds localized names and titles parsed by fastjson. The JSONField annotations map the
 * hyphenated JSON keys "en-US", "th-TH", "title-en", "title-th" and "title-color" onto private
 * fields that are reachable only through the getters and setters. Renaming a field leaves parsing
 * intact, but changing an annotation name breaks the match with incoming JSON.
 */
package com.belvitro.obridex.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class LanguageNameBean {

    /**
     * en-US : hh
     * th-TH : gg
     * title-en : hh
     * title-th : gg
     */
    @JSONField(name = "en-US")
    private String enUS;
    @JSONField(name = "th-TH")
    private String thTH;
    @JSONField(name = "title-en")
    private String titleEN;
    @JSONField(name = "title-th")
    private String titleTH;

    @JSONField(name = "title-color")
    private String titleColor;

    public String getEnUS() {
        return enUS;
    }

    public String getThTH() {
        return thTH;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getTitleEN() {
        return titleEN;
    }

    public String getTitleTH() {
        return titleTH;
    }

    public void setEnUS(String enUS) {
        this.enUS = enUS;
    }

    public void setThTH(String thTH) {
        this.thTH = thTH;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public void setTitleEN(String titleEN) {
        this.titleEN = titleEN;
    }

    public void setTitleTH(String titleTH) {
        this.titleTH = titleTH;
    }
}
