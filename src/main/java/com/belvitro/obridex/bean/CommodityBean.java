/*
 * Holds a product detail record (brand, shop and merchant info, images, SKU list, tags, sale
 * attributes, status and purchase limit) and carries it between Android components as a
 * Parcelable. Nested beans and lists of beans are written with writeParcelable and writeTypedList,
 * then rebuilt with readParcelable and createTypedArrayList through each element type's CREATOR,
 * so those types must be Parcelable too. The three-state bolBigPayUser is packed into one byte.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CommodityBean implements Parcelable {
    //品牌实体类
    public BrandInfoBean brandInfo;
    //素材视频
    public String codItemVideo;
    //店铺id
    public String codShopId;
    //店铺名称
    public String codShopName;
    //评论平均分
    public String commentScore;
    //收藏数
    public String favoriteNum;
    //图片
    public List<String> imgData;

    public List<String> keylist;
    //商家订单详细数据-商品详细信息金额标记
    public List<CommodityLabelBean> merchantDataTag;
    //商家头像图片
    public String merchantImgUrl;
    //商家类型
    public String merchantType;
    //商家订单详细数据-商家图片
    public String merchantUrl;
    //sku信息集合
    public List<SkuDataBean> skuData;
    //商家订单详细数据-电话
    public String txtCustomerInfo;
    //商家id组
    public String merchantGroup;
    //商家订单详细数据-电话打电话类型
    public String codCustomerType;
    //supId
    public String itemSpuId;
    //是否直播
    public String bolLive;
    //预售日期
    public String datAdvanceSale;
    //非运营角标
    public List<CommodityLabelBean> nonOperationsTag;
    //运营角标
    public List<CommodityLabelBean> operationsTag;

    //商品状态
    public String flgStatus;
    //发货仓
    public String shippingWarehouse;
    //全球直邮标签
    public CommodityLabelBean thisMallLabelDTO;
    //非销售属性
    public List<NonSaleAttrBean> nonsaleAttrList;
    //主销售属性
    public List<MainAttrBean> mainAttrList;

    /**
     * Boxed Boolean, so null is a third state distinct from false; writeToParcel keeps that state
     * by encoding it into a single byte.
     */
    public Boolean bolBigPayUser;//是否是大C用户
    public String purchaseLimit; //起订量

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in declaration order, nested parcelables with the same flags; the
        // constructor below must read in identical order, so a field added to only one side shifts
        // every later value.
        dest.writeParcelable(this.brandInfo, flags);
        dest.writeString(this.codItemVideo);
        dest.writeString(this.codShopId);
        dest.writeString(this.codShopName);
        dest.writeString(this.commentScore);
        dest.writeString(this.favoriteNum);
        dest.writeStringList(this.imgData);
        dest.writeStringList(this.keylist);
        dest.writeTypedList(this.merchantDataTag);
        dest.writeString(this.merchantImgUrl);
        dest.writeString(this.merchantType);
        dest.writeString(this.merchantUrl);
        dest.writeTypedList(this.skuData);
        dest.writeString(this.txtCustomerInfo);
        dest.writeString(this.merchantGroup);
        dest.writeString(this.codCustomerType);
        dest.writeString(this.itemSpuId);
        dest.writeString(this.bolLive);
        dest.writeString(this.datAdvanceSale);
        dest.writeTypedList(this.nonOperationsTag);
        dest.writeTypedList(this.operationsTag);
        dest.writeString(this.flgStatus);
        dest.writeString(this.shippingWarehouse);
        dest.writeParcelable(this.thisMallLabelDTO, flags);
        dest.writeTypedList(this.nonsaleAttrList);
        dest.writeTypedList(this.mainAttrList);
        // 0 = null, 1 = true, 2 = false
        dest.writeByte((byte) (bolBigPayUser == null ? 0 : (bolBigPayUser ? 1 : 2)));
        dest.writeString(purchaseLimit);
    }

    public CommodityBean() {
    }

    protected CommodityBean(Parcel in) {
        // readParcelable needs a class loader that can find BrandInfoBean; a null brandInfo
        // written above comes back null.
        this.brandInfo = in.readParcelable(BrandInfoBean.class.getClassLoader());
        this.codItemVideo = in.readString();
        this.codShopId = in.readString();
        this.codShopName = in.readString();
        this.commentScore = in.readString();
        this.favoriteNum = in.readString();
        this.imgData = in.createStringArrayList();
        this.keylist = in.createStringArrayList();
        // createTypedArrayList pairs with writeTypedList and builds each element through
        // CommodityLabelBean.CREATOR; a null list written above is read back as null.
        this.merchantDataTag = in.createTypedArrayList(CommodityLabelBean.CREATOR);
        this.merchantImgUrl = in.readString();
        this.merchantType = in.readString();
        this.merchantUrl = in.readString();
        this.skuData = in.createTypedArrayList(SkuDataBean.CREATOR);
        this.txtCustomerInfo = in.readString();
        this.merchantGroup = in.readString();
        this.codCustomerType = in.readString();
        this.itemSpuId = in.readString();
        this.bolLive = in.readString();
        this.datAdvanceSale = in.readString();
        this.nonOperationsTag = in.createTypedArrayList(CommodityLabelBean.CREATOR);
        this.operationsTag = in.createTypedArrayList(CommodityLabelBean.CREATOR);
        this.flgStatus = in.readString();
        this.shippingWarehouse = in.readString();
        // A single CommodityLabelBean read with its class loader, unlike the tag lists, which go
        // through CREATOR.
        this.thisMallLabelDTO = in.readParcelable(CommodityLabelBean.class.getClassLoader());
        this.nonsaleAttrList = in.createTypedArrayList(NonSaleAttrBean.CREATOR);
        this.mainAttrList = in.createTypedArrayList(MainAttrBean.CREATOR);
        byte tmpBolBigPayUser = in.readByte();
        // Decodes the byte: 0 restores null, and otherwise the value is true only for 1, so byte 2
        // gives false, as would any other non-zero value.
        this.bolBigPayUser = tmpBolBigPayUser == 0 ? null : tmpBolBigPayUser == 1;
        this.purchaseLimit = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays when reading a
     * CommodityBean from a Parcel.
     */
    public static final Creator<CommodityBean> CREATOR = new Creator<CommodityBean>() {
        @Override
        public CommodityBean createFromParcel(Parcel source) {
            return new CommodityBean(source);
        }

        @Override
        public CommodityBean[] newArray(int size) {
            return new CommodityBean[size];
        }
    };
}
