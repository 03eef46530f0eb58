package com.belvitro.obridex.bean;

// 存款创建
public class DepositCreateBean {

    public String orderId;// 存款单号
    public String isFree;// 是否免单(0否 1是)
}
