/*
 * Holds a list of CommunityDetailBean entries together with a queryPointer string, set and read
 * only through plain accessors with no checks, so either may be null.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class ContentDetailDataBean {
    private List<CommunityDetailBean> contentDetailData;
    private String queryPointer;

    public List<CommunityDetailBean> getContentDetailData() {
        return contentDetailData;
    }

    public String getQueryPointer() {
        return queryPointer;
    }

    public void setContentDetailData(List<CommunityDetailBean> contentDetailData) {
        this.contentDetailData = contentDetailData;
    }

    public void setQueryPointer(String queryPointer) {
        this.queryPointer = queryPointer;
    }
}
