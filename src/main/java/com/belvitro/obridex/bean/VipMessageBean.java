/*
 * Carries a member's VIP growth status through plain getters and setters. Setting rankNode is the
 * only step with side effects: the string is parsed as JSON to fill levelNodeVip, levelNodeMin and
 * levelNodeMax, so those values follow the last rankNode given. The transient fields, including
 * the header image address and nickname, are skipped by Java serialization and must be filled by
 * the caller after the bean is built.
 */
package com.belvitro.obridex.bean;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipMessageBean {
    private long currentAddGrowth;
    private String customerId;
    private String expirationTime;
    private String flgHaveGrowthVip;
    private long growthValue;
    private long rankMax;
    private long rankMin;
    private String rankNode;
    private int rankType;
    private long totalMax;

    //header
    private transient String headerUrl;
    private transient String name;//Nickname
    private transient long levelNodeVip;// vip growth value
    private transient long levelNodeMin;// The lower limit of the node range of the current vip level
    private transient long levelNodeMax;// The upper limit of the node range at the current vip level


    public long getCurrentAddGrowth() {
        return currentAddGrowth;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public String getFlgHaveGrowthVip() {
        return flgHaveGrowthVip;
    }

    public long getGrowthValue() {
        return growthValue;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public long getLevelNodeMax() {
        return levelNodeMax;
    }

    public long getLevelNodeMin() {
        return levelNodeMin;
    }

    public long getLevelNodeVip() {
        return levelNodeVip;
    }

    public String getName() {
        return name;
    }

    public long getRankMax() {
        return rankMax;
    }

    public long getRankMin() {
        return rankMin;
    }

    public String getRankNode() {
        return rankNode;
    }

    public int getRankType() {
        return rankType;
    }

    public long getTotalMax() {
        return totalMax;
    }

    public void setCurrentAddGrowth(long currentAddGrowth) {
        this.currentAddGrowth = currentAddGrowth;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public void setFlgHaveGrowthVip(String flgHaveGrowthVip) {
        this.flgHaveGrowthVip = flgHaveGrowthVip;
    }

    public void setGrowthValue(long growthValue) {
        this.growthValue = growthValue;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public void setLevelNodeMax(long levelNodeMax) {
        this.levelNodeMax = levelNodeMax;
    }

    public void setLevelNodeMin(long levelNodeMin) {
        this.levelNodeMin = levelNodeMin;
    }

    public void setLevelNodeVip(long levelNodeVip) {
        this.levelNodeVip = levelNodeVip;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRankMax(long rankMax) {
        this.rankMax = rankMax;
    }

    public void setRankMin(long rankMin) {
        this.rankMin = rankMin;
    }

    /**
     * Stores the raw string first. Then, when it is neither null nor empty, it reads vipGrowth
     * into levelNodeVip and the first two entries of nodes into the level range. Example:
     * {"vipGrowth":120,"nodes":[500,100]} gives levelNodeVip 120, levelNodeMin 100 and
     * levelNodeMax 500.
     */
    public void setRankNode(String rankNode) {
        this.rankNode = rankNode;
        if (!TextUtils.isEmpty(rankNode)) {
            try {
                JSONObject jsonObject = new JSONObject(rankNode);
                // optInt falls back to 0 when vipGrowth is missing or not numeric, and it returns
                // an int that is then widened to long.
                this.levelNodeVip = jsonObject.optInt("vipGrowth", 0);
                // optJSONArray yields null when nodes is absent or is not an array. The length
                // call then throws, and the catch below absorbs it, leaving levelNodeVip already
                // set and the range untouched.
                JSONArray array = jsonObject.optJSONArray("nodes");
                // With fewer than two entries the range keeps its previous values, and entries
                // past the second are ignored.
                if (array.length() >= 2) {
                    long temp1 = array.optLong(0, 0);
                    long temp2 = array.optLong(1, 0);
                    // Ordering the pair gives the same range whichever way the two bounds arrive.
                    if(temp1 > temp2){
                        levelNodeMin = temp2;
                        levelNodeMax = temp1;
                    }else {
                        levelNodeMin = temp1;
                        levelNodeMax = temp2;
                    }
                }
            } catch (Exception e) {
                // Failures only print a stack trace, and rankNode itself stays stored either way.
                e.printStackTrace();
                //仅解析rankNode字段，此处不处理
            }
        }
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    public void setTotalMax(long totalMax) {
        this.totalMax = totalMax;
    }
}
