/*
 * Describes one ranking: id, numeric type, class name, category id and a list of images. imgUrl is
 * derived, because setImgs copies the first image's URL into it. It is transient, so serializers
 * that honour the modifier leave it out.
 */
package com.belvitro.obridex.bean;

import java.util.List;

/**
 * 热销排行
 */
public class HotGoodsRankingBean {

    private String rankingId;

    /**
     * An int, so it reads 0 when never set.
     */
    private int type;

    private String classNameLocal;

    private String categoryIdIII;

    /**
     * Of the shown methods, only setImgUrl and setImgs write it. setImgs leaves it unchanged when
     * handed null or an empty list, so an earlier value survives.
     */
    private transient String imgUrl;

    private List<ImageBean> imgs;

    public String getCategoryIdIII() {
        return categoryIdIII;
    }

    public String getClassNameLocal() {
        return classNameLocal;
    }

    public void setCategoryIdIII(String categoryIdIII) {
        this.categoryIdIII = categoryIdIII;
    }

    public void setClassNameLocal(String classNameLocal) {
        this.classNameLocal = classNameLocal;
    }

    public String getRankingId() {
        return rankingId;
    }

    public int getType() {
        return type;
    }

    public List<ImageBean> getImgs() {
        return imgs;
    }

    public void setRankingId(String rankingId) {
        this.rankingId = rankingId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Example: setImgs([a, b]) where a.getImgUrl() returns "u1" stores the list and sets imgUrl to
     * "u1". A later setImgs of an empty list keeps "u1". The first element must be non-null, or
     * the get(0).getImgUrl() call throws NullPointerException.
     */
    public void setImgs(List<ImageBean> imgs) {
        this.imgs = imgs;
        if (imgs != null && !imgs.isEmpty()) {
            imgUrl = imgs.get(0).getImgUrl();
        }
    }

    public static class ImageBean {
        private String imgUrl;

        private String itemId;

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
