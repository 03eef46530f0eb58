/*
 * Builds a text message addressed to a shop and takes the sender from the stored user account.
 */
package com.belvitro.obridex.bean;

import com.belvitro.obridex.utils.SettingsStore;

public class ImGuideMsgBean {

    private String shopId;
    private String clientId;
    private String newsType;
    private String newsContent;

    public ImGuideMsgBean(String shopId, String newsContent) {
        this.shopId = shopId;
        // The account is read once here, so a later account change in SettingsStore does not reach
        // an existing bean. setClientId can replace the value.
        this.clientId = SettingsStore.Companion.getInstance().getUserAccount();
        // Each new bean starts with the type text, and only setNewsType changes it.
        this.newsType = "text";
        this.newsContent = newsContent;
    }

    public String getClientId() {
        return clientId;
    }

    public String getNewsContent() {
        return newsContent;
    }

    public String getNewsType() {
        return newsType;
    }

    public String getShopId() {
        return shopId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setNewsContent(String newsContent) {
        this.newsContent = newsContent;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
