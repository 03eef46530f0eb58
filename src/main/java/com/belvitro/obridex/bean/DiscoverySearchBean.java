/*
 * Holds one search entry's id, title and total as Strings with getters and setters; searchTotal is
 * text, so any use as a count needs parsing first.
 */
package com.belvitro.obridex.bean;

public class DiscoverySearchBean {
    private String searchId;
    private String searchTitle;
    private String searchTotal;

    public String getSearchId() {
        return searchId;
    }

    public String getSearchTitle() {
        return searchTitle;
    }

    public String getSearchTotal() {
        return searchTotal;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public void setSearchTitle(String searchTitle) {
        this.searchTitle = searchTitle;
    }

    public void setSearchTotal(String searchTotal) {
        this.searchTotal = searchTotal;
    }
}
