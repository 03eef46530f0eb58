/*
 * Groups the voucher center's category tabs with its limited and regular coupon lists.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class VoucherCenterBean {
    public List<VoucherCenterTabBean> categoryDataList;
    public List<VoucherCenterListBean> limitedCouponList;
    public List<VoucherCenterListBean> couponDataList;
}
