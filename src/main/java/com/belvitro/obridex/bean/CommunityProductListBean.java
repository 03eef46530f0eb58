/*
 * Holds one product entry of a community product list as flat String fields whose names match the
 * keys listed in the comment below. No field is converted. Counts, prices, rates, quantities and
 * even names ending in List arrive and leave as text, so callers must parse them and handle null
 * or empty values. Each field has only a plain getter and setter, with no checks, defaults or
 * links between fields.
 */
package com.belvitro.obridex.bean;

public class CommunityProductListBean {

    /**
     * bolStatus :
     * brandId :
     * brandName :
     * classId :
     * classNameEn :
     * classNameLocal :
     * cmtTotal :
     * codCommentScore :
     * codId :
     * codItemVideo :
     * codPathNameEn :
     * codPathNameLocal :
     * codShopId :
     * codShopName :
     * dataObject :
     * dataTag :
     * downPaymentRatio :
     * installmentAmt :
     * installmentDef :
     * integral :
     * itemId :
     * itemName :
     * itemOffRate :
     * labelId :
     * marketPrice :
     * merchantGroup :
     * merchantImgUrl :
     * merchantName :
     * merchantType :
     * merchantUrl :
     * mixInstallmentNum :
     * mobileImgUrl :
     * overdue :
     * pcImgUrl :
     * price :
     * salesPrice :
     * selfFlag :
     * sellskuTotal :
     * shopGiftList :
     * showTitle :
     * skuPrice :
     * spuId :
     * spuImgList :
     * stockQuantity :
     * title :
     * titleSub :
     */

    private String bolStatus;
    /**
     * brandId and brandName are separate, and nothing here keeps them consistent.
     */
    private String brandId;
    private String brandName;
    /**
     * classNameEn and classNameLocal hold two language forms of the class name, next to classId.
     */
    private String classId;
    private String classNameEn;
    private String classNameLocal;
    /**
     * cmtTotal is a count stored as text; parse it before arithmetic, and expect null when it is
     * absent.
     */
    private String cmtTotal;
    private String codCommentScore;
    /**
     * The cod-prefixed fields hold their own id, comment score, item video, path names and shop;
     * nothing here ties them to itemId, itemName or the other fields.
     */
    private String codId;
    private String codItemVideo;
    private String codPathNameEn;
    /**
     * codPathNameEn and codPathNameLocal follow the same two-language pattern as the class names.
     */
    private String codPathNameLocal;
    private String codShopId;
    private String codShopName;
    /**
     * dataObject and dataTag are plain Strings, and no structure is parsed out of them.
     */
    private String dataObject;
    private String dataTag;
    /**
     * downPaymentRatio, installmentAmt, installmentDef and mixInstallmentNum are all text; a ratio
     * or amount must be parsed, and the caller has to handle a failed parse.
     */
    private String downPaymentRatio;
    private String installmentAmt;
    private String installmentDef;
    /**
     * integral is text as well, with no numeric check.
     */
    private String integral;
    /**
     * itemId and spuId are separate fields, and neither is derived from the other.
     */
    private String itemId;
    private String itemName;
    /**
     * itemOffRate is kept as received, and its format is not checked.
     */
    private String itemOffRate;
    private String labelId;
    /**
     * marketPrice, price, salesPrice and skuPrice are four independent price strings; this bean
     * never picks or compares them, so the caller decides which one to show.
     */
    private String marketPrice;
    /**
     * merchantGroup, merchantImgUrl, merchantName, merchantType and merchantUrl hold merchant
     * data, and the URLs are not validated.
     */
    private String merchantGroup;
    private String merchantImgUrl;
    private String merchantName;
    private String merchantType;
    private String merchantUrl;
    private String mixInstallmentNum;
    /**
     * mobileImgUrl and pcImgUrl are separate image addresses; neither falls back to the other when
     * empty.
     */
    private String mobileImgUrl;
    /**
     * overdue, selfFlag and bolStatus are flags stored as text, and their allowed values are not
     * defined here.
     */
    private String overdue;
    private String pcImgUrl;
    private String price;
    private String salesPrice;
    private String selfFlag;
    /**
     * sellskuTotal and stockQuantity are counts kept as text, like cmtTotal.
     */
    private String sellskuTotal;
    /**
     * shopGiftList is a single String despite its name, and no list is built from it.
     */
    private String shopGiftList;
    private String showTitle;
    private String skuPrice;
    private String spuId;
    /**
     * spuImgList is also one String; any splitting into separate images happens outside this bean.
     */
    private String spuImgList;
    private String stockQuantity;
    /**
     * title, titleSub and showTitle are three separate texts, with no fallback between them.
     */
    private String title;
    private String titleSub;

