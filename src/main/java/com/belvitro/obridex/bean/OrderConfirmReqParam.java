package com.belvitro.obridex.bean;

import java.util.List;

/**
 * Request body for confirming a split order. Values are strings to match the JSON sample,
 * including counts such as scoreTotal.
 */
public class OrderConfirmReqParam {//拆分订单时的请求实体

    /**
     * [{
     *      "accountNo":"...",   订单账户号(可选)
     *      "addrId":"...",    收件地址(下单必填)
     *      "dataList":
     *          [
     *              {
     *                  "itemCode":"...",   商品编码(必填)
     *                  "shippingType":"2",   送货方式(必填)
     *                  "quantity":"1"  商品数量(必填)
     *              }
     *          ],
     *      "scoreTotal":"0",   购买积分(可选)
     *      "selectStatus":"0",     下单状态(必填)
     *      "couponCardIdList":["..."],    优惠劵(可选)（需要注意优惠券id参数需要传递一个集合）
     *      "thirdBusinessNo":"..."  第三方公司的唯一识别标识(可选)
     * }]
     */

    public List<OrderSimuReqItemInfo> dataList;
    public String scoreTotal;
    public String selectStatus;
    public String addrId;
    public String accountNo;
    public String actdiscountAmount;
    public String serialNumber;

    public String thirdBusinessNo;//活动分销对象
    public String orderParentId;//改单下单为必填项
    public String marketOrderType;//订单类型: 赠品订单:0; 权益时光聚:1; 赠品时光聚:2; 试客聚:3; 特价订单:4; 达达:5；
    public String paymentMethod;//支付方式 paymentType
    /**
     * Coupon ids go as a list even when only one is chosen, as the sample notes.
     */
    public List<String> couponCardIdList;//支持多优惠券
    public String memberCouponId;
    public String plusCardId;
    public String selectedCardId;
    public String balanceDiscountAmount;
    public String selectMemberPlusOrNot;//是否选择plus时光聚 0-不选择，1-选择
    public String methodType;//预售: 2,国内普通发货方式：1
    public String shippingType;//发货方式 1 直发 2 备货

    public String beeBoxId;
    public String expressAmount;
    public String expressCouponAmount;
    public List<String> expressCouponIdList;

//    -----------蜂盒欧洲下单-------------------
    public String typPlay;//361=play to eat; 362=光合猫; 363 营养彩虹
    public String pickUpName;
    public String pickUpPhone;
    /**
     * Optional nested installment choice; its field names are listed in
     * OrderConfirmReqInstallmentParam.
     */
    public OrderConfirmReqInstallmentParam installmentInfoReq;//拆分订单时的分期实体
}
