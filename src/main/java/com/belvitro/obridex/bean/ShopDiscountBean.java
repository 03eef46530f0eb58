/*
 * Holds one discounted bundle ("suit") of products as parsed data, plus per-row UI state for a
 * list screen. The suit carries its id, name and amounts as Strings and a list of ItemBean, and
 * each ItemBean carries a list of AttrBean. Both nested types are non-static inner classes, so
 * every ItemBean belongs to an enclosing ShopDiscountBean and every AttrBean to an enclosing
 * ItemBean. Two adapters and an expand flag sit beside the data, so a screen can keep its nested
 * lists and open or closed state on the object itself. clone() gives a shallow copy that shares
 * all of these references.
 */
package com.belvitro.obridex.bean;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class ShopDiscountBean implements Cloneable{
    /**
     * Kept as a String, like every amount field below. Nothing here parses or computes with it, so
     * callers format or convert it themselves.
     */
    private String itemOffRate;

    private String suitDiscountAmt;

    private String suitId;

    private List<ItemBean> suitItemList;

    private String suitName;

    private String suitPaymentAmt;

    private String suitTotalAmt;

    /**
     * Transient, like the two fields after it, so serializers that honor the modifier neither
     * write it nor read it. It holds a list adapter that UI code sets, not response data.
     */
    private transient BaseQuickAdapter productAdapter;

    private transient BaseQuickAdapter imageAdapter;

    /**
     * Starts false for each instance built through a constructor, and only setExpand changes it.
     */
    private transient boolean isExpand = false;

    public BaseQuickAdapter getImageAdapter() {
        return imageAdapter;
    }

    public String getItemOffRate() {
        return itemOffRate;
    }

    public BaseQuickAdapter getProductAdapter() {
        return productAdapter;
    }

    public String getSuitDiscountAmt() {
        return suitDiscountAmt;
    }

    public String getSuitId() {
        return suitId;
    }

    public List<ItemBean> getSuitItemList() {
        return suitItemList;
    }

    public String getSuitName() {
        return suitName;
    }

    public String getSuitPaymentAmt() {
        return suitPaymentAmt;
    }

    public String getSuitTotalAmt() {
        return suitTotalAmt;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public void setImageAdapter(BaseQuickAdapter imageAdapter) {
        this.imageAdapter = imageAdapter;
    }

    public void setItemOffRate(String itemOffRate) {
        this.itemOffRate = itemOffRate;
    }

    public void setProductAdapter(BaseQuickAdapter productAdapter) {
        this.productAdapter = productAdapter;
    }

    public void setSuitDiscountAmt(String suitDiscountAmt) {
        this.suitDiscountAmt = suitDiscountAmt;
    }

    public void setSuitId(String suitId) {
        this.suitId = suitId;
    }

    public void setSuitItemList(List<ItemBean> suitItemList) {
        this.suitItemList = suitItemList;
    }

    public void setSuitName(String suitName) {
        this.suitName = suitName;
    }

    public void setSuitPaymentAmt(String suitPaymentAmt) {
        this.suitPaymentAmt = suitPaymentAmt;
    }

    public void setSuitTotalAmt(String suitTotalAmt) {
        this.suitTotalAmt = suitTotalAmt;
    }

    /**
     * Uses Object.clone, so the copy shares suitItemList and both adapters with the original.
     * Changing the list or an item through one object is seen through the other, but reassigning a
     * field on the copy is not. It still declares CloneNotSupportedException, so callers must
     * catch or declare it.
     */
    @Override
    public ShopDiscountBean clone() throws CloneNotSupportedException {
        return (ShopDiscountBean) super.clone();
    }

    /**
     * Non-static inner class, so creating one needs an enclosing instance, written as outer.new
     * ItemBean().
     */
    public class ItemBean {
        private List<AttrBean> attrList;

        private String flgType;

        private String imgUrl;

        private String itemId;

        private String itemName;

        private String itemPrice;

        public List<AttrBean> getAttrList() {
            return attrList;
        }

        public String getFlgType() {
            return flgType;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getItemId() {
            return itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public String getItemPrice() {
            return itemPrice;
        }

        public void setAttrList(List<AttrBean> attrList) {
            this.attrList = attrList;
        }

        public void setFlgType(String flgType) {
            this.flgType = flgType;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public void setItemPrice(String itemPrice) {
            this.itemPrice = itemPrice;
        }

        /**
         * Also non-static, so each AttrBean needs an enclosing ItemBean. Its itemId and imgUrl are
         * separate from the ItemBean fields of the same names, and nothing here keeps them equal.
         */
        public class AttrBean {
            private String attrId;

            private String attrValue;

            private String imgUrl;

            private String itemId;

            private String nameEn;

            private String nameLocal;

            public String getAttrId() {
                return attrId;
            }

            public String getAttrValue() {
                return attrValue;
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

            public void setAttrId(String attrId) {
                this.attrId = attrId;
            }

            public void setAttrValue(String attrValue) {
                this.attrValue = attrValue;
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
        }
    }
}
