/*
 * Holds one item preview attached to a voucher, with price and instalment fields and two lists of
 * image URLs, and parcels itself so UserVouchersBean can carry a typed list of them. The parcel
 * order is itemId, mobileMainUrls, pcMainUrls, itemPrice, a flagged installmentTerm, then
 * installmentAmount, which differs from the field declarations. Both parcel methods must keep this
 * order.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UserVouchersItemDataBean implements Parcelable {

    public String itemId;
    public String installmentAmount;
    public String itemPrice;
    public Integer installmentTerm;
    public List<String> pcMainUrls;
    public List<String> mobileMainUrls;

    public UserVouchersItemDataBean() {
    }

    protected UserVouchersItemDataBean(Parcel in) {
        itemId = in.readString();
        mobileMainUrls = in.createStringArrayList();
        pcMainUrls = in.createStringArrayList();
        itemPrice = in.readString();
        // Presence byte: 0 restores null, otherwise the int follows.
        if (in.readByte() == 0) {
            installmentTerm = null;
        } else {
            installmentTerm = in.readInt();
        }
        installmentAmount = in.readString();
    }

    public static final Creator<UserVouchersItemDataBean> CREATOR = new
            Creator<UserVouchersItemDataBean>() {
                @Override
                public UserVouchersItemDataBean createFromParcel(Parcel in) {
                    return new UserVouchersItemDataBean(in);
                }

                @Override
                public UserVouchersItemDataBean[] newArray(int size) {
                    return new UserVouchersItemDataBean[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        dest.writeStringList(mobileMainUrls);
        dest.writeStringList(pcMainUrls);
        dest.writeString(itemPrice);
        // Null is sent as a lone 0 byte, because unboxing it for writeInt would throw.
        if (installmentTerm == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(installmentTerm);
        }
        dest.writeString(installmentAmount);
    }
}
