/*
 * Holds one flash-sale page payload: three picture-and-link lists, a list of labels, and the slot
 * and item lists. Each list holds a nested bean whose values are stored as given. The slot and
 * item types follow the shape of those in FlashSalesBean but add stock, label and progress-type
 * fields and drop the instalment ones. The two families are separate types and can't be swapped.
 * No method parses, sorts or cross-checks anything; every setter keeps the caller's reference, and
 * every list is null until set.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class FlashSalesDataBean {


    /**
     * BannerDatasBean, CapsuleDatasBean and DivergingDatasBean have identical fields. Because they
     * are distinct types, a list of one can't be assigned to a field of another without copying
     * each entry.
     */
    private List<BannerDatasBean> bannerDatas;
    private List<CapsuleDatasBean> capsuleDatas;
    private List<DivergingDatasBean> divergingDatas;
    /**
     * LabelData entries carry a transient isSelect flag, so the chosen label lives only in memory
     * and is lost when the object is rebuilt from serialized data.
     */
    private List<LabelData> labelDatas;
    private List<SeckillFieldDatasBean> seckillFieldDatas;
    private List<SeckillItemDatasBean> seckillItemDatas;

    /**
     * Returns null if setBannerDatas was never called, not an empty list.
     */
    public List<BannerDatasBean> getBannerDatas() {
        return bannerDatas;
    }

    public List<CapsuleDatasBean> getCapsuleDatas() {
        return capsuleDatas;
    }

    public List<DivergingDatasBean> getDivergingDatas() {
        return divergingDatas;
    }

    public List<LabelData> getLabelDatas() {
        return labelDatas;
    }

    public List<SeckillFieldDatasBean> getSeckillFieldDatas() {
        return seckillFieldDatas;
    }

    public List<SeckillItemDatasBean> getSeckillItemDatas() {
        return seckillItemDatas;
    }

    /**
     * Like every setter here, stores the list reference itself, so later changes made through
     * either reference are seen through the other.
     */
    public void setBannerDatas(List<BannerDatasBean> bannerDatas) {
        this.bannerDatas = bannerDatas;
    }

    public void setCapsuleDatas(List<CapsuleDatasBean> capsuleDatas) {
        this.capsuleDatas = capsuleDatas;
    }

    public void setDivergingDatas(List<DivergingDatasBean> divergingDatas) {
        this.divergingDatas = divergingDatas;
    }

    public void setLabelDatas(List<LabelData> labelDatas) {
        this.labelDatas = labelDatas;
    }

    public void setSeckillFieldDatas(List<SeckillFieldDatasBean> seckillFieldDatas) {
        this.seckillFieldDatas = seckillFieldDatas;
    }

    public void setSeckillItemDatas(List<SeckillItemDatasBean> seckillItemDatas) {
        this.seckillItemDatas = seckillItemDatas;
    }

    /**
     * Label type referenced from SeckillItemDatasBean.labelDTOS. Both values are strings, and
     * neither is checked against any set of known values.
     */
    public static class LabelDTOS {

        private String acLabelStr;
        private String acLabelType;

        public String getAcLabelStr() {
            return acLabelStr;
        }

        public String getAcLabelType() {
            return acLabelType;
        }

        public void setAcLabelStr(String acLabelStr) {
            this.acLabelStr = acLabelStr;
        }

        public void setAcLabelType(String acLabelType) {
            this.acLabelType = acLabelType;
        }
    }

    /**
     * Item entry for a slot. Compared with FlashSalesBean.SeckillItemBean, it adds labelDTOS,
     * remnantStock with its Des and Str forms, shopStock and soldProgressType, and has no
     * instalment fields.
     */
    public static class SeckillItemDatasBean {

        private String actSettingPrice;
        private String actSettingPriceStr;
        private String appointmentStatus;
        private String groupId;
        private String itemBuyStatus;
        private String itemMainPic;
        private String itemName;
        /**
         * Null until set; this class does not replace null with an empty list, so readers must
         * handle both null and empty.
         */
        private List<LabelDTOS> labelDTOS;
        private String marketCode;
        private String priceDiscount;
        private String priceDiscountStr;
        private String priceLabel;
        private String priceOff;
        private String recodeId;
        /**
         * Stock values are strings like the prices, so a check such as remnantStock being below
         * shopStock needs both parsed, and null or non-numeric text would fail that parse.
         */
        private String remnantStock;
        private String remnantStockDes;
        private String remnantStockStr;
        private String shopMarketPrice;
        private String shopSellPrice;
        private String shopStock;
        private String skuId;
        private String soldProgress;
        /**
         * Kept apart from soldProgress; nothing in this class decides how the type affects reading
         * the progress value.
         */
        private String soldProgressType;
        private String spuId;

        public String getActSettingPrice() {
            return actSettingPrice;
        }

        public String getActSettingPriceStr() {
            return actSettingPriceStr;
        }

        public String getAppointmentStatus() {
            return appointmentStatus;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getItemBuyStatus() {
            return itemBuyStatus;
        }

        public String getItemMainPic() {
            return itemMainPic;
        }

        public String getItemName() {
            return itemName;
        }

        /**
         * Returns the stored list itself, so a caller adding or removing labels changes this
         * item's labels.
         */
        public List<LabelDTOS> getLabelDTOS() {
            return labelDTOS;
        }

        public String getMarketCode() {
            return marketCode;
        }

        public String getPriceDiscount() {
            return priceDiscount;
        }

        public String getPriceDiscountStr() {
            return priceDiscountStr;
        }

        public String getPriceLabel() {
            return priceLabel;
        }

        public String getPriceOff() {
            return priceOff;
        }

        public String getRecodeId() {
            return recodeId;
        }

        public String getRemnantStock() {
            return remnantStock;
        }

        public String getRemnantStockDes() {
            return remnantStockDes;
        }

        public String getRemnantStockStr() {
            return remnantStockStr;
        }

        public String getShopMarketPrice() {
            return shopMarketPrice;
        }

        public String getShopSellPrice() {
            return shopSellPrice;
        }

        public String getShopStock() {
            return shopStock;
        }

        public String getSkuId() {
            return skuId;
        }

        public String getSoldProgress() {
            return soldProgress;
        }

        public String getSoldProgressType() {
            return soldProgressType;
        }

        public String getSpuId() {
            return spuId;
        }

        public void setActSettingPrice(String actSettingPrice) {
            this.actSettingPrice = actSettingPrice;
        }

        public void setActSettingPriceStr(String actSettingPriceStr) {
            this.actSettingPriceStr = actSettingPriceStr;
        }

        public void setAppointmentStatus(String appointmentStatus) {
            this.appointmentStatus = appointmentStatus;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setItemBuyStatus(String itemBuyStatus) {
            this.itemBuyStatus = itemBuyStatus;
        }

        public void setItemMainPic(String itemMainPic) {
            this.itemMainPic = itemMainPic;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public void setLabelDTOS(List<LabelDTOS> labelDTOS) {
            this.labelDTOS = labelDTOS;
        }

        public void setMarketCode(String marketCode) {
            this.marketCode = marketCode;
        }

        public void setPriceDiscount(String priceDiscount) {
            this.priceDiscount = priceDiscount;
        }

        public void setPriceDiscountStr(String priceDiscountStr) {
            this.priceDiscountStr = priceDiscountStr;
        }

        public void setPriceLabel(String priceLabel) {
            this.priceLabel = priceLabel;
        }

        public void setPriceOff(String priceOff) {
            this.priceOff = priceOff;
        }

        public void setRecodeId(String recodeId) {
            this.recodeId = recodeId;
        }

        /**
         * No check ties remnantStock to remnantStockDes or remnantStockStr, so setting one leaves
         * the others as they were.
         */
        public void setRemnantStock(String remnantStock) {
            this.remnantStock = remnantStock;
        }

        public void setRemnantStockDes(String remnantStockDes) {
            this.remnantStockDes = remnantStockDes;
        }

        public void setRemnantStockStr(String remnantStockStr) {
            this.remnantStockStr = remnantStockStr;
        }

        public void setShopMarketPrice(String shopMarketPrice) {
            this.shopMarketPrice = shopMarketPrice;
        }

        public void setShopSellPrice(String shopSellPrice) {
            this.shopSellPrice = shopSellPrice;
        }

        public void setShopStock(String shopStock) {
            this.shopStock = shopStock;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public void setSoldProgress(String soldProgress) {
            this.soldProgress = soldProgress;
        }

        public void setSoldProgressType(String soldProgressType) {
            this.soldProgressType = soldProgressType;
        }

        public void setSpuId(String spuId) {
            this.spuId = spuId;
        }
    }
    /**
     * Label with three name variants, a target and a type. Its sort value is a String, so ordering
     * labels by it as text puts "10" before "9"; numeric order needs Integer.parseInt plus
     * handling for null or bad text.
     */
    public static class LabelData {

        private String labelId;
        private String labelNameEn;
        private String labelNameTh;
        private String labelNameZh;
        private String labelTarget;
        private String labelType;
        private String sort;
        /**
         * Transient and false on each new instance, as in the slot beans; the isSelect/setSelect
         * pair exposes it as the bean property select.
         */
        private transient boolean isSelect = false;

        public String getLabelId() {
            return labelId;
        }

        public String getLabelNameEn() {
            return labelNameEn;
        }

        public String getLabelNameTh() {
            return labelNameTh;
        }

        public String getLabelNameZh() {
            return labelNameZh;
        }

        public String getLabelTarget() {
            return labelTarget;
        }

        public String getLabelType() {
            return labelType;
        }

        public String getSort() {
            return sort;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setLabelId(String labelId) {
            this.labelId = labelId;
        }

        public void setLabelNameEn(String labelNameEn) {
            this.labelNameEn = labelNameEn;
        }

        public void setLabelNameTh(String labelNameTh) {
            this.labelNameTh = labelNameTh;
        }

        public void setLabelNameZh(String labelNameZh) {
            this.labelNameZh = labelNameZh;
        }

        public void setLabelTarget(String labelTarget) {
            this.labelTarget = labelTarget;
        }

        public void setLabelType(String labelType) {
            this.labelType = labelType;
        }

        /**
         * Sets only this one label; nothing here clears the flag on other labels, so keeping a
         * single selection is up to the caller.
         */
        public void setSelect(boolean select) {
            isSelect = select;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }
    }

    /**
     * Same fields and behaviour as FlashSalesBean.SeckillFieldBean, but a different class, so a
     * list of one can't stand in for a list of the other.
     */
    public static class SeckillFieldDatasBean {

        private String fieldBegin;
        private String fieldEnd;
        private String fieldStatus;
        private String groupId;
        private String marketCode;
        /**
         * Stored unparsed, as are fieldBegin and fieldEnd; turning them into times and comparing
         * them happens outside this class.
         */
        private String systemNowTime;
        private transient boolean isSelect = false;

        public String getFieldBegin() {
            return fieldBegin;
        }

        public String getFieldEnd() {
            return fieldEnd;
        }

        public String getFieldStatus() {
            return fieldStatus;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getMarketCode() {
            return marketCode;
        }

        public String getSystemNowTime() {
            return systemNowTime;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setFieldBegin(String fieldBegin) {
            this.fieldBegin = fieldBegin;
        }

        public void setFieldEnd(String fieldEnd) {
            this.fieldEnd = fieldEnd;
        }

        public void setFieldStatus(String fieldStatus) {
            this.fieldStatus = fieldStatus;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setMarketCode(String marketCode) {
            this.marketCode = marketCode;
        }

        /**
         * Selecting one slot does not deselect any other, so callers that want a single current
         * slot must reset the rest themselves.
         */
        public void setSelect(boolean select) {
            isSelect = select;
        }

        public void setSystemNowTime(String systemNowTime) {
            this.systemNowTime = systemNowTime;
        }
    }

    /**
     * Picture-link holder with a rank string; the same three fields appear in DivergingDatasBean
     * and BannerDatasBean.
     */
    public static class CapsuleDatasBean {
        private String bannerLink;
        private String bannerPicUrl;
        /**
         * Rank is text, so sorting by it as a string orders "2" after "10"; parse it to sort
         * numerically.
         */
        private String rank;

        public String getBannerLink() {
            return bannerLink;
        }

        public String getBannerPicUrl() {
            return bannerPicUrl;
        }

        public String getRank() {
            return rank;
        }

        public void setBannerLink(String bannerLink) {
            this.bannerLink = bannerLink;
        }

        public void setBannerPicUrl(String bannerPicUrl) {
            this.bannerPicUrl = bannerPicUrl;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }
    }


    /**
     * Same fields as CapsuleDatasBean, kept as its own type so the divergingDatas list stays
     * distinct from capsuleDatas and bannerDatas.
     */
    public static class DivergingDatasBean {
        private String bannerLink;
        private String bannerPicUrl;
        /**
         * The same text-ordering caveat as CapsuleDatasBean.rank applies.
         */
        private String rank;

        public String getBannerLink() {
            return bannerLink;
        }

        public String getBannerPicUrl() {
            return bannerPicUrl;
        }

        public String getRank() {
            return rank;
        }

        public void setBannerLink(String bannerLink) {
            this.bannerLink = bannerLink;
        }

        public void setBannerPicUrl(String bannerPicUrl) {
            this.bannerPicUrl = bannerPicUrl;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }
    }


    /**
     * Element type of bannerDatas. Its fields and getters match CapsuleDatasBean, and nothing
     * checks that bannerLink or bannerPicUrl is well formed.
     */
    public static class BannerDatasBean {
        private String bannerLink;
        private String bannerPicUrl;
        private String rank;

        public String getBannerLink() {
            return bannerLink;
        }

        public String getBannerPicUrl() {
            return bannerPicUrl;
        }

        public String getRank() {
            return rank;
        }

        public void setBannerLink(String bannerLink) {
            this.bannerLink = bannerLink;
        }

        public void setBannerPicUrl(String bannerPicUrl) {
            this.bannerPicUrl = bannerPicUrl;
        }

        /**
         * Any string, including null, is accepted, and no rank uniqueness is enforced, so two
         * banners may share one.
         */
        public void setRank(String rank) {
            this.rank = rank;
        }
    }
}
