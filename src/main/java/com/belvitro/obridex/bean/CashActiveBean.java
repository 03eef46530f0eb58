/*
 * Groups a cash-activity page's new-user amount and link with its event rows.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class CashActiveBean {
    public String newUserValue; // 新用户红包金额
    public String forwardUrl; // 跳转链接
    public List<CashActiveListBean> dataList;
}
