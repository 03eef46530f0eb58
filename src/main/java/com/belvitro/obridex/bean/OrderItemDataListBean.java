/*
 * Describes one line item of an order, such as its product, price, quantity and after-sale state,
 * and can be parceled together with its attribute and gift lists, which are nested Parcelable
 * types. Service items and suit items are each kept twice: as a private transient list reached
 * through a getter and setter, and as a JSON string that the setter fills with fastjson. Only the
 * strings go into the parcel. UI-only state such as selection flags and adapters lives in
 * transient fields that writeToParcel skips. OrderDetailBean parcels lists of this class through
 * CREATOR.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class OrderItemDataListBean implements Parcelable {

    public String orderItemId;
    public String orderId;
    public String itemId;
    public String title;//商品名称
    public String subTitle;//商品规格 参考产品可能无此字段
    public String urlPc;
    public String urlMobile;
    /**
     * An unset status is 0, which none of the listed codes use. The value is parceled as an int
     * right after itemType.
     */
    public int serviceStatus;//服务状态：2-审核中,4-审核失败/被拒绝,5-审核通过/换货完成,6-用户驳回/清货,7-售后结束,8-订单已完结
    // 71-退货中 72-订单超时,73-赔偿失败,18-已售后/退款完成 20- 退货完成（后端新状态值）
    public int itemType;//	0 主品,1 配件,2 加工
    public String price;//商品最终价格
    public String quantity;//购买数量
    public String scoreNum;//积分
    public String balanceDiscount;//余额折扣比例
    public String chargeAmount;//已退款的金额

    public String suitQuantity;
    public String suitItemListStr;

    public String afterSaleId;//售后id
    /**
     * Like serviceStatus, 0 means no value and is not among the listed types.
     */
    public int afterType;//售后类型 1-退货，2-换货;3-仅退款;4-未选;
    public List<GiftListBean> giftList;//赠品（外卖模块使用后端没有返回)
    public List<AttrListBean> attrList;
    //套餐
    public String suitPaymentAmt;
    public String mainItemId;

    /**
     * Returns the list as last passed to the setter. On a copy rebuilt from a parcel it is null,
     * because only serviceItemListStr is parceled and the list is not rebuilt from it.
     */
    public List<OrderItemDataListBean> getServiceItemList() {
        return serviceItemList;
    }

    /**
     * Same as getServiceItemList: null after unparceling, while suitItemListStr still holds the
     * JSON.
     */
    public List<OrderItemDataListBean> getSuitItemList() {
        return suitItemList;
    }

    /**
     * The setter is the only way the private list changes, and it rewrites serviceItemListStr at
     * the same moment, so the parceled string matches the list.
     */
    public void setServiceItemList(List<OrderItemDataListBean> serviceItemList) {
        this.serviceItemList = serviceItemList;
        this.serviceItemListStr = JSON.toJSONString(serviceItemList);
    }

    /**
     * Keeps suitItemListStr in step with the list, in the same way as setServiceItemList.
     */
    public void setSuitItemList(List<OrderItemDataListBean> suitItemList) {
        this.suitItemList = suitItemList;
        this.suitItemListStr = JSON.toJSONString(suitItemList);
    }

    /**
     * Public, so assigning it directly bypasses the setter and can leave it disagreeing with
     * serviceItemList.
     */
    public String serviceItemListStr;
    /**
     * Transient and not parceled. Their contents travel only as the JSON strings above.
     */
    private transient List<OrderItemDataListBean> serviceItemList;
    private transient List<OrderItemDataListBean> suitItemList;

    /**
     * A gift attached to the line. It parcels its six fields in declaration order, with itemType
     * as an int.
     */
    public static class GiftListBean implements Parcelable {
        /**
         * itemId : 6400022000000019086
         * itemType : 0
         * mainItemId : -1
         * orderItemId : 64000110080000002606
         * quantity : 1
         * title : 金凯翔麻糍花生味
         */
        public String itemId;
        public int itemType;
        public String mainItemId;
        public String orderItemId;
        public String quantity;
        public String title;

        public GiftListBean() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.itemId);
            dest.writeInt(this.itemType);
            dest.writeString(this.mainItemId);
            dest.writeString(this.orderItemId);
            dest.writeString(this.quantity);
            dest.writeString(this.title);
        }

        protected GiftListBean(Parcel in) {
            this.itemId = in.readString();
            this.itemType = in.readInt();
            this.mainItemId = in.readString();
            this.orderItemId = in.readString();
            this.quantity = in.readString();
            this.title = in.readString();
        }

        public static final Creator<GiftListBean> CREATOR = new Creator<GiftListBean>() {
            @Override
            public GiftListBean createFromParcel(Parcel source) {
                return new GiftListBean(source);
            }

            @Override
            public GiftListBean[] newArray(int size) {
                return new GiftListBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * One attribute of the item. It parcels its five strings in declaration order.
     */
    public static class AttrListBean implements Parcelable {
        public String attrValue;//	值
            public String imgUrl;//	属性图片
            public String itemId;//	商品ID
            public String nameEn;//	属性英文名称
            public String nameLocal;//	属性本地名称


        public AttrListBean() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.attrValue);
            dest.writeString(this.imgUrl);
            dest.writeString(this.itemId);
            dest.writeString(this.nameEn);
            dest.writeString(this.nameLocal);
        }

        protected AttrListBean(Parcel in) {
            this.attrValue = in.readString();
            this.imgUrl = in.readString();
            this.itemId = in.readString();
            this.nameEn = in.readString();
            this.nameLocal = in.readString();
        }

        public static final Creator<AttrListBean> CREATOR = new Creator<AttrListBean>() {
            @Override
            public AttrListBean createFromParcel(Parcel source) {
                return new AttrListBean(source);
            }

            @Override
            public AttrListBean[] newArray(int size) {
                return new AttrListBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    public OrderItemDataListBean() {
    }

    /**
     * Writes itemId, then the ints itemType, serviceStatus and afterType, then strings, the two
     * typed lists and the JSON strings. name and orderType are declared at the end of the class
     * but are parceled mid-stream, so position in this method, not in the class, defines the
     * format. A null attrList or giftList is written as a null marker and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemId);
        dest.writeInt(this.itemType);
        dest.writeInt(serviceStatus);
        dest.writeInt(afterType);
        dest.writeString(this.name);
        dest.writeString(this.price);
        dest.writeString(this.orderItemId);
        dest.writeString(this.quantity);
        dest.writeString(this.subTitle);
        dest.writeString(this.title);
        dest.writeString(this.urlMobile);
        dest.writeString(this.urlPc);
        dest.writeString(this.scoreNum);
        dest.writeString(this.afterSaleId);
        dest.writeString(this.balanceDiscount);
        dest.writeString(this.chargeAmount);
        dest.writeString(this.orderId);
        dest.writeString(this.orderType);
        dest.writeTypedList(attrList);
        dest.writeTypedList(giftList);
        dest.writeString(serviceItemListStr);
        dest.writeString(suitItemListStr);
        dest.writeString(this.suitPaymentAmt);
        dest.writeString(this.suitQuantity);
        dest.writeString(this.mainItemId);
    }

    /**
     * Reads in the write order. serviceItemListStr and suitItemListStr come back as strings only,
     * and the matching transient lists stay null.
     */
    protected OrderItemDataListBean(Parcel in) {
        this.itemId = in.readString();
        this.itemType = in.readInt();
        this.serviceStatus = in.readInt();
        this.afterType = in.readInt();
        this.name = in.readString();
        this.price = in.readString();
        this.orderItemId = in.readString();
        this.quantity = in.readString();
        this.subTitle = in.readString();
        this.title = in.readString();
        this.urlMobile = in.readString();
        this.urlPc = in.readString();
        this.scoreNum = in.readString();
        this.afterSaleId = in.readString();
        this.balanceDiscount = in.readString();
        this.chargeAmount = in.readString();
        this.orderId = in.readString();
        this.orderType = in.readString();
        this.attrList = in.createTypedArrayList(AttrListBean.CREATOR);
        this.giftList = in.createTypedArrayList(GiftListBean.CREATOR);
        this.serviceItemListStr = in.readString();
        this.suitItemListStr = in.readString();
        this.suitPaymentAmt = in.readString();
        this.suitQuantity = in.readString();
        this.mainItemId = in.readString();
    }

    /**
     * Used directly by OrderDetailBean to rebuild arrayStartParent, so this class's parcel layout
     * is part of that class's layout too.
     */
    public static final Creator<OrderItemDataListBean> CREATOR = new Creator<OrderItemDataListBean>() {
        @Override
        public OrderItemDataListBean createFromParcel(Parcel source) {
            return new OrderItemDataListBean(source);
        }

        @Override
        public OrderItemDataListBean[] newArray(int size) {
            return new OrderItemDataListBean[size];
        }
    };

    /**
     * Returns 0 because nothing here holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * UI state that is never parceled. After a round trip, isSelect and showSelect are false and
     * the detail and adapter references are null.
     */
    public transient boolean isSelect;//界面自定义字段
    public transient OrderDetailBean orderDetailBean;
    public transient BaseQuickAdapter serviceAdapter;
    public transient BaseQuickAdapter giftAdapter;
    public transient boolean showSelect;

    /**
     * bolPresale is not written by writeToParcel, so a parceled copy has it null.
     */
    public String bolPresale;
    /**
     * Parceled right after afterType, ahead of price, despite being declared here.
     */
    public String name;//商品名称
        /**
         * A String here, parceled right after orderId, although OrderDetailBean holds the same
         * codes as an int.
         */
        public String orderType;//订单类型：10 - 普通订单;17 - 体验订单;19 - P8电商订单;20 - P9电商订单;8 - 服务订单121 - 桌码点餐 158 - 外卖点餐订单
}
