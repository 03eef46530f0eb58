/*
 * Carries one product's listing data as plain mutable properties: identifiers, name, two URLs,
 * prices as text, stock and quantity counts, a transaction status object and two lists whose
 * element types are nested classes of ProductCartBean. Nothing is computed or validated, and each
 * getter returns exactly what the matching setter last stored. Fields never set stay null, or 0
 * for the int fields. The nested TransactionStatusBean groups a success flag with reply codes and
 * text.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class ProductInfoBean {

    private String itemId;
    private String name;
    private String urlPc;
    private String urlMobile;
    /**
     * Prices are kept as strings, so no rounding or number parsing happens here; callers that
     * compare or add prices must parse them themselves.
     */
    private String price;
    private String marketPrice;
    /**
     * Stored as an int rather than a boolean, and it is 0 until set.
     */
    private int isEnough;
    /**
     * Null until setTransactionStatus is called, so callers must check it before reading its
     * fields.
     */
    private TransactionStatusBean transactionStatus;
    private String title;
    /**
     * Defaults to 0 when no value has been set.
     */
    private int quantity;
    private String discount;
    /**
     * Both lists are null until set, not empty, and the setters keep the caller's list reference,
     * so later changes to that list show through the getters.
     */
    private List<ProductCartBean.ItemAttrAndValueListBean> itemAttrAndValueList;
    private List<ProductCartBean.GiftListBean> giftList;

    public String getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }

    public String getUrlPc() {
        return urlPc;
    }

    public String getUrlMobile() {
        return urlMobile;
    }

    public String getPrice() {
        return price;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public int getIsEnough() {
        return isEnough;
    }

    public TransactionStatusBean getTransactionStatus() {
        return transactionStatus;
    }

    public String getTitle() {
        return title;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getDiscount() {
        return discount;
    }

    public List<ProductCartBean.ItemAttrAndValueListBean> getItemAttrAndValueList() {
        return itemAttrAndValueList;
    }

    public List<ProductCartBean.GiftListBean> getGiftList() {
        return giftList;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrlPc(String urlPc) {
        this.urlPc = urlPc;
    }

    public void setUrlMobile(String urlMobile) {
        this.urlMobile = urlMobile;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setIsEnough(int isEnough) {
        this.isEnough = isEnough;
    }

    public void setTransactionStatus(TransactionStatusBean transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setItemAttrAndValueList(List<ProductCartBean.ItemAttrAndValueListBean> itemAttrAndValueList) {
        this.itemAttrAndValueList = itemAttrAndValueList;
    }

    public void setGiftList(List<ProductCartBean.GiftListBean> giftList) {
        this.giftList = giftList;
    }

    /**
     * Groups a status result: success defaults to false and is read through isSuccess, while the
     * code and text fields stay null until set.
     */
    public static class TransactionStatusBean {

        private boolean success;
        private String errorCode;
        private String replyCode;
        private String replyText;
        private String appName;
        private String memo;

        public boolean isSuccess() {
            return success;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public String getReplyCode() {
            return replyCode;
        }

        public String getReplyText() {
            return replyText;
        }

        public String getAppName() {
            return appName;
        }

        public String getMemo() {
            return memo;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public void setErrorCode(String errorCode) {
            this.errorCode = errorCode;
        }

        public void setReplyCode(String replyCode) {
            this.replyCode = replyCode;
        }

        public void setReplyText(String replyText) {
            this.replyText = replyText;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }
    }
}
