/*
 * Holds check-in configuration: a streak day count, a time string, and two JSON strings, one for
 * advert entries and one for background images. setSignAdver and setSignBackground store the raw
 * string and then parse it with fastjson into the matching transient list. The lists are therefore
 * filled from the strings only when the strings pass through these setters. The raw strings are
 * the serialized form, and the lists are parsed views kept next to them.
 */
package com.belvitro.obridex.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class CheckInConfigBean {


    private String continuityDay;
    private String nowTime;
    // 广告图数据结构
    private String signAdver;
    // 背景图数据结构
    private String signBackground;
    // 由 signAdver 的 JSON 解析得到，不参与序列化
    private transient List<SignAdverListBean> signAdverList;
    // 由 signBackground 的 JSON 解析得到，不参与序列化
    private transient List<SignBackgroundListBean> signBackgroundList;

    /**
     * Element type for the advert array. parseArray maps each JSON object's picUrl, name and link
     * keys onto these fields.
     */
    public static class SignAdverListBean {
        private String picUrl;
        private String name;
        private String link;

        public String getLink() {
            return link;
        }

        public String getName() {
            return name;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }

    public static class SignBackgroundListBean {
        private String picUrl;

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }

    public CheckInConfigBean() {}

    public String getContinuityDay() {
        return continuityDay;
    }

    public String getNowTime() {
        return nowTime;
    }

    public String getSignAdver() {
        return signAdver;
    }

    public List<SignAdverListBean> getSignAdverList() {
        return signAdverList;
    }

    public String getSignBackground() {
        return signBackground;
    }

    public List<SignBackgroundListBean> getSignBackgroundList() {
        return signBackgroundList;
    }

    public void setContinuityDay(String continuityDay) {
        this.continuityDay = continuityDay;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }

    /**
     * Parsing happens here. A string holding a JSON array with one object whose picUrl is a.png
     * leaves a one-element signAdverList. An empty string or an empty array stores the string but
     * leaves the earlier list in place, which is null on a new bean.
     */
    public void setSignAdver(String signAdver) {
        this.signAdver = signAdver;
        parseSignAdverList(signAdver);
    }

    /**
     * Replaces the list directly without touching signAdver, so the string and the list can then
     * describe different entries.
     */
    public void setSignAdverList(List<SignAdverListBean> signAdverList) {
        this.signAdverList = signAdverList;
    }

    /**
     * Same pattern as setSignAdver: the string is stored, then parsed into signBackgroundList.
     */
    public void setSignBackground(String signBackground) {
        this.signBackground = signBackground;
        parseSignBackgroundList(signBackground);
    }

    public void setSignBackgroundList(List<SignBackgroundListBean> signBackgroundList) {
        this.signBackgroundList = signBackgroundList;
    }

    /**
     * Only a non-empty string is parsed, and only a non-null, non-empty result is stored.
     * Otherwise the previous list is kept rather than cleared.
     */
    private void parseSignAdverList(String signAdver) {
        if (!TextUtils.isEmpty(signAdver)) {
            List<SignAdverListBean> signAdverListBeans = JSON.parseArray(signAdver, SignAdverListBean.class);
            if(signAdverListBeans != null && signAdverListBeans.size() != 0) {
                setSignAdverList(signAdverListBeans);
            }
        }
    }

    private void parseSignBackgroundList(String signBackground) {
        if (!TextUtils.isEmpty(signBackground)) {
            List<SignBackgroundListBean> signBackgroundListBeans = JSON.parseArray(signBackground, SignBackgroundListBean.class);
            if(signBackgroundListBeans != null && signBackgroundListBeans.size() != 0) {
                setSignBackgroundList(signBackgroundListBeans);
            }
        }
    }
}
