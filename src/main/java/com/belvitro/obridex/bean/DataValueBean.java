/*
 * Models one product entry in a multi-type list. It carries nested bargain or flash-sale data and
 * a list of nested tag objects, plus helpers that decide whether the original-price and
 * installment labels show. Fields marked transient are excluded from Java serialization.
 * getItemType just returns mItemType, so the layout depends on whoever assigns that field.
 */
package com.belvitro.obridex.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.belvitro.obridex.utils.DecimalUtils;

import java.util.List;

public class DataValueBean implements MultiItemEntity {
    @Override
    public int getItemType() {
        // The adapter layout is whatever value mItemType holds; it defaults to 0.
        return mItemType;
    }
    public transient int mItemType = 0; //1为运营位
    public String appointmentStatus;
    public transient String availableStatus;
    public String bolStatus; //是否阶梯价(1为阶梯价)
    public String classId;
    public String classNameEn;
    public String classNameLocal;
    public String cmtTotal;
    public float codCommentScore;
    public String codId; //商品的id
    public String codItemVideo;
    public DataObjectBean dataObject; //砍价秒杀
    /**
     * Within this class the simple name DataTagBean resolves to the nested static class declared
     * below, not to the Parcelable DataTagBean in the same package.
     */
    public List<DataTagBean> dataTag;
    public String downPaymentRatio; //首付比例
    public String installmentAmt; //分期单金额
    public String installmentDef;
    public String isHiddenTitle; //1为隐藏商品标题 反之显示
    public String isStock;
    public String itemId;
    public String groupId;
    public transient String fieldBegin; // 限时场当前时间
    public transient String jumpItem; //是否跳转商详 true为跳转商详
    public String itemName;
    public String itemOffRate;
    public String itemRecodeId;
    public String labelId;
    public String marketCode;
    public String marketPrice; //市场价
    public String merchantName;
    public String mixInstallmentNum; //混合可分期数
    public String mobileImgUrl;
    public ModelLabelBean modelLabel;
    public String overdue;
    public String pcImgUrl;
    public String price;
    public String selfFlag; //是否自营的商品标识，是自营的值为1，否的话没有该字段
    public String sellSkuTotal;
    public String shopGiftList;
    public String skuPrice;
    public String stockQuantity;
    public String title;
    public String titleSub;

    /**
     * The three tracking fields start as empty strings rather than null.
     */
    public transient String blockId = ""; //模块id，列表模块上报 曝光和点击使用
    public transient String codOrder = ""; //模块内排序，1开始，列表模块上埋点 曝光和点击使用
    public transient String blockEN = ""; //模块名称，列表模块上埋点 曝光和点击使用

    //砍价秒杀
    public static class DataObjectBean {
        public String amtItemPriceMarket;
        public String appTxtDetailOngoing;
        public String appTxtDetailPreheating;
        public String appTxtListOngoing;
        public String appTxtListPreheating;
        public int availableStatus;  //商品状态 进行中(1)等(商品类型为26没有该字段)
        public String codItemId; //商品ID
        public String codItemPreStock;
        public String codItemRemnantStock; //剩余库存
        public String codItemSort;
        public String codItemStockMarket; //总库存
        public String codMarketApp;
        public String codMarketCode;
        public String codMarketImg;
        public String codMarketLabel;
        public String codMarketStatus; //活动的活动状态（1为已取消）
        public String codMarketUrl;
        public String codMarketUrlM;
        public String codPurchaseLimit;
        public String datCreate;
        public String datMarketAdv;
        public String datMarketBegin; //活动的开始时间
        public String datMarketEnd; //活动的结束时间
        public String sysNowTime;
        public String txtItemActTitle; //活动商品名字
        public String txtMarketDesc;
        public String txtMarketName; //活动名称
        public int typPlay;
    }

    //模块标签对象
    public static class DataTagBean {
        public int availableStatus;
        public String mobileTagImg;
        public String pcTagImg;
        public String preheatTime;
        public String sysNowTime;
        public String tagType;
        public int typPlay; //玩法类型，会根据玩法类型，显示哪种标签
        public int itemPreStock; //未开抽库存数
        public int itemRemnantStock; //已抽未购买库存数
        public int itemStockMarket; //入池总库存数
    }


    //商品价格是否展示原价标签
    public boolean isShowOriginal(){
        // Returns true when either price string is empty. Otherwise it returns true only when
        // price is strictly below marketPrice. Short-circuiting means parseFloat runs only when
        // both strings are non-empty, and a non-numeric value throws NumberFormatException.
        // Example: price "80" and marketPrice "100" give true, while "100" and "100" give false.
        return TextUtils.isEmpty(marketPrice)
                || TextUtils.isEmpty(price)
                || Float.parseFloat(price) < Float.parseFloat(marketPrice);
    }

    //是否显示分期标签
    public boolean isShowStage(){
        // A non-empty installmentAmt shows the label immediately. Otherwise the label shows only
        // when price exceeds marketPrice, both parsed by DecimalUtils with 0f passed as the
        // fallback. Example: price "120" and marketPrice "100" give true.
        if (!TextUtils.isEmpty(installmentAmt)){
            return true;
        }else {
            return DecimalUtils.INSTANCE.parseFloat(price, 0f) > DecimalUtils.INSTANCE.parseFloat(marketPrice, 0f);
        }
    }

    //是否显示分期标签
    public boolean isShowStage2(){
        // Unlike isShowStage, this version ignores prices and checks only installmentAmt.
        return !TextUtils.isEmpty(installmentAmt);
    }
}
