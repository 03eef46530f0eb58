/*
 * Models a product entry whose SKU records each carry their own attribute, tag and gift lists, and
 * flattens that whole tree into an Android Parcel. Parceling recurses:
 * RechargeListBean.writeToParcel writes its strings and hands skuData to writeTypedList, which
 * calls SkuData.writeToParcel per element, and that method writes its DataTagBean,
 * ShopGiftListBean and AttrListBean lists the same way. Reading walks the same path through the
 * CREATOR fields and protected Parcel constructors, and each reader must consume values in exactly
 * the order its writer produced them. Every scalar value, prices and counts included, is stored as
 * a string and never converted here.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RechargeListBean implements Parcelable {

    private String imgUrl;
    private String itemId;
    private String itemName;
    private String itemTitle;
    /**
     * May be null; a null list is written as a -1 count and comes back as null, while an empty
     * list comes back as an empty ArrayList.
     */
    private List<SkuData> skuData;
    /**
     * Kept as a raw string; nothing in this class interprets its value.
     */
    private String flgIconShow;


    public String getFlgIconShow() {
        return flgIconShow;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    /**
     * Hands out the stored list reference, so edits by the caller change this object and what is
     * later parceled.
     */
    public List<SkuData> getSkuData() {
        return skuData;
    }

    public void setFlgIconShow(String flgIconShow) {
        this.flgIconShow = flgIconShow;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    /**
     * Stores the given reference without copying it.
     */
    public void setSkuData(List<SkuData> skuData) {
        this.skuData = skuData;
    }

    /**
     * Leaves all fields null; writeToParcel accepts that because every write used here encodes
     * null.
     */
    public RechargeListBean() {}

    /**
     * One SKU record with 45 fields: 42 strings and three typed lists. Its parcel layout is the 45
     * writes in writeToParcel, read back one for one by the protected Parcel constructor, and
     * RechargeListBean reaches it through SkuData.CREATOR.
     */
    public static class SkuData implements Parcelable {

        private String bolStatus;
        private String brandId;
        private String brandName;
        private String classId;
        private String classNameEn;
        private String classNameLocal;
        private String cmtTotal;
        private String codId;
        private String codItemVideo;
        private String codPathNameEn;
        private String codPathNameLocal;
        private String codShopId;
        private String codShopName;
        /**
         * Declared as ArrayList rather than List; the Parcel constructor assigns the result of
         * createTypedArrayList, which returns an ArrayList, so the assignment type-checks.
         */
        private ArrayList<DataTagBean> dataTag;
        private String dataObject;
        /**
         * Payment and installment values are held as text; no arithmetic or range checks happen in
         * this class.
         */
        private String downPaymentRatio;
        private String installmentAmt;
        private String installmentDef;
        private String integral;
        private String itemId;
        private String itemName;
        private String itemOffRate;
        private String labelId;
        /**
         * marketPrice, price, salesPrice and skuPrice are four independent strings; nothing here
         * relates them or chooses which one to show.
         */
        private String marketPrice;
        private String merchantGroup;
        private String merchantImgUrl;
        private String merchantName;
        private String merchantType;
        private String merchantUrl;
        private String mixInstallmentNum;
        private String mobileImgUrl;
        private String overdue;
        private String pcImgUrl;
        private String price;
        private String salesPrice;
        private String selfFlag;
        private String sellskuTotal;
        private List<ShopGiftListBean> shopGiftList;
        private String showTitle;
        private String skuPrice;
        /**
         * Stored as a string, so a quantity of zero, an empty value and null are all possible and
         * must be told apart by the caller.
         */
        private String stockQuantity;
        private String title;
        private String titleSub;
        private List<AttrListBean> attrList;
        private String bolUseCoupon;

        /**
         * Returns the live list, not a copy.
         */
        public List<AttrListBean> getAttrList() {
            return attrList;
        }

        public String getBolStatus() {
            return bolStatus;
        }

        public String getBolUseCoupon() {
            return bolUseCoupon;
        }

        public String getBrandId() {
            return brandId;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getClassId() {
            return classId;
        }

        public String getClassNameEn() {
            return classNameEn;
        }

        public String getClassNameLocal() {
            return classNameLocal;
        }

        public String getCmtTotal() {
            return cmtTotal;
        }

        public String getCodId() {
            return codId;
        }

        public String getCodItemVideo() {
            return codItemVideo;
        }

        public String getCodPathNameEn() {
            return codPathNameEn;
        }

        public String getCodPathNameLocal() {
            return codPathNameLocal;
        }

        public String getCodShopId() {
            return codShopId;
        }

        public String getCodShopName() {
            return codShopName;
        }

        public String getDataObject() {
            return dataObject;
        }

        /**
         * Returns the concrete ArrayList, matching the field type.
         */
        public ArrayList<DataTagBean> getDataTag() {
            return dataTag;
        }

        public String getDownPaymentRatio() {
            return downPaymentRatio;
        }

        public String getInstallmentAmt() {
            return installmentAmt;
        }

        public String getInstallmentDef() {
            return installmentDef;
        }

        public String getIntegral() {
            return integral;
        }

        public String getItemId() {
            return itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public String getItemOffRate() {
            return itemOffRate;
        }

        public String getLabelId() {
            return labelId;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public String getMerchantGroup() {
            return merchantGroup;
        }

        public String getMerchantImgUrl() {
            return merchantImgUrl;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public String getMerchantType() {
            return merchantType;
        }

        public String getMerchantUrl() {
            return merchantUrl;
        }

        public String getMixInstallmentNum() {
            return mixInstallmentNum;
        }

        public String getMobileImgUrl() {
            return mobileImgUrl;
        }

        public String getOverdue() {
            return overdue;
        }

        public String getPcImgUrl() {
            return pcImgUrl;
        }

        public String getPrice() {
            return price;
        }

        public String getSalesPrice() {
            return salesPrice;
        }

        public String getSelfFlag() {
            return selfFlag;
        }

        public String getSellskuTotal() {
            return sellskuTotal;
        }

        /**
         * Returns the live list, not a copy; it may be null after parceling if it was null before.
         */
        public List<ShopGiftListBean> getShopGiftList() {
            return shopGiftList;
        }

        public String getShowTitle() {
            return showTitle;
        }

        public String getSkuPrice() {
            return skuPrice;
        }

        public String getStockQuantity() {
            return stockQuantity;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleSub() {
            return titleSub;
        }

        public void setAttrList(List<AttrListBean> attrList) {
            this.attrList = attrList;
        }

        public void setBolStatus(String bolStatus) {
            this.bolStatus = bolStatus;
        }

        public void setBolUseCoupon(String bolUseCoupon) {
            this.bolUseCoupon = bolUseCoupon;
        }

        public void setBrandId(String brandId) {
            this.brandId = brandId;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public void setClassNameEn(String classNameEn) {
            this.classNameEn = classNameEn;
        }

        public void setClassNameLocal(String classNameLocal) {
            this.classNameLocal = classNameLocal;
        }

        public void setCmtTotal(String cmtTotal) {
            this.cmtTotal = cmtTotal;
        }

        public void setCodId(String codId) {
            this.codId = codId;
        }

        public void setCodItemVideo(String codItemVideo) {
            this.codItemVideo = codItemVideo;
        }

        public void setCodPathNameEn(String codPathNameEn) {
            this.codPathNameEn = codPathNameEn;
        }

        public void setCodPathNameLocal(String codPathNameLocal) {
            this.codPathNameLocal = codPathNameLocal;
        }

        public void setCodShopId(String codShopId) {
            this.codShopId = codShopId;
        }

        public void setCodShopName(String codShopName) {
            this.codShopName = codShopName;
        }

        public void setDataObject(String dataObject) {
            this.dataObject = dataObject;
        }

        /**
         * Takes an ArrayList specifically, so a caller holding some other List must wrap it before
         * passing it in.
         */
        public void setDataTag(ArrayList<DataTagBean> dataTag) {
            this.dataTag = dataTag;
        }

        public void setDownPaymentRatio(String downPaymentRatio) {
            this.downPaymentRatio = downPaymentRatio;
        }

        public void setInstallmentAmt(String installmentAmt) {
            this.installmentAmt = installmentAmt;
        }

        public void setInstallmentDef(String installmentDef) {
            this.installmentDef = installmentDef;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public void setItemOffRate(String itemOffRate) {
            this.itemOffRate = itemOffRate;
        }

        public void setLabelId(String labelId) {
            this.labelId = labelId;
        }

        public void setMarketPrice(String marketPrice) {
            this.marketPrice = marketPrice;
        }

        public void setMerchantGroup(String merchantGroup) {
            this.merchantGroup = merchantGroup;
        }

        public void setMerchantImgUrl(String merchantImgUrl) {
            this.merchantImgUrl = merchantImgUrl;
        }

        public void setMerchantName(String merchantName) {
            this.merchantName = merchantName;
        }

        public void setMerchantType(String merchantType) {
            this.merchantType = merchantType;
        }

        public void setMerchantUrl(String merchantUrl) {
            this.merchantUrl = merchantUrl;
        }

        public void setMixInstallmentNum(String mixInstallmentNum) {
            this.mixInstallmentNum = mixInstallmentNum;
        }

        public void setMobileImgUrl(String mobileImgUrl) {
            this.mobileImgUrl = mobileImgUrl;
        }

        public void setOverdue(String overdue) {
            this.overdue = overdue;
        }

        public void setPcImgUrl(String pcImgUrl) {
            this.pcImgUrl = pcImgUrl;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setSalesPrice(String salesPrice) {
            this.salesPrice = salesPrice;
        }

        public void setSelfFlag(String selfFlag) {
            this.selfFlag = selfFlag;
        }

        public void setSellskuTotal(String sellskuTotal) {
            this.sellskuTotal = sellskuTotal;
        }

        /**
         * Stores the reference as given; no copy is made.
         */
        public void setShopGiftList(List<ShopGiftListBean> shopGiftList) {
            this.shopGiftList = shopGiftList;
        }

        public void setShowTitle(String showTitle) {
            this.showTitle = showTitle;
        }

        public void setSkuPrice(String skuPrice) {
            this.skuPrice = skuPrice;
        }

        public void setStockQuantity(String stockQuantity) {
            this.stockQuantity = stockQuantity;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleSub(String titleSub) {
            this.titleSub = titleSub;
        }

        /**
         * One attribute entry of six strings, parceled in declaration order; SkuData reads lists
         * of it through AttrListBean.CREATOR.
         */
        public static class AttrListBean implements Parcelable {

            private String attrId;
            private String attrValue;
            private String imgUrl;
            private String itemId;
            private String nameEn;
            private String nameLocal;

            public String getAttrId() {
                return attrId;
            }

            public String getAttrValue() {
                return attrValue;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getItemId() {
                return itemId;
            }

            public String getNameEn() {
                return nameEn;
            }

            public String getNameLocal() {
                return nameLocal;
            }

            public void setAttrId(String attrId) {
                this.attrId = attrId;
            }

            public void setAttrValue(String attrValue) {
                this.attrValue = attrValue;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public void setItemId(String itemId) {
                this.itemId = itemId;
            }

            public void setNameEn(String nameEn) {
                this.nameEn = nameEn;
            }

            public void setNameLocal(String nameLocal) {
                this.nameLocal = nameLocal;
            }

            /**
             * Leaves every field null; writeString encodes null, so such an instance still
             * parcels.
             */
            public AttrListBean() {}

            @Override
            public int describeContents() {
                // Returns 0 because no file descriptors are written.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The order attrId, attrValue, imgUrl, itemId, nameEn, nameLocal is the wire
                // layout the protected constructor below must repeat.
                dest.writeString(this.attrId);
                dest.writeString(this.attrValue);
                dest.writeString(this.imgUrl);
                dest.writeString(this.itemId);
                dest.writeString(this.nameEn);
                dest.writeString(this.nameLocal);
            }

            /**
             * Must mirror writeToParcel exactly; swapping two reads here would silently exchange
             * those two values, since all six are strings.
             */
            protected AttrListBean(Parcel in) {
                this.attrId = in.readString();
                this.attrValue = in.readString();
                this.imgUrl = in.readString();
                this.itemId = in.readString();
                this.nameEn = in.readString();
                this.nameLocal = in.readString();
            }

            /**
             * SkuData's Parcel constructor passes this to createTypedArrayList to rebuild
             * attrList.
             */
            public static final Creator<AttrListBean> CREATOR = new Creator<AttrListBean>() {
                @Override
                public AttrListBean createFromParcel(Parcel source) {
                    return new AttrListBean(source);
                }

                @Override
                public AttrListBean[] newArray(int size) {
                    // Only allocates; the slots start null.
                    return new AttrListBean[size];
                }
            };
        }
        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The 45 writes form the wire layout. The typed lists sit at positions 14 (dataTag),
            // 38 (shopGiftList) and 44 (attrList), and bolUseCoupon is last; the Parcel
            // constructor must read them at the same positions.
            dest.writeString(this.bolStatus);
            dest.writeString(this.brandId);
            dest.writeString(this.brandName);
            dest.writeString(this.classId);
            dest.writeString(this.classNameEn);
            dest.writeString(this.classNameLocal);
            dest.writeString(this.cmtTotal);
            dest.writeString(this.codId);
            dest.writeString(this.codItemVideo);
            dest.writeString(this.codPathNameEn);
            dest.writeString(this.codPathNameLocal);
            dest.writeString(this.codShopId);
            dest.writeString(this.codShopName);
            // writeTypedList writes the element count, then each DataTagBean through its own
            // writeToParcel; a null list is written as -1.
            dest.writeTypedList(this.dataTag);
            dest.writeString(this.dataObject);
            dest.writeString(this.downPaymentRatio);
            dest.writeString(this.installmentAmt);
            dest.writeString(this.installmentDef);
            dest.writeString(this.integral);
            dest.writeString(this.itemId);
            dest.writeString(this.itemName);
            dest.writeString(this.itemOffRate);
            dest.writeString(this.labelId);
            dest.writeString(this.marketPrice);
            dest.writeString(this.merchantGroup);
            dest.writeString(this.merchantImgUrl);
            dest.writeString(this.merchantName);
            dest.writeString(this.merchantType);
            dest.writeString(this.merchantUrl);
            dest.writeString(this.mixInstallmentNum);
            dest.writeString(this.mobileImgUrl);
            dest.writeString(this.overdue);
            dest.writeString(this.pcImgUrl);
            dest.writeString(this.price);
            dest.writeString(this.salesPrice);
            dest.writeString(this.selfFlag);
            dest.writeString(this.sellskuTotal);
            // Same scheme as dataTag: count first, then each ShopGiftListBean's own fields.
            dest.writeTypedList(this.shopGiftList);
            dest.writeString(this.showTitle);
            dest.writeString(this.skuPrice);
            dest.writeString(this.stockQuantity);
            dest.writeString(this.title);
            dest.writeString(this.titleSub);
            // Count first, then each AttrListBean's six strings.
            dest.writeTypedList(this.attrList);
            dest.writeString(this.bolUseCoupon);
        }

        /**
         * Leaves every field null, including the three lists.
         */
        public SkuData() {
        }

        /**
         * Reads the 45 values in the order writeToParcel wrote them. If the two sides disagree,
         * for example a string read where a list count was written, every later field is misread.
         */
        protected SkuData(Parcel in) {
            this.bolStatus = in.readString();
            this.brandId = in.readString();
            this.brandName = in.readString();
            this.classId = in.readString();
            this.classNameEn = in.readString();
            this.classNameLocal = in.readString();
            this.cmtTotal = in.readString();
            this.codId = in.readString();
            this.codItemVideo = in.readString();
            this.codPathNameEn = in.readString();
            this.codPathNameLocal = in.readString();
            this.codShopId = in.readString();
            this.codShopName = in.readString();
            // Reads the count written by writeTypedList; -1 yields null, otherwise each element is
            // built by DataTagBean.CREATOR into a new ArrayList.
            this.dataTag = in.createTypedArrayList(DataTagBean.CREATOR);
            this.dataObject = in.readString();
            this.downPaymentRatio = in.readString();
            this.installmentAmt = in.readString();
            this.installmentDef = in.readString();
            this.integral = in.readString();
            this.itemId = in.readString();
            this.itemName = in.readString();
            this.itemOffRate = in.readString();
            this.labelId = in.readString();
            this.marketPrice = in.readString();
            this.merchantGroup = in.readString();
            this.merchantImgUrl = in.readString();
            this.merchantName = in.readString();
            this.merchantType = in.readString();
            this.merchantUrl = in.readString();
            this.mixInstallmentNum = in.readString();
            this.mobileImgUrl = in.readString();
            this.overdue = in.readString();
            this.pcImgUrl = in.readString();
            this.price = in.readString();
            this.salesPrice = in.readString();
            this.selfFlag = in.readString();
            this.sellskuTotal = in.readString();
            // Same as dataTag: -1 gives null, otherwise ShopGiftListBean.CREATOR builds each
            // element.
            this.shopGiftList = in.createTypedArrayList(ShopGiftListBean.CREATOR);
            this.showTitle = in.readString();
            this.skuPrice = in.readString();
            this.stockQuantity = in.readString();
            this.title = in.readString();
            this.titleSub = in.readString();
            // Rebuilds each attribute through AttrListBean.CREATOR, or yields null when -1 was
            // written.
            this.attrList = in.createTypedArrayList(AttrListBean.CREATOR);
            this.bolUseCoupon = in.readString();
        }

        /**
         * RechargeListBean's Parcel constructor passes this to createTypedArrayList to rebuild
         * skuData.
         */
        public static final Creator<SkuData> CREATOR = new Creator<SkuData>() {
            @Override
            public SkuData createFromParcel(Parcel source) {
                return new SkuData(source);
            }

            @Override
            public SkuData[] newArray(int size) {
                // Only allocates; every slot starts null.
                return new SkuData[size];
            }
        };
    }


    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Top-level wire layout: four strings, then the skuData list, then flgIconShow. Each
        // SkuData element writes its full 45-value block inside the list, so the total size grows
        // with the number of SKUs and their nested lists.
        dest.writeString(this.imgUrl);
        dest.writeString(this.itemId);
        dest.writeString(this.itemName);
        dest.writeString(this.itemTitle);
        // Recurses into SkuData.writeToParcel for each element, or writes -1 when skuData is null.
        dest.writeTypedList(this.skuData);
        dest.writeString(this.flgIconShow);
    }

    /**
     * Mirrors writeToParcel; flgIconShow can only be read after the whole skuData list, nested
     * lists included, has been consumed.
     */
    protected RechargeListBean(Parcel in) {
        this.imgUrl = in.readString();
        this.itemId = in.readString();
        this.itemName = in.readString();
        this.itemTitle = in.readString();
        // Yields null when -1 was written, otherwise an ArrayList built by SkuData.CREATOR.
        this.skuData = in.createTypedArrayList(SkuData.CREATOR);
        this.flgIconShow = in.readString();
    }

    /**
     * Readers find this field by its exact name CREATOR to build instances from a parcel.
     */
    public static final Creator<RechargeListBean> CREATOR = new Creator<RechargeListBean>() {
        @Override
        public RechargeListBean createFromParcel(Parcel source) {
            return new RechargeListBean(source);
        }

        @Override
        public RechargeListBean[] newArray(int size) {
            return new RechargeListBean[size];
        }
    };
}
