/*
 * Holds one order appeal and makes it Parcelable. It carries ids, a payment amount, reasons,
 * status, appeal text and type, three pairs of image URLs, merchant details and a list of ordered
 * items. writeToParcel and the Parcel constructor walk the same fixed sequence of twenty strings
 * around one typed item list. That sequence differs from the declaration order, so the two must be
 * edited together. Each item is an ItemProductBean that parcels its attribute and gift lists first
 * and its six strings after, rebuilding list elements through creators of classes nested in
 * OrderItemDataListBean.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderAppealBean implements Parcelable {

    private String appealId;
    private String codId;
    private String orderId;
    private String amtOrderPayment;
    /**
     * Merchant strings are parceled after the image URLs and before orderId, in the order logo
     * URL, name, number, URL, type.
     */
    private String reason;
    private String handleReason;
    private String codStatus;
    private String txtAppeal;
    private String typAppeal;
    /**
     * Parceled interleaved with the imgUrl fields: imgUrl1, originalImgUrl1, imgUrl2,
     * originalImgUrl2, imgUrl3, originalImgUrl3.
     */
    private String originalImgUrl1;
    private String originalImgUrl2;
    private String originalImgUrl3;
    private String imgUrl1;
    private String imgUrl2;
    private String imgUrl3;
    /**
     * The Parcel constructor rebuilds this list with the nested ItemProductBean's CREATOR. A null
     * list survives a round trip as null.
     */
    private List<ItemProductBean> itemListDTOS;
    private String merchantType;
    private String merchantLogoUrl;
    private String merchantName;
    private String merchantNo;
    private String merchantUrl;

    public String getAmtOrderPayment() {
        return amtOrderPayment;
    }

    public String getAppealId() {
        return appealId;
    }

    public String getCodId() {
        return codId;
    }

    public String getCodStatus() {
        return codStatus;
    }

    public String getHandleReason() {
        return handleReason;
    }

    public String getImgUrl1() {
        return imgUrl1;
    }

    public String getImgUrl2() {
        return imgUrl2;
    }

    public String getImgUrl3() {
        return imgUrl3;
    }

    public List<ItemProductBean> getItemListDTOS() {
        return itemListDTOS;
    }

    public String getMerchantLogoUrl() {
        return merchantLogoUrl;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public String getMerchantType() {
        return merchantType;
    }

    public String getMerchantUrl() {
        return merchantUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalImgUrl1() {
        return originalImgUrl1;
    }

    public String getOriginalImgUrl2() {
        return originalImgUrl2;
    }

    public String getOriginalImgUrl3() {
        return originalImgUrl3;
    }

    public String getReason() {
        return reason;
    }

    public String getTxtAppeal() {
        return txtAppeal;
    }

    public String getTypAppeal() {
        return typAppeal;
    }

    public void setAmtOrderPayment(String amtOrderPayment) {
        this.amtOrderPayment = amtOrderPayment;
    }

    public void setAppealId(String appealId) {
        this.appealId = appealId;
    }

    public void setCodId(String codId) {
        this.codId = codId;
    }

    public void setCodStatus(String codStatus) {
        this.codStatus = codStatus;
    }

    public void setHandleReason(String handleReason) {
        this.handleReason = handleReason;
    }

    public void setImgUrl1(String imgUrl1) {
        this.imgUrl1 = imgUrl1;
    }

    public void setImgUrl2(String imgUrl2) {
        this.imgUrl2 = imgUrl2;
    }

    public void setImgUrl3(String imgUrl3) {
        this.imgUrl3 = imgUrl3;
    }

    public void setItemListDTOS(List<ItemProductBean> itemListDTOS) {
        this.itemListDTOS = itemListDTOS;
    }

    public void setMerchantLogoUrl(String merchantLogoUrl) {
        this.merchantLogoUrl = merchantLogoUrl;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public void setMerchantType(String merchantType) {
        this.merchantType = merchantType;
    }

    public void setMerchantUrl(String merchantUrl) {
        this.merchantUrl = merchantUrl;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOriginalImgUrl1(String originalImgUrl1) {
        this.originalImgUrl1 = originalImgUrl1;
    }

    public void setOriginalImgUrl2(String originalImgUrl2) {
        this.originalImgUrl2 = originalImgUrl2;
    }

    public void setOriginalImgUrl3(String originalImgUrl3) {
        this.originalImgUrl3 = originalImgUrl3;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setTxtAppeal(String txtAppeal) {
        this.txtAppeal = txtAppeal;
    }

    public void setTypAppeal(String typAppeal) {
        this.typAppeal = typAppeal;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written holds a file descriptor; only strings and typed lists
        // are parceled.
        return 0;
    }

    /**
     * Parcelable line item of an appeal, with attribute and gift lists whose element types are
     * nested in OrderItemDataListBean. The CREATORs of those classes are needed to rebuild the
     * lists.
     */
    public static class ItemProductBean implements Parcelable {

        private String itemId;
        private String itemTitle;
        private String itemUrl;
        private String marketPrice;
        /**
         * Prices and quantity are strings; nothing here converts or checks them.
         */
        private String quantity;
        private String salePrice;
        /**
         * These element classes come from OrderItemDataListBean, so their parcel format is defined
         * there and must stay compatible with the createTypedArrayList calls below.
         */
        private List<OrderItemDataListBean.AttrListBean> attrList;
        private List<OrderItemDataListBean.GiftListBean> giftList;

        public List<OrderItemDataListBean.AttrListBean> getAttrList() {
            return attrList;
        }

        public List<OrderItemDataListBean.GiftListBean> getGiftList() {
            return giftList;
        }

        public String getItemId() {
            return itemId;
        }

        public String getItemTitle() {
            return itemTitle;
        }

        public String getItemUrl() {
            return itemUrl;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getSalePrice() {
            return salePrice;
        }

        public void setAttrList(List<OrderItemDataListBean.AttrListBean> attrList) {
            this.attrList = attrList;
        }

        public void setGiftList(List<OrderItemDataListBean.GiftListBean> giftList) {
            this.giftList = giftList;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setItemTitle(String itemTitle) {
            this.itemTitle = itemTitle;
        }

        public void setItemUrl(String itemUrl) {
            this.itemUrl = itemUrl;
        }

        public void setMarketPrice(String marketPrice) {
            this.marketPrice = marketPrice;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public void setSalePrice(String salePrice) {
            this.salePrice = salePrice;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The two lists go first, then the six strings. The Parcel constructor reads in
            // exactly this order, so a change here needs the same change below.
            dest.writeTypedList(this.attrList);
            dest.writeTypedList(this.giftList);
            dest.writeString(this.itemId);
            dest.writeString(this.itemTitle);
            dest.writeString(this.itemUrl);
            dest.writeString(this.marketPrice);
            dest.writeString(this.quantity);
            dest.writeString(this.salePrice);
        }

        public ItemProductBean() {
        }

        protected ItemProductBean(Parcel in) {
            // Each typed list is read with the creator of its own element type. Swapping them
            // would parse gift data as attributes.
            this.attrList = in.createTypedArrayList(OrderItemDataListBean.AttrListBean.CREATOR);
            this.giftList = in.createTypedArrayList(OrderItemDataListBean.GiftListBean.CREATOR);
            this.itemId = in.readString();
            this.itemTitle = in.readString();
            this.itemUrl = in.readString();
            this.marketPrice = in.readString();
            this.quantity = in.readString();
            this.salePrice = in.readString();
        }

        /**
         * Required by the framework and by the outer class's createTypedArrayList call to rebuild
         * items.
         */
        public static final Parcelable.Creator<ItemProductBean> CREATOR = new Parcelable.Creator<ItemProductBean>() {
            @Override
            public ItemProductBean createFromParcel(Parcel source) {
                return new ItemProductBean(source);
            }

            @Override
            public ItemProductBean[] newArray(int size) {
                return new ItemProductBean[size];
            }
        };
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence is eighteen strings starting with amtOrderPayment, then itemListDTOS, then
        // txtAppeal and typAppeal. The Parcel constructor must read the same twenty-one values in
        // the same order, or every value after the first mismatch lands in the wrong field.
        dest.writeString(this.amtOrderPayment);
        dest.writeString(this.appealId);
        dest.writeString(this.codId);
        dest.writeString(this.codStatus);
        dest.writeString(this.handleReason);
        dest.writeString(this.imgUrl1);
        dest.writeString(this.originalImgUrl1);
        dest.writeString(this.imgUrl2);
        dest.writeString(this.originalImgUrl2);
        dest.writeString(this.imgUrl3);
        dest.writeString(this.originalImgUrl3);
        dest.writeString(this.merchantLogoUrl);
        dest.writeString(this.merchantName);
        dest.writeString(this.merchantNo);
        dest.writeString(this.merchantUrl);
        dest.writeString(this.merchantType);
        dest.writeString(this.orderId);
        dest.writeString(this.reason);
        // The list sits between reason and txtAppeal, so its length marker and elements must be
        // consumed before the two trailing strings can be read.
        dest.writeTypedList(this.itemListDTOS);
        dest.writeString(this.txtAppeal);
        dest.writeString(this.typAppeal);
    }

    public OrderAppealBean() {
    }

    /**
     * Reads fields back in writeToParcel order rather than declaration order. For instance, the
     * sixth value read is imgUrl1 and the seventh is originalImgUrl1.
     */
    protected OrderAppealBean(Parcel in) {
        this.amtOrderPayment = in.readString();
        this.appealId = in.readString();
        this.codId = in.readString();
        this.codStatus = in.readString();
        this.handleReason = in.readString();
        this.imgUrl1 = in.readString();
        this.originalImgUrl1 = in.readString();
        this.imgUrl2 = in.readString();
        this.originalImgUrl2 = in.readString();
        this.imgUrl3 = in.readString();
        this.originalImgUrl3 = in.readString();
        this.merchantLogoUrl = in.readString();
        this.merchantName = in.readString();
        this.merchantNo = in.readString();
        this.merchantUrl = in.readString();
        this.merchantType = in.readString();
        this.orderId = in.readString();
        this.reason = in.readString();
        // Each element is rebuilt by ItemProductBean.CREATOR. A -1 length written for a null list
        // gives back null here.
        this.itemListDTOS = in.createTypedArrayList(ItemProductBean.CREATOR);
        this.txtAppeal = in.readString();
        this.typAppeal = in.readString();
    }

    /**
     * Lets the framework rebuild an OrderAppealBean from a Parcel and create arrays of it.
     * newArray only allocates, so its slots start as null.
     */
    public static final Parcelable.Creator<OrderAppealBean> CREATOR = new Parcelable.Creator<OrderAppealBean>() {
        @Override
        public OrderAppealBean createFromParcel(Parcel source) {
            return new OrderAppealBean(source);
        }

        @Override
        public OrderAppealBean[] newArray(int size) {
            return new OrderAppealBean[size];
        }
    };
}
