package com.belvitro.obridex.bean;

import java.util.List;

/**
 * 代金券商品list
 */
public class VoucherProductBean {
    /**
     * Voucher products list; every field is a raw string from the data, including prices and
     * discounts.
     */
    public List<DataListBean> dataList;

    public static class DataListBean {
        public String codItemId;//商品ID
        public String itemTitleName;//商品标题
        public String itemMobilePic;//商品主图URL移动端
        public String marketPrice;//门市价
        /**
         * The same discount as amtItemDiscount, pre-formatted for display; the two are not kept in
         * sync here.
         */
        public String amtItemDiscountStr;//折扣拼接 35%
        public String shopPrice;//售卖价
        public String amtItemDiscount;//折扣数字  35
        public String appTxtListPreheating;//APP文案列表页预热 35% DISCOUNT AWAY
        public String appTxtListOngoing;//APP文案列表页进行中 BUY NOW & HURRY UP!
        public String appTxtDetailPreheating;//APP文案详情页预热 Save 35% with Vouchers
        public String appTxtDetailOngoing;//  APP文案详情页进行中 HURRY UP!
        public String pcTxtListPreheating;//PC文案列表页预热 35% DISCOUNT AWAY
        public String pcTxtListOngoing;//PC文案列表页进行中	 BUY NOW & HURRY UP!
        public String pcTxtDetailPreheating;//PC文案详情页预热	 Save 35% with Vouchers
        public String pcTxtDetailOngoing;//PC文案详情页进行中	 HURRY UP!
        public String installmentTerm;
        /**
         * Kept alongside installmentTerm as raw text; neither is checked here.
         */
        public String installmentAccount;
        public String itemPcPic;
    }

}
