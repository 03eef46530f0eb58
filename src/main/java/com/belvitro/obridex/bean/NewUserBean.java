/*
 * Holds new-user gift data: a newcomer flag, a coupon flag and total, and a list of items shown
 * through a multi-type list adapter.
 */
package com.belvitro.obridex.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 新人有礼
 */
public class NewUserBean {

    public String flgNewComer;//0 判断是否是新用户  1不是  0是
    public String couponReceived; //1是有到账或者领过优惠券， 0是没有优惠券
    public String amtCouponTotal;//优惠券总数
    public List<ItemListBean> dataList;

    public static class ItemListBean implements MultiItemEntity {

        public String amtItemActivityPrice;
        public String amtItemPrice;
        public String itemMainPic;

        /**
         * getItemType returns this value, so every item reports view type 0 unless a caller
         * changes it.
         */
        public transient int mItemType = 0;

        public transient JumpBean jump;

        @Override
        public int getItemType() {
            return mItemType;
        }
    }
}
