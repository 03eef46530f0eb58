/*
 * Describes one coupon shown in the cart: its amounts, claim and use state, titles, validity
 * window, scope and linked items, plus display data such as the logo, shop and a header flag.
 * Fields are public and there are no methods. The bean also holds two adapter references.
 */
package com.belvitro.obridex.bean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvitro.obridex.adapters.CartCouponProductAdapter;

import java.util.List;

public class CartCouponBean {
    public String amtBenefit;
    public String amtDiffer;
    public String amtReduce;
    public String bolCanUse;//满足条件
    public String bolReceive;//判断是否已领取
    public String cardId;//卡券编号
    public String custId;
    public String cardTitleEn;//优惠标题（英文）
    public String cardTitleTh;
    public String cardType;//卡券种类（0满减1打折2新增）
    public String cardUseInstruction;//使用说明
    public String cardInstruction;//卡券描述
    public String leastCost;//使用金额条件
    public String expireBegin;//有效期开始（已领条件有效）
    public String openBegin;//活动有效期（已领条件有效）
    public String expireEnd;//有效期结束（已领条件有效）
    public String fixdTerm;//有效期限制（已领条件有效）
    public String receiveTime;//领取时间（未领条件有效，n天内）
    public String targetType;//指定类型（0不限1指定商品）
    public String typReceiveLimit;//领取限制（判断是否可以领取）
    public String typScope;//是否跨店通用（1是）
    public String typSettlement;//是否代金券(1是)
    public String typUseExpire;//使用有效期（1固定2领取指定天数内）
    public String selectedAmount;//已选面额
    public String selectedNum;//已选数量
    public String useScope;//使用范围（校验能否使用）
    public List<String> linkItemIds;
    public List<CouponLabelBean> labelInfoList;//标签集合
    /**
     * transient keeps both adapters out of Java serialization, so they must be rebuilt after an
     * instance is deserialized that way.
     */
    public transient CartCouponProductAdapter adapter;
    public transient BaseQuickAdapter labelAdapter;

    /**
     * 添加字段，自定义
     */
    public String couponId;//用于判断展示哪条，优先级 customId>cardId>cardType
    public String logoUrl;//图片
    public String logoDesc;//描述
    public String shopId;//店铺
    public String shopName;
    /**
     * Transient like the adapters, so it is not serialized; a new instance starts at "n".
     */
    public transient String showTitle = "n";//是否显示头部
    public String systemNowTime;//服务器时间

}
