/*
 * Holds lists of virtual chat lines and of customer profiles with IM credentials as public fields;
 * both lists are null until assigned.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class LiveRobotBean {

    public List<String> virtualTalkList;
    public List<CustomerListBean> customerList;

    public static class CustomerListBean {

        public String customerId;
        public String header;
        public String imCustId;
        public String imUserSig;
        public String name;
        public String sex;
    }
}
