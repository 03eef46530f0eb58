/*
 * The type refers to itself: dataList holds more HotGoodsDetailBean instances, so one class stands
 * for both a container and its entries. Fields such as skuId, spuName, labels and imageUrls sit
 * alongside rankingId, keepNum and reason. This class puts no limit on nesting depth, so code that
 * walks dataList recursively must stop on null or empty lists itself. Setters store the given
 * lists and getters return them unchanged, so edits to a returned list show up in the bean.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class HotGoodsDetailBean {
    /**
     * A string flag, so it is compared as text.
     */
    private String whetherKeep;
    private String rankingId;
    private String reason;
    private String imageUrl;
    private List<HotGoodsDetailBean> dataList;//里面装的还是HotGoodsDetailBean实体类型
    /**
     * An int, so it reads 0 when never set.
     */
    private int keepNum;

    private String skuId;
    private String spuName;
    private String spuId;
    private List<String> labels;
    private List<String> imageUrls;

    public String getWhetherKeep() {
        return whetherKeep;
    }

    public String getRankingId() {
        return rankingId;
    }

    public String getReason() {
        return reason;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<HotGoodsDetailBean> getDataList() {
        return dataList;
    }

    public int getKeepNum() {
        return keepNum;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getSpuName() {
        return spuName;
    }

    public String getSpuId() {
        return spuId;
    }

    public List<String> getLabels() {
        return labels;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setWhetherKeep(String whetherKeep) {
        this.whetherKeep = whetherKeep;
    }

    public void setRankingId(String rankingId) {
        this.rankingId = rankingId;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDataList(List<HotGoodsDetailBean> dataList) {
        this.dataList = dataList;
    }

    public void setKeepNum(int keepNum) {
        this.keepNum = keepNum;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setSpuName(String spuName) {
        this.spuName = spuName;
    }

    public void setSpuId(String spuId) {
        this.spuId = spuId;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }
}
