/*
 * Holds one product record plus its nested media, promotion-tag and gift records, so the data can
 * be filled from JSON and passed between Android components. GoodsBean and its three Parcelable
 * nested classes, ShopGiftListBean, DataMediaListBean and DataTagBean, each write their fields to
 * a Parcel in a fixed sequence and read them back in that same sequence through a protected Parcel
 * constructor, which each class's static CREATOR calls. GoodsBean's writer calls writeTypedList
 * for its three lists, and its reader rebuilds them through each nested class's CREATOR. So a
 * parcel round trip depends on every nested writer and reader pair agreeing field for field. The
 * fastjson annotation is used only by TagNameBean, to map hyphenated JSON keys onto Java fields.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * Flat product model with plain getters and setters and no validation or logic. Any value may be
 * absent: unset String and List fields stay null, and int fields stay 0. Its only behaviour beyond
 * storage is the Parcelable contract, which is written by hand, so adding a field means adding it
 * to the field list, writeToParcel and the Parcel constructor at matching positions.
 */
public class GoodsBean implements Parcelable {

    /**
     * Most values are kept as String, including those whose names suggest prices, rates, counts or
     * dates, so callers must parse them themselves. The int fields here are cmtTotal, codId,
     * sellskuTotal, stockQuantity and validDays, and a missing value reads as 0 rather than null.
     */
    private String bolStatus;
    private String brandId;
    private String classId;
    private int cmtTotal;
    private int codId;
    private String createDate;
    private String datSellEnd;
    private String datSellStart;
    private String dataObject;
    private String installmentDef;
    private String isStock;
    private String itemId;
    private String itemName;
    private String itemOffRate;
    private String labelId;
    private String marketPrice;
    private String merchantNo;
    private String overdue;
    private String packaging;
    private String pickup;
    private String price;
    private String publish;
    private String qrcode;
    private String selfFlag;
    private int sellskuTotal;
    private String seoDesc;
    private String seoLabel;
    private String seoTitle;
    private String skuId;
    private String spuId;
    private String stockCalc;
    private int stockQuantity;
    private String title;
    private String titleSub;
    private int validDays;
    private String codShopId;
    private String codShopName;
    private String merchantUrl;
    private String merchantImgUrl;
    private String codItemVideo;
    private String txtCustomerInfo;
    /**
     * These three lists hold the nested bean types defined at the bottom of this class. They are
     * parcelled with writeTypedList, so each element type must stay Parcelable and keep a CREATOR.
     */
    private List<DataMediaListBean> dataMediaList;
    private List<DataTagBean> dataTag;
    private List<ShopGiftListBean> shopGiftList;
    private String favoriteNum;
    private String commentScore;
    private String cashbackAmount;

    /**
     * The field this accessor reads is declared below it, at position forty-nine of the parcel
     * sequence, which is legal in Java because field order in source does not matter to access.
     */
    public String getDatLinkEffective() {
        return datLinkEffective;
    }

    public void setDatLinkEffective(String datLinkEffective) {
        this.datLinkEffective = datLinkEffective;
    }

    /**
     * Written and read right after cashbackAmount in the parcel sequence, not where it sits among
     * the declarations.
     */
    private String datLinkEffective;
    private String distRatio;

    public String getDistRatio() {
        return distRatio;
    }

    public void setDistRatio(String distRatio) {
        this.distRatio = distRatio;
    }

    public String getCashbackAmount() {
        return cashbackAmount;
    }

    public void setCashbackAmount(String cashbackAmount) {
        this.cashbackAmount = cashbackAmount;
    }

    public String getCommentScore() {
        return commentScore;
    }

    public void setCommentScore(String commentScore) {
        this.commentScore = commentScore;
    }

    public String getBolStatus() {
        return bolStatus;
    }

