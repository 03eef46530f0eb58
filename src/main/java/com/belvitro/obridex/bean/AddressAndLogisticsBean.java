package com.belvitro.obridex.bean;

import java.util.List;

/**
 * Address plus the logistics entries attached to it.
 */
public class AddressAndLogisticsBean {

    public String addressId;// long
    public String addressName;//--string
    public String baiduAddress;//--string
    public String city;//--string
    public String country;//--string
    public String customerId;//--string
    public String district;//--string
    public String door;//--string
    public String googleAddress;//--string
    public String phone;//--string
    public String postNo;//--string
    public String prov;//--string
    public String receiverName;//--string
    public String shoolAddress;//--string
    public String street;//--string
    public List<ArrayStartParentBean> arrayStartParent;

    /**
     * Per the comments, expressId and orderItemId are typed as long and list on the server but are
     * held as String here.
     */
    public static class ArrayStartParentBean {//--array<object>
        public String expressId;//--long物流商id
        public String orderItemId;//--List<Long>订单itemID
        public String shipNo;//--string物流公司
    }
}
