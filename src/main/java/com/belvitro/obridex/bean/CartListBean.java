/*
 * Models one merchant's block of a shopping cart: merchant details, money amounts kept as strings,
 * coupon lists, a flat item list and grouped items. Selection state for the whole block is not
 * read from stored flags but recomputed from the items in groupList each time isClick or
 * isEditClick is called, while isBolShowLimitDesc scans itemList. The block travels between
 * Android components as a Parcelable, but only the merchant strings, amounts, itemList and the two
 * coupon lists are written; groupList and every transient field are left out and come back at
 * their initial values.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @bolShowLimitDesc(boolean)       是否显示营销描述限购信息
 *
 */
public class CartListBean implements Parcelable {
    public String merchantNo;
    public String merchantName;
    public String merchantLogo;
    public String merchantLinkUrl;
    public String merchantType;
    public String txtMemo;
    /**
     * Amounts such as subtotal and expressAmount are strings, not numbers, so callers must parse
     * them before any arithmetic.
     */
    public String subtotal;
    public String expressAmount;
    /**
     * @installmentFee(String)      手续费信息
     * @couponTotalAmount(String)   优惠后自营商品总金额
     * @availableCouponList(List<CouponListBean>)   可用优惠券列表
     * @noAvailableCouponList(List<CouponListBean>) 不可用优惠券列表
     * @couponMerchantAmount(String)商家优惠券列表总额
     */
    public String installmentFee;
    public List<CouponListBean> availableCouponList; // 商家优惠券信息
    public List<CouponListBean> noAvailableCouponList;  // 商家不可用优惠券列表
    public String couponMerchantAmount; // 优惠券总额
    public String couponTotalAmount; // 优惠后商家实付总金额

    public List<ItemListBean> itemList; // 商品列表
    /**
     * Source for isClick and isEditClick. It is never parcelled, so a copy rebuilt from a Parcel
     * has groupList null and both checks return false.
     */
    public List<GroupListBean> groupList;
    private transient boolean isClick; // 整个购物车是否选中了
    private transient boolean isEditClick; // 整个购物车是否在编辑是否选中了
    public transient boolean isInvalid = false; // 此商家商品是否全部失效
    private transient boolean bolShowLimitDesc; // 是否显示营销描述限购信息
    private transient String tag;
    /**
     * Boxed so it can stay null as a third state beside true and false; unboxing it into a boolean
     * while null would throw.
     */
    public transient Boolean isSimulation = null;  // false真实模拟
    public transient String selectCardId; // 模拟选中优惠选择的优惠券id
    public transient boolean canUseCoupon = true; // 是否可用优惠券领取功能

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    public String getMerchantLinkUrl() {
        return merchantLinkUrl;
    }

