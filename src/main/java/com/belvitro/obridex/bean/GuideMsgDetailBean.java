/*
 * Carries a list of guide message entries and a transaction status, and lets the whole tree travel
 * between Android components as a Parcelable. The outer writeToParcel writes the list and then the
 * status. The Parcel constructor reads them back in that same order, and each nested bean writes
 * and reads its own fields through its CREATOR. Parcel data carries no field tags, so every writer
 * and its matching reader must stay in lockstep. Adding, removing or reordering a field on one
 * side only shifts every value read after it.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 启动消息数据返回
 */
public class GuideMsgDetailBean implements Parcelable {

    /**
     * Rebuilt through GuideMsgBean.CREATOR as an ArrayList; writeTypedList writes a size of -1 for
     * null, so a null list comes back null and an empty list comes back empty.
     */
    private List<GuideMsgBean> dataList;
    private TransactionStatusBean transactionStatus;

    public List<GuideMsgBean> getDataList() {
        return dataList;
    }

    public TransactionStatusBean getTransactionStatus() {
        return transactionStatus;
    }

    public void setDataList(List<GuideMsgBean> dataList) {
        this.dataList = dataList;
    }

    public void setTransactionStatus(TransactionStatusBean transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public GuideMsgDetailBean() {
    }

    @Override
    public int describeContents() {
        // No bean in this file holds a file descriptor, so each describeContents returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list goes first and must be read first in the constructor below; each element is
        // written by its own writeToParcel after the size.
        dest.writeTypedList(this.dataList);
        // writeParcelable stores the class name before the data so readParcelable can find the
        // matching CREATOR; a null status is written as a null name and read back as null.
        dest.writeParcelable(this.transactionStatus, flags);
    }

    /**
     * Called by CREATOR; it must consume values in exactly the order writeToParcel produced them.
     */
    protected GuideMsgDetailBean(Parcel in) {
        this.dataList = in.createTypedArrayList(GuideMsgBean.CREATOR);
        // The class loader of TransactionStatusBean lets the stored class name resolve to that
        // type's CREATOR.
        this.transactionStatus = in.readParcelable(TransactionStatusBean.class.getClassLoader());
    }

    /**
     * The Parcelable contract looks up this static field by name to rebuild instances, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<GuideMsgDetailBean> CREATOR = new Creator<GuideMsgDetailBean>() {
        @Override
        public GuideMsgDetailBean createFromParcel(Parcel source) {
            return new GuideMsgDetailBean(source);
        }

        @Override
        public GuideMsgDetailBean[] newArray(int size) {
            // Only allocates; every slot is null until the caller fills it.
            return new GuideMsgDetailBean[size];
        }
    };

    /**
     * One guide message entry of seven string fields; writeString and readString keep nulls, so
     * any of them can be null after a round trip.
     */
    public static class GuideMsgBean implements Parcelable {

        private String shopId;
        private String groupType;
        private String templateType;
        private String guideName;
        private String guideContent;
        private String seq;
        private String useStatus;

        public String getShopId() {
            return shopId;
        }

        public String getGroupType() {
            return groupType;
        }

        public String getTemplateType() {
            return templateType;
        }

        public String getGuideName() {
            return guideName;
        }

        public String getGuideContent() {
            return guideContent;
        }

        public String getSeq() {
            return seq;
        }

        public String getUseStatus() {
            return useStatus;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public void setGroupType(String groupType) {
            this.groupType = groupType;
        }

        public void setTemplateType(String templateType) {
            this.templateType = templateType;
        }

        public void setGuideName(String guideName) {
            this.guideName = guideName;
        }

        public void setGuideContent(String guideContent) {
            this.guideContent = guideContent;
        }

        public void setSeq(String seq) {
            this.seq = seq;
        }

        public void setUseStatus(String useStatus) {
            this.useStatus = useStatus;
        }

        public GuideMsgBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order, shopId through useStatus, matches declaration order and the order
            // the Parcel constructor reads; a new field must be added at the same position on both
            // sides.
            dest.writeString(this.shopId);
            dest.writeString(this.groupType);
            dest.writeString(this.templateType);
            dest.writeString(this.guideName);
            dest.writeString(this.guideContent);
            dest.writeString(this.seq);
            dest.writeString(this.useStatus);
        }

        protected GuideMsgBean(Parcel in) {
            this.shopId = in.readString();
            this.groupType = in.readString();
            this.templateType = in.readString();
            this.guideName = in.readString();
            this.guideContent = in.readString();
            this.seq = in.readString();
            this.useStatus = in.readString();
        }

        public static final Creator<GuideMsgBean> CREATOR = new Creator<GuideMsgBean>() {
            @Override
            public GuideMsgBean createFromParcel(Parcel source) {
                return new GuideMsgBean(source);
            }

            @Override
            public GuideMsgBean[] newArray(int size) {
                return new GuideMsgBean[size];
            }
        };
    }

    /**
     * Status block: one boolean success flag plus five strings, with its own Parcel layout.
     */
    public static class TransactionStatusBean implements Parcelable {

        private boolean success;
        private String errorCode;
        private String memo;
        private String replyText;
        private String replyCode;
        private String appName;

        public boolean isSuccess() {
            return success;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public String getMemo() {
            return memo;
        }

        public String getReplyText() {
            return replyText;
        }

        public String getReplyCode() {
            return replyCode;
        }

        public String getAppName() {
            return appName;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public void setErrorCode(String errorCode) {
            this.errorCode = errorCode;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public void setReplyText(String replyText) {
            this.replyText = replyText;
        }

        public void setReplyCode(String replyCode) {
            this.replyCode = replyCode;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public TransactionStatusBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here differs from declaration order: appName comes first and success
            // comes last. The constructor below mirrors this order, so edits must follow it and
            // not the field list.
            dest.writeString(this.appName);
            dest.writeString(this.errorCode);
            dest.writeString(this.memo);
            dest.writeString(this.replyCode);
            dest.writeString(this.replyText);
            // success is packed into a single byte, 1 for true and 0 for false.
            dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        }

        protected TransactionStatusBean(Parcel in) {
            this.appName = in.readString();
            this.errorCode = in.readString();
            this.memo = in.readString();
            this.replyCode = in.readString();
            this.replyText = in.readString();
            // Reads the byte written last by writeToParcel; any non-zero value counts as true.
            this.success = in.readByte() != 0;
        }

        public static final Creator<TransactionStatusBean> CREATOR = new Creator<TransactionStatusBean>() {
            @Override
            public TransactionStatusBean createFromParcel(Parcel source) {
                return new TransactionStatusBean(source);
            }

            @Override
            public TransactionStatusBean[] newArray(int size) {
                return new TransactionStatusBean[size];
            }
        };
    }
}
