/*
 * Plain public-field holder pairing a status string with a list of AfterSaleRecordListBean
 * entries.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class AfterSaleRecordBean {
    public String flgCloseStatus;
    public List<AfterSaleRecordListBean> dataList;
}
