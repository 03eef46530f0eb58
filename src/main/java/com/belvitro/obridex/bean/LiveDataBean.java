/*
 * Holds the summary of one live session: title, cover, begin and end strings, a duration, an
 * ActiveBean of session-wide counters and a list of ProductBean rows with per-item counts. The
 * classes only store and return what they are given and compute no totals, so sums such as order
 * amounts across products are not checked against the session totals.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class LiveDataBean {


    private ActiveBean activeDTO;
    /**
     * Returned and stored by reference, so the caller's list and the bean's list are the same
     * object.
     */
    private List<ProductBean> dataList;
    /**
     * A long whose unit is not fixed here; it is not derived from liveBegin and liveEnd, which are
     * kept as unparsed strings.
     */
    private long duration;
    private String liveBegin;
    private String liveCover;
    private String liveEnd;
    private String sceneTitle;

    /**
     * May be null if never set, so callers reading its counters need to check it first.
     */
    public ActiveBean getActiveDTO() {
        return activeDTO;
    }

    public List<ProductBean> getDataList() {
        return dataList;
    }

    public long getDuration() {
        return duration;
    }

    public String getLiveBegin() {
        return liveBegin;
    }

    public String getLiveCover() {
        return liveCover;
    }

    public String getLiveEnd() {
        return liveEnd;
    }

    public String getSceneTitle() {
        return sceneTitle;
    }

    public void setActiveDTO(ActiveBean activeDTO) {
        this.activeDTO = activeDTO;
    }

    public void setDataList(List<ProductBean> dataList) {
        this.dataList = dataList;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setLiveBegin(String liveBegin) {
        this.liveBegin = liveBegin;
    }

    public void setLiveCover(String liveCover) {
        this.liveCover = liveCover;
    }

    public void setLiveEnd(String liveEnd) {
        this.liveEnd = liveEnd;
    }

    public void setSceneTitle(String sceneTitle) {
        this.sceneTitle = sceneTitle;
    }

    /**
     * Session-wide figures; the counters are plain numbers that start at 0 on a new instance.
     */
    public static class ActiveBean {


        /**
         * The only long among the counters, so it can hold values past the int maximum of
         * 2,147,483,647 that the other fields cannot.
         */
        private long averageViewTime;
        private int followers;
        /**
         * nowOnline and topOnline are set separately; nothing makes topOnline at least nowOnline.
         */
        private int nowOnline;
        /**
         * realLikeNum and totalLikeNum are independent fields with no relation enforced between
         * them.
         */
        private int realLikeNum;
        private int topOnline;
        private int totalCartNum;
        private int totalClickNum;
        private int totalLikeNum;
        /**
         * A String, not a number, so formatting and any arithmetic are left to callers.
         */
        private String totalOrderAmt;
        private int totalOrderNum;
        private int totalViewers;

        public long getAverageViewTime() {
            return averageViewTime;
        }

        public int getFollowers() {
            return followers;
        }

        public int getNowOnline() {
            return nowOnline;
        }

        public int getRealLikeNum() {
            return realLikeNum;
        }

        public int getTopOnline() {
            return topOnline;
        }

        public int getTotalCartNum() {
            return totalCartNum;
        }

        public int getTotalClickNum() {
            return totalClickNum;
        }

        public int getTotalLikeNum() {
            return totalLikeNum;
        }

        public String getTotalOrderAmt() {
            return totalOrderAmt;
        }

        public int getTotalOrderNum() {
            return totalOrderNum;
        }

        public int getTotalViewers() {
            return totalViewers;
        }

        public void setAverageViewTime(long averageViewTime) {
            this.averageViewTime = averageViewTime;
        }

        public void setFollowers(int followers) {
            this.followers = followers;
        }

        public void setNowOnline(int nowOnline) {
            this.nowOnline = nowOnline;
        }

        public void setRealLikeNum(int realLikeNum) {
            this.realLikeNum = realLikeNum;
        }

        public void setTopOnline(int topOnline) {
            this.topOnline = topOnline;
        }

        public void setTotalCartNum(int totalCartNum) {
            this.totalCartNum = totalCartNum;
        }

        public void setTotalClickNum(int totalClickNum) {
            this.totalClickNum = totalClickNum;
        }

        public void setTotalLikeNum(int totalLikeNum) {
            this.totalLikeNum = totalLikeNum;
        }

        public void setTotalOrderAmt(String totalOrderAmt) {
            this.totalOrderAmt = totalOrderAmt;
        }

        public void setTotalOrderNum(int totalOrderNum) {
            this.totalOrderNum = totalOrderNum;
        }

        public void setTotalViewers(int totalViewers) {
            this.totalViewers = totalViewers;
        }
    }

    /**
     * One row per product shown in the session, with its click, cart and order counts.
     */
    public static class ProductBean {

        private int itemClickNum;
        private String itemId;
        private String itemPic;
        private String itemTitle;
        /**
         * orderNum, shoppingCartNum and itemClickNum are ints starting at 0 and are not summed
         * into ActiveBean's totals here.
         */
        private int orderNum;
        private int shoppingCartNum;
        /**
         * Also a String, kept apart from ActiveBean's totalOrderAmt but of the same type.
         */
        private String totalOrderAmt;

        public int getItemClickNum() {
            return itemClickNum;
        }

        public String getItemId() {
            return itemId;
        }

        public String getItemPic() {
            return itemPic;
        }

        public String getItemTitle() {
            return itemTitle;
        }

        public int getOrderNum() {
            return orderNum;
        }

        public int getShoppingCartNum() {
            return shoppingCartNum;
        }

        public String getTotalOrderAmt() {
            return totalOrderAmt;
        }

        public void setItemClickNum(int itemClickNum) {
            this.itemClickNum = itemClickNum;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setItemPic(String itemPic) {
            this.itemPic = itemPic;
        }

        public void setItemTitle(String itemTitle) {
            this.itemTitle = itemTitle;
        }

        public void setOrderNum(int orderNum) {
            this.orderNum = orderNum;
        }

        public void setShoppingCartNum(int shoppingCartNum) {
            this.shoppingCartNum = shoppingCartNum;
        }

        public void setTotalOrderAmt(String totalOrderAmt) {
            this.totalOrderAmt = totalOrderAmt;
        }
    }
}
