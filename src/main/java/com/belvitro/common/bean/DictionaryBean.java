/*
 * Represents one dictionary entry and can be passed through a Parcel. It holds an id, type id,
 * name, parent, sequence and two filter strings, plus a selection flag and an int type.
 * AddressBean uses three of these for province, city and district. writeToParcel and the Parcel
 * constructor share one fixed order of eleven values: nine strings, a selection byte and the int
 * type. A new field must go at the same position in both.
 */
package com.belvitro.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DictionaryBean implements Parcelable {
    private String dicttypeId;
    private String dictId;
    private String dictName;
    private String isopen;
    private String isleaf;
    private String parent;
    private String seq;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    private String filter1;

    private String filter2;

    /**
     * 选中状态
     */
    private boolean isSelect;

    /**
     * transient keeps type out of Java serialization, but writeToParcel still writes it, so it
     * survives a parcel round trip. It defaults to 0.
     */
    private transient int type;

    public DictionaryBean() {
    }

    public String getDictId() {
        return dictId;
    }

    public String getDictName() {
        return dictName;
    }

    public String getDicttypeId() {
        return dicttypeId;
    }

    public String getFilter1() {
        return filter1;
    }

    public String getFilter2() {
        return filter2;
    }

    public String getIsleaf() {
        return isleaf;
    }

    public String getIsopen() {
        return isopen;
    }

    public String getParent() {
        return parent;
    }

    public String getSeq() {
        return seq;
    }

    public int getType() {
        return type;
    }

    public void setDictId(String dictId) {
        this.dictId = dictId;
    }

    public void setDictName(String dictName) {
        this.dictName = dictName;
    }

    public void setDicttypeId(String dicttypeId) {
        this.dicttypeId = dicttypeId;
    }

    public void setFilter1(String filter1) {
        this.filter1 = filter1;
    }

    public void setFilter2(String filter2) {
        this.filter2 = filter2;
    }

    public void setIsleaf(String isleaf) {
        this.isleaf = isleaf;
    }

    public void setIsopen(String isopen) {
        this.isopen = isopen;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public static final Creator<DictionaryBean> CREATOR = new Creator<DictionaryBean>() {
        @Override
        public DictionaryBean createFromParcel(Parcel p) {
            return new DictionaryBean(p);
        }

        @Override
        public DictionaryBean[] newArray(int size) {
            return new DictionaryBean[size];
        }
    };

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dicttypeId);
        dest.writeString(this.dictId);
        dest.writeString(this.dictName);
        dest.writeString(this.isopen);
        dest.writeString(this.isleaf);
        dest.writeString(this.parent);
        dest.writeString(this.seq);
        dest.writeString(this.filter1);
        dest.writeString(this.filter2);
        // The flag is stored as one byte, 1 for true and 0 for false. On reading, any nonzero byte
        // means true.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeInt(this.type);
    }

    /**
     * Builds an entry in code from an id and a name. All other strings stay null, isSelect is
     * false and type is 0.
     */
    public DictionaryBean(String dictId, String dictName) {
        this.dictId = dictId;
        this.dictName = dictName;
    }


    /**
     * Reads exactly in the write order. A mismatch would shift every later value into the wrong
     * field.
     */
    protected DictionaryBean(Parcel in) {
        this.dicttypeId = in.readString();
        this.dictId = in.readString();
        this.dictName = in.readString();
        this.isopen = in.readString();
        this.isleaf = in.readString();
        this.parent = in.readString();
        this.seq = in.readString();
        this.filter1 = in.readString();
        this.filter2 = in.readString();
        this.isSelect = in.readByte() != 0;
        this.type = in.readInt();
    }

}
