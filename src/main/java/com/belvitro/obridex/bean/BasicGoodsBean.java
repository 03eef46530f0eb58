/*
 * Holds one goods item's ids, prices, stock, rating, flags and media URLs as public fields, and
 * implements Parcelable so an item can be passed between Android components. writeToParcel writes
 * thirty values, three ints and twenty-seven strings, and the Parcel constructor reads them back
 * in the same order. isShowStage is the one method that derives a value from the fields. Because
 * the fields are public, nothing keeps them consistent with each other.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * <p>商品基本描述的Bean，该界面所有的字段在很多页面都能使用，<p/>
 *
 */

public class BasicGoodsBean implements Parcelable {
    /**
     * bolStatus : True
     * brandId : 1
     * classId : C001
     * cmtTotal : 20
     * codCustomerType : 1
     * codId : G123456
     * codImageUrl : https://xxx.xxx/xxx.jpg
     * codItemVideo : https://xxx/video.mp4
     * codShopId : S00000001
     * commentScore : 5.0
     * downPaymentRatio : 0.05
     * favoriteNum : 123
     * installmentAmt : 120
     * isStock : y
     * itemId : I1234566
     * itemName : xxx
     * itemOffRate : 0.2
     * itemTitle : xxx
     * marketPrice : 100
     * mixInstallmentNum : 10-12期120泰铢
     * pickup : Y
     * price : 100
     * qrcode : http://qrcode.example/xxxx
     * selfFlag : Y
     * skuId : S10100000001
     * spuId : P10100000001
     * stockCalc : 9999
     * stockQuantity : 9999
     * typPublish : 1
     */
    public String bolStatus;    //是否收藏
    public String brandId;
    public String classId;
    /**
     * cmtTotal, codCustomerType and stockQuantity are the only ints here. Every other field,
     * prices and counts included, is a String, so any arithmetic needs parsing by the caller.
     */
    public int cmtTotal;
    public int codCustomerType; //1普通用户，2会员，3渠道用户
    public String codId;
    public String codImageUrl;
    public String codItemVideo;
    public String codShopId;
    public String commentScore;
    public String downPaymentRatio;
    public String favoriteNum;
    public String installmentAmt;   //首付金额，不是首付比例
    public String isStock;
    public String itemId;
    public String itemName;
    public String itemOffRate;
    public String itemTitle;
    public String marketPrice;
    public String mixInstallmentNum;    //分期
    public String pickup;
    public String price;
    public String qrcode;
    public String selfFlag; //是否自营
    public String skuId;
    public String spuId;
    public String stockCalc;
    public int stockQuantity;
    public String typPublish;

    /**
     * The transient modifier does not affect Parcel: this field is still written last by
     * writeToParcel and read last by the Parcel constructor, so it survives being parceled. The
     * modifier only keeps it out of Java serialization.
     */
    public transient String shareCustId;

    public BasicGoodsBean() {
    }

    /**
     * TextUtils.isEmpty is true for null or a zero-length string. So an installmentAmt of "120"
     * gives true, null or "" gives false, and " " gives true, since a single space has length 1.
     */
    public boolean isShowStage() {
        return !TextUtils.isEmpty(installmentAmt);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * The flags argument is ignored. The order here is the wire format: writeInt and readInt must
     * pair at the same three positions, or every later field is read shifted and wrong.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bolStatus);
        dest.writeString(this.brandId);
        dest.writeString(this.classId);
        dest.writeInt(this.cmtTotal);
        dest.writeInt(this.codCustomerType);
        dest.writeString(this.codId);
        dest.writeString(this.codImageUrl);
        dest.writeString(this.codItemVideo);
        dest.writeString(this.codShopId);
        dest.writeString(this.commentScore);
        dest.writeString(this.downPaymentRatio);
        dest.writeString(this.favoriteNum);
        dest.writeString(this.installmentAmt);
        dest.writeString(this.isStock);
        dest.writeString(this.itemId);
        dest.writeString(this.itemName);
        dest.writeString(this.itemOffRate);
        dest.writeString(this.itemTitle);
        dest.writeString(this.marketPrice);
        dest.writeString(this.mixInstallmentNum);
        dest.writeString(this.pickup);
        dest.writeString(this.price);
        dest.writeString(this.qrcode);
        dest.writeString(this.selfFlag);
        dest.writeString(this.skuId);
        dest.writeString(this.spuId);
        dest.writeString(this.stockCalc);
        dest.writeInt(this.stockQuantity);
        dest.writeString(this.typPublish);
        dest.writeString(this.shareCustId);
    }

    /**
     * Must mirror writeToParcel exactly, because a field added to one method but not the other
     * shifts every read after it. It is protected, so other code builds instances through CREATOR.
     */
    protected BasicGoodsBean(Parcel in) {

        this.bolStatus = in.readString();
        this.brandId = in.readString();
        this.classId = in.readString();
        this.cmtTotal = in.readInt();
        this.codCustomerType = in.readInt();
        this.codId = in.readString();
        this.codImageUrl = in.readString();
        this.codItemVideo = in.readString();
        this.codShopId = in.readString();
        this.commentScore = in.readString();
        this.downPaymentRatio = in.readString();
        this.favoriteNum = in.readString();
        this.installmentAmt = in.readString();
        this.isStock = in.readString();
        this.itemId = in.readString();
        this.itemName = in.readString();
        this.itemOffRate = in.readString();
        this.itemTitle = in.readString();
        this.marketPrice = in.readString();
        this.mixInstallmentNum = in.readString();
        this.pickup = in.readString();
        this.price = in.readString();
        this.qrcode = in.readString();
        this.selfFlag = in.readString();
        this.skuId = in.readString();
        this.spuId = in.readString();
        this.stockCalc = in.readString();
        this.stockQuantity = in.readInt();
        this.typPublish = in.readString();
        this.shareCustId = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR when rebuilding an item. newArray
     * only allocates an array of nulls.
     */
    public static final Creator<BasicGoodsBean> CREATOR = new Creator<BasicGoodsBean>() {
        @Override
        public BasicGoodsBean createFromParcel(Parcel source) {
            return new BasicGoodsBean(source);
        }

        @Override
        public BasicGoodsBean[] newArray(int size) {
            return new BasicGoodsBean[size];
        }
    };
}
