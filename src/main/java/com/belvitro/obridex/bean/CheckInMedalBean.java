/*
 * Holds two lists of medal records and can pass both lists, and each record, through an Android
 * Parcel. Each MedalBean record holds three strings: a customer id, a medal type and a datObtain
 * value. The writeToParcel method and the protected Parcel constructor must stay mirrors of each
 * other. The outer object writes signMedalList, then medalNewList. Each record writes custId, then
 * medalType, then datObtain. Reading in any other order would put values into the wrong fields.
 * The CREATOR fields are what the Parcelable framework calls to rebuild instances.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CheckInMedalBean implements Parcelable {
    private List<MedalBean> signMedalList;
    private List<MedalBean> medalNewList;

    public CheckInMedalBean() {
    }

    public List<MedalBean> getMedalNewList() {
        return medalNewList;
    }

    public List<MedalBean> getSignMedalList() {
        return signMedalList;
    }

    public void setMedalNewList(List<MedalBean> medalNewList) {
        this.medalNewList = medalNewList;
    }

    public void setSignMedalList(List<MedalBean> signMedalList) {
        this.signMedalList = signMedalList;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor. writeTypedList
        // accepts a null list, and createTypedArrayList reads it back as null.
        dest.writeTypedList(this.signMedalList);
        dest.writeTypedList(this.medalNewList);
    }

    protected CheckInMedalBean(Parcel in) {
        // Each list element is rebuilt through MedalBean.CREATOR, so MedalBean must stay
        // Parcelable and keep a matching CREATOR.
        this.signMedalList = in.createTypedArrayList(MedalBean.CREATOR);
        this.medalNewList = in.createTypedArrayList(MedalBean.CREATOR);
    }

    public static final Creator<CheckInMedalBean> CREATOR = new Creator<CheckInMedalBean>() {
        @Override
        public CheckInMedalBean createFromParcel(Parcel source) {
            return new CheckInMedalBean(source);
        }

        @Override
        public CheckInMedalBean[] newArray(int size) {
            return new CheckInMedalBean[size];
        }
    };

    public static class MedalBean implements Parcelable {
        private String custId;
        private String datObtain;
        private String medalType;

        public MedalBean() {
        }

        /**
         * Sets only the medal type; custId and datObtain stay null until their setters are called.
         */
        public MedalBean(String medalType) {
            this.medalType = medalType;
        }

        public String getCustId() {
            return custId;
        }

        public String getDatObtain() {
            return datObtain;
        }

        public String getMedalType() {
            return medalType;
        }

        public void setCustId(String custId) {
            this.custId = custId;
        }

        public void setDatObtain(String datObtain) {
            this.datObtain = datObtain;
        }

        public void setMedalType(String medalType) {
            this.medalType = medalType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is custId, medalType, datObtain, which is not the field declaration
            // order. The constructor below reads in this same order, so any reorder must be made
            // in both places.
            dest.writeString(this.custId);
            dest.writeString(this.medalType);
            dest.writeString(this.datObtain);
        }

        protected MedalBean(Parcel in) {
            this.custId = in.readString();
            this.medalType = in.readString();
            this.datObtain = in.readString();
        }

        public static final Creator<MedalBean> CREATOR = new Creator<MedalBean>() {
            @Override
            public MedalBean createFromParcel(Parcel source) {
                return new MedalBean(source);
            }

            @Override
            public MedalBean[] newArray(int size) {
                return new MedalBean[size];
            }
        };
    }
}
