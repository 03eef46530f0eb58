/*
 * Holds one after-sale request: order id, type, reason, description, remarks, counts, the order
 * item or items, and flags for checked, cancel and edit. It implements Parcelable: writeToParcel
 * writes every field in a fixed sequence, and the protected Parcel constructor, which CREATOR
 * calls when Android rebuilds the object, reads them back in that same sequence.
 */
package com.belvitro.obridex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvitro.obridex.bean.OrderItemDataListBean;

import java.util.List;

public class OrderAfterSaleBean implements Parcelable {

    /**
     * orderId, reasonText, description, remark and applyTime start as empty strings, while
     * auditRemark, extraInfo and extraTip start null.
     */
    private String orderId = "";
    private int type;
    private String reasonText = "";
    private String description = "";
    private String remark = "";
    private boolean checked = false;
    private String applyTime = "";

    private String auditRemark;
    /**
     * count and maxQuantity both start at 1; the setters accept any int, so nothing here keeps
     * count within maxQuantity.
     */
    private int count = 1;
    private int maxQuantity = 1;
    /**
     * orderItem holds a single item and orderItems a list; they are set and parcelled
     * independently of each other.
     */
    private OrderItemDataListBean orderItem;
    private List<OrderItemDataListBean> orderItems;

    private boolean canCancel = false;
    private boolean canEdit = false;
    private String extraInfo;
    private String extraTip;


    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMaxQuantity(int maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setExtraTip(String extraTip) {
        this.extraTip = extraTip;
    }

    public void setAuditRemark(String auditRemark) {
        this.auditRemark = auditRemark;
    }

    public void setReasonText(String reasonText) {
        this.reasonText = reasonText;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOrderId() {
        return orderId;
    }

    public OrderItemDataListBean getOrderItem() {
        return orderItem;
    }

    public List<OrderItemDataListBean> getOrderItems() {
        return orderItems;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public int getMaxQuantity() {
        return maxQuantity;
    }

    public String getRemark() {
        return remark;
    }

    public String getAuditRemark() {
        return auditRemark;
    }

    public String getReasonText() {
        return reasonText;
    }

    public String getDescription() {
        return description;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public boolean isCanCancel() {
        return canCancel;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public OrderAfterSaleBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderId);
        dest.writeInt(this.type);
        dest.writeString(this.reasonText);
        dest.writeString(this.description);
        dest.writeString(this.remark);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeString(this.applyTime);
        dest.writeString(this.auditRemark);
        dest.writeInt(this.count);
        dest.writeInt(this.maxQuantity);
        // The single item is written with writeParcelable, which records its class name, while the
        // list uses writeTypedList, which does not, so they are read back with readParcelable and
        // createTypedArrayList respectively.
        dest.writeParcelable(this.orderItem, flags);
        dest.writeTypedList(this.orderItems);
        dest.writeByte(this.canCancel ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canEdit ? (byte) 1 : (byte) 0);
        dest.writeString(this.extraInfo);
        dest.writeString(this.extraTip);
    }

    public void setOrderItem(OrderItemDataListBean orderItem) {
        this.orderItem = orderItem;
    }

    public void setOrderItems(List<OrderItemDataListBean> orderItems) {
        this.orderItems = orderItems;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, orderId first and extraTip
     * last; inserting a field in only one of the two methods would shift every later read.
     */
    protected OrderAfterSaleBean(Parcel in) {
        this.orderId = in.readString();
        this.type = in.readInt();
        this.reasonText = in.readString();
        this.description = in.readString();
        this.remark = in.readString();
        this.checked = in.readByte() != 0;
        this.applyTime = in.readString();
        this.auditRemark = in.readString();
        this.count = in.readInt();
        this.maxQuantity = in.readInt();
        // The class loader lets readParcelable find OrderItemDataListBean from the class name
        // stored with the item.
        this.orderItem = in.readParcelable(OrderItemDataListBean.class.getClassLoader());
        this.orderItems = in.createTypedArrayList(OrderItemDataListBean.CREATOR);
        this.canCancel = in.readByte() != 0;
        this.canEdit = in.readByte() != 0;
        this.extraInfo = in.readString();
        this.extraTip = in.readString();
    }

    /**
     * Android finds this static field by name when unmarshalling; newArray only allocates an empty
     * array.
     */
    public static final Creator<OrderAfterSaleBean> CREATOR = new Creator<OrderAfterSaleBean>() {
        @Override
        public OrderAfterSaleBean createFromParcel(Parcel source) {
            return new OrderAfterSaleBean(source);
        }

        @Override
        public OrderAfterSaleBean[] newArray(int size) {
            return new OrderAfterSaleBean[size];
        }
    };
}
