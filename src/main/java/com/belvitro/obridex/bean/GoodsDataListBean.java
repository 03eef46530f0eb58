/*
 * Describes one product entry in a goods list, holding prices, stock, merchant, installment and
 * tag data plus a few helpers for display. Three getters build GoodsTagAdapter instances from
 * operationsTag and nonOperationsTag only when first needed. Each tag becomes a MultiItem whose
 * type depends on whether it has an image and on its label id, and the result is cached in
 * transient fields. An adapter is created only when at least one tag passes the filters, so each
 * of these getters can return null. isShowOriginal and isShowOriginal2 compare a sale price with
 * marketPrice, and DataTagBean turns a JSON map of names into a tag name for the current language.
 */
package com.belvitro.obridex.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.belvitro.common.utils.LocalizedStrings;
import com.belvitro.obridex.adapters.GoodsTagAdapter;
import com.belvitro.obridex.model.MultiItem;
import com.belvitro.obridex.utils.DecimalUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsDataListBean{

    public String mobileImgUrl;
    public String pcImgUrl;
    public String itemId;
    public String spuId;
    public String codId;
    public String codShopId;
    public String codShopName;
    public String typeStore;
    public String title;
    public String itemName;
    public String titleSub;
    /**
     * Fields marked transient hold client-side state such as status, click flags, sort and the
     * adapter caches, not payload; the modifier keeps them out of serializers that honor
     * transient.
     */
    public transient String recodeId;
    public String skuPrice;
    public String traceId;
    public transient int status;
    /**
     * Starts as not clicked but clickable.
     */
    public transient boolean isClick = false;
    public transient boolean canClick = true;
    public String price;
    public String marketPrice;
    /**
     * 是否有货
     */
    public String isStock;
    public String cmtTotal;
    /**
     * 自营标记
     */
    public String selfFlag;
    /**
     * A primitive float, so a missing score reads as 0 rather than null.
     */
    public  float codCommentScore;
    public String  itemOffRate;
    public String downPaymentRatio;//首付比
    public String sellskuTotal;//   销量
    public List<OperationsTagBean> operationsTag ;
    public List<OperationsTagBean> nonOperationsTag ;

    public String stockQuantity;//  库存
    public String datAdvanceSale; //预售开始时间
    public String bolPresale; //是否预售
    public String bolStatus; // 是否进入预售
    public String datCreate;
    public List<AttrBean> nonsaleAttrList; //商品属性
    public String traceInfo;
    public String labelId;
    public String brandId;
    public String overdue;
    public String classId;
    /**
     * Defaults to 0 when no value is supplied.
     */
    public int integral = 0;
    public String flgItemOnline;
    public String merchantGroup; //卖方组
    public String merchantName; //卖方名称
    public String merchantUrl; //卖方头像
    public int merchantType; //商家类型

    public String installmentAmt;//分期金额
    public String installmentDef;//分期期数
    public String cashbackAmount;//返现金额
    public String isInterestFree;//是否是免息
    public String mixInstallmentNum;
    /**
     * Cache for getTagHorizontalAdapter; once it is built, later changes to the tag lists are not
     * reflected in it.
     */
    private transient GoodsTagAdapter tagHorizontalAdapter;
    private transient GoodsTagAdapter tagVerticalAdapter;
    private transient GoodsTagAdapter tagVerticalImgAdapter;
    public String goodType;
    public  String codItemVideo;
    public transient String sort;
    /**
     * Private, unlike most fields here, and reached only through getDataTag and setDataTag.
     */
    private List<DataTagBean> dataTag;
    public DataObjectBean dataObject;
    public String codRuleId;
    public String sceneId;
    public AdCardBean advirtisCardInfo;
    public OfferPriceReportBean offerPriceReport;
    public String adpid;

    public List<ShopGiftListBean> shopGiftList;
    public String skuBannerUrl;
    public String classNameEn;
    public String classNameLocal;
    /**
     * Combines both tag lists into one adapter: all operationsTag entries come first, then the
     * nonOperationsTag entries that pass the filter, each list keeping its own order.
     */
    public GoodsTagAdapter getTagHorizontalAdapter() {
        if(tagHorizontalAdapter == null) {
            List<MultiItem> list = new ArrayList<>();
            if (null != operationsTag && operationsTag.size() != 0) {
                for (OperationsTagBean item : operationsTag) {
                    // 没有图标则显示文字
                    if (!TextUtils.isEmpty(item.codImagePath)) {
                        list.add(new MultiItem(1, item));
                    } else {
                        list.add(new MultiItem(4, item));
                    }
                }
            }
            if (null != nonOperationsTag) {
                if (nonOperationsTag.size() != 0) {
                    for (OperationsTagBean item : nonOperationsTag) {
                        // 没有图标则显示文字
                        if (!TextUtils.isEmpty(item.codImagePath)) {
                            // A non-operations tag that has an image becomes type 1, unless its
                            // label id is "coupon", in which case it is skipped.
                            if (!"coupon".equals(item.codLabelId))
                                list.add(new MultiItem(1, item));
                        } else {
                            // A non-operations tag without an image becomes type 5 for label
                            // "1022", is skipped for label "11111", and otherwise becomes type 3.
                            // Example: tags ["coupon" with image, "1022" no image, "7" no image]
                            // give types [5, 3].
                            if ("1022".equals(item.codLabelId)) {
                                list.add(new MultiItem(5, item));
                            } else if ("11111".equals(item.codLabelId)) {
                                // 此标签不展示
                            } else {
                                list.add(new MultiItem(3, item));
                            }
                        }
                    }
                }
            }

            // If nothing survives the filters, no adapter is created; the method returns null and
            // the next call tries the build again.
            if (list.size() != 0) {
                tagHorizontalAdapter = new GoodsTagAdapter(list);
            }
        }
        return tagHorizontalAdapter;
    }

    /**
     * Same filtering rules as the nonOperationsTag part of getTagHorizontalAdapter, but it uses
     * only nonOperationsTag.
     */
    public GoodsTagAdapter getTagVerticalAdapter() {
        if(tagVerticalAdapter == null) {
            // With no non-operations tags it returns the cached field, which is still null at this
            // point.
            if (null == nonOperationsTag || nonOperationsTag.size() == 0) {
                return tagVerticalAdapter;
            }
            List<MultiItem> list = new ArrayList<>();
            for (OperationsTagBean item : nonOperationsTag) {
                // 没有图标则显示文字
                if (!TextUtils.isEmpty(item.codImagePath)) {
                    // coupon标签不展示
                    if (!"coupon".equals(item.codLabelId))
                        list.add(new MultiItem(1, item));
                } else {
                    if ("1022".equals(item.codLabelId)) {
                        list.add(new MultiItem(5, item));
                    } else if ("11111".equals(item.codLabelId)) {
                        // 此标签不展示
                    } else {
                        list.add(new MultiItem(3, item));
                    }
                }
            }
            if (list.size() != 0) {
                tagVerticalAdapter = new GoodsTagAdapter(list);

            }
        }
        return tagVerticalAdapter;
    }

    /**
     * Uses only operationsTag: a tag with an image path becomes type 1, and one without becomes
     * type 4.
     */
    public GoodsTagAdapter getTagVerticalImgAdapter() {
        if(tagVerticalImgAdapter == null) {
            if (null == operationsTag || operationsTag.size() == 0) {
                return tagVerticalImgAdapter;
            }
            List<MultiItem> list = new ArrayList<>();
            if (null != operationsTag && operationsTag.size() != 0) {
                for (OperationsTagBean item : operationsTag) {
                    // 没有图标则显示文字
                    if (!TextUtils.isEmpty(item.codImagePath)) {
                        list.add(new MultiItem(1, item));
                    } else {
                        list.add(new MultiItem(4, item));
                    }
                }
            }
            if (list.size() != 0) {
                tagVerticalImgAdapter = new GoodsTagAdapter(list);
            }
        }
        return tagVerticalImgAdapter;
    }

    /**
     * 是否显示原价（市场价），true：显示，false：不显示
     */
    public boolean isShowOriginal(){
        if (TextUtils.isEmpty(marketPrice) || TextUtils.isEmpty(skuPrice)) {
            return true;
        }else {
            if (DecimalUtils.INSTANCE.parseFloat(skuPrice, 0) < DecimalUtils.INSTANCE.parseFloat(marketPrice, 0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule as isShowOriginal, but it compares price instead of skuPrice against marketPrice.
     */
    public boolean isShowOriginal2(){
        if (TextUtils.isEmpty(marketPrice) || TextUtils.isEmpty(price)) {
            return true;
        }else {
            if (DecimalUtils.INSTANCE.parseFloat(price, 0) < DecimalUtils.INSTANCE.parseFloat(marketPrice, 0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marketing tag data; the tag name is not stored as given but is turned into tagTableName by
     * setTagName.
     */
    public static class DataTagBean {
        private String preheatTime;

        private String pcTagImg;

        private int participateRule;

        private String codMarketLabel;

        private String tagType;

        private int availableStatus;

        private int typPlay;

        private int integralMultiple;

        private String sysNowTime;

        private String mobileTagImg;

        private String tagName;

        /**
         * Transient, and written only through the private setter called from setTagName.
         */
        private transient String tagTableName;

        private String marketPrice;

        public void setPreheatTime(String preheatTime){
            this.preheatTime = preheatTime;
        }
        public String getPreheatTime(){
            return this.preheatTime;
        }
        public void setPcTagImg(String pcTagImg){
            this.pcTagImg = pcTagImg;
        }
        public String getPcTagImg(){
            return this.pcTagImg;
        }
        public void setParticipateRule(int participateRule){
            this.participateRule = participateRule;
        }
        public int getParticipateRule(){
            return this.participateRule;
        }
        public void setCodMarketLabel(String codMarketLabel){
            this.codMarketLabel = codMarketLabel;
        }
        public String getCodMarketLabel(){
            return this.codMarketLabel;
        }
        public void setTagType(String tagType){
            this.tagType = tagType;
        }
        public String getTagType(){
            return this.tagType;
        }
        public void setAvailableStatus(int availableStatus){
            this.availableStatus = availableStatus;
        }
        public int getAvailableStatus(){
            return this.availableStatus;
        }
        public void setTypPlay(int typPlay){
            this.typPlay = typPlay;
        }
        public int getTypPlay(){
            return this.typPlay;
        }
        public void setIntegralMultiple(int integralMultiple){
            this.integralMultiple = integralMultiple;
        }
        public int getIntegralMultiple(){
            return this.integralMultiple;
        }
        public void setSysNowTime(String sysNowTime){
            this.sysNowTime = sysNowTime;
        }
        public String getSysNowTime(){
            return this.sysNowTime;
        }
        public void setMobileTagImg(String mobileTagImg){
            this.mobileTagImg = mobileTagImg;
        }
        public String getMobileTagImg(){
            return this.mobileTagImg;
        }
        public void setMarketPrice(String marketPrice){
            this.marketPrice = marketPrice;
        }
        /**
         * Parses tagName as a JSON object into a HashMap. The language "en" picks the "en-US"
         * entry and every other language picks "th-TH". Empty input leaves tagTableName unchanged,
         * and a missing key stores null. Example: {"en-US":"Sale"} with language "en" gives
         * "Sale".
         */
        public void setTagName(String tagName){
            if (!TextUtils.isEmpty(tagName)) {
                HashMap txtName = JSON.parseObject(tagName, HashMap.class);
                if (txtName != null) {
                    switch (LocalizedStrings.INSTANCE.getLanguage()) {
                        case "en":
                            // The cast assumes the map value is a string; any other JSON type
                            // would throw ClassCastException.
                            setTagTableName((String) txtName.get("en-US"));
                            break;
                        default:
                            setTagTableName((String) txtName.get("th-TH"));
                            break;
                    }

                }
            }
        }

        public String getTagTableName() {
            return tagTableName;
        }

        private void setTagTableName(String tagTableName) {
            this.tagTableName = tagTableName;
        }

        public String getMarketPrice() {
            return this.marketPrice;
        }
    }


    public List<DataTagBean> getDataTag() {
        return dataTag;
    }

    public void setDataTag(List<DataTagBean> dataTag) {
        this.dataTag = dataTag;
    }

    /**
     * Backed by a transient flag set through setShowShop; it is false until set.
     */
    public boolean isShowShop() {
        return isShowShop;
    }

    private transient boolean isShowShop; // 是否显示商铺

    public void setShowShop(boolean showShop) {
        isShowShop = showShop;
    }

    /**
     * Market activity data with public fields; all values are strings except typPlay and
     * availableStatus, which are primitive ints defaulting to 0.
     */
    public static class DataObjectBean {
        public String codMarketCode;

        public String codPurchaseLimit;

        public String codItemSort;

        public int typPlay;

        public String datMarketEnd;

        public String amtItemPriceMarket;

        public String codMarketUrl;

        public String codItemId;

        public String txtMarketName;

        public String codMarketImg;

        public String codItemStockMarket;

        public String codMarketStatus;

        public String txtMarketDesc;

        public String codMarketApp;

        public String datMarketAdv;

        public String datMarketBegin;

        public String txtItemActTitle;

        public String appTxtListPreheating;

        public String appTxtListOngoing;

        public int availableStatus;

        public String sysNowTime;

        public String appTxtDetailOngoing;

        public String codMarketLabel;

        public String appTxtDetailPreheating;

        public String codItemRemnantStock;

        public String codMarketUrlM;

        public String codItemPreStock;

        public String datCreate;
    }

    /**
     * One name and value pair; lists of these are stored in nonsaleAttrList.
     */
    public static class AttrBean{
        /**
         * 属性名称
         */
        public String codAttrName;

        /**
         * 属性值
         */
        public String codAttrValue;
    }

    /**
     * Tag entry whose codImagePath and codLabelId decide its MultiItem type in the adapter
     * getters; resId and stageNum are transient client-side values.
     */
    public static class OperationsTagBean{
        public String codImagePath;
        public String txtNameLocal;
        public String txtNameEn;
        public String codLabelId;
        public String typLabel;
        public String bolDisplay;
        public transient int resId;
        public transient String stageNum;
    }
}
