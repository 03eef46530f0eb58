/*
 * Holds one order-item entry with merchant details, price, quantity, score, links and a nested
 * list of attribute entries. Every scalar field is a String, including price, quantity and score,
 * so callers must parse them before doing arithmetic. The accessors only read and write fields,
 * with no validation or conversion, and any field never set stays null.
 */
package com.belvitro.obridex.bean;

import java.util.List;

/**
 * Getters return the stored references themselves, so changing the returned attribute list changes
 * this bean.
 */
public class WaitCommentListBean {

    /**
     * 属性列表
     */
    private List<AttrListBean> attrList;
    /**
     * 订单详情id
     */
    private String codOrderItemId;
    /**
     * 评分
     */
    private String commentScore;
    /**
     * 商品id
     */
    private String itemId;
    /**
     * 商户Logo
     */
    private String merchantLogo;
    /**
     * 商户名称
     */
    private String merchantName;
    /**
     * 商户号
     */
    private String merchantNo;
    /**
     * 商户类型
     */
    private String  merchantType;  //1 自营 2 第三方入口商家3 第三方非入口商家
    /**
     * 订單id
     */
    private String orderId;
    /**
     * 商品价格
     */
    private String price;
    /**
     * 商品数量
     */
    private String quantity;
    /**
     * 商品标题
     */
    private String title;
    /**
     * 商品缩略图
     */
    private String urlMobile;
    /**
     * PC链接
     */
    private String urlPc;



    /**
     * Returns null when no attribute list was set, not an empty list.
     */
    public List<AttrListBean> getAttrList() {
        return attrList;
    }

    public String getCodOrderItemId() {
        return codOrderItemId;
    }

    /**
     * Score is text, so it must be parsed before it can be compared numerically.
     */
    public String getCommentScore() {
        return commentScore;
    }

    public String getItemId() {
        return itemId;
    }

    public String getMerchantLogo() {
        return merchantLogo;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    /**
     * The codes noted on the field are held as text, so compare them with "1".equals(...) rather
     * than as numbers or with ==.
     */
    public String getMerchantType() {
        return merchantType;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Price is a String and may be null. Parse it with BigDecimal or similar before doing
     * arithmetic.
     */
    public String getPrice() {
        return price;
    }

    /**
     * Quantity is text as well. Parse it before multiplying by price.
     */
    public String getQuantity() {
        return quantity;
    }

    public String getTitle() {
        return title;
    }

    public String getUrlMobile() {
        return urlMobile;
    }

    public String getUrlPc() {
        return urlPc;
    }

    /**
     * Stores the caller's list without copying, so later changes to that list show through this
     * bean.
     */
    public void setAttrList(List<AttrListBean> attrList) {
        this.attrList = attrList;
    }

    public void setCodOrderItemId(String codOrderItemId) {
        this.codOrderItemId = codOrderItemId;
    }

    public void setCommentScore(String commentScore) {
        this.commentScore = commentScore;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setMerchantLogo(String merchantLogo) {
        this.merchantLogo = merchantLogo;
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

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrlMobile(String urlMobile) {
        this.urlMobile = urlMobile;
    }

    public void setUrlPc(String urlPc) {
        this.urlPc = urlPc;
    }

    /**
     * Static nested class, so it can be created without an outer instance. Its itemId is separate
     * from the outer itemId, and nothing here keeps the two equal.
     */
    public static class AttrListBean {
        /**
         * 属性ID
         */
        private String attrId;
        /**
         * 属性值
         */
        private String attrValue;
        /**
         * 属性是否为主属性，1是，0否
         */
        private String bolMainAttr;
        /**
         * 属性详情ID
         */
        private String codId;
        /**
         *  属性图片地址
         */
        private String imgUrl;
        /**
         * 商品ID
         */
        private String itemId;
        /**
         * 英文名称
         */
        private String nameEn;
        /**
         * 当地语言名称
         */
        private String nameLocal;
        /**
         * 商品属性ID
         */
        private String normId;

        public String getAttrId() {
            return attrId;
        }

        public String getAttrValue() {
            return attrValue;
        }

        /**
         * The main-attribute flag is the text "1" or "0", not a boolean, so test it with string
         * equality.
         */
        public String getBolMainAttr() {
            return bolMainAttr;
        }

        public String getCodId() {
            return codId;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getItemId() {
            return itemId;
        }

        public String getNameEn() {
            return nameEn;
        }

        public String getNameLocal() {
            return nameLocal;
        }

        public String getNormId() {
            return normId;
        }

        public void setAttrId(String attrId) {
            this.attrId = attrId;
        }

        public void setAttrValue(String attrValue) {
            this.attrValue = attrValue;
        }

        public void setBolMainAttr(String bolMainAttr) {
            this.bolMainAttr = bolMainAttr;
        }

        public void setCodId(String codId) {
            this.codId = codId;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setNameEn(String nameEn) {
            this.nameEn = nameEn;
        }

        public void setNameLocal(String nameLocal) {
            this.nameLocal = nameLocal;
        }

        public void setNormId(String normId) {
            this.normId = normId;
        }
    }
}
