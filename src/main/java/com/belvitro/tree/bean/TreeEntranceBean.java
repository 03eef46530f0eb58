/*
 * Holds the tree entry-screen payload: the user's unclaimed water, the current wish item, level
 * progress, market status, the level thresholds in TreeLevelInfo and the award items in
 * TreeEntranceListBean. Every value is kept as a string, so callers must convert numbers such as
 * waterPercent themselves. The only setter with logic is TreeEntranceListBean.setMainPic. It
 * parses mainPic as a JSON array with fastjson and copies the first element into the transient
 * picUrl.
 */
package com.belvitro.tree.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 摇摇树最外层bean
 */

public class TreeEntranceBean {

    /**
     * unclaimedWater : 100
     * wishingItemType : 0
     * waterPercent : 0.000
     * wishingItemId :
     * wishingItemPic :
     * wishingItemName :
     * nextLevelWater : 0
     * currentLevel : 3
     * wishingId:
     */

    private String unclaimedWater;
    /**
     * The wish fields may arrive empty, as in the sample above. Empty text is not null, so a null
     * check alone does not detect an unset wish.
     */
    private String wishingId;
    private String wishingItemType;
    /**
     * waterPercent is a decimal string such as "0.000" and must be parsed before any arithmetic.
     */
    private String waterPercent;
    private String wishingItemId;
    private String wishingItemPic;
    private String wishingItemName;
    private String nextLevelWater;
    private String currentLevel;
    /**
     * dataList and treeLevelInfoJson have no default, so they are null until set.
     */
    private List<TreeEntranceListBean> dataList;
    private TreeLevelInfo treeLevelInfoJson;
    private String marketStatus;

    public String getCurrentLevel() {
        return currentLevel;
    }
    /**
     * Returns the stored list itself, not a copy, so changes a caller makes show up in this bean.
     */
    public List<TreeEntranceListBean> getDataList() {
        return dataList;
    }
    public String getMarketStatus() {
        return marketStatus;
    }
    public String getNextLevelWater() {
        return nextLevelWater;
    }
    public TreeLevelInfo getTreeLevelInfoJson() {
        return treeLevelInfoJson;
    }
    public String getUnclaimedWater() {
        return unclaimedWater;
    }
    public String getWaterPercent() {
        return waterPercent;
    }
    public String getWishingId() {
        return wishingId;
    }
    public String getWishingItemId() {
        return wishingItemId;
    }
    public String getWishingItemName() {
        return wishingItemName;
    }
    public String getWishingItemPic() {
        return wishingItemPic;
    }
    public String getWishingItemType() {
        return wishingItemType;
    }
    public void setCurrentLevel(String currentLevel) {
        this.currentLevel = currentLevel;
    }
    /**
     * Keeps the given list by reference, with no copy or null check.
     */
    public void setDataList(List<TreeEntranceListBean> dataList) {
        this.dataList = dataList;
    }
    public void setMarketStatus(String marketStatus) {
        this.marketStatus = marketStatus;
    }
    public void setNextLevelWater(String nextLevelWater) {
        this.nextLevelWater = nextLevelWater;
    }
    public void setTreeLevelInfoJson(TreeLevelInfo treeLevelInfoJson) {
        this.treeLevelInfoJson = treeLevelInfoJson;
    }
    public void setUnclaimedWater(String unclaimedWater) {
        this.unclaimedWater = unclaimedWater;
    }
    public void setWaterPercent(String waterPercent) {
        this.waterPercent = waterPercent;
    }
    public void setWishingId(String wishingId) { this.wishingId = wishingId; }
    public void setWishingItemId(String wishingItemId) {
        this.wishingItemId = wishingItemId;
    }
    public void setWishingItemName(String wishingItemName) {
        this.wishingItemName = wishingItemName;
    }
    public void setWishingItemPic(String wishingItemPic) { this.wishingItemPic = wishingItemPic; }
    public void setWishingItemType(String wishingItemType) { this.wishingItemType = wishingItemType; }

    /**
     * 树阶段标准
     */
    public static class TreeLevelInfo {

