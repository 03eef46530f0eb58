/*
 * Groups a list of VouchersListBean entries under one shopId string, with no behaviour.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class CouponListCartBean {

    public String shopId;
    public List<VouchersListBean> dataList;

}
