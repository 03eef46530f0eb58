/*
 * A shopping-list item model that carries prices, stock, selection state, suit, presale and
 * member-price fields, plus nested activity data (actData) and display labels (labelDTOList). It
 * implements Parcelable, and its own writeToParcel and Parcel constructor write and read the same
 * fields in the same order. Derived checks combine isEnough, preBookingFlg and isSelected to
 * decide whether the item can be operated and whether it counts as chosen. getTagAdapter turns
 * labelDTOList and actData into a GoodsTagAdapter once and caches it. Several transient fields
 * hold adapters and UI flags per item; none of them are parcelled.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belvitro.common.utils.LocalizedStrings;
import com.belvitro.obridex.adapters.GoodsTagAdapter;
import com.belvitro.obridex.model.MultiItem;
import com.belvitro.obridex.utils.DecimalUtils;
import com.thaifintech.obridex.R;

import java.util.ArrayList;
import java.util.List;

public class ItemListBean implements Parcelable{
    public String itemId;

    public String itemName;

    public String itemTitle;

    public String itemType;

    public int quantity;

    public String urlPc;

    public String urlMobile;

    public String cartId;

    public int itemStock;

    /** 市场价 */
    public String marketPrice;

    /** 商品活动价 */
    public String salePrice;

    /** 折扣 */
    public String discount;

    /** 是否被选择 y/n */
    public String isSelected;
    /**
     * Always equals "y".equals(isSelected) when isSelected is changed through setIsSelected or
     * setClick; assigning the public isSelected field directly leaves this flag stale.
     */
    private transient boolean isClick;
    public transient boolean isEditClick;

    /** 能否参与赠送 */
    public int isEnough;
    /**
     * Cached per item by whoever calls setGiftAdapter; it is not built here and not parcelled.
     */
    private transient BaseQuickAdapter<com.belvitro.obridex.bean.GiftListBean, BaseViewHolder> giftAdapter;
    public List<com.belvitro.obridex.bean.GiftListBean> giftList;

    /**
     * Nested activity data; getTagAdapter reads its int availableStatus, typPlay, participateRule
     * and codMarketLabel, not the String fields of the same names on the outer class.
     */
    public DataObjectBean actData;
    /**
     * Activity data for one item, parcelled field by field; its writeToParcel and Parcel
     * constructor must keep the same order and types (three ints in the middle, Strings
     * elsewhere).
     */
    public static class DataObjectBean implements Parcelable{

        /** 市场ID  取组ID了**/
        public String codMarketCode;

        /** (名称) */
        public String txtMarketName;

        /** 市场描述 **/
        public String txtMarketDesc;

        /** 活动标签 **/
        public String codMarketLabel;

        /** (URL PC) **/
        public String codMarketUrl;

        /** 市场URL 手机 **/
        public String codMarketUrlM;

        /** (图片) **/
        public String codMarketImg;

        /** 市场预告时间（开始前X2小时）**/
        public String datMarketAdv;

        /** 活动开始时间  取组开始时间**/
        public String datMarketBegin;

        /** 活动结束时间  取组结束时间**/
        public String datMarketEnd;

        /** 系统当前时间**/
        public String sysNowTime;

        /** 市场参加记号 （0：不能参加，1：能参加） **/
        public String codMarketApp;

        /**  市场有效性状态码（0：无效 1：有效 2：还市未开始）**/
        public String codMarketStatus;

        /** 活动标识 **/
        public int typPlay;

        /** 活动状态 （2：有效 1：未开始 0：结束）
         1-6: (0:非有效,1:有效,2:未开始)
         7-9: (0:非有效,1:有效)
         21:(0:非有效,1:有效)
         22:(0:非有效,1:有效)**/
        public int availableStatus;

        /** 市场参加条件 （0：已参加（或不需要参加），1：未满足参加条件）**/
        public int participateRule;

        /** 商品ID */
        public String codItemId;

        /** 商品活动标题 **/
        public String txtItemActTitle;

        /** 市场库存 **/
        public String codItemStockMarket;

        /** 市场剩余库存 （用于判断市场是否已售完） **/
        public String codItemRemnantStock;

        /** 市场预留库存 **/
        public String codItemPreStock;

        /** 市场单人限制 **/
        public String codPurchaseLimit;

        /** 市场商品排序 **/
        public String codItemSort;

        /** 创建日期 **/
        public String datCreate;

        /** 市场商品价格 **/
        public String amtItemPriceMarket;

        /** 市场商品限制 非null 是活动商品 能加减 **/
        public String marketPurchase;

        public DataObjectBean() {
        }

        private transient String maxLimit;

        /**
         * Both limits are parsed with 0 passed as the fallback. If both are positive the smaller
         * wins: 5 and 3 give "3". If the smaller is 0 or less, a positive codPurchaseLimit wins: 5
         * and 0 give "5". Otherwise marketPurchase is returned as parsed: 0 and 4 give "4", and 0
         * and 0 give "0".
         */
        public String getMaxLimit() {
            int m = DecimalUtils.INSTANCE.parseInt(codPurchaseLimit, 0);
            int m1 = DecimalUtils.INSTANCE.parseInt(marketPurchase, 0);
            int max = Math.min(m, m1);
            // 两个限制都大于0时取较小值，否则优先取单人限制
            if (max <= 0) {
                if (m > 0) {
                    max = m;
                    return String.valueOf(max);
                }
                return String.valueOf(m1);
            }
            return String.valueOf(max);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Every write here pairs with a read in the Parcel constructor in the same position;
         * adding a field means adding it at the same place in both.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.codMarketCode);
            dest.writeString(this.txtMarketName);
            dest.writeString(this.txtMarketDesc);
            dest.writeString(this.codMarketLabel);
            dest.writeString(this.codMarketUrl);
            dest.writeString(this.codMarketUrlM);
            dest.writeString(this.codMarketImg);
            dest.writeString(this.datMarketAdv);
            dest.writeString(this.datMarketBegin);
            dest.writeString(this.datMarketEnd);
            dest.writeString(this.sysNowTime);
            dest.writeString(this.codMarketApp);
            dest.writeString(this.codMarketStatus);
            dest.writeInt(this.typPlay);
            dest.writeInt(this.availableStatus);
            dest.writeInt(this.participateRule);
            dest.writeString(this.codItemId);
            dest.writeString(this.txtItemActTitle);
            dest.writeString(this.codItemStockMarket);
            dest.writeString(this.codItemRemnantStock);
            dest.writeString(this.codItemPreStock);
            dest.writeString(this.codPurchaseLimit);
            dest.writeString(this.codItemSort);
            dest.writeString(this.datCreate);
            dest.writeString(this.amtItemPriceMarket);
            dest.writeString(this.marketPurchase);
        }

        protected DataObjectBean(Parcel in) {
            this.codMarketCode = in.readString();
            this.txtMarketName = in.readString();
            this.txtMarketDesc = in.readString();
            this.codMarketLabel = in.readString();
            this.codMarketUrl = in.readString();
            this.codMarketUrlM = in.readString();
            this.codMarketImg = in.readString();
            this.datMarketAdv = in.readString();
            this.datMarketBegin = in.readString();
            this.datMarketEnd = in.readString();
            this.sysNowTime = in.readString();
            this.codMarketApp = in.readString();
            this.codMarketStatus = in.readString();
            this.typPlay = in.readInt();
            this.availableStatus = in.readInt();
            this.participateRule = in.readInt();
            this.codItemId = in.readString();
            this.txtItemActTitle = in.readString();
            this.codItemStockMarket = in.readString();
            this.codItemRemnantStock = in.readString();
            this.codItemPreStock = in.readString();
            this.codPurchaseLimit = in.readString();
            this.codItemSort = in.readString();
            this.datCreate = in.readString();
            this.amtItemPriceMarket = in.readString();
            this.marketPurchase = in.readString();
        }

        /**
         * Android needs this public static CREATOR to rebuild the object from a Parcel and to
         * allocate typed arrays.
         */
        public static final Creator<DataObjectBean> CREATOR = new Creator<DataObjectBean>() {
            @Override
            public DataObjectBean createFromParcel(Parcel source) {
                return new DataObjectBean(source);
            }

            @Override
            public DataObjectBean[] newArray(int size) {
                return new DataObjectBean[size];
            }
        };
    }

    /** 预定黑名单设置，被标注的商品不允许预定返回状态
     * 0  允许预定； 1 限制预定；2  按新规则走*/
    public String  preBookingFlg;
    public String  stockWarningNum;// 库存预警

    public transient boolean isShowLine; // 不传
    public transient boolean isLast;

    public String isOverdue;

    public String labelId;

    /** 套装id */
    public String suitId;

    /** 套装名字（PDP） */
    public String suitName;

    /** 商品加入购物袜时金额 */
    public String suitPaymentAmt;

    /** 套装数量 */
    public String suitQuantity;

    /** 会场Id */
    public String sceneId;

    /** 显示活动taskId */
    public String deedId;
    /** 预计返回金额 */
    public String predictAmount;

    /** 返利活动id */
    public String marketId;

    /** 价格立减标识 true:立减,false:非立减 */
    public boolean reduceFlag;

    /** 立减金额 */
    public String reducePrice;

    /** 库存状态：0 有货 1 少货 2售完 */
    public String flgStockStatus;
    public String bolShowMarketLimitDesc; //移动端展示单人限购描述：N:非限购商品和营销关闭；Y：营销关闭不展示描述

    /**
     * These three outer fields are Strings and are parcelled, but they are separate from actData's
     * int availableStatus, typPlay and window dates; getTagAdapter uses only the actData ones.
     */
    public String availableStatus;
    public String datMarketBegin;
    public String datMarketEnd;

    /**
     * A boxed Boolean, so it can be null as well as true or false; it is transient and not
     * parcelled.
     */
    public transient Boolean bolBigPay;

    /** 活动请求标识 */
    public String typPlay;

    /** (活动条件：获取礼品 活动条件：打折活动  活动条件：N件 ) */
    public String purchaseLimit;

    public String customerId;
    public List<com.belvitro.obridex.bean.AttrListBean> attrList;
    /** 预售标识：0 非预售商品；1 预售商品 */
    public String bolPresale;
    /** 如果是预售商品的话：送达时间 需转化 YYYY-MM-DD */
    public String datAdvanceSale;

    public List<com.belvitro.obridex.bean.SubsidiaryBean> subsidiaryItemList;

    /**
     * Private, but still written to and read from the Parcel, so a scroll position set through
     * setViewTop survives a parcel round trip.
     */
    private int viewTop;

    public String participateId;

    public String txtPageSource;

    /** 0 不禁用  ，1 禁用 */
    public String bolDisableMemberPrice;
    /** y 默认 n 无优惠 */
    public String flgUseMemberPrice;
    public MemberPriceBean memberPriceInfo;

    public List<com.belvitro.obridex.bean.ServiceItemBean> insuranceServiceList;
    private transient BaseQuickAdapter<com.belvitro.obridex.bean.ServiceItemBean, BaseViewHolder> serviceAdapter;

    public List<LabelBean> labelDTOList;
    private transient GoodsTagAdapter tagAdapter;
    public String shopPurchaseLimit; //店铺限购

    /**
     * Only setTag assigns this, always with a "cart" prefix.
     */
    private transient String tag;

    private transient BaseQuickAdapter productAdapter;

    public boolean isClick() {
        return isClick;
    }

    /**
     * True only when the item passes isOperate and isSelected is exactly lowercase "y".
     */
    public boolean isHave() {
        return isOperate() && "y".equals(isSelected);
    }

    /**
     * Requires isEnough == 1 and a parsed preBookingFlg of 0 or 2, so flag "1" blocks the item.
     * For example, isEnough 1 with preBookingFlg "2" gives true, and isEnough 1 with "1" gives
     * false. A null preBookingFlg is parsed with 0 as its fallback.
     */
    public boolean isOperate() {
        return 1 == isEnough && (0 == (DecimalUtils.INSTANCE.parseInt(preBookingFlg, 0)) || 2 == (DecimalUtils.INSTANCE.parseInt(preBookingFlg, 0)));
    }

    /**
     * Routes through setIsSelected so that isSelected and isClick change together.
     */
    public void setClick(boolean click) {
        if (click) {
            setIsSelected("y");
        } else {
            setIsSelected("n");
        }
    }

    public boolean isEditClick() {
        return isEditClick;
    }

    /**
     * Returns true when either price is empty. Otherwise it compares the prices as floats: sale
     * "89.5" against market "100" gives true, and equal prices give false.
     */
    public boolean isShowOriginal() {
        if (TextUtils.isEmpty(marketPrice) || TextUtils.isEmpty(salePrice)) {
            return true;
        }
        return Float.valueOf(salePrice) < Float.valueOf(marketPrice);
    }

    public BaseQuickAdapter<GiftListBean, BaseViewHolder> getGiftAdapter() {
        return giftAdapter;
    }

    public String getTag() {
        return tag;
    }

    public BaseQuickAdapter getProductAdapter() {
        return productAdapter;
    }

    /**
     * Stores the id with a "cart" prefix, so setTag("12") makes getTag() return "cart12".
     */
    public void setTag(String fromId) {
        this.tag = "cart" + fromId;
    }

    public void setProductAdapter(BaseQuickAdapter productAdapter) {
        this.productAdapter = productAdapter;
    }

    public void setViewTop(int viewTop) {
        this.viewTop = viewTop;
    }

    public void setEditClick(boolean editClick) {
        isEditClick = editClick;
    }

    public void setGiftAdapter(BaseQuickAdapter<GiftListBean, BaseViewHolder> giftAdapter) {
        this.giftAdapter = giftAdapter;
    }

    public BaseQuickAdapter getServiceAdapter() {
        return serviceAdapter;
    }

    /**
     * The single place that keeps the transient isClick in step with the parcelled isSelected
     * string; any value other than "y", including null or "Y", clears isClick.
     */
    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
        isClick = "y".equals(isSelected);
    }

    public void setServiceAdapter(BaseQuickAdapter serviceAdapter) {
        this.serviceAdapter = serviceAdapter;
    }

    /**
     * A preset adapter is returned as is by getTagAdapter, which then skips building from labels
     * and actData.
     */
    public void setTagAdapter(GoodsTagAdapter goodsTagAdapter) {
        tagAdapter = goodsTagAdapter;
    }
    /**
     * Builds the adapter lazily on first call and caches it in tagAdapter. Label tags from
     * labelDTOList come first, in list order, and then at most one activity tag from actData. Each
     * tag becomes a MultiItem whose int selects its kind: 5 for discount text, 1 for the icon and
     * 3 for plain text.
     */
    public GoodsTagAdapter getTagAdapter() {

        if (tagAdapter == null) {
            List<MultiItem> list = new ArrayList<>();
            // Each label becomes exactly one tag. The type "1" is read as discount, "2" as icon,
            // and anything else, including null, falls back to labelDesc text.
            if (null != labelDTOList && labelDTOList.size() != 0) {
                for (LabelBean liveLabel : labelDTOList) {
                    GoodsDataListBean.OperationsTagBean bean = new GoodsDataListBean.OperationsTagBean();
                    //优惠券标签"type": 0。1打折 2免息,
                    if ("1".equals(liveLabel.type)) {
                        // No space is inserted, so a percentOffStr of "20" is shown as "20off" in
                        // both languages.
                        bean.txtNameEn = liveLabel.percentOffStr +"off";
                        bean.txtNameLocal = liveLabel.percentOffStr + "off";
                        list.add(new MultiItem(5, bean));
                    } else if ("2".equals(liveLabel.type)) {
                        // This tag carries only a drawable resource and no text.
                        bean.resId = R.drawable.ic_commodity_interest_free_2;
                        list.add(new MultiItem(1, bean));
                    } else {
                        // The chained assignment gives the English and local text the same
                        // labelDesc.
                        bean.txtNameLocal = bean.txtNameEn = liveLabel.labelDesc;
                        list.add(new MultiItem(3, bean));
                    }
                }
            }

            // The activity tag is added only when actData.availableStatus is 2. It is always
            // appended after every label tag, never inserted before them.
            if (actData != null  && 2 == actData.availableStatus) {
                //别插队，需要按照规则大于上面的互动标签
                if (2 == actData.typPlay) {
                    GoodsDataListBean.OperationsTagBean bean = new GoodsDataListBean.OperationsTagBean();
                    // Each tag fills both txtNameEn and txtNameLocal through two lookups of the
                    // same resource, one for "en" and one for "th".
                    bean.txtNameEn = LocalizedStrings.INSTANCE.getStringForLanguage(R.string.label_free, "commodity$commodity$label_free", "en");
                    bean.txtNameLocal = LocalizedStrings.INSTANCE.getStringForLanguage(R.string.label_free, "commodity$commodity$label_free", "th");
                    list.add(new MultiItem(3, bean));
                } else if (3 == actData.typPlay) {
                    GoodsDataListBean.OperationsTagBean bean = new GoodsDataListBean.OperationsTagBean();
                    // A participateRule of 7 picks the identity title in place of the special
                    // label for typPlay 3.
                    if (7 == actData.participateRule) {
                        bean.txtNameEn = LocalizedStrings.INSTANCE.getStringForLanguage(R.string.identity_effective_title, "student_activity_title", "en");
                        bean.txtNameLocal = LocalizedStrings.INSTANCE.getStringForLanguage(R.string.identity_effective_title, "student_activity_title", "th");
                    } else {
                        bean.txtNameEn = LocalizedStrings.INSTANCE.getStringForLanguage(R.string.special, "commodity$commodity$label_special", "en");
                        bean.txtNameLocal = LocalizedStrings.INSTANCE.getStringForLanguage(R.string.special, "commodity$commodity$label_special", "th");
                    }
                    list.add(new MultiItem(3, bean));
                } else if (23 == actData.typPlay && !TextUtils.isEmpty(actData.codMarketLabel)){
                    GoodsDataListBean.OperationsTagBean bean = new GoodsDataListBean.OperationsTagBean();
                    bean.txtNameLocal = bean.txtNameEn = actData.codMarketLabel;
                    list.add(new MultiItem(3, bean));
                }
            }

            // When nothing qualifies, tagAdapter stays null and null is returned, so the next call
            // scans labelDTOList and actData again.
            if (list.size() != 0) {
                tagAdapter = new GoodsTagAdapter(list);
            }
        }

        return tagAdapter;
    }
    public int getViewTop() {
        return viewTop;
    }


    public ItemListBean() {
    }

    public ItemListBean(String itemId) {
        this.itemId = itemId;
    }

    /**
     * One display label, parcelled as three Strings in the order labelDesc, percentOffStr, type.
     */
    public static class LabelBean implements Parcelable {
        public String labelDesc;
        public String percentOffStr;
        /** 优惠券标签"type": 0。1打折 2免息**/
        public String type;

        public LabelBean() {
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.labelDesc);
            dest.writeString(this.percentOffStr);
            dest.writeString(this.type);
        }

        protected LabelBean(Parcel in) {
            this.labelDesc = in.readString();
            this.percentOffStr = in.readString();
            this.type = in.readString();
        }

        public static final Creator<LabelBean> CREATOR = new Creator<LabelBean>() {
            @Override
            public LabelBean createFromParcel(Parcel source) {
                return new LabelBean(source);
            }

            @Override
            public LabelBean[] newArray(int size) {
                return new LabelBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeTypedList writes -1 for a null list, and createTypedArrayList on the read side turns
     * that back into null, so null lists stay null after a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemId);
        dest.writeString(this.itemName);
        dest.writeString(this.itemTitle);
        dest.writeString(this.itemType);
        dest.writeInt(this.quantity);
        dest.writeString(this.urlPc);
        dest.writeString(this.urlMobile);
        dest.writeString(this.cartId);
        dest.writeInt(this.itemStock);
        dest.writeString(this.marketPrice);
        dest.writeString(this.salePrice);
        dest.writeString(this.discount);
        dest.writeString(this.isSelected);
        dest.writeInt(this.isEnough);
        dest.writeTypedList(this.giftList);
        dest.writeParcelable(this.actData, flags);
        dest.writeString(this.labelId);
        dest.writeString(this.marketId);
        dest.writeString(this.participateId);
        dest.writeString(this.datMarketBegin);
        dest.writeString(this.datMarketEnd);
        dest.writeString(this.availableStatus);
        dest.writeString(this.typPlay);
        dest.writeString(this.purchaseLimit);
        dest.writeString(this.customerId);
        dest.writeTypedList(this.attrList);
        // A Parcel has no boolean write here, so reduceFlag travels as byte 1 or 0 and is read
        // back as nonzero.
        dest.writeByte(this.reduceFlag ? (byte) 1 : (byte) 0);
        dest.writeString(this.reducePrice);
        dest.writeString(this.isOverdue);
        dest.writeString(this.suitId);
        dest.writeString(this.suitName);
        dest.writeString(this.suitPaymentAmt);
        dest.writeString(this.suitQuantity);
        dest.writeString(this.sceneId);
        dest.writeString(this.deedId);
        dest.writeString(this.predictAmount);
        dest.writeTypedList(this.subsidiaryItemList);
        dest.writeInt(this.viewTop);
        dest.writeString(this.txtPageSource);
        dest.writeParcelable(this.memberPriceInfo, flags);
        dest.writeTypedList(this.insuranceServiceList);
        dest.writeTypedList(this.labelDTOList);
        dest.writeString(this.bolPresale);
        dest.writeString(this.datAdvanceSale);
        dest.writeString(this.bolDisableMemberPrice);
        dest.writeString(this.flgUseMemberPrice);
        dest.writeString(this.flgStockStatus);
        dest.writeString(this.bolShowMarketLimitDesc);
        dest.writeString(this.shopPurchaseLimit);
    }

    /**
     * Reads must follow writeToParcel exactly; one missing or reordered read shifts every later
     * field.
     */
    protected ItemListBean(Parcel in) {
        this.itemId = in.readString();
        this.itemName = in.readString();
        this.itemTitle = in.readString();
        this.itemType = in.readString();
        this.quantity = in.readInt();
        this.urlPc = in.readString();
        this.urlMobile = in.readString();
        this.cartId = in.readString();
        this.itemStock = in.readInt();
        this.marketPrice = in.readString();
        this.salePrice = in.readString();
        this.discount = in.readString();
        // Goes through setIsSelected, not a plain assignment, because isClick is transient and
        // must be rebuilt from the parcelled string.
        setIsSelected(in.readString());
        this.isEnough = in.readInt();
        this.giftList = in.createTypedArrayList(GiftListBean.CREATOR);
        // The nested Parcelables are read with their own class loader so their CREATOR can be
        // found.
        this.actData = in.readParcelable(DataObjectBean.class.getClassLoader());
        this.labelId = in.readString();
        this.marketId = in.readString();
        this.participateId = in.readString();
        this.datMarketBegin = in.readString();
        this.datMarketEnd = in.readString();
        this.availableStatus = in.readString();
        this.typPlay = in.readString();
        this.purchaseLimit = in.readString();
        this.customerId = in.readString();
        this.attrList = in.createTypedArrayList(AttrListBean.CREATOR);
        this.reduceFlag = in.readByte() != 0;
        this.reducePrice = in.readString();
        this.isOverdue = in.readString();
        this.suitId = in.readString();
        this.suitName = in.readString();
        this.suitPaymentAmt = in.readString();
        this.suitQuantity = in.readString();
        this.sceneId = in.readString();
        this.deedId = in.readString();
        this.predictAmount = in.readString();
        this.subsidiaryItemList = in.createTypedArrayList(SubsidiaryBean.CREATOR);
        this.viewTop = in.readInt();
        this.txtPageSource = in.readString();
        this.memberPriceInfo = in.readParcelable(MemberPriceBean.class.getClassLoader());
        this.insuranceServiceList = in.createTypedArrayList(ServiceItemBean.CREATOR);
        this.labelDTOList = in.createTypedArrayList(LabelBean.CREATOR);
        this.bolPresale = in.readString();
        this.datAdvanceSale = in.readString();
        this.bolDisableMemberPrice = in.readString();
        this.flgUseMemberPrice = in.readString();
        this.flgStockStatus = in.readString();
        this.bolShowMarketLimitDesc = in.readString();
        this.shopPurchaseLimit = in.readString();
    }

    public static final Creator<ItemListBean> CREATOR = new Creator<ItemListBean>() {
        @Override
        public ItemListBean createFromParcel(Parcel source) {
            return new ItemListBean(source);
        }

        @Override
        public ItemListBean[] newArray(int size) {
            return new ItemListBean[size];
        }
    };
}
