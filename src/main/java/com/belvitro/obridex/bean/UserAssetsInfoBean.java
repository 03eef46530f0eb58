/*
 * Public-field holder of two strings and a WithdrawalAssetsBean list, each null until assigned.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class UserAssetsInfoBean {
    public String availableTotalAmount;
    public String bankCardNum;
    public List<WithdrawalAssetsBean> dataList;

}
