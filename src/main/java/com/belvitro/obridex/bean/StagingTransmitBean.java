/*
 * Bundles an item's id, type and quantity, a total amount, the init and initial values, a stock
 * status, a remind type and a list of CalculateCartBean rows, so they can travel between Android
 * components as a Parcelable. Setters store values without validation. writeToParcel and the
 * Parcel constructor handle the same ten values in the same sequence, and CREATOR connects the
 * constructor to the framework.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StagingTransmitBean implements Parcelable {

    private String initRation;
    private String initialAmt;
    private int initialTerm;

    private String itemId;
    private String itemType;
    /**
     * Starts at 1, so a bean whose quantity is never set transmits quantity 1.
     */
    private int quantity = 1;

    private String totalAmt; //应还金额
    /**
     * The true default applies only to beans built with the no-arg constructor; the Parcel
     * constructor overwrites it with the stored byte.
     */
    private boolean status = true; //商品有货为true，无货为false
    /**
     * -1 is what getTypRemind reports when setTypRemind is never called; the parcel carries the
     * actual int, including -1.
     */
    private int typRemind = -1;

    /**
     * Declared as ArrayList, which matches the return type of createTypedArrayList in the Parcel
     * constructor.
     */
    private ArrayList<CalculateCartBean> stagingList;

    public StagingTransmitBean() {
    }

    public String getInitRation() {
        return initRation;
    }

    public String getInitialAmt() {
        return initialAmt;
    }

    public int getInitialTerm() {
        return initialTerm;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemType() {
        return itemType;
    }

    public int getQuantity() {
        return quantity;
    }

    public ArrayList<CalculateCartBean> getStagingList() {
        return stagingList;
    }

    public String getTotalAmt() {
        return totalAmt;
    }

    public int getTypRemind() {
        return typRemind;
    }

    public boolean isStatus() {
        return status;
    }

    public void setInitRation(String initRation) {
        this.initRation = initRation;
    }

    public void setInitialAmt(String initialAmt) {
        this.initialAmt = initialAmt;
    }

    public void setInitialTerm(int initialTerm) {
        this.initialTerm = initialTerm;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setStagingList(ArrayList<CalculateCartBean> stagingList) {
        this.stagingList = stagingList;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setTotalAmt(String totalAmt) {
        this.totalAmt = totalAmt;
    }

    public void setTypRemind(int typRemind) {
        this.typRemind = typRemind;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order (itemId, itemType, quantity, totalAmt, ...) differs from the field
     * declaration order, so the read side must follow this method, not the declarations.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemId);
        dest.writeString(this.itemType);
        dest.writeInt(this.quantity);
        dest.writeString(this.totalAmt);
        dest.writeString(this.initRation);
        dest.writeString(this.initialAmt);
        dest.writeInt(this.initialTerm);
        // Stored as a byte: true becomes 1 and false becomes 0. The read side treats any non-zero
        // byte as true.
        dest.writeByte((byte) (this.status ? 1 : 0));
        dest.writeInt(this.typRemind);
        // A null stagingList is written as -1 and comes back null.
        dest.writeTypedList(this.stagingList);
    }

    /**
     * The field initializers (quantity 1, status true, typRemind -1) run first, but every one of
     * them is overwritten by the values read here in writeToParcel's order.
     */
    protected StagingTransmitBean(Parcel in) {
        this.itemId = in.readString();
        this.itemType = in.readString();
        this.quantity = in.readInt();
        this.totalAmt = in.readString();
        this.initRation = in.readString();
        this.initialAmt = in.readString();
        this.initialTerm = in.readInt();
        this.status = in.readByte() != 0;
        this.typRemind = in.readInt();
        this.stagingList = in.createTypedArrayList(CalculateCartBean.CREATOR);
    }

    public static final Creator<StagingTransmitBean> CREATOR = new Creator<StagingTransmitBean>() {
        @Override
        public StagingTransmitBean createFromParcel(Parcel source) {
            return new StagingTransmitBean(source);
        }

        @Override
        public StagingTransmitBean[] newArray(int size) {
            return new StagingTransmitBean[size];
        }
    };
}
