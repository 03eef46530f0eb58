/*
 * Holds one social account link, made up of customer id, channel, ids, token, name and a coins
 * value, all strings stored and returned unchanged.
 */
package com.belvitro.account.bean;

public class SocialBean {

    private String customerId;
    private String socialChannel;
    private String socialId;
    private String socialUserId;
    /**
     * Marked transient, so Java serialization and JSON libraries that honor the modifier skip it;
     * it still holds its value in memory through the getter and setter but is lost after such a
     * round trip.
     */
    private transient String socialCoins;
    private String socialToken;
    private String socialName;

    public String getCustomerId() {
        return customerId;
    }

    public String getSocialChannel() {
        return socialChannel;
    }

    /**
     * Returns null after a serialize-and-restore round trip that skipped the transient field, even
     * if a value was set before.
     */
    public String getSocialCoins() {
        return socialCoins;
    }

    public String getSocialId() {
        return socialId;
    }

    public String getSocialName() {
        return socialName;
    }

    public String getSocialToken() {
        return socialToken;
    }

    public String getSocialUserId() {
        return socialUserId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setSocialChannel(String socialChannel) {
        this.socialChannel = socialChannel;
    }

    public void setSocialCoins(String socialCoins) {
        this.socialCoins = socialCoins;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public void setSocialName(String socialName) {
        this.socialName = socialName;
    }

    public void setSocialToken(String socialToken) {
        this.socialToken = socialToken;
    }

    public void setSocialUserId(String socialUserId) {
        this.socialUserId = socialUserId;
    }
}