    public void setBolStatus(String bolStatus) {
        this.bolStatus = bolStatus;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public int getCmtTotal() {
        return cmtTotal;
    }

    public void setCmtTotal(int cmtTotal) {
        this.cmtTotal = cmtTotal;
    }

    public int getCodId() {
        return codId;
    }

    public void setCodId(int codId) {
        this.codId = codId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getDatSellEnd() {
        return datSellEnd;
    }

    public void setDatSellEnd(String datSellEnd) {
        this.datSellEnd = datSellEnd;
    }

    public String getDatSellStart() {
        return datSellStart;
    }

    public void setDatSellStart(String datSellStart) {
        this.datSellStart = datSellStart;
    }

    public String getDataObject() {
        return dataObject;
    }

    public void setDataObject(String dataObject) {
        this.dataObject = dataObject;
    }

    public String getInstallmentDef() {
        return installmentDef;
    }

    public void setInstallmentDef(String installmentDef) {
        this.installmentDef = installmentDef;
    }

    public String getIsStock() {
        return isStock;
    }

    public void setIsStock(String isStock) {
        this.isStock = isStock;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemOffRate() {
        return itemOffRate;
    }

    public void setItemOffRate(String itemOffRate) {
        this.itemOffRate = itemOffRate;
    }

    public String getLabelId() {
        return labelId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getOverdue() {
        return overdue;
    }

    public void setOverdue(String overdue) {
        this.overdue = overdue;
    }

    public String getPackaging() {
        return packaging;
    }

    public void setPackaging(String packaging) {
        this.packaging = packaging;
    }

    public String getPickup() {
        return pickup;
    }

    public void setPickup(String pickup) {
        this.pickup = pickup;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPublish() {
        return publish;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getSelfFlag() {
        return selfFlag;
    }

    public void setSelfFlag(String selfFlag) {
        this.selfFlag = selfFlag;
    }

    public int getSellskuTotal() {
        return sellskuTotal;
    }

    public void setSellskuTotal(int sellskuTotal) {
        this.sellskuTotal = sellskuTotal;
    }

    public String getSeoDesc() {
        return seoDesc;
    }

    public void setSeoDesc(String seoDesc) {
        this.seoDesc = seoDesc;
    }

    public String getSeoLabel() {
        return seoLabel;
    }

    public void setSeoLabel(String seoLabel) {
        this.seoLabel = seoLabel;
    }

    public String getSeoTitle() {
        return seoTitle;
    }

    public void setSeoTitle(String seoTitle) {
        this.seoTitle = seoTitle;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getSpuId() {
        return spuId;
    }

    public void setSpuId(String spuId) {
        this.spuId = spuId;
    }

    public String getStockCalc() {
        return stockCalc;
    }

    public void setStockCalc(String stockCalc) {
        this.stockCalc = stockCalc;
    }

    public int getStockQuantity() {
        return stockQuantity;
    }

    public void setStockQuantity(int stockQuantity) {
        this.stockQuantity = stockQuantity;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleSub() {
        return titleSub;
    }

    public void setTitleSub(String titleSub) {
        this.titleSub = titleSub;
    }

    public int getValidDays() {
        return validDays;
    }

    public void setValidDays(int validDays) {
        this.validDays = validDays;
    }

    public String getCodShopId() {
        return codShopId;
    }

    public void setCodShopId(String codShopId) {
        this.codShopId = codShopId;
    }

    public String getCodShopName() {
        return codShopName;
    }

    public void setCodShopName(String codShopName) {
        this.codShopName = codShopName;
    }

    public String getMerchantUrl() {
        return merchantUrl;
    }

    public void setMerchantUrl(String merchantUrl) {
        this.merchantUrl = merchantUrl;
    }

    public String getMerchantImgUrl() {
        return merchantImgUrl;
    }

    public void setMerchantImgUrl(String merchantImgUrl) {
        this.merchantImgUrl = merchantImgUrl;
    }

    public String getCodItemVideo() {
        return codItemVideo;
    }

    public void setCodItemVideo(String codItemVideo) {
        this.codItemVideo = codItemVideo;
    }

    public String getTxtCustomerInfo() {
        return txtCustomerInfo;
    }

    public void setTxtCustomerInfo(String txtCustomerInfo) {
        this.txtCustomerInfo = txtCustomerInfo;
    }

    /**
     * Returns the stored list itself, so changes made through the returned reference show up in
     * this bean.
     */
    public List<DataMediaListBean> getDataMediaList() {
        return dataMediaList;
    }

    /**
     * Stores the caller's list reference as given, with no copy and no null check, and a null here
     * is later parcelled as an absent list.
     */
    public void setDataMediaList(List<DataMediaListBean> dataMediaList) {
        this.dataMediaList = dataMediaList;
    }

    public List<DataTagBean> getDataTag() {
        return dataTag;
    }

    public void setDataTag(List<DataTagBean> dataTag) {
        this.dataTag = dataTag;
    }

    public List<ShopGiftListBean> getShopGiftList() {
        return shopGiftList;
    }

    public void setShopGiftList(List<ShopGiftListBean> shopGiftList) {
        this.shopGiftList = shopGiftList;
    }

    public String getFavoriteNum() {
        return favoriteNum;
    }

    public void setFavoriteNum(String favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    /**
     * Like datLinkEffective, the backing field is declared after its accessors, and it is the last
     * value in the parcel sequence.
     */
    public String getCodChannelId() {
        return codChannelId;
    }

    public void setCodChannelId(String codChannelId) {
        this.codChannelId = codChannelId;
    }

    private String codChannelId;

    /**
     * Returns 0 because none of the parcelled values carry file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed order that the Parcel constructor must read back exactly.
     * Parcels carry no field names, so swapping two adjacent writeString calls would silently swap
     * the two values, and moving a writeInt among the strings would misalign every read after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bolStatus);
        dest.writeString(this.brandId);
        dest.writeString(this.classId);
        // Primitive ints go through writeInt, so they are never null in the parcel; a bean built
        // from JSON with the field missing writes 0.
        dest.writeInt(this.cmtTotal);
        dest.writeInt(this.codId);
        dest.writeString(this.createDate);
        dest.writeString(this.datSellEnd);
        dest.writeString(this.datSellStart);
        dest.writeString(this.dataObject);
        dest.writeString(this.installmentDef);
        dest.writeString(this.isStock);
        dest.writeString(this.itemId);
        dest.writeString(this.itemName);
        dest.writeString(this.itemOffRate);
        dest.writeString(this.labelId);
        dest.writeString(this.marketPrice);
        dest.writeString(this.merchantNo);
        dest.writeString(this.overdue);
        dest.writeString(this.packaging);
        dest.writeString(this.pickup);
        dest.writeString(this.price);
        dest.writeString(this.publish);
        dest.writeString(this.qrcode);
        dest.writeString(this.selfFlag);
        dest.writeInt(this.sellskuTotal);
        dest.writeString(this.seoDesc);
        dest.writeString(this.seoLabel);
        dest.writeString(this.seoTitle);
        dest.writeString(this.skuId);
        dest.writeString(this.spuId);
        dest.writeString(this.stockCalc);
        dest.writeInt(this.stockQuantity);
        dest.writeString(this.title);
        dest.writeString(this.titleSub);
        dest.writeInt(this.validDays);
        dest.writeString(this.codShopId);
        dest.writeString(this.codShopName);
        dest.writeString(this.merchantUrl);
        dest.writeString(this.merchantImgUrl);
        dest.writeString(this.codItemVideo);
        dest.writeString(this.txtCustomerInfo);
        // writeTypedList writes a length followed by each element through its own writeToParcel; a
        // null list is written as length -1, which createTypedArrayList turns back into null,
        // while an empty list comes back as an empty ArrayList.
        dest.writeTypedList(this.dataMediaList);
        dest.writeTypedList(this.dataTag);
        dest.writeTypedList(this.shopGiftList);
        // These six strings follow the lists, and their order differs from the declaration order,
        // so the reader mirrors this sequence rather than the field list.
        dest.writeString(this.favoriteNum);
        dest.writeString(this.commentScore);
        dest.writeString(this.cashbackAmount);
        dest.writeString(this.datLinkEffective);
        dest.writeString(this.distRatio);
        // The last write; a new field is easiest to add safely by appending it here and as the
        // last read in the Parcel constructor.
        dest.writeString(this.codChannelId);
    }


    /**
     * Public no-argument constructor, which JSON binding libraries such as fastjson use to create
     * an empty instance before calling the setters.
     */
    public GoodsBean() {
    }

    /**
     * Rebuilds a bean by reading values in exactly the sequence writeToParcel produced, string for
     * string and int for int. readString returns null where a null was written, so null fields
     * survive the round trip.
     */
    protected GoodsBean(Parcel in) {
        this.bolStatus = in.readString();
        this.brandId = in.readString();
        this.classId = in.readString();
        this.cmtTotal = in.readInt();
        this.codId = in.readInt();
        this.createDate = in.readString();
        this.datSellEnd = in.readString();
        this.datSellStart = in.readString();
        this.dataObject = in.readString();
        this.installmentDef = in.readString();
        this.isStock = in.readString();
        this.itemId = in.readString();
        this.itemName = in.readString();
        this.itemOffRate = in.readString();
        this.labelId = in.readString();
        this.marketPrice = in.readString();
        this.merchantNo = in.readString();
        this.overdue = in.readString();
        this.packaging = in.readString();
        this.pickup = in.readString();
        this.price = in.readString();
        this.publish = in.readString();
        this.qrcode = in.readString();
        this.selfFlag = in.readString();
        this.sellskuTotal = in.readInt();
        this.seoDesc = in.readString();
        this.seoLabel = in.readString();
        this.seoTitle = in.readString();
        this.skuId = in.readString();
        this.spuId = in.readString();
        this.stockCalc = in.readString();
        this.stockQuantity = in.readInt();
        this.title = in.readString();
        this.titleSub = in.readString();
        this.validDays = in.readInt();
        this.codShopId = in.readString();
        this.codShopName = in.readString();
        this.merchantUrl = in.readString();
        this.merchantImgUrl = in.readString();
        this.codItemVideo = in.readString();
        this.txtCustomerInfo = in.readString();
        // Each list is rebuilt with its element class's CREATOR. The element type here must match
        // the one written at the same position, or the nested reads would consume the wrong bytes.
        this.dataMediaList = in.createTypedArrayList(DataMediaListBean.CREATOR);
        this.dataTag = in.createTypedArrayList(DataTagBean.CREATOR);
        this.shopGiftList = in.createTypedArrayList(ShopGiftListBean.CREATOR);
        this.favoriteNum = in.readString();
        this.commentScore = in.readString();
        this.cashbackAmount = in.readString();
        this.datLinkEffective = in.readString();
        this.distRatio = in.readString();
        this.codChannelId = in.readString();
    }

    /**
     * Required by the Parcelable contract: the Android framework finds this static field by name
     * to turn a parcel back into a GoodsBean.
     */
    public static final Creator<GoodsBean> CREATOR = new Creator<GoodsBean>() {
        @Override
        public GoodsBean createFromParcel(Parcel source) {
            return new GoodsBean(source);
        }

        @Override
        public GoodsBean[] newArray(int size) {
            // Allocates an array of nulls of the requested length, as the framework does when it
            // unparcels arrays of this type.
            return new GoodsBean[size];
        }
    };

    /**
     * A gift record attached to a product, parcelled inside GoodsBean's shopGiftList. Its write
     * and read sequence matches its field declaration order, which makes it easy to compare the
     * two.
     */
    public static class ShopGiftListBean implements Parcelable {

        /**
         * The four int fields, codGiftBalance, codGiftTotal, codId and quantity, default to 0 when
         * absent; the rest are nullable strings.
         */
        private int codGiftBalance;
        private int codGiftTotal;
        private int codId;
        private String createDate;
        private String datSellEnd;
        private String datSellStart;
        private String giftId;
        private String itemId;
        private String itemIdGift;
        private String itemLabel;
        private String itemName;
        private String itemTitle;
        private int quantity;
        private String urlMobile;
        private String urlPc;

        public int getCodGiftBalance() {
            return codGiftBalance;
        }

        public void setCodGiftBalance(int codGiftBalance) {
            this.codGiftBalance = codGiftBalance;
        }

        public int getCodGiftTotal() {
            return codGiftTotal;
        }

        public void setCodGiftTotal(int codGiftTotal) {
            this.codGiftTotal = codGiftTotal;
        }

        public int getCodId() {
            return codId;
        }

        public void setCodId(int codId) {
            this.codId = codId;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getDatSellEnd() {
            return datSellEnd;
        }

        public void setDatSellEnd(String datSellEnd) {
            this.datSellEnd = datSellEnd;
        }

        public String getDatSellStart() {
            return datSellStart;
        }

        public void setDatSellStart(String datSellStart) {
            this.datSellStart = datSellStart;
        }

        public String getGiftId() {
            return giftId;
        }

        public void setGiftId(String giftId) {
            this.giftId = giftId;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getItemIdGift() {
            return itemIdGift;
        }

        public void setItemIdGift(String itemIdGift) {
            this.itemIdGift = itemIdGift;
        }

        public String getItemLabel() {
            return itemLabel;
        }

        public void setItemLabel(String itemLabel) {
            this.itemLabel = itemLabel;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getItemTitle() {
            return itemTitle;
        }

        public void setItemTitle(String itemTitle) {
            this.itemTitle = itemTitle;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public String getUrlMobile() {
            return urlMobile;
        }

        public void setUrlMobile(String urlMobile) {
            this.urlMobile = urlMobile;
        }

        public String getUrlPc() {
            return urlPc;
        }

        public void setUrlPc(String urlPc) {
            this.urlPc = urlPc;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the fields in declaration order, and the Parcel constructor reads them in that
         * same order; both must change together.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.codGiftBalance);
            dest.writeInt(this.codGiftTotal);
            dest.writeInt(this.codId);
            dest.writeString(this.createDate);
            dest.writeString(this.datSellEnd);
            dest.writeString(this.datSellStart);
            dest.writeString(this.giftId);
            dest.writeString(this.itemId);
            dest.writeString(this.itemIdGift);
            dest.writeString(this.itemLabel);
            dest.writeString(this.itemName);
            dest.writeString(this.itemTitle);
            dest.writeInt(this.quantity);
            dest.writeString(this.urlMobile);
            dest.writeString(this.urlPc);
        }

        public ShopGiftListBean() {
        }

        /**
         * Reads back the fifteen values in the order writeToParcel wrote them, ints with readInt
         * and strings with readString.
         */
        protected ShopGiftListBean(Parcel in) {
            this.codGiftBalance = in.readInt();
            this.codGiftTotal = in.readInt();
            this.codId = in.readInt();
            this.createDate = in.readString();
            this.datSellEnd = in.readString();
            this.datSellStart = in.readString();
            this.giftId = in.readString();
            this.itemId = in.readString();
            this.itemIdGift = in.readString();
            this.itemLabel = in.readString();
            this.itemName = in.readString();
            this.itemTitle = in.readString();
            this.quantity = in.readInt();
            this.urlMobile = in.readString();
            this.urlPc = in.readString();
        }

        /**
         * Used by GoodsBean's Parcel constructor through createTypedArrayList to rebuild each gift
         * in the list.
         */
        public static final Creator<ShopGiftListBean> CREATOR = new Creator<ShopGiftListBean>() {
            @Override
            public ShopGiftListBean createFromParcel(Parcel source) {
                return new ShopGiftListBean(source);
            }

            @Override
            public ShopGiftListBean[] newArray(int size) {
                return new ShopGiftListBean[size];
            }
        };
    }

    /**
     * One media entry of a product, carried in GoodsBean's dataMediaList, with a source URL and
     * type strings. Like ShopGiftListBean, it parcels its fields in declaration order.
     */
    public static class DataMediaListBean implements Parcelable {

        private int codId;
        private String createDate;
        private String itemId;
        private String mediaClass;
        private String mediaId;
        private String mediaType;
        /**
         * showSeq is a plain int, so a missing value reads as 0. Nothing in this class sorts by
         * it; any ordering is left to callers.
         */
        private int showSeq;
        private String srcUrl;
        private String viewType;

        public int getCodId() {
            return codId;
        }

        public void setCodId(int codId) {
            this.codId = codId;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getMediaClass() {
            return mediaClass;
        }

        public void setMediaClass(String mediaClass) {
            this.mediaClass = mediaClass;
        }

        public String getMediaId() {
            return mediaId;
        }

        public void setMediaId(String mediaId) {
            this.mediaId = mediaId;
        }

        public String getMediaType() {
            return mediaType;
        }

        public void setMediaType(String mediaType) {
            this.mediaType = mediaType;
        }

        public int getShowSeq() {
            return showSeq;
        }

        public void setShowSeq(int showSeq) {
            this.showSeq = showSeq;
        }

        public String getSrcUrl() {
            return srcUrl;
        }

        public void setSrcUrl(String srcUrl) {
            this.srcUrl = srcUrl;
        }

        public String getViewType() {
            return viewType;
        }

        public void setViewType(String viewType) {
            this.viewType = viewType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Two ints, codId first and showSeq seventh, sit among the strings, and the reader must
         * call readInt at exactly those two positions.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.codId);
            dest.writeString(this.createDate);
            dest.writeString(this.itemId);
            dest.writeString(this.mediaClass);
            dest.writeString(this.mediaId);
            dest.writeString(this.mediaType);
            dest.writeInt(this.showSeq);
            dest.writeString(this.srcUrl);
            dest.writeString(this.viewType);
        }

        public DataMediaListBean() {
        }

        /**
         * Mirror of writeToParcel: nine reads in the same order, so the value types line up
         * position by position.
         */
        protected DataMediaListBean(Parcel in) {
            this.codId = in.readInt();
            this.createDate = in.readString();
            this.itemId = in.readString();
            this.mediaClass = in.readString();
            this.mediaId = in.readString();
            this.mediaType = in.readString();
            this.showSeq = in.readInt();
            this.srcUrl = in.readString();
            this.viewType = in.readString();
        }

        /**
         * Lets createTypedArrayList in GoodsBean rebuild each media entry from the parcel.
         */
        public static final Creator<DataMediaListBean> CREATOR = new Creator<DataMediaListBean>() {
            @Override
            public DataMediaListBean createFromParcel(Parcel source) {
                return new DataMediaListBean(source);
            }

            @Override
            public DataMediaListBean[] newArray(int size) {
                return new DataMediaListBean[size];
            }
        };
    }

    /**
     * A promotion tag attached to a product, carried in GoodsBean's dataTag list. Unlike the other
     * nested beans, its parcel sequence does not follow its declaration order, so writeToParcel
     * and the Parcel constructor have to be compared with each other, not with the field list.
     */
    public static class DataTagBean implements Parcelable {

        private String amtBenefit;
        private String amtLeastCost;
        private String availableStatus;
        private String codMarketCode;
        private int codPurchaseLimit;
        private String datFieldBegin;
        private String datFieldEnd;
        private int itemPreStock;
        private int itemRemnantStock;
        private int itemStockMarket;
        private String mobileTagImg;
        private String participateRule;
        private String pcTagImg;
        private String preheatTime;
        /**
         * The only float in the file, parcelled with writeFloat and readFloat as the last value of
         * the sequence.
         */
        private float soldProgress;
        private String sysNowTime;
        /**
         * Holds the nested TagNameBean, which is filled during JSON binding and is a separate
         * plain class with no Parcelable methods of its own.
         */
        private TagNameBean tagName;
        private String tagType;
        private String typPlay;

        public String getAmtBenefit() {
            return amtBenefit;
        }

        public void setAmtBenefit(String amtBenefit) {
            this.amtBenefit = amtBenefit;
        }

        public String getAmtLeastCost() {
            return amtLeastCost;
        }

        public void setAmtLeastCost(String amtLeastCost) {
            this.amtLeastCost = amtLeastCost;
        }

        public String getAvailableStatus() {
            return availableStatus;
        }

        public void setAvailableStatus(String availableStatus) {
            this.availableStatus = availableStatus;
        }

        public String getCodMarketCode() {
            return codMarketCode;
        }

        public void setCodMarketCode(String codMarketCode) {
            this.codMarketCode = codMarketCode;
        }

        public int getCodPurchaseLimit() {
            return codPurchaseLimit;
        }

        public void setCodPurchaseLimit(int codPurchaseLimit) {
            this.codPurchaseLimit = codPurchaseLimit;
        }

        public String getDatFieldBegin() {
            return datFieldBegin;
        }

        public void setDatFieldBegin(String datFieldBegin) {
            this.datFieldBegin = datFieldBegin;
        }

        public String getDatFieldEnd() {
            return datFieldEnd;
        }

        public void setDatFieldEnd(String datFieldEnd) {
            this.datFieldEnd = datFieldEnd;
        }

        public int getItemPreStock() {
            return itemPreStock;
        }

        public void setItemPreStock(int itemPreStock) {
            this.itemPreStock = itemPreStock;
        }

        public int getItemRemnantStock() {
            return itemRemnantStock;
        }

        public void setItemRemnantStock(int itemRemnantStock) {
            this.itemRemnantStock = itemRemnantStock;
        }

        public int getItemStockMarket() {
            return itemStockMarket;
        }

        public void setItemStockMarket(int itemStockMarket) {
            this.itemStockMarket = itemStockMarket;
        }

        public String getMobileTagImg() {
            return mobileTagImg;
        }

        public void setMobileTagImg(String mobileTagImg) {
            this.mobileTagImg = mobileTagImg;
        }

        public String getParticipateRule() {
            return participateRule;
        }

        public void setParticipateRule(String participateRule) {
            this.participateRule = participateRule;
        }

        public String getPcTagImg() {
            return pcTagImg;
        }

        public void setPcTagImg(String pcTagImg) {
            this.pcTagImg = pcTagImg;
        }

        public String getPreheatTime() {
            return preheatTime;
        }

        public void setPreheatTime(String preheatTime) {
            this.preheatTime = preheatTime;
        }

        public float getSoldProgress() {
            return soldProgress;
        }

        public void setSoldProgress(float soldProgress) {
            this.soldProgress = soldProgress;
        }

        public String getSysNowTime() {
            return sysNowTime;
        }

        public void setSysNowTime(String sysNowTime) {
            this.sysNowTime = sysNowTime;
        }

        public TagNameBean getTagName() {
            return tagName;
        }

        public void setTagName(TagNameBean tagName) {
            this.tagName = tagName;
        }

        public String getTagType() {
            return tagType;
        }

        public void setTagType(String tagType) {
            this.tagType = tagType;
        }

        public String getTypPlay() {
            return typPlay;
        }

        public void setTypPlay(String typPlay) {
            this.typPlay = typPlay;
        }


        /**
         * Plain holder for a tag name in two locales, filled only through JSON binding. The JSON
         * keys contain hyphens, so they cannot be Java field names and are mapped by the
         * annotations below.
         */
        public static class TagNameBean {

            /**
             * fastjson reads the key th-TH into thTH and the key en-US into enUS. Without these
             * names, fastjson would look for keys matching the Java field names and leave both
             * fields null.
             */
            @JSONField(name = "th-TH")
            private String thTH;
            @JSONField(name = "en-US")
            private String enUS;

            public String getThTH() {
                return thTH;
            }

            public void setThTH(String thTH) {
                this.thTH = thTH;
            }

            public String getEnUS() {
                return enUS;
            }

            public void setEnUS(String enUS) {
                this.enUS = enUS;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order here starts with availableStatus and puts amtBenefit, amtLeastCost and
         * participateRule near the end, even though they are declared first. The constructor below
         * repeats this exact order, so any edit must be made to both at the same position.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.availableStatus);
            dest.writeString(this.codMarketCode);
            dest.writeInt(this.codPurchaseLimit);
            dest.writeString(this.datFieldBegin);
            dest.writeString(this.datFieldEnd);
            dest.writeInt(this.itemPreStock);
            dest.writeInt(this.itemRemnantStock);
            dest.writeInt(this.itemStockMarket);
            dest.writeString(this.mobileTagImg);
            dest.writeString(this.pcTagImg);
            dest.writeString(this.preheatTime);
            dest.writeString(this.sysNowTime);
            dest.writeString(this.tagType);
            dest.writeString(this.typPlay);
            dest.writeString(this.amtBenefit);
            dest.writeString(this.amtLeastCost);
            dest.writeString(this.participateRule);
            // The float comes last; reading it with readInt or at a different position would
            // misinterpret its four bytes and shift any later reads.
            dest.writeFloat(this.soldProgress);
        }

        public DataTagBean() {
        }

        /**
         * Reads the seventeen strings and ints in writeToParcel's order, then the float last.
         */
        protected DataTagBean(Parcel in) {
            this.availableStatus = in.readString();
            this.codMarketCode = in.readString();
            this.codPurchaseLimit = in.readInt();
            this.datFieldBegin = in.readString();
            this.datFieldEnd = in.readString();
            this.itemPreStock = in.readInt();
            this.itemRemnantStock = in.readInt();
            this.itemStockMarket = in.readInt();
            this.mobileTagImg = in.readString();
            this.pcTagImg = in.readString();
            this.preheatTime = in.readString();
            this.sysNowTime = in.readString();
            this.tagType = in.readString();
            this.typPlay = in.readString();
            this.amtBenefit = in.readString();
            this.amtLeastCost = in.readString();
            this.participateRule = in.readString();
            this.soldProgress = in.readFloat();
        }

        /**
         * GoodsBean's Parcel constructor passes this to createTypedArrayList to rebuild each tag
         * in dataTag.
         */
        public static final Creator<DataTagBean> CREATOR = new Creator<DataTagBean>() {
            @Override
            public DataTagBean createFromParcel(Parcel source) {
                return new DataTagBean(source);
            }

            @Override
            public DataTagBean[] newArray(int size) {
                return new DataTagBean[size];
            }
        };
    }

}