    public String getMerchantLogo() {
        return merchantLogo;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantType() {
        return merchantType;
    }

    /**
     * Prefixes the stored tag with "cart": tag "12" gives "cart12", and an unset tag gives
     * "cartnull" because string concatenation renders null as text.
     */
    public String getTag() {
        return "cart" + tag;
    }

    /**
     * Computed from itemList rather than the bolShowLimitDesc field. It returns true as soon as
     * one non-null item has bolShowMarketLimitDesc equal to "y". The match is case-sensitive, so
     * "Y" does not count, and a null or empty list gives false.
     */
    public boolean isBolShowLimitDesc() {
        if (itemList != null && !itemList.isEmpty()) {
            for (ItemListBean item : itemList) {
                if (item != null && "y".equals(item.bolShowMarketLimitDesc)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whole-block checkbox state. Only items whose isOperate() is true are counted, and such an
     * item counts as selected when isSelected equals "y" ignoring case. For example, 3 operable
     * items with 3 selected give true, 3 with 2 selected give false, and no operable items give
     * false.
     */
    public boolean isClick() {
        int allCount = 0;
        int selectCount = 0;
        if (groupList != null) {
            for (GroupListBean bean : groupList) {
                if (bean == null) continue;
                for (ItemListBean item : bean.groupItemList) {
                    if (item != null) {
                        if (item.isOperate()) {
                            allCount++;
                            if ("y".equalsIgnoreCase(item.isSelected)) {
                                selectCount++;
                            }
                        }
                    }
                }
            }
        }
        // The selectCount != 0 test keeps an empty or all-inoperable block from reading as fully
        // selected, since 0 == 0 would otherwise pass.
        return selectCount != 0 && allCount == selectCount;
    }

    /**
     * Edit-mode counterpart of isClick: every non-null item counts whether or not it is operable.
     * An item is treated as selected when its isEditClick flag is set or its itemType is "64". Two
     * items, one edit-selected and one of type "64", give true; one unselected ordinary item makes
     * it false.
     */
    public boolean isEditClick() {
        int allCount = 0;
        int selectCount = 0;
        if (groupList != null) {
            for (GroupListBean bean : groupList) {
                if (bean == null) continue;
                for (ItemListBean item : bean.groupItemList) {
                    if (item != null) {
                        allCount++;
                        if (item.isEditClick || "64".equals(item.itemType)) {
                            selectCount++;
                        }
                    }
                }
            }
        }
        return selectCount != 0 && allCount == selectCount;
    }

    public void setBolShowLimitDesc(boolean bolShowLimitDesc) {
        this.bolShowLimitDesc = bolShowLimitDesc;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public void setEditClick(boolean editClick) {
        isEditClick = editClick;
    }

    public void setItemList(List<ItemListBean> itemList) {
        this.itemList = itemList;
    }

    public void setMerchantLinkUrl(String merchantLinkUrl) {
        this.merchantLinkUrl = merchantLinkUrl;
    }

    public void setMerchantLogo(String merchantLogo) {
        this.merchantLogo = merchantLogo;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMerchantType(String merchantType) {
        this.merchantType = merchantType;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public static final Creator<CartListBean> CREATOR = new Creator<CartListBean>() {
        @Override
        public CartListBean createFromParcel(Parcel in) {
            return new CartListBean(in);
        }

        @Override
        public CartListBean[] newArray(int size) {
            return new CartListBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is a contract with the Parcel constructor below: couponTotalAmount comes before
     * the coupon lists and couponMerchantAmount comes last. Any added or reordered field must
     * change both methods in the same way.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.merchantNo);
        dest.writeString(this.merchantName);
        dest.writeString(this.merchantLogo);
        dest.writeString(this.merchantLinkUrl);
        dest.writeString(this.merchantType);
        dest.writeString(this.txtMemo);
        dest.writeString(this.subtotal);
        dest.writeString(this.expressAmount);
        dest.writeTypedList(this.itemList);
        dest.writeString(this.installmentFee);
        dest.writeString(this.couponTotalAmount);
        dest.writeTypedList(this.availableCouponList);
        dest.writeTypedList(this.noAvailableCouponList);
        dest.writeString(this.couponMerchantAmount);
    }

    public CartListBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, because a mismatch shifts every
     * later read onto the wrong field. Field initializers still run, so isInvalid is false,
     * canUseCoupon is true and isSimulation is null after unparcelling.
     */
    protected CartListBean(Parcel in) {
        this.merchantNo = in.readString();
        this.merchantName = in.readString();
        this.merchantLogo = in.readString();
        this.merchantLinkUrl = in.readString();
        this.merchantType = in.readString();
        this.txtMemo = in.readString();
        this.subtotal = in.readString();
        this.expressAmount = in.readString();
        this.itemList = in.createTypedArrayList(ItemListBean.CREATOR);
        this.installmentFee = in.readString();
        this.couponTotalAmount = in.readString();
        this.availableCouponList = in.createTypedArrayList(CouponListBean.CREATOR);
        this.noAvailableCouponList = in.createTypedArrayList(CouponListBean.CREATOR);
        this.couponMerchantAmount = in.readString();
    }
}
