/*
 * Holds a flash-sale listing as two parallel lists: the time slots and the products offered in
 * them. Each entry is a nested bean that keeps every value as a string, exactly as it was set.
 * Nothing here parses, validates or links the two lists. Both nested types carry groupId and
 * marketCode, and any matching of items to a slot is left to the code that reads them. Every
 * setter stores the given reference, so a list passed in and later changed by its owner shows the
 * change here too.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class FlashSalesBean {

    /**
     * Null until setSeckillFieldDatas runs, so readers must check for null as well as for an empty
     * list.
     */
    private List<SeckillFieldBean> seckillFieldDatas;
    /**
     * Its order is whatever the setter received; no sorting is applied here.
     */
    private List<SeckillItemBean> seckillItemDatas;

    public List<SeckillFieldBean> getSeckillFieldDatas() {
        return seckillFieldDatas;
    }

    public List<SeckillItemBean> getSeckillItemDatas() {
        return seckillItemDatas;
    }

    public void setSeckillFieldDatas(List<SeckillFieldBean> seckillFieldDatas) {
        this.seckillFieldDatas = seckillFieldDatas;
    }

    public void setSeckillItemDatas(List<SeckillItemBean> seckillItemDatas) {
        this.seckillItemDatas = seckillItemDatas;
    }

    /**
     * Slot entry whose begin, end and system time arrive as raw strings, so any comparison or
     * countdown needs parsing by the caller. FlashValueBean differs: it converts its begin and end
     * to epoch milliseconds in its setters.
     */
    public static class SeckillFieldBean {

        private String fieldBegin;
        private String fieldEnd;
        /**
         * Status is an opaque string; this class has no constants or checks for its allowed
         * values.
         */
        private String fieldStatus;
        private String groupId;
        private String marketCode;
        /**
         * Stored unparsed like fieldBegin and fieldEnd; this class never compares it with them.
         */
        private String systemNowTime;
        /**
         * Selection flag marked transient, so serializers that honour that modifier neither read
         * nor write it. Every new instance starts unselected.
         */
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

        /**
         * The getter is named isSelect and the setter setSelect, so tools that follow bean naming
         * see a boolean property called select rather than isSelect.
         */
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

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public void setSystemNowTime(String systemNowTime) {
            this.systemNowTime = systemNowTime;
        }
    }

    /**
     * Product entry for a slot. Prices, discounts, instalment amounts and sold progress are all
     * strings, so any arithmetic, such as comparing shopSellPrice with actSettingPrice, needs
     * parsing and must handle null or non-numeric text.
     */
    public static class SeckillItemBean {

        /**
         * Paired with actSettingPriceStr, and this class never checks that one matches the other;
         * the same holds for installmentAmount, priceDiscount and their Str twins.
         */
        private String actSettingPrice;
        private String actSettingPriceStr;
        private String appointmentStatus;
        /**
         * Same name and type as SeckillFieldBean.groupId, but nothing here enforces that an item's
         * value equals the value of any slot.
         */
        private String groupId;
        private String installmentAmount;
        private String installmentAmountStr;
        private String installmentTerm;
        private String itemBuyStatus;
        private String itemMainPic;
        private String itemName;
        private String marketCode;
        private String priceDiscount;
        private String priceDiscountStr;
        private String priceLabel;
        private String priceOff;
        /**
         * Used as the name stands; it is a plain string with no format rule here.
         */
        private String recodeId;
        private String shopMarketPrice;
        private String shopSellPrice;
        private String skuId;
        /**
         * Nothing parses this value or bounds it to any range, so a reader expecting a number must
         * check that it parses and lies where expected.
         */
        private String soldProgress;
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

        public String getInstallmentAmount() {
            return installmentAmount;
        }

        public String getInstallmentAmountStr() {
            return installmentAmountStr;
        }

        public String getInstallmentTerm() {
            return installmentTerm;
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

        public String getShopMarketPrice() {
            return shopMarketPrice;
        }

        public String getShopSellPrice() {
            return shopSellPrice;
        }

        public String getSkuId() {
            return skuId;
        }

        public String getSoldProgress() {
            return soldProgress;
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

        public void setInstallmentAmount(String installmentAmount) {
            this.installmentAmount = installmentAmount;
        }

        public void setInstallmentAmountStr(String installmentAmountStr) {
            this.installmentAmountStr = installmentAmountStr;
        }

        public void setInstallmentTerm(String installmentTerm) {
            this.installmentTerm = installmentTerm;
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

        /**
         * Setters never reject null or empty input, so a missing value in the source leaves the
         * field null and the getter returns null.
         */
        public void setRecodeId(String recodeId) {
            this.recodeId = recodeId;
        }

        public void setShopMarketPrice(String shopMarketPrice) {
            this.shopMarketPrice = shopMarketPrice;
        }

        public void setShopSellPrice(String shopSellPrice) {
            this.shopSellPrice = shopSellPrice;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public void setSoldProgress(String soldProgress) {
            this.soldProgress = soldProgress;
        }

        public void setSpuId(String spuId) {
            this.spuId = spuId;
        }
    }
}
