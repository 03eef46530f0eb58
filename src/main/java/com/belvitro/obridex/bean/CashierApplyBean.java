/*
 * Carries cashier application data as a Parcelable so it can travel in an Intent or Bundle:
 * redirect targets, a result-page flag, key-value pairs, invoice and order id lists, and a
 * merchant number. writeToParcel and the Parcel constructor handle the seven fields in one fixed
 * order. Each dataList entry is a nested KeyValueBean parcelled through its own CREATOR.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CashierApplyBean implements Parcelable {
    private String redirectURL;
    private String sysRedirectURl;
    /**
     * A string, not a boolean, so its value is compared as text wherever it is read.
     */
    private String isJumpResultPage;
    private List<KeyValueBean> dataList;
    private List<String> invoiceNoList;
    private List<String> orderIdList;
    private String merchantNo;

    public CashierApplyBean() {
    }

    public List<KeyValueBean> getDataList() {
        return dataList;
    }

    public List<String> getInvoiceNoList() {
        return invoiceNoList;
    }

    public String getIsJumpResultPage() {
        return isJumpResultPage;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public List<String> getOrderIdList() {
        return orderIdList;
    }

    public String getRedirectURL() {
        return redirectURL;
    }

    public String getSysRedirectURl() {
        return sysRedirectURl;
    }

    public void setDataList(List<KeyValueBean> dataList) {
        this.dataList = dataList;
    }

    public void setInvoiceNoList(List<String> invoiceNoList) {
        this.invoiceNoList = invoiceNoList;
    }

    public void setIsJumpResultPage(String isJumpResultPage) {
        this.isJumpResultPage = isJumpResultPage;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public void setOrderIdList(List<String> orderIdList) {
        this.orderIdList = orderIdList;
    }

    public void setRedirectURL(String redirectURL) {
        this.redirectURL = redirectURL;
    }

    public void setSysRedirectURl(String sysRedirectURl) {
        this.sysRedirectURl = sysRedirectURl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel keeps no field names, so every write here is matched by the read at the same position
     * in the Parcel constructor; adding a field means inserting it at the same place on both
     * sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.redirectURL);
        dest.writeString(this.sysRedirectURl);
        dest.writeString(this.isJumpResultPage);
        // writeTypedList writes a count and then calls each element's own writeToParcel; a null
        // list is written as count -1, which createTypedArrayList reads back as null.
        dest.writeTypedList(this.dataList);
        // writeStringList also writes -1 for a null list, and createStringArrayList turns that
        // back into null, so null and empty lists stay distinct after the round trip.
        dest.writeStringList(this.invoiceNoList);
        dest.writeStringList(this.orderIdList);
        dest.writeString(this.merchantNo);
    }

    /**
     * Called by CREATOR and reads the seven fields in exactly the order writeToParcel wrote them.
     */
    protected CashierApplyBean(Parcel in) {
        this.redirectURL = in.readString();
        this.sysRedirectURl = in.readString();
        this.isJumpResultPage = in.readString();
        // Needs KeyValueBean.CREATOR to rebuild each element; the result is a new ArrayList, not
        // the list object that was written.
        this.dataList = in.createTypedArrayList(KeyValueBean.CREATOR);
        this.invoiceNoList = in.createStringArrayList();
        this.orderIdList = in.createStringArrayList();
        this.merchantNo = in.readString();
    }

    /**
     * Android looks up this exact static field name to rebuild a CashierApplyBean from a Parcel,
     * including one nested in an Intent extra.
     */
    public static final Creator<CashierApplyBean> CREATOR = new Creator<CashierApplyBean>() {
        @Override
        public CashierApplyBean createFromParcel(Parcel source) {
            return new CashierApplyBean(source);
        }

        @Override
        public CashierApplyBean[] newArray(int size) {
            return new CashierApplyBean[size];
        }
    };

    /**
     * A single key and value used as a dataList element. It is Parcelable itself, so the outer
     * writeTypedList and createTypedArrayList can delegate to it.
     */
    public static class KeyValueBean implements Parcelable {
        private String key;
        private String value;

        public KeyValueBean() {
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Key then value, matching the read order in the constructor below; swapping one side
            // would silently exchange the two strings.
            dest.writeString(this.key);
            dest.writeString(this.value);
        }

        protected KeyValueBean(Parcel in) {
            this.key = in.readString();
            this.value = in.readString();
        }

        public static final Creator<KeyValueBean> CREATOR = new Creator<KeyValueBean>() {
            @Override
            public KeyValueBean createFromParcel(Parcel source) {
                return new KeyValueBean(source);
            }

            @Override
            public KeyValueBean[] newArray(int size) {
                return new KeyValueBean[size];
            }
        };
    }
}
