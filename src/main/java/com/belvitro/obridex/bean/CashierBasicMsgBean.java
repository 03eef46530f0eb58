/*
 * Plain data holders for a checkout screen's payload. The outer class stores customer, merchant,
 * amount, saved-card, bonus, account-balance and cancel-reason values through getters and setters,
 * with no logic or validation of its own. Two nested types implement Android's Parcelable:
 * BankBean, a saved card whose month and year setters keep a derived isShowTime flag in step, and
 * OrderBean, order payment data that also nests CashierInstallmentBean, CashierDownPayBean and
 * ShopB2bBankCardBean values. Each Parcelable writes its fields in a fixed order and its Parcel
 * constructor reads them back in that same order, so the two must always be changed together.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * 收银台基本信息的bean
 */
public class CashierBasicMsgBean {
    /**
     * The outer class does not implement Parcelable; only the nested OrderBean held here and the
     * BankBean entries of bankCardList do, so only those pieces can be written into a Parcel on
     * their own.
     */
    private OrderBean payActivityDataDTO;
    private String merchantNo;
    private String customerId;
    /**
     * Both time values are kept as raw strings; nothing in this class parses them or compares
     * them, so their format is exactly what the setter was given.
     */
    private String serverTime;//服务器时间
    private String payDeadLineTime;//支付截止时间
    private String returnUrl;//支付成功跳转的地址
    private String language; //当前语言
    private List<BankBean> bankCardList;
    /**
     * Amounts in this class are strings with no numeric parsing or range check, so an empty, null
     * or malformed amount is stored and returned unchanged.
     */
    private String transAmount; //总的支付金额
    private String cardHolderName; //当前用户的真实名字
    private String custMail;
    private String custMobile;//当前用户的手机号码
    private String terminalType;
    private String shopId;
    private String bonusAvailableAmount; //当前bonus的可用额度
    private String bonusUseScale;
    private String acctAvailableAmount; //账户可用额度
    /**
     * Held as a string rather than a boolean, so a check against it has to compare text and must
     * allow for null when the value was never set.
     */
    private String canUseAcct; //true false //是否可以使用账户余额
    /**
     * Same string-flag pattern as canUseAcct: null is possible and no case folding or validation
     * happens here.
     */
    private String flgSupportCod; //是否支持cod  n不支持 y支持
    private String redirectUrl; //支付返回取消的页面


    /**
     * Getters and setters for the lists below hand over the list reference itself, with no
     * defensive copy.
     */
    private List<String> orderIdList; //订单id的集合， 获取取消支付的原因列表时入参
    private List<String> quitPayReasonList; //取消支付原因列表
    /**
     * Holds a CalculateQuotaBean as-is; nothing in this class reads or changes it.
     */
    private CalculateQuotaBean raisetheAmtInfo;//额度提升数据


    public String getAcctAvailableAmount() {
        return acctAvailableAmount;
    }

    /**
     * Returns the stored list itself, so adding or removing cards through the result changes this
     * bean, and the result is null until setBankCardList is called.
     */
    public List<BankBean> getBankCardList() {
        return bankCardList;
    }

    public String getBonusAvailableAmount() {
        return bonusAvailableAmount;
    }

    public String getBonusUseScale() {
        return bonusUseScale;
    }

