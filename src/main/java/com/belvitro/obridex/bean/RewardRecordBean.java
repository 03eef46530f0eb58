/*
 * Models a reward campaign record: grant window, remaining and total counts and parts, a status,
 * an award value and a list of receivers. It travels between Android components as a Parcelable.
 * The nested DataListBean is parceled inside it through writeTypedList and its own CREATOR, so the
 * parcel code of both classes must stay in step. Each receiver entry derives an hour:minute string
 * from its receive date when that date is set through its setter and parses. Fields marked
 * transient are not written to the parcel.
 */
package com.belvitro.obridex.bean;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.belvitro.obridex.utils.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RewardRecordBean implements Parcelable {

    /**
     * remainNumber : 1
     * businessType : 2
     * datGrantEnd : 20/12/31
     * totalNumber : 1
     * totalPart : 1
     * sysDate : 20/11/18 18:03:45
     * status : 10
     * remainPart : 0
     * received : 0
     * datGrantBegin : 20/11/01
     * award : 5
     * dataList : []
     */

    private transient String definitionId;
    private int remainNumber;
    private int businessType;
    private String datGrantEnd;
    private int totalNumber;
    private int totalPart;
    private String sysDate;
    private int status;
    private int remainPart;
    private String received;
    private String datGrantBegin;
    private int award;
    /**
     * Receiver entries, which may be empty as in the sample. A null list survives a parcel round
     * trip as null.
     */
    private List<DataListBean> dataList;

    public RewardRecordBean() {
    }


    public String getDefinitionId() {
        return definitionId;
    }

    public int getRemainNumber() {
        return remainNumber;
    }

    public int getBusinessType() {
        return businessType;
    }

    public String getDatGrantEnd() {
        return datGrantEnd;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public int getTotalPart() {
        return totalPart;
    }

    public String getSysDate() {
        return sysDate;
    }

    public int getStatus() {
        return status;
    }

    public int getRemainPart() {
        return remainPart;
    }

    public String getReceived() {
        return received;
    }

    public String getDatGrantBegin() {
        return datGrantBegin;
    }

    public int getAward() {
        return award;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setDefinitionId(String definitionId) {
        this.definitionId = definitionId;
    }

    public void setRemainNumber(int remainNumber) {
        this.remainNumber = remainNumber;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void setDatGrantEnd(String datGrantEnd) {
        this.datGrantEnd = datGrantEnd;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public void setTotalPart(int totalPart) {
        this.totalPart = totalPart;
    }

    public void setSysDate(String sysDate) {
        this.sysDate = sysDate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRemainPart(int remainPart) {
        this.remainPart = remainPart;
    }

    public void setReceived(String received) {
        this.received = received;
    }

    public void setDatGrantBegin(String datGrantBegin) {
        this.datGrantBegin = datGrantBegin;
    }

    public void setAward(int award) {
        this.award = award;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order matches the Parcel constructor field for field, and definitionId is not
        // among the fields written.
        dest.writeInt(this.businessType);
        dest.writeString(this.datGrantBegin);
        dest.writeString(this.datGrantEnd);
        dest.writeInt(this.remainNumber);
        dest.writeInt(this.remainPart);
        dest.writeInt(this.status);
        dest.writeString(this.sysDate);
        dest.writeInt(this.totalNumber);
        dest.writeInt(this.totalPart);
        dest.writeString(this.received);
        dest.writeInt(this.award);
        // Each entry is written through DataListBean.writeToParcel and read back with
        // DataListBean.CREATOR.
        dest.writeTypedList(this.dataList);
    }

    protected RewardRecordBean(Parcel in) {
        this.businessType = in.readInt();
        this.datGrantBegin = in.readString();
        this.datGrantEnd = in.readString();
        this.remainNumber = in.readInt();
        this.remainPart = in.readInt();
        this.status = in.readInt();
        this.sysDate = in.readString();
        this.totalNumber = in.readInt();
        this.totalPart = in.readInt();
        this.received = in.readString();
        this.award = in.readInt();
        this.dataList = in.createTypedArrayList(DataListBean.CREATOR);
    }

    public static final Parcelable.Creator<RewardRecordBean> CREATOR = new Parcelable.Creator<RewardRecordBean>() {
        @Override
        public RewardRecordBean createFromParcel(Parcel source) {
            return new RewardRecordBean(source);
        }

        @Override
        public RewardRecordBean[] newArray(int size) {
            return new RewardRecordBean[size];
        }
    };

    /**
     * One receiver of the reward: award, avatar URL, id, name, phone and receive date, plus a
     * receive time derived from that date.
     */
    public static class DataListBean implements Parcelable {

        private String award;
        private String custHeadUrl;
        private String custId;
        private String custName;
        private String custPhone;
        private String receiveDate;
        /**
         * Derived display value, filled only by setReceiveDate. It is transient and not parceled.
         */
        private transient String receiveTime;

        public DataListBean() {
        }


        public String getAward() {
            return award;
        }

        public String getCustHeadUrl() {
            return custHeadUrl;
        }

        public String getCustId() {
            return custId;
        }

        public String getCustName() {
            return custName;
        }

        public String getCustPhone() {
            return custPhone;
        }

        public String getReceiveDate() {
            return receiveDate;
        }

        public String getReceiveTime() {
            return receiveTime;
        }

        public void setAward(String award) {
            this.award = award;
        }

        public void setCustHeadUrl(String custHeadUrl) {
            this.custHeadUrl = custHeadUrl;
        }

        public void setCustId(String custId) {
            this.custId = custId;
        }

        public void setCustName(String custName) {
            this.custName = custName;
        }

        public void setCustPhone(String custPhone) {
            this.custPhone = custPhone;
        }

        /**
         * Stores the raw text first, then tries to derive receiveTime as hour:minute. The raw
         * value is kept even when the derivation fails.
         */
        @SuppressLint("SimpleDateFormat")
        public void setReceiveDate(String receiveDate) {
            this.receiveDate = receiveDate;
            // Null or empty input stores the value but leaves receiveTime as it was; it is not
            // cleared.
            if (!TextUtils.isEmpty(receiveDate)){
                // Any exception during parsing or formatting is caught and ignored, so it never
                // reaches the caller, and receiveTime keeps its earlier value.
                try {
                    // Expects a four-digit year with dashes and a seconds field, so text without a
                    // time part throws ParseException. This differs from the slash-separated
                    // sysDate shown in the class sample.
                    SimpleDateFormat receiveSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The parser and this Calendar both use the device's default time zone, so the
                    // hour and minute read back are the ones written in the text.
                    Calendar calendar = Calendar.getInstance();
                    Date date = receiveSdf.parse(receiveDate);
                    calendar.setTimeInMillis(date.getTime());
                    int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    DateTimeUtils dateTimeUtils = DateTimeUtils.INSTANCE;
                    // For a time part of 14:05:09, hourOfDay is 14 and minute is 5, so receiveTime
                    // becomes padInt(14) + ":" + padInt(5). Seconds are dropped.
                    setReceiveTime(dateTimeUtils.padInt(hourOfDay) + ":" + dateTimeUtils.padInt(minute));
                }catch (Exception e){

                }
            }
        }

        public void setReceiveTime(String receiveTime) {
            this.receiveTime = receiveTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.award);
            dest.writeString(this.custHeadUrl);
            dest.writeString(this.custId);
            dest.writeString(this.custName);
            dest.writeString(this.custPhone);
            // receiveTime is the only field not written.
            dest.writeString(this.receiveDate);
        }

        protected DataListBean(Parcel in) {
            this.award = in.readString();
            this.custHeadUrl = in.readString();
            this.custId = in.readString();
            this.custName = in.readString();
            this.custPhone = in.readString();
            // The field is assigned directly rather than through setReceiveDate, so receiveTime is
            // not derived again and stays null on the rebuilt entry.
            this.receiveDate = in.readString();
        }

        public static final Parcelable.Creator<DataListBean> CREATOR = new Parcelable.Creator<DataListBean>() {
            @Override
            public DataListBean createFromParcel(Parcel source) {
                return new DataListBean(source);
            }

            @Override
            public DataListBean[] newArray(int size) {
                return new DataListBean[size];
            }
        };
    }
}
