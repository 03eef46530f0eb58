/*
 * Represents one address and is Parcelable so it can move between Android components. The Parcel
 * constructor and writeToParcel must agree on order: twenty-three strings, with bolEffective
 * before label even though label is declared first, then isModify as one byte. isSelect is not
 * parceled, so a copy rebuilt from a Parcel always has it false.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressListBean implements Parcelable {

    /**
     * isDefault : 10
     */

    public String addressId;
    public String addressName;
    public String baiduAddress;
    public String city;
    public String cityId;
    public String country;
    public String countryId;
    public String customerId;
    public String district;
    public String districtId;
    public String door;
    public String googleAddress;
    public String isDefault;
    public String phone;
    public String postNo;
    public String prov;
    public String provId;
    public String receiverName;
    public String shoolAddress;
    public String street;
    public String streetId;
    public String label;
    public String bolEffective;//Y=valid address, N=invalid address

    /**
     * Carried through the parcel as one byte. isSelect is not parceled and is also transient, so
     * serializers that honour the modifier skip it as well.
     */
    public boolean isModify = false;
    public transient boolean isSelect = false;

    public AddressListBean() {
    }


    protected AddressListBean(Parcel in) {
        addressId = in.readString();
        addressName = in.readString();
        baiduAddress = in.readString();
        city = in.readString();
        cityId = in.readString();
        country = in.readString();
        countryId = in.readString();
        customerId = in.readString();
        district = in.readString();
        districtId = in.readString();
        door = in.readString();
        googleAddress = in.readString();
        isDefault = in.readString();
        phone = in.readString();
        postNo = in.readString();
        prov = in.readString();
        provId = in.readString();
        receiverName = in.readString();
        shoolAddress = in.readString();
        street = in.readString();
        streetId = in.readString();
        bolEffective = in.readString();
        label = in.readString();
        // Any non-zero byte reads back as true. writeToParcel only ever writes 1 or 0.
        isModify = in.readByte() != 0;
    }

    public static final Creator<AddressListBean> CREATOR = new Creator<AddressListBean>() {
        @Override
        public AddressListBean createFromParcel(Parcel in) {
            return new AddressListBean(in);
        }

        @Override
        public AddressListBean[] newArray(int size) {
            return new AddressListBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(addressId);
        parcel.writeString(addressName);
        parcel.writeString(baiduAddress);
        parcel.writeString(city);
        parcel.writeString(cityId);

        parcel.writeString(country);
        parcel.writeString(countryId);
        parcel.writeString(customerId);

        parcel.writeString(district);
        parcel.writeString(districtId);
        parcel.writeString(door);
        parcel.writeString(googleAddress);
        parcel.writeString(isDefault);
        parcel.writeString(phone);
        parcel.writeString(postNo);
        parcel.writeString(prov);
        parcel.writeString(provId);
        parcel.writeString(receiverName);
        parcel.writeString(shoolAddress);
        parcel.writeString(street);
        parcel.writeString(streetId);
        // bolEffective goes before label here and in the reading constructor. Keep both sides in
        // step when adding or moving a field.
        parcel.writeString(bolEffective);
        parcel.writeString(label);
        parcel.writeByte((byte) (isModify?1:0));
    }

}
