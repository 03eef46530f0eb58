/*
 * Holds one activity or promotion record that greenDAO stores as a table row and that Android can
 * also pass between components as a Parcelable. Data goes into a Parcel through writeToParcel and
 * comes back out through the protected Parcel constructor. The two methods must handle the same
 * fields in the same order. Each boxed numeric field that can be null (id, the three timestamps
 * and typImageMainLink) is sent with a presence byte in front of its value. The defaults of 0 on
 * the timestamps and typImageMainLink apply only through the no-argument constructor, because the
 * other constructors assign whatever they are given, null included.
 */
package com.belvitro.common.greendao.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class ActivityEntity implements Parcelable{

    /**
     * The key is a boxed Long so a new record can leave it null and get a row key from the
     * database on insert. Because it can be null, the parcel code sends a presence byte before it.
     */
    @Id
    private Long id;
    public String bolImageAdNew;//广告图更新标识
    public  String bolImageMainNew;//主图更新标识
    public String categoryId;//活动所属类别, 异业活动: 1001; 手机福利活动: 1002
    public String codImageAdPath;//广告图片本地缓存路径
    public String codImageAdUrl;//广告图片URL
    public String codImageIconUrl;//iconurl,备用
    public String codImageMainPath;//主图片地址
    public String codImageMainUrl;//主图片地址
    public String codMarketCode;//营销编码
    public String codOrder;//订单编号,成功会有, 其余时候为0
    public String codWindosItemQuantity;//优惠数量
    /**
     * These timestamps and typImageMainLink start at 0 but are boxed, so null can still reach them
     * through a setter, the all-argument constructor or a parcel. Callers that unbox them should
     * check for null first.
     */
    public Long datBegin = 0l;//活动开始时间时间戳
    public Long datEnd = 0l;//活动结束时间,0表示长期
    public Long systemDate = 0l;//服务器时间
    public String txtNameEn;//英文名称
    public String txtNameLocal;//本地名称
    public String typChannel;//渠道:1:分站，2：虚拟运营商码
    public String typImageAdLink;//广告图是否跳转
    public String typImageAdPosition;//广告图片排序,还要保存广告图片的列表
    public Integer typImageMainLink = 0;//主图是否跳转  //对应接口：CTypeImageMainLink   0未申请， 1预约申请中  ，2预约申请成功
    public String typWindow;//抢购类型类型:0_按序随机,1_按序先到顺序抢,2_不定制顺序抢
    public String windowId;//优惠窗口编号

    /**
     * Copies every argument as it is, with no defaulting. Passing null for datBegin leaves it
     * null, unlike the no-argument constructor, which keeps the initializer value 0.
     */
    public ActivityEntity(Long id, String bolImageAdNew, String bolImageMainNew, String categoryId, String codImageAdPath, String codImageAdUrl, String codImageIconUrl, String codImageMainPath, String codImageMainUrl, String codMarketCode, String codOrder, String codWindosItemQuantity, Long datBegin, Long datEnd, Long systemDate, String txtNameEn, String txtNameLocal, String typChannel, String typImageAdLink, String typImageAdPosition, Integer typImageMainLink, String typWindow, String windowId) {
        this.id = id;
        this.bolImageAdNew = bolImageAdNew;
        this.bolImageMainNew = bolImageMainNew;
        this.categoryId = categoryId;
        this.codImageAdPath = codImageAdPath;
        this.codImageAdUrl = codImageAdUrl;
        this.codImageIconUrl = codImageIconUrl;
        this.codImageMainPath = codImageMainPath;
        this.codImageMainUrl = codImageMainUrl;
        this.codMarketCode = codMarketCode;
        this.codOrder = codOrder;
        this.codWindosItemQuantity = codWindosItemQuantity;
        this.datBegin = datBegin;
        this.datEnd = datEnd;
        this.systemDate = systemDate;
        this.txtNameEn = txtNameEn;
        this.txtNameLocal = txtNameLocal;
        this.typChannel = typChannel;
        this.typImageAdLink = typImageAdLink;
        this.typImageAdPosition = typImageAdPosition;
        this.typImageMainLink = typImageMainLink;
        this.typWindow = typWindow;
        this.windowId = windowId;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A boxed field is read only after
     * its flag byte: 0 means null and nothing else follows, any other value means the number
     * follows. For example, a null id was written as the single byte 0, so this reads that byte,
     * sets id to null and goes straight on to read bolImageAdNew.
     */
    protected ActivityEntity(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        // Strings need no flag byte, because Parcel.writeString accepts null and readString gives
        // null back.
        bolImageAdNew = in.readString();
        bolImageMainNew = in.readString();
        categoryId = in.readString();
        codImageAdPath = in.readString();
        codImageAdUrl = in.readString();
        codImageIconUrl = in.readString();
        codImageMainPath = in.readString();
        codImageMainUrl = in.readString();
        codMarketCode = in.readString();
        codOrder = in.readString();
        codWindosItemQuantity = in.readString();
        // The three timestamps are all longs, so reading them in a different order than they were
        // written would not fail. It would silently put each value into the wrong field.
        if (in.readByte() == 0) {
            datBegin = null;
        } else {
            datBegin = in.readLong();
        }
        if (in.readByte() == 0) {
            datEnd = null;
        } else {
            datEnd = in.readLong();
        }
        if (in.readByte() == 0) {
            systemDate = null;
        } else {
            systemDate = in.readLong();
        }
        txtNameEn = in.readString();
        txtNameLocal = in.readString();
        typChannel = in.readString();
        typImageAdLink = in.readString();
        typImageAdPosition = in.readString();
        // Reads with readInt to match the writeInt used for this Integer field. Any other read
        // call would fall out of step with the written data for every field after it.
        if (in.readByte() == 0) {
            typImageMainLink = null;
        } else {
            typImageMainLink = in.readInt();
        }
        typWindow = in.readString();
        windowId = in.readString();
    }

    /**
     * The Android Parcelable mechanism uses this factory to rebuild instances through the Parcel
     * constructor, and newArray to allocate typed arrays of the given size.
     */
    public static final Creator<ActivityEntity> CREATOR = new Creator<ActivityEntity>() {
        @Override
        public ActivityEntity createFromParcel(Parcel in) {
            return new ActivityEntity(in);
        }

        @Override
        public ActivityEntity[] newArray(int size) {
            return new ActivityEntity[size];
        }
    };

    public String getBolImageAdNew() {
        return this.bolImageAdNew;
    }

    public String getBolImageMainNew() {
        return this.bolImageMainNew;
    }

    public String getCategoryId() {
        return this.categoryId;
    }

    public String getCodImageAdPath() {
        return this.codImageAdPath;
    }

    public String getCodImageAdUrl() {
        return this.codImageAdUrl;
    }

    public String getCodImageIconUrl() {
        return this.codImageIconUrl;
    }

    public String getCodImageMainPath() {
        return this.codImageMainPath;
    }

    public String getCodImageMainUrl() {
        return this.codImageMainUrl;
    }

    public String getCodMarketCode() {
        return this.codMarketCode;
    }

    public String getCodOrder() {
        return this.codOrder;
    }

    public String getCodWindosItemQuantity() {
        return this.codWindosItemQuantity;
    }

    /**
     * Can return null even though the field starts at 0, as described for the timestamp fields.
     */
    public Long getDatBegin() {
        return this.datBegin;
    }

    public Long getDatEnd() {
        return this.datEnd;
    }

    public Long getId() {
        return this.id;
    }

    public Long getSystemDate() {
        return this.systemDate;
    }

    public String getTxtNameEn() {
        return this.txtNameEn;
    }

    public String getTxtNameLocal() {
        return this.txtNameLocal;
    }

    public String getTypChannel() {
        return this.typChannel;
    }

    public String getTypImageAdLink() {
        return this.typImageAdLink;
    }

    public String getTypImageAdPosition() {
        return this.typImageAdPosition;
    }

    /**
     * Returns the boxed value, so assigning it to an int throws NullPointerException when the
     * field holds null.
     */
    public Integer getTypImageMainLink() {
        return this.typImageMainLink;
    }

    public String getTypWindow() {
        return this.typWindow;
    }

    public String getWindowId() {
        return this.windowId;
    }

    public void setBolImageAdNew(String bolImageAdNew) {
        this.bolImageAdNew = bolImageAdNew;
    }

    public void setBolImageMainNew(String bolImageMainNew) {
        this.bolImageMainNew = bolImageMainNew;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCodImageAdPath(String codImageAdPath) {
        this.codImageAdPath = codImageAdPath;
    }

    public void setCodImageAdUrl(String codImageAdUrl) {
        this.codImageAdUrl = codImageAdUrl;
    }

    public void setCodImageIconUrl(String codImageIconUrl) {
        this.codImageIconUrl = codImageIconUrl;
    }

    public void setCodImageMainPath(String codImageMainPath) {
        this.codImageMainPath = codImageMainPath;
    }

    public void setCodImageMainUrl(String codImageMainUrl) {
        this.codImageMainUrl = codImageMainUrl;
    }

    public void setCodMarketCode(String codMarketCode) {
        this.codMarketCode = codMarketCode;
    }

    public void setCodOrder(String codOrder) {
        this.codOrder = codOrder;
    }

    public void setCodWindosItemQuantity(String codWindosItemQuantity) {
        this.codWindosItemQuantity = codWindosItemQuantity;
    }

    public void setDatBegin(Long datBegin) {
        this.datBegin = datBegin;
    }

    public void setDatEnd(Long datEnd) {
        this.datEnd = datEnd;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setSystemDate(Long systemDate) {
        this.systemDate = systemDate;
    }

    public void setTxtNameEn(String txtNameEn) {
        this.txtNameEn = txtNameEn;
    }

    public void setTxtNameLocal(String txtNameLocal) {
        this.txtNameLocal = txtNameLocal;
    }

    public void setTypChannel(String typChannel) {
        this.typChannel = typChannel;
    }

    public void setTypImageAdLink(String typImageAdLink) {
        this.typImageAdLink = typImageAdLink;
    }

    public void setTypImageAdPosition(String typImageAdPosition) {
        this.typImageAdPosition = typImageAdPosition;
    }

    public void setTypImageMainLink(Integer typImageMainLink) {
        this.typImageMainLink = typImageMainLink;
    }

    public void setTypWindow(String typWindow) {
        this.typWindow = typWindow;
    }

    public void setWindowId(String windowId) {
        this.windowId = windowId;
    }

    /**
     * Returns 0 because the parcel holds only strings and numbers and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirror of the Parcel constructor: a new field must be written here and read there at the
     * same position, or every field after it is read wrongly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flag byte then value. For example, id 42 writes byte 1 followed by long 42, and a null
        // id writes byte 0 alone. The reader relies on this to know whether a long follows.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(bolImageAdNew);
        dest.writeString(bolImageMainNew);
        dest.writeString(categoryId);
        dest.writeString(codImageAdPath);
        dest.writeString(codImageAdUrl);
        dest.writeString(codImageIconUrl);
        dest.writeString(codImageMainPath);
        dest.writeString(codImageMainUrl);
        dest.writeString(codMarketCode);
        dest.writeString(codOrder);
        dest.writeString(codWindosItemQuantity);
        // The three timestamps are written in the order datBegin, datEnd, systemDate, which the
        // constructor reads back in that same order.
        if (datBegin == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(datBegin);
        }
        if (datEnd == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(datEnd);
        }
        if (systemDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(systemDate);
        }
        dest.writeString(txtNameEn);
        dest.writeString(txtNameLocal);
        dest.writeString(typChannel);
        dest.writeString(typImageAdLink);
        dest.writeString(typImageAdPosition);
        // Written with writeInt rather than writeLong because the field is an Integer. The read
        // side uses readInt to match.
        if (typImageMainLink == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(typImageMainLink);
        }
        dest.writeString(typWindow);
        dest.writeString(windowId);

    }

    /**
     * Field initializers run here, so timestamps and typImageMainLink start at 0 and every String
     * and id start as null.
     */
    public ActivityEntity() {
    }


}
