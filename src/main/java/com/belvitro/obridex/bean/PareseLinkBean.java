/*
 * Holds four public string fields: a long URL and share settings.
 */
package com.belvitro.obridex.bean;

public class PareseLinkBean {
    public String longUrl;
    public String shareFlag;
    public String shareMeta;
    public String shareReturnUrl;
}