    /**
     * Every getter returns the stored String unchanged, or null when the value was never set.
     */
    public String getBolStatus() {
        return bolStatus;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassNameEn() {
        return classNameEn;
    }

    public String getClassNameLocal() {
        return classNameLocal;
    }

    public String getCmtTotal() {
        return cmtTotal;
    }

    public String getCodCommentScore() {
        return codCommentScore;
    }

    public String getCodId() {
        return codId;
    }

    public String getCodItemVideo() {
        return codItemVideo;
    }

    public String getCodPathNameEn() {
        return codPathNameEn;
    }

    public String getCodPathNameLocal() {
        return codPathNameLocal;
    }

    public String getCodShopId() {
        return codShopId;
    }

    public String getCodShopName() {
        return codShopName;
    }

    public String getDataObject() {
        return dataObject;
    }

    public String getDataTag() {
        return dataTag;
    }

    public String getDownPaymentRatio() {
        return downPaymentRatio;
    }

    public String getInstallmentAmt() {
        return installmentAmt;
    }

    public String getInstallmentDef() {
        return installmentDef;
    }

    public String getIntegral() {
        return integral;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemOffRate() {
        return itemOffRate;
    }

    public String getLabelId() {
        return labelId;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getMerchantGroup() {
        return merchantGroup;
    }

    public String getMerchantImgUrl() {
        return merchantImgUrl;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantType() {
        return merchantType;
    }

    public String getMerchantUrl() {
        return merchantUrl;
    }

    public String getMixInstallmentNum() {
        return mixInstallmentNum;
    }

    public String getMobileImgUrl() {
        return mobileImgUrl;
    }

    public String getOverdue() {
        return overdue;
    }

    public String getPcImgUrl() {
        return pcImgUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getSalesPrice() {
        return salesPrice;
    }

    public String getSelfFlag() {
        return selfFlag;
    }

    public String getSellskuTotal() {
        return sellskuTotal;
    }

    public String getShopGiftList() {
        return shopGiftList;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public String getSkuPrice() {
        return skuPrice;
    }

    public String getSpuId() {
        return spuId;
    }

    public String getSpuImgList() {
        return spuImgList;
    }

    public String getStockQuantity() {
        return stockQuantity;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleSub() {
        return titleSub;
    }

    /**
     * Every setter stores its argument as is, including null or empty strings, without touching
     * other fields.
     */
    public void setBolStatus(String bolStatus) {
        this.bolStatus = bolStatus;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassNameEn(String classNameEn) {
        this.classNameEn = classNameEn;
    }

    public void setClassNameLocal(String classNameLocal) {
        this.classNameLocal = classNameLocal;
    }

    public void setCmtTotal(String cmtTotal) {
        this.cmtTotal = cmtTotal;
    }

    public void setCodCommentScore(String codCommentScore) {
        this.codCommentScore = codCommentScore;
    }

    public void setCodId(String codId) {
        this.codId = codId;
    }

    public void setCodItemVideo(String codItemVideo) {
        this.codItemVideo = codItemVideo;
    }

    public void setCodPathNameEn(String codPathNameEn) {
        this.codPathNameEn = codPathNameEn;
    }

    public void setCodPathNameLocal(String codPathNameLocal) {
        this.codPathNameLocal = codPathNameLocal;
    }

    public void setCodShopId(String codShopId) {
        this.codShopId = codShopId;
    }

    public void setCodShopName(String codShopName) {
        this.codShopName = codShopName;
    }

    public void setDataObject(String dataObject) {
        this.dataObject = dataObject;
    }

    public void setDataTag(String dataTag) {
        this.dataTag = dataTag;
    }

    public void setDownPaymentRatio(String downPaymentRatio) {
        this.downPaymentRatio = downPaymentRatio;
    }

    public void setInstallmentAmt(String installmentAmt) {
        this.installmentAmt = installmentAmt;
    }

    public void setInstallmentDef(String installmentDef) {
        this.installmentDef = installmentDef;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemOffRate(String itemOffRate) {
        this.itemOffRate = itemOffRate;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setMerchantGroup(String merchantGroup) {
        this.merchantGroup = merchantGroup;
    }

    public void setMerchantImgUrl(String merchantImgUrl) {
        this.merchantImgUrl = merchantImgUrl;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMerchantType(String merchantType) {
        this.merchantType = merchantType;
    }

    public void setMerchantUrl(String merchantUrl) {
        this.merchantUrl = merchantUrl;
    }

    public void setMixInstallmentNum(String mixInstallmentNum) {
        this.mixInstallmentNum = mixInstallmentNum;
    }

    public void setMobileImgUrl(String mobileImgUrl) {
        this.mobileImgUrl = mobileImgUrl;
    }

    public void setOverdue(String overdue) {
        this.overdue = overdue;
    }

    public void setPcImgUrl(String pcImgUrl) {
        this.pcImgUrl = pcImgUrl;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSalesPrice(String salesPrice) {
        this.salesPrice = salesPrice;
    }

    public void setSelfFlag(String selfFlag) {
        this.selfFlag = selfFlag;
    }

    public void setSellskuTotal(String sellskuTotal) {
        this.sellskuTotal = sellskuTotal;
    }

    public void setShopGiftList(String shopGiftList) {
        this.shopGiftList = shopGiftList;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public void setSkuPrice(String skuPrice) {
        this.skuPrice = skuPrice;
    }

    public void setSpuId(String spuId) {
        this.spuId = spuId;
    }

    public void setSpuImgList(String spuImgList) {
        this.spuImgList = spuImgList;
    }

    public void setStockQuantity(String stockQuantity) {
        this.stockQuantity = stockQuantity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSub(String titleSub) {
        this.titleSub = titleSub;
    }
}
