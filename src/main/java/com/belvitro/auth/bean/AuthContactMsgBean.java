/*
 * Wraps a list of AuthMessageBean.DataListBean items so the whole list can pass through a Parcel
 * as a single object. writeToParcel writes the list as one typed list, and the Parcel constructor
 * rebuilds it through the element type's CREATOR, so each element is flattened and restored by
 * that element class's own Parcelable code.
 */
package com.belvitro.auth.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AuthContactMsgBean implements Parcelable {

    private List<AuthMessageBean.DataListBean> beanList;

    public AuthContactMsgBean() {
    }

    /**
     * Returns the stored list reference, so edits by the caller change this bean's contents.
     */
    public List<AuthMessageBean.DataListBean> getBeanList() {
        return beanList;
    }

    public void setBeanList(List<AuthMessageBean.DataListBean> beanList) {
        this.beanList = beanList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes a size and then each element through its own writeToParcel, or a
        // null marker when beanList is null.
        dest.writeTypedList(this.beanList);
    }

    protected AuthContactMsgBean(Parcel in) {
        // Rebuilds the list using DataListBean.CREATOR; the result is a new ArrayList, or null if
        // null was written.
        this.beanList = in.createTypedArrayList(AuthMessageBean.DataListBean.CREATOR);
    }

    /**
     * CREATOR required by Parcelable for the framework to recreate this wrapper.
     */
    public static final Creator<AuthContactMsgBean> CREATOR = new Creator<AuthContactMsgBean>() {
        @Override
        public AuthContactMsgBean createFromParcel(Parcel source) {
            return new AuthContactMsgBean(source);
        }

        @Override
        public AuthContactMsgBean[] newArray(int size) {
            return new AuthContactMsgBean[size];
        }
    };
}
