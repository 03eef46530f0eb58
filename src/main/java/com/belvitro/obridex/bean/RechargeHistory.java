/*
 * Holds one account's recharge data as strings plus a list of AccountListBean entries, and carries
 * it across Android Parcels. writeToParcel writes the eight fields in a fixed sequence, and the
 * protected Parcel constructor reads them back in exactly that sequence, so the two must always be
 * edited together. CREATOR is the entry point the framework uses to rebuild an instance. The
 * nested list goes through writeTypedList and createTypedArrayList, which delegate to
 * AccountListBean's own writeToParcel and CREATOR, so changing that class also changes this
 * class's parcel layout.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RechargeHistory implements Parcelable {

    private String accountNo;
    private String gameAccountNo;
    /**
     * Limit amounts are kept as plain strings; nothing in this class parses or checks them, so
     * callers must handle null, empty or non-numeric text themselves.
     */
    private String rechargeLimitAmt;
    private String spuId;
    private String flgSevenDayRegisterUnCredit;
    private String gameRechargeLimitAmt;
    /**
     * May be null. writeTypedList records null as a -1 count and createTypedArrayList turns that
     * back into null rather than an empty list, so null and empty stay distinct across a parcel.
     */
    private List<AccountListBean> accountList;
    private String phoneRechargeLimitAmt;


    /**
     * Returns the stored list itself, not a copy, so a caller's changes show up in this object and
     * in anything later written to a parcel.
     */
    public List<AccountListBean> getAccountList() {
        return accountList;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getFlgSevenDayRegisterUnCredit() {
        return flgSevenDayRegisterUnCredit;
    }

    public String getGameAccountNo() {
        return gameAccountNo;
    }

    public String getGameRechargeLimitAmt() {
        return gameRechargeLimitAmt;
    }

    public String getPhoneRechargeLimitAmt() {
        return phoneRechargeLimitAmt;
    }

    public String getRechargeLimitAmt() {
        return rechargeLimitAmt;
    }

    public String getSpuId() {
        return spuId;
    }

    /**
     * Keeps the caller's list reference as is; later changes to that list are seen here.
     */
    public void setAccountList(List<AccountListBean> accountList) {
        this.accountList = accountList;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setFlgSevenDayRegisterUnCredit(String flgSevenDayRegisterUnCredit) {
        this.flgSevenDayRegisterUnCredit = flgSevenDayRegisterUnCredit;
    }

    public void setGameAccountNo(String gameAccountNo) {
        this.gameAccountNo = gameAccountNo;
    }

    public void setGameRechargeLimitAmt(String gameRechargeLimitAmt) {
        this.gameRechargeLimitAmt = gameRechargeLimitAmt;
    }

    public void setPhoneRechargeLimitAmt(String phoneRechargeLimitAmt) {
        this.phoneRechargeLimitAmt = phoneRechargeLimitAmt;
    }

    public void setRechargeLimitAmt(String rechargeLimitAmt) {
        this.rechargeLimitAmt = rechargeLimitAmt;
    }

    public void setSpuId(String spuId) {
        this.spuId = spuId;
    }

    /**
     * Leaves every field null; writeToParcel still works on such an instance because writeString
     * and writeTypedList both encode null.
     */
    public RechargeHistory() {}

    /**
     * One account entry of five strings; its parcel layout is the five writeString calls below,
     * read back by the protected constructor in the same order.
     */
    public static class AccountListBean implements Parcelable {

        private String account;
        private String custId;
        private String skuId;
        private String spuId;
        private String spuName;

        public String getAccount() {
            return account;
        }

        public String getCustId() {
            return custId;
        }

        public String getSkuId() {
            return skuId;
        }

        public String getSpuId() {
            return spuId;
        }

        public String getSpuName() {
            return spuName;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setCustId(String custId) {
            this.custId = custId;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public void setSpuId(String spuId) {
            this.spuId = spuId;
        }

        public void setSpuName(String spuName) {
            this.spuName = spuName;
        }


        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written into the parcel.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.account);
            dest.writeString(this.custId);
            dest.writeString(this.skuId);
            dest.writeString(this.spuId);
            dest.writeString(this.spuName);
        }

        public AccountListBean() {
        }

        protected AccountListBean(Parcel in) {
            this.account = in.readString();
            this.custId = in.readString();
            this.skuId = in.readString();
            this.spuId = in.readString();
            this.spuName = in.readString();
        }

        /**
         * Readers find this field by its exact name CREATOR; RechargeHistory's Parcel constructor
         * passes it to createTypedArrayList to rebuild each list element.
         */
        public static final Creator<AccountListBean> CREATOR = new Creator<AccountListBean>() {
            @Override
            public AccountListBean createFromParcel(Parcel source) {
                return new AccountListBean(source);
            }

            @Override
            public AccountListBean[] newArray(int size) {
                // Only allocates the array; every slot starts out null.
                return new AccountListBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes define the wire layout: six strings, the typed list seventh, then
        // phoneRechargeLimitAmt last. Adding a field on one side only shifts every later read, so
        // the list count would be taken from string data.
        dest.writeString(this.accountNo);
        dest.writeString(this.gameAccountNo);
        dest.writeString(this.rechargeLimitAmt);
        dest.writeString(this.spuId);
        dest.writeString(this.flgSevenDayRegisterUnCredit);
        dest.writeString(this.gameRechargeLimitAmt);
        dest.writeTypedList(this.accountList);
        dest.writeString(this.phoneRechargeLimitAmt);
    }

    /**
     * Reached through CREATOR; it must read each value in the same order writeToParcel wrote it.
     */
    protected RechargeHistory(Parcel in) {
        this.accountNo = in.readString();
        this.gameAccountNo = in.readString();
        this.rechargeLimitAmt = in.readString();
        this.spuId = in.readString();
        this.flgSevenDayRegisterUnCredit = in.readString();
        this.gameRechargeLimitAmt = in.readString();
        // Reads the element count written by writeTypedList; a -1 count yields null, otherwise
        // each element is built by AccountListBean.CREATOR into a new ArrayList.
        this.accountList = in.createTypedArrayList(AccountListBean.CREATOR);
        this.phoneRechargeLimitAmt = in.readString();
    }

    public static final Creator<RechargeHistory> CREATOR = new Creator<RechargeHistory>() {
        @Override
        public RechargeHistory createFromParcel(Parcel source) {
            return new RechargeHistory(source);
        }

        @Override
        public RechargeHistory[] newArray(int size) {
            return new RechargeHistory[size];
        }
    };
}
