package com.belvitro.common.model;

/**
 * Plain holder of an app's version, name, url and token; every field starts unset (0 or null)
 * until a setter runs.
 */
public class AppInfo {
    private int version;
    private String name;
    private String url;
    private int token;

    public String getName() { return this.name; }
    public int getToken() { return this.token; }
    public String getUrl() { return this.url; }
    public int getVersion() { return this.version; }

    public void setName(final String newVal) { this.name = newVal; }
    public void setToken(final int newVal) { this.token = newVal; }
    public void setUrl(final String newVal) { this.url = newVal; }
    public void setVersion(final int newVal) { this.version = newVal; }
}
