/*
 * Holds the state of one installment simulation so it can pass between Android components as a
 * Parcelable. The outer object carries a card amount, a fee rate, a term, an id, the chosen
 * down-payment option and the chosen simulation, plus the full lists of both to choose from. Each
 * down-payment option in turn carries its own list of simulations. Parcelling is positional: each
 * class's writeToParcel and its Parcel constructor must handle exactly the same fields in the same
 * order, or every later field is read from the wrong bytes.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class InstallmentSimulationInfo implements Parcelable {

    private String creditCardAmount;
    private String feeRate;
    /**
     * The chosen simulation is written separately from simulationResponseList, so after a parcel
     * round trip it is a distinct object, and a reference comparison against list entries no
     * longer matches.
     */
    private SimulationResponseListBean installmentSimulation;
    /**
     * Likewise written independently of downPayRateInfoList, so after unparcelling it is a
     * separate copy rather than one of that list's elements.
     */
    private DownPayRateInfoListBean selectDownPayRate;
    /**
     * A primitive int, so it reads as 0 when never set and cannot express a missing term.
     */
    private int term;
    private String installmentId;
    /**
     * May be null; the setter keeps the caller's list rather than copying it, so later edits to
     * that list show up here.
     */
    private List<DownPayRateInfoListBean> downPayRateInfoList;

    public String getInstallmentId() {
        return installmentId;
    }

    public void setInstallmentId(String installmentId) {
        this.installmentId = installmentId;
    }

    private List<SimulationResponseListBean> simulationResponseList;

    public String getCreditCardAmount() {
        return creditCardAmount;
    }

    public List<SimulationResponseListBean> getSimulationResponseList() {
        return simulationResponseList;
    }

    public void setSimulationResponseList(List<SimulationResponseListBean> simulationResponseList) {
        this.simulationResponseList = simulationResponseList;
    }

    public void setCreditCardAmount(String creditCardAmount) {
        this.creditCardAmount = creditCardAmount;
    }

    public List<DownPayRateInfoListBean> getDownPayRateInfoList() {
        return downPayRateInfoList;
    }

    public void setDownPayRateInfoList(List<DownPayRateInfoListBean> downPayRateInfoList) {
        this.downPayRateInfoList = downPayRateInfoList;
    }

    public String getFeeRate() {
        return feeRate;
    }

    public void setFeeRate(String feeRate) {
        this.feeRate = feeRate;
    }

    public SimulationResponseListBean getInstallmentSimulation() {
        return installmentSimulation;
    }

    public void setInstallmentSimulation(SimulationResponseListBean installmentSimulation) {
        this.installmentSimulation = installmentSimulation;
    }

    public DownPayRateInfoListBean getSelectDownPayRate() {
        return selectDownPayRate;
    }

    public void setSelectDownPayRate(DownPayRateInfoListBean selectDownPayRate) {
        this.selectDownPayRate = selectDownPayRate;
    }

    public int getTerm() {
        return term;
    }

    public void setTerm(int term) {
        this.term = term;
    }

    public static class DownPayRateInfoListBean implements Parcelable {

        private String downPayRate;
        private String percentRate;
        private String downPaymentAmount;
        private String id;
        private String orderInstallMentAmount;
        private String status;
        /**
         * Each option nests its own simulation list, so parcel size grows with the number of
         * options times the simulations each one holds.
         */
        private List<SimulationResponseListBean> simulationResponseList;
        private String flgPlus;

        /**
         * A boxed Boolean with three states (null, true, false), which writeToParcel packs into
         * one byte; being public, callers set it directly without a setter.
         */
        public Boolean isSelect;

        public String getDownPayRate() {
            return downPayRate;
        }

        public void setDownPayRate(String downPayRate) {
            this.downPayRate = downPayRate;
        }

        public String getPercentRate() {
            return percentRate;
        }

        public void setPercentRate(String percentRate) {
            this.percentRate = percentRate;
        }

        public String getDownPaymentAmount() {
            return downPaymentAmount;
        }

        public void setDownPaymentAmount(String downPaymentAmount) {
            this.downPaymentAmount = downPaymentAmount;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrderInstallMentAmount() {
            return orderInstallMentAmount;
        }

        public void setOrderInstallMentAmount(String orderInstallMentAmount) {
            this.orderInstallMentAmount = orderInstallMentAmount;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public List<SimulationResponseListBean> getSimulationResponseList() {
            return simulationResponseList;
        }

        public void setSimulationResponseList(List<SimulationResponseListBean> simulationResponseList) {
            this.simulationResponseList = simulationResponseList;
        }

        public String getFlgPlus() {
            return flgPlus;
        }

        public void setFlgPlus(String flgPlus) {
            this.flgPlus = flgPlus;
        }

        public DownPayRateInfoListBean() {
        }

        /**
         * Returning 0 declares that the parcel holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are written in a fixed order that the constructor below reads back; isSelect
            // sits between the list and flgPlus, so a new field must take the same slot in both
            // methods.
            dest.writeString(this.downPayRate);
            dest.writeString(this.percentRate);
            dest.writeString(this.downPaymentAmount);
            dest.writeString(this.id);
            dest.writeString(this.orderInstallMentAmount);
            dest.writeString(this.status);
            // writeTypedList writes -1 for a null list, which createTypedArrayList turns back into
            // null, so null and empty lists stay distinct.
            dest.writeTypedList(this.simulationResponseList);
            // Encodes the tri-state flag: null becomes 0, true becomes 1, false becomes 2.
            dest.writeByte(this.isSelect == null ? (byte) 0 : this.isSelect ? (byte) 1 : (byte) 2);
            dest.writeString(this.flgPlus);
        }

        protected DownPayRateInfoListBean(Parcel in) {
            this.downPayRate = in.readString();
            this.percentRate = in.readString();
            this.downPaymentAmount = in.readString();
            this.id = in.readString();
            this.orderInstallMentAmount = in.readString();
            this.status = in.readString();
            this.simulationResponseList = in.createTypedArrayList(SimulationResponseListBean.CREATOR);
            byte tmpIsSelect = in.readByte();
            // Maps 0 to null and 1 to true; any other byte, including 2, becomes false, so all
            // three states survive the round trip.
            isSelect = tmpIsSelect == 0 ? null : tmpIsSelect == 1;
            this.flgPlus = in.readString();
        }

        /**
         * The framework looks up this static CREATOR field to rebuild instances; newArray only
         * allocates a null-filled array of the requested size.
         */
        public static final Creator<DownPayRateInfoListBean> CREATOR = new Creator<DownPayRateInfoListBean>() {
            @Override
            public DownPayRateInfoListBean createFromParcel(Parcel source) {
                return new DownPayRateInfoListBean(source);
            }

            @Override
            public DownPayRateInfoListBean[] newArray(int size) {
                return new DownPayRateInfoListBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.creditCardAmount);
        dest.writeString(this.feeRate);
        // writeParcelable records the class name before the contents, or a null marker, which is
        // why the constructor reads it back with a class loader; flags are passed through to the
        // nested object.
        dest.writeParcelable(this.installmentSimulation, flags);
        dest.writeParcelable(this.selectDownPayRate, flags);
        dest.writeInt(this.term);
        dest.writeString(this.installmentId);
        // Typed lists store only their elements without a class name, so the constructor must
        // supply the matching CREATOR to read them.
        dest.writeTypedList(this.downPayRateInfoList);
        dest.writeTypedList(this.simulationResponseList);
    }

    public InstallmentSimulationInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a missing or reordered read
     * shifts every later field.
     */
    protected InstallmentSimulationInfo(Parcel in) {
        this.creditCardAmount = in.readString();
        this.feeRate = in.readString();
        this.installmentSimulation = in.readParcelable(SimulationResponseListBean.class.getClassLoader());
        this.selectDownPayRate = in.readParcelable(DownPayRateInfoListBean.class.getClassLoader());
        this.term = in.readInt();
        this.installmentId = in.readString();
        this.downPayRateInfoList = in.createTypedArrayList(DownPayRateInfoListBean.CREATOR);
        this.simulationResponseList = in.createTypedArrayList(SimulationResponseListBean.CREATOR);
    }

    /**
     * Used by the framework, for example when this object travels in a Bundle, to call the Parcel
     * constructor above.
     */
    public static final Creator<InstallmentSimulationInfo> CREATOR = new Creator<InstallmentSimulationInfo>() {
        @Override
        public InstallmentSimulationInfo createFromParcel(Parcel source) {
            return new InstallmentSimulationInfo(source);
        }

        @Override
        public InstallmentSimulationInfo[] newArray(int size) {
            return new InstallmentSimulationInfo[size];
        }
    };
}
