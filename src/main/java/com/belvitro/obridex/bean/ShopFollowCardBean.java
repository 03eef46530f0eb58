/*
 * Carries a list of follow cards together with two top-level values, all as Strings with getter
 * and setter pairs and no validation or conversion. The nested card class is static, so it can be
 * built without an outer instance.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class ShopFollowCardBean {
    /**
     * A String rather than a boolean, so callers must compare its text. Nothing here maps it to
     * true or false.
     */
    private String bolEjectLayer;
    private List<ShopFollowCardListBean> cardList;
    private String faceValue;

    public String getBolEjectLayer() {
        return bolEjectLayer;
    }

    public List<ShopFollowCardListBean> getCardList() {
        return cardList;
    }

    public String getFaceValue() {
        return faceValue;
    }

    public void setBolEjectLayer(String bolEjectLayer) {
        this.bolEjectLayer = bolEjectLayer;
    }

    public void setCardList(List<ShopFollowCardListBean> cardList) {
        this.cardList = cardList;
    }

    public void setFaceValue(String faceValue) {
        this.faceValue = faceValue;
    }


    /**
     * Static, unlike the nested beans in ShopDiscountBean, so new ShopFollowCardListBean() needs
     * no enclosing ShopFollowCardBean.
     */
    public static class ShopFollowCardListBean {
        /**
         * amtBenefit and amtLeastCost both stay as text. Any comparison between them, or any check
         * against a total, is left to callers.
         */
        private String amtBenefit;
        private String amtLeastCost;
        private String cardId;
        private String cardTitle;
        private String cardType;
        private String goodsScopeType;

        public String getAmtBenefit() {
            return amtBenefit;
        }

        public String getAmtLeastCost() {
            return amtLeastCost;
        }

        public String getCardId() {
            return cardId;
        }

        public String getCardTitle() {
            return cardTitle;
        }

        public String getCardType() {
            return cardType;
        }

        public String getGoodsScopeType() {
            return goodsScopeType;
        }

        public void setAmtBenefit(String amtBenefit) {
            this.amtBenefit = amtBenefit;
        }

        public void setAmtLeastCost(String amtLeastCost) {
            this.amtLeastCost = amtLeastCost;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public void setCardTitle(String cardTitle) {
            this.cardTitle = cardTitle;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public void setGoodsScopeType(String goodsScopeType) {
            this.goodsScopeType = goodsScopeType;
        }
    }
}
