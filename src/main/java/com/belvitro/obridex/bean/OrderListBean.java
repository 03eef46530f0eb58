/*
 * Holds one order as an order list shows it: status codes, amounts kept as strings, a nested list
 * of ordered items with their attributes and gifts, and merchant and after-sale fields. The
 * transient fields hold client-side helpers: a countdown manager, an image adapter and a button
 * adapter. Java serialization skips these, so they live only in memory with the order.
 */
package com.belvitro.obridex.bean;

import com.belvitro.obridex.adapters.OrderBtnAdapter;
import com.belvitro.obridex.adapters.OrderListImgAdapter;
import com.belvitro.obridex.utils.CountDownManager;

import java.util.List;

public class OrderListBean {
    public String orderId;
    //订单状态，0待付款， 1待发货， 2已发货，3已收货，4已完成，8已取消，
    public int orderStatus;
    //支付状态，0为待支付，1已支付，4支付申诉 orderStatus=1并且payStatus=1为待发货
    public int paymentStatus;
    //金额,去除运费部分的售价大额百分比摊销金额
    public String totalPrice;
    //快递费用
    public String expressFee;
    //物流信息
    public LogisticsBean logisticsTrajectory;

    public static class LogisticsBean {
        //描述
        public String desc;
    }

    public List<OrderItemsBean> orderItems;
    /**
     * One ordered product line. price and scoreNum are strings, so any arithmetic on them needs
     * parsing first, while quantity and itemType are ints.
     */
    public static class OrderItemsBean {
        //商品id
        public String itemId;
        //任务商品数量
        public int quantity;
        //商品标题
        public String title;
        public String price;
        public String scoreNum;
        public String urlMobile;
        public String urlPc;

        public List<AttrArrayBean> attrList;
        public static class AttrArrayBean {
            public String itemId;
            public String attrValue;
            public String imgUrl;
            public String nameEn;
            public String nameLocal;
        }

        //赠品信息
        public List<GiftListBean> giftList;
        public static class GiftListBean {
            public String itemId;
            public String itemType;
            public String mainItemId;
            public String orderItemId;
            /**
             * A String here, unlike the int quantity of the enclosing item, so the two cannot be
             * added without parsing.
             */
            public String quantity;
            public String title;
        }

        //1普通 2秒杀商品 3预售商品
        public int itemType;
        public String bolPresale;

    }

    //标题notify_merchant; notify_payment; unpaid_time; delivered_time; 收货
    public String cancelTipsType;
    //倒计时, 剩余时间的秒数
    public long orderExpireTime = 0;
    //服务器时间
    public long serverTime = 0;
    //发货倒计时
    public long orderSubmitTime = 0;
    /**
     * Transient, so Java serialization leaves it out. It is never part of the serialized order,
     * and client code must set it after the object is built.
     */
    public transient int timeKey;
    public transient CountDownManager countDownManager;

    public String orderSubmitTime_F;
    //评论状态, 0待评论，1已评论
    public int commentStatus;
    public int flgService;
    //派送方式 1快递运输，2自提
    public int shippingType;

    //订单类型orderType: 是否跨境1：较验 0:否
    public String bolCrossStore;
    //balance bank payinstore refund coupon 支付渠道
    public String paymentMethod;
    //0:否，1:是，2:付放中转失败异常订单（或其他异常订单）
    public String flgDeliveryReminder;
    //订单退换货类型 0普通订单，1退款，2退货退款，3仅更换，4已完结
    public int orderType;
    //退换货id
    public String afterSaleId;
    //评论等级
    public String scoreNum;
    public String commentScore;
    public String chargeAmount;

    public int serviceType;//退换货类型，0仅退款，1退货退款，2换货
    public int serviceStatus;//审核状态，0待商家审核，1待买家退货，2待商家收货，

    public ThirdAppAgreementBean thirdAppAgreementDTO;
    public String addressId;
    public String tipsDiscountAmount;

    public OrderDepositBean depositInfo;
    public List<String> cancelReasonList;
    public String payTime;
    public String marketId;
    public String merchantName;
    public String merchantNo;
    public String merchantLogo;
    public String merchantType;
    public String merchantLinkUrl;

    /**
     * Transient like timeKey and countDownManager, so these adapters stay in memory with the order
     * they belong to and are not serialized.
     */
    public transient OrderListImgAdapter imgAdapter;
    public transient OrderBtnAdapter btnAdapter;
    public String receiverName;
}
