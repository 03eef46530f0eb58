/*
 * Holds one ranking entry: its code, a category id, a discount, a localized class name, a comment
 * score and a list of images, each image pairing an item id with an image URL. All values are
 * plain properties with no derived state. The ints interest and type default to 0, and the strings
 * and the image list stay null until set.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class RankingContentBean {

    private String rankingId;//榜单编码
    private String categoryIdIII;//类目
    private String discount;//折扣
    private int interest;
    private String classNameLocal;//分类名称
    private String commentScore;//用户评分
    private int type;
    /**
     * Null rather than empty when never set; setImgs keeps the caller's list reference, so edits
     * to that list show through getImgs.
     */
    private List<ImageBean> imgs;

    public String getCategoryIdIII() {
        return categoryIdIII;
    }

    public String getClassNameLocal() {
        return classNameLocal;
    }

    public String getCommentScore() {
        return commentScore;
    }

    public String getDiscount() {
        return discount;
    }

    public List<ImageBean> getImgs() {
        return imgs;
    }

    public int getInterest() {
        return interest;
    }

    public String getRankingId() {
        return rankingId;
    }

    public int getType() {
        return type;
    }

    public void setCategoryIdIII(String categoryIdIII) {
        this.categoryIdIII = categoryIdIII;
    }

    public void setClassNameLocal(String classNameLocal) {
        this.classNameLocal = classNameLocal;
    }

    public void setCommentScore(String commentScore) {
        this.commentScore = commentScore;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setImgs(List<ImageBean> imgs) {
        this.imgs = imgs;
    }

    public void setInterest(int interest) {
        this.interest = interest;
    }

    public void setRankingId(String rankingId) {
        this.rankingId = rankingId;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Pairs one item id with one image URL; both stay null until set.
     */
    public static class ImageBean {

        private String itemId;
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getItemId() {
            return itemId;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }
    }
}