        /**
         * Plain accessors for the threshold fields declared at the bottom of this class; no getter
         * parses or validates its value.
         */
        public String getBig() {
            return big;
        }
        public String getBloom() {
            return bloom;
        }
        public String getFruit() {
            return fruit;
        }
        public String getMiddleMax() {
            return middleMax;
        }
        public String getMiddleMin() {
            return middleMin;
        }
        public String getSmallMax() {
            return smallMax;
        }
        public String getSmallMin() {
            return smallMin;
        }
        public void setBig(String big) {
            this.big = big;
        }
        public void setBloom(String bloom) {
            this.bloom = bloom;
        }
        public void setFruit(String fruit) {
            this.fruit = fruit;
        }
        public void setMiddleMax(String middleMax) {
            this.middleMax = middleMax;
        }
        public void setMiddleMin(String middleMin) {
            this.middleMin = middleMin;
        }
        public void setSmallMax(String smallMax) {
            this.smallMax = smallMax;
        }
        public void setSmallMin(String smallMin) {
            this.smallMin = smallMin;
        }

        /**
         * Seven thresholds, each a string with no default. Nothing here checks that a Min lies
         * below its Max, so callers must not assume any ordering.
         */
        private String fruit;
        private String big;
        private String bloom;
        private String smallMin;
        private String smallMax;
        private String middleMin;
        private String middleMax;

    }

    /**
     * One award item on the entry screen. picUrl is its only derived field and is filled only
     * through setMainPic or setPicUrl.
     */
    public static class TreeEntranceListBean {
        /**
         * stock : 2420
         * itemId : 100000153
         * isSelf : 0
         * typAward : 1
         * awardId : 1
         * itemPrice : 1399
         * bolEffective : 2
         * waterTotal : 88833
         * hotValue : 1
         */
        private String stock;
        private String itemId;
        private String itemTitle;
        private String isSelf;
        private String typAward;
        private String awardId;
        private String mainPic;
        private String itemPrice;
        /**
         * awardPicList and mainPic are separate picture sources. mainPic arrives as JSON text
         * rather than as a list.
         */
        private List<String> awardPicList;
        private String bolEffective;
        private String waterTotal;
        private String hotValue;
        /**
         * picUrl is derived, not received, and transient keeps it out of Java serialization. Read
         * it only after setMainPic has run.
         */
        private transient String picUrl;

        public String getAwardId() {
            return awardId;
        }
        public List<String> getAwardPicList() {
            return awardPicList;
        }
        public String getBolEffective() {
            return bolEffective;
        }
        public String getHotValue() {
            return hotValue;
        }
        public String getIsSelf() {
            return isSelf;
        }
        public String getItemId() {
            return itemId;
        }
        public String getItemPrice() {
            return itemPrice;
        }
        public String getItemTitle() {
            return itemTitle;
        }
        public String getMainPic() {
            return mainPic;
        }
        /**
         * Returns null if mainPic was never set or parsed to an empty array.
         */
        public String getPicUrl() {
            return picUrl;
        }
        public String getStock() {
            return stock;
        }
        public String getTypAward() {
            return typAward;
        }
        public String getWaterTotal() {
            return waterTotal;
        }
        public void setAwardId(String awardId) {
            this.awardId = awardId;
        }
        public void setAwardPicList(List<String> awardPicList) {
            this.awardPicList = awardPicList;
        }
        public void setBolEffective(String bolEffective) {
            this.bolEffective = bolEffective;
        }
        public void setHotValue(String hotValue) {
            this.hotValue = hotValue;
        }
        public void setIsSelf(String isSelf) {
            this.isSelf = isSelf;
        }
        public void setItemId(String itemId) {
            this.itemId = itemId;
        }
        public void setItemPrice(String itemPrice) {
            this.itemPrice = itemPrice;
        }
        public void setItemTitle(String itemTitle) {
            this.itemTitle = itemTitle;
        }
        /**
         * Stores the raw string before parsing, so getMainPic returns it whatever the parse
         * yields.
         */
        public void setMainPic(String mainPic) {
            this.mainPic = mainPic;
            // mainPic 是图片地址的 JSON 数组，取第一张作为展示图
            List<String> mainPicList = JSON.parseArray(mainPic, String.class);
            // Both checks are needed: parseArray returns null for null text, and an empty array
            // has no first element. In either case any earlier picUrl is kept.
            if (mainPicList != null && mainPicList.size() > 0) {
                setPicUrl(mainPicList.get(0));
            }
        }
        /**
         * Public, so a direct call can replace the picture chosen by setMainPic; whichever call
         * runs later wins.
         */
        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
        public void setStock(String stock) {
            this.stock = stock;
        }
        public void setTypAward(String typAward) {
            this.typAward = typAward;
        }
        public void setWaterTotal(String waterTotal) {
            this.waterTotal = waterTotal;
        }
    }
}
