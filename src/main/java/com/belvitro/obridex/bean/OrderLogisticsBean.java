/*
 * Carries an order's latest logistics date and description as strings.
 */
package com.belvitro.obridex.bean;

public class OrderLogisticsBean {
    //最新日期
    public String newestDate;
    //最新物流描述
    public String newestDesc;
}