    public String getCanUseAcct() {
        return canUseAcct;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public String getCustMail() {
        return custMail;
    }

    public String getCustMobile() {
        return custMobile;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getFlgSupportCod() {
        return flgSupportCod;
    }

    public String getLanguage() {
        return language;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public List<String> getOrderIdList() {
        return orderIdList;
    }

    public OrderBean getPayActivityDataDTO() {
        return payActivityDataDTO;
    }

    public String getPayDeadLineTime() {
        return payDeadLineTime;
    }

    public List<String> getQuitPayReasonList() {
        return quitPayReasonList;
    }

    public CalculateQuotaBean getRaisetheAmtInfo() {
        return raisetheAmtInfo;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public String getServerTime() {
        return serverTime;
    }

    public String getShopId() {
        return shopId;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public void setAcctAvailableAmount(String acctAvailableAmount) {
        this.acctAvailableAmount = acctAvailableAmount;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here too.
     */
    public void setBankCardList(List<BankBean> bankCardList) {
        this.bankCardList = bankCardList;
    }

    public void setBonusAvailableAmount(String bonusAvailableAmount) {
        this.bonusAvailableAmount = bonusAvailableAmount;
    }

    public void setBonusUseScale(String bonusUseScale) {
        this.bonusUseScale = bonusUseScale;
    }

    public void setCanUseAcct(String canUseAcct) {
        this.canUseAcct = canUseAcct;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public void setCustMail(String custMail) {
        this.custMail = custMail;
    }

    public void setCustMobile(String custMobile) {
        this.custMobile = custMobile;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setFlgSupportCod(String flgSupportCod) {
        this.flgSupportCod = flgSupportCod;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public void setOrderIdList(List<String> orderIdList) {
        this.orderIdList = orderIdList;
    }

    public void setPayActivityDataDTO(OrderBean payActivityDataDTO) {
        this.payActivityDataDTO = payActivityDataDTO;
    }

    public void setPayDeadLineTime(String payDeadLineTime) {
        this.payDeadLineTime = payDeadLineTime;
    }

    public void setQuitPayReasonList(List<String> quitPayReasonList) {
        this.quitPayReasonList = quitPayReasonList;
    }

    public void setRaisetheAmtInfo(CalculateQuotaBean raisetheAmtInfo) {
        this.raisetheAmtInfo = raisetheAmtInfo;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public void setTransAmount(String transAmount) {
        this.transAmount = transAmount;
    }

    /**
     * One saved card. Cloneable gives a field-by-field copy, and Parcelable carries only the eight
     * persistent string fields; the card's display flag and temporary values live in transient
     * fields.
     */
    public static class BankBean implements Parcelable, Cloneable {
        private String cardNo;
        private String xrefNo;
        private String bankName;
        private String bankLogoUrl;//银行的logo地址
        private String cardHolderName;//银行的持卡人名字
        private String year;//信用卡的有效year
        private String month;//信用卡的有效month
        private String channelNo;
        /**
         * These four fields are transient, so serializers that honor the modifier skip them, and
         * writeToParcel below leaves them out as well; after a Parcel round trip all four are
         * null.
         */
        private transient String cvv;
        private transient String isShowTime;
        private transient String tempYear; //临时变量
        private transient String tempMonth; //临时变量


        /**
         * Private and called only from setMonth and setYear, so isShowTime changes only when one
         * of those two setters runs.
         */
        private void setIsShowTime(String isShowTime) {
            this.isShowTime = isShowTime;
        }

        public String getBankLogoUrl() {
            return bankLogoUrl;
        }

        public String getBankName() {
            return bankName;
        }

        public String getCardHolderName() {
            return cardHolderName;
        }

        public String getCardNo() {
            return cardNo;
        }

        public String getChannelNo() {
            return channelNo;
        }

        public String getCvv() {
            return cvv;
        }

        public String getIsShowTime() {
            return isShowTime;
        }

        public String getMonth() {
            return month;
        }

        public String getTempMonth() {
            return tempMonth;
        }

        public String getTempYear() {
            return tempYear;
        }

        public String getXrefNo() {
            return xrefNo;
        }

        public String getYear() {
            return year;
        }

        public void setBankLogoUrl(String bankLogoUrl) {
            this.bankLogoUrl = bankLogoUrl;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public void setCardHolderName(String cardHolderName) {
            this.cardHolderName = cardHolderName;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public void setChannelNo(String channelNo) {
            this.channelNo = channelNo;
        }

        public void setCvv(String cvv) {
            this.cvv = cvv;
        }


        /**
         * Stores the month, then recomputes isShowTime from both month and year: "y" when either
         * is null or empty, "n" only when both hold text. For example, setYear with a non-empty
         * value while month is still null gives "y"; a later setMonth with a non-empty value turns
         * it to "n"; setMonth("") turns it back to "y".
         */
        public void setMonth(String month) {
            this.month = month;
            if (TextUtils.isEmpty(month) || TextUtils.isEmpty(year)) {
                setIsShowTime("y");
            } else {
                setIsShowTime("n");
            }
        }

        public void setTempMonth(String tempMonth) {
            this.tempMonth = tempMonth;

        }

        public void setTempYear(String tempYear) {
            this.tempYear = tempYear;
        }

        public void setXrefNo(String xrefNo) {
            this.xrefNo = xrefNo;
        }

        /**
         * Mirror of setMonth, so the flag is correct whichever of the two setters runs last;
         * setting fields any other way, as the Parcel constructor does, leaves isShowTime
         * untouched.
         */
        public void setYear(String year) {
            this.year = year;
            if (TextUtils.isEmpty(month) || TextUtils.isEmpty(year)) {
                setIsShowTime("y");
            } else {
                setIsShowTime("n");
            }
        }

        /**
         * Zero means the parceled data holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the eight persistent strings in this exact order; BankBean(Parcel) reads them
         * back positionally, so reordering, adding or removing a write here without the same
         * change there shifts every later field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.cardNo);
            dest.writeString(this.xrefNo);
            dest.writeString(this.bankName);
            dest.writeString(this.bankLogoUrl);
            dest.writeString(this.cardHolderName);
            dest.writeString(this.year);
            dest.writeString(this.month);
            dest.writeString(this.channelNo);
        }

        public BankBean() {
        }

        /**
         * Reads in the same order writeToParcel wrote. It assigns year and month directly instead
         * of calling their setters, so isShowTime stays null on an unparceled card rather than
         * being recomputed.
         */
        protected BankBean(Parcel in) {
            this.cardNo = in.readString();
            this.xrefNo = in.readString();
            this.bankName = in.readString();
            this.bankLogoUrl = in.readString();
            this.cardHolderName = in.readString();
            this.year = in.readString();
            this.month = in.readString();
            this.channelNo = in.readString();
        }

        /**
         * Android uses this static CREATOR to rebuild BankBean instances and arrays from a Parcel,
         * so its name and signature must stay as they are.
         */
        public static final Creator<BankBean> CREATOR = new Creator<BankBean>() {
            @Override
            public BankBean createFromParcel(Parcel source) {
                return new BankBean(source);
            }

            @Override
            public BankBean[] newArray(int size) {
                return new BankBean[size];
            }
        };


        /**
         * Object.clone copies every field, transient ones included, so a clone keeps cvv,
         * isShowTime, tempYear and tempMonth; because all fields are strings, reassigning a field
         * on the clone does not affect the original.
         */
        @Override
        public BankBean clone() {
            try {
                return (BankBean) super.clone();
            } catch (CloneNotSupportedException e) {
                // The class implements Cloneable, so super.clone is not expected to fail here; the
                // throw keyword only tells the compiler this branch does not fall through, since
                // sneakyThrow itself never returns normally.
                throw sneakyThrow(e);
            }
        }

        // rethrows the original exception without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // At the call site T is inferred as an unchecked type, so no throws clause is needed;
            // the cast is erased at runtime, so the original exception object propagates
            // unchanged.
            throw (T) thrown;
        }
    }


    /**
     * Order-level payment data: amounts, installment flags, down-payment options, a nested
     * installment parameter object and B2B card info, all parceled through a hand-written
     * writeToParcel and a matching Parcel constructor.
     */
    public static class OrderBean implements Parcelable {
        private String installmentFlag;
        private String expressAmount;
        private String cardId;
        private String offLineInstallmentAmount;
        private String orderPayAmount;
        private String productAmount;
        private String agreementUrl; //分期协议url

        public String getAgreementUrl() {
            return agreementUrl;
        }

        public void setAgreementUrl(String agreementUrl) {
            this.agreementUrl = agreementUrl;
        }

        public String getAvailableLimit() {
            return availableLimit;
        }

        public void setAvailableLimit(String availableLimit) {
            this.availableLimit = availableLimit;
        }

        private String availableLimit; //额度

        private String createOrderIsInstallment;

        private String installmentType;
        private String isICExpired; //该卡是否过期
        private String flgSwitchPayPlan; //是否支持首付，y是，n不是

        //分期支付方式详情
        private CashierInstallmentBean installmentParamDTO;

        private List<CashierDownPayBean> downPayRateInfos; //downpay下的首付金额

        private String flgChannelOrderType; //渠道交易类型

        /**
         * Boxed Integer rather than int so that null can be kept distinct from any number;
         * writeToParcel and the Parcel constructor carry that null explicitly.
         */
        private Integer flgBigPayMethod; //是否支持大数据额度支付 1 支持 null不支持

        private ShopB2bBankCardBean b2bBankCardInfo; //用户b2b支付公司


        public ShopB2bBankCardBean getB2bBankCardInfo() {
            return b2bBankCardInfo;
        }

        public void setB2bBankCardInfo(ShopB2bBankCardBean b2bBankCardInfo) {
            this.b2bBankCardInfo = b2bBankCardInfo;
        }

        public Integer getFlgBigPayMethod() {
            return flgBigPayMethod;
        }

        public void setFlgBigPayMethod(Integer flgBigPayMethod) {
            this.flgBigPayMethod = flgBigPayMethod;
        }

        public String getFlgChannelOrderType() {
            return flgChannelOrderType;
        }

        public void setFlgChannelOrderType(String flgChannelOrderType) {
            this.flgChannelOrderType = flgChannelOrderType;
        }

        public List<CashierDownPayBean> getDownPayRateInfos() {
            return downPayRateInfos;
        }

        public void setDownPayRateInfos(List<CashierDownPayBean> downPayRateInfos) {
            this.downPayRateInfos = downPayRateInfos;
        }

        public String getFlgSwitchPayPlan() {
            return flgSwitchPayPlan;
        }

        public void setFlgSwitchPayPlan(String flgSwitchPayPlan) {
            this.flgSwitchPayPlan = flgSwitchPayPlan;
        }

        public void setIsICExpired(String isICExpired) {
            this.isICExpired = isICExpired;
        }

        public String getIsICExpired() {
            return isICExpired;
        }

        public CashierInstallmentBean getInstallmentParamDTO() {
            return installmentParamDTO;
        }

        public void setInstallmentParamDTO(CashierInstallmentBean installmentParamDTO) {
            this.installmentParamDTO = installmentParamDTO;
        }

        public String getInstallmentType() {
            return installmentType;
        }

        public void setInstallmentType(String installmentType) {
            this.installmentType = installmentType;
        }

        public String getCreateOrderIsInstallment() {
            return createOrderIsInstallment;
        }

        public void setCreateOrderIsInstallment(String createOrderIsInstallment) {
            this.createOrderIsInstallment = createOrderIsInstallment;
        }

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public String getInstallmentFlag() {
            return installmentFlag;
        }

        public void setInstallmentFlag(String installmentFlag) {
            this.installmentFlag = installmentFlag;
        }

        public String getExpressAmount() {
            return expressAmount;
        }

        public void setExpressAmount(String expressAmount) {
            this.expressAmount = expressAmount;
        }

        public String getOffLineInstallmentAmount() {
            return offLineInstallmentAmount;
        }

        public void setOffLineInstallmentAmount(String offLineInstallmentAmount) {
            this.offLineInstallmentAmount = offLineInstallmentAmount;
        }


        public String getOrderPayAmount() {
            return orderPayAmount;
        }

        public void setOrderPayAmount(String orderPayAmount) {
            this.orderPayAmount = orderPayAmount;
        }


        public String getProductAmount() {
            return productAmount;
        }

        public void setProductAmount(String productAmount) {
            this.productAmount = productAmount;
        }

        public OrderBean() {
        }


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order here does not follow the declaration order, but it is the order
         * OrderBean(Parcel) reads in; any new field must be written and read at the same position,
         * and agreementUrl, written last, shows where an appended field goes.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.orderPayAmount);
            dest.writeString(this.expressAmount);
            dest.writeString(this.offLineInstallmentAmount);
            dest.writeString(this.productAmount);
            dest.writeString(this.createOrderIsInstallment);
            dest.writeString(this.cardId);
            dest.writeString(this.availableLimit);
            dest.writeString(this.installmentFlag);
            dest.writeString(this.installmentType);
            dest.writeString(this.isICExpired);
            dest.writeString(this.flgSwitchPayPlan);
            // writeParcelable records the object's class name before its data, and a null
            // installmentParamDTO is written as a null marker, so the reader gets null back.
            dest.writeParcelable(this.installmentParamDTO, flags);
            // writeTypedList writes the list size and then each element through its own
            // writeToParcel; a null list is written as a negative size, which createTypedArrayList
            // turns back into null.
            dest.writeTypedList(this.downPayRateInfos);
            dest.writeString(this.flgChannelOrderType);
            // Presence byte before the value: null writes only a 0 byte, while for example 1
            // writes a 1 byte followed by the int 1; the reader checks the byte first, so null
            // survives the round trip.
            if (this.flgBigPayMethod == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.flgBigPayMethod);
            }
            dest.writeParcelable(this.b2bBankCardInfo, flags);
            dest.writeString(agreementUrl);
        }

        /**
         * Reads fields back in exactly the order writeToParcel wrote them; one missing or extra
         * read would shift every following value into the wrong field.
         */
        protected OrderBean(Parcel in) {
            this.orderPayAmount = in.readString();
            this.expressAmount = in.readString();
            this.offLineInstallmentAmount = in.readString();
            this.productAmount = in.readString();
            this.createOrderIsInstallment = in.readString();
            this.cardId = in.readString();
            this.availableLimit = in.readString();
            this.installmentFlag = in.readString();
            this.installmentType = in.readString();
            this.isICExpired = in.readString();
            this.flgSwitchPayPlan = in.readString();
            // The class loader passed here is used to find the class whose name writeParcelable
            // recorded, so the nested object can be rebuilt.
            this.installmentParamDTO = in.readParcelable(CashierInstallmentBean.class.getClassLoader());
            this.downPayRateInfos = in.createTypedArrayList(CashierDownPayBean.CREATOR);
            this.flgChannelOrderType = in.readString();
            // A 0 byte means the writer had null and wrote no int, so the int is read only when
            // the byte is non-zero.
            if (in.readByte() == 0) {
                this.flgBigPayMethod = null;
            } else {
                this.flgBigPayMethod = in.readInt();
            }
            this.b2bBankCardInfo = in.readParcelable(ShopB2bBankCardBean.class.getClassLoader());
            agreementUrl = in.readString();
        }

        /**
         * Also used by any code that unparcels an OrderBean directly, as with BankBean.CREATOR
         * above.
         */
        public static final Creator<OrderBean> CREATOR = new Creator<OrderBean>() {
            @Override
            public OrderBean createFromParcel(Parcel source) {
                return new OrderBean(source);
            }

            @Override
            public OrderBean[] newArray(int size) {
                return new OrderBean[size];
            }
        };
    }
}
