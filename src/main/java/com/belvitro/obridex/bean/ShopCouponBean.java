/*
 * Describes one coupon card for list display: validity dates, shop info, titles in two languages,
 * benefit and minimum-spend amounts, currency, several status strings and styling values.
 * Implementing MultiItemEntity lets a multi-layout adapter from com.chad.library choose a row
 * layout from getItemType, which returns the caller-set mItemType.
 */
package com.belvitro.obridex.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ShopCouponBean implements MultiItemEntity {

    public ShopCouponBean() {
    }

    /**
     * 多布局类型
     */
    public transient int mItemType;

    /**
     * 优惠券起始日期
     */
    public String datUseExpireBegin;

    /**
     * 优惠券到期日期
     */
    public String datUseExpireEnd;

    /**
     * 店铺名称
     */
    public String shopName;

    /**
     * 卡标题
     */
    public String cardTitleEN;

    /**
     * 可领取数量
     */
    public int remnantQuantity;

    /**
     * Like mItemType, this field and the hidden, size and order strings below it are transient.
     * Java serialization and Gson skip such fields by default, so they hold only what code
     * assigns.
     */
    public transient String blockId;

    /**
     * 是否隐藏
     */
    public transient String bolHidden;

    /**
     * 备用 高度
     */
    public transient String height;

    /**
     * 备用 宽度
     */
    public transient String width;

    /**
     * 备用 顺序
     */
    public transient String codOrder;

    public String targetType;

    /**
     * 购物券ID
     */
    public String couponId;

    /**
     * 卡标题(泰文)
     */
    public String cardTitleTH;

    public transient String blockEN;

    /**
     * 卡ID
     */
    public String cardId;

    /**
     * 店铺ID
     */
    public String shopId;

    /**
     * 优惠额
     */
    public String amtBenefit;

    /**
     * 币种
     */
    public String typSettlement;

    /**
     * 最低使用金额
     */
    public String amtLeastCost;

    /**
     * 优惠券图标
     */
    public String logoUrl;

    /**
     * 状态
     */
    public String cardStatus;

    /**
     * 领取状态
     */
    public String showStatus;

    /**
     * 使用状态
     */
    public String usedStatus;

    /**
     * 优惠券类型
     */
    public String cardType;

    /**
     * 店铺图标
     */
    public String shopLogoUrl;

    /**
     *  优惠券过期类型
     */
    public String useExpireType;

    public String useExpireText;

    /**
     * 固定使用期限
     */
    public String fixedTerm;

    /**
     * 适用商品范围
     */
    public String goodsScopeType;


    /**
     * 优惠券背景色
     */
    public String bgColor;

    /**
     * 优惠券背景url
     */
    public String bgUrl;

    /**
     * 店铺属性
     */
    public String shopAttr;

    /**
     * Returns mItemType unchanged. It is 0 unless set, so every coupon shares one layout type
     * until a caller assigns one.
     */
    @Override
    public int getItemType() {
        return mItemType;
    }
}
