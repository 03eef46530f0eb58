/*
 * Models one content block whose payload arrives as a string code (dataType) and a raw string
 * (dataValue). Setting either field reruns parseData, which uses fastjson to turn dataValue into
 * the object, list or string that the code selects, and stores it in dataResult. The three date
 * setters convert "yyyy-MM-dd HH:mm:ss" text, read in the time zone from NetConfig, into epoch
 * milliseconds. setContentName picks the English or Thai name depending on LocalizedStrings. The
 * transient fields therefore hold state derived from other setters, not values of their own.
 */
package com.belvitro.obridex.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.belvitro.common.config.NetConfig;
import com.belvitro.common.utils.LocalizedStrings;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class BlockManage {

    private String availableStatus;
    private String blockBGColor;
    private String contentId;
    private LanguageNameBean contentName;
    private String datFieldBegin;
    private String datFieldEnd;
    private String imgPath;
    private transient String name;
    private String dataType;
    private String dataValue;
    private String otherValue;
    private JumpBean jump;
    private String preheatTime;
    private String sysNowTime;
    public ModelLabelBean modelLabel;

    private String typPlay;
    public ModelLabelBean redModel;

    /**
     * Derived fields. name comes from setContentName, the three longs from the matching date
     * setters, and dataResult from parseData. index is set only through setIndex.
     */
    private transient int index;
    private transient long datFieldBeginLong;
    private transient long datFieldEndLong;
    private transient long sysNowTimeLong;

    private transient Object dataResult;

    /**
     * The dataType codes that parseData switches on. A code without a case below, such as "5",
     * "7", "20" or "23", leaves dataResult as it was.
     */
    static final transient String DATA_TYPE_ONE = "1";
    static final transient String DATA_TYPE_TWO = "2";
    static final transient String DATA_TYPE_THREE = "3";
    static final transient String DATA_TYPE_FOUR = "4";
    static final transient String DATA_TYPE_EIGHT = "8";
    static final transient String DATA_TYPE_NINE = "9";
    static final transient String DATA_TYPE_TEN = "10";

    static final transient String DATA_TYPE_ELEVEN = "11";
    static final transient String DATA_TYPE_SIXTEEN = "16";
    static final transient String DATA_TYPE_TWENTY_TWO = "22";
    static final transient String DATA_TYPE_TWENTY_FOUR = "24";
    static final transient String DATA_TYPE_TWENTY_FIVE = "25";
    static final transient String DATA_TYPE_TWENTY_ONE = "21";

    static final transient String DATA_TYPE_SEARCH = "12";
    static final transient String DATA_TYPE_RECOMMEND = "13";
    static final transient String DATA_TYPE_FOURTEEN = "14";
    static final transient String DATA_TYPE_FIFTEEN = "15";
    static final transient String DATA_TYPE_SEVENTEEN = "17";
    static final transient String DATA_TYPE_EIGHTEEN = "18";
    static final transient String DATA_TYPE_COUPON = "6";
    static final transient String DATA_TYPE_NINETEEN = "19";


    // Converts dataValue into the typed result that belongs to dataType
    private void parseData() {
        // Runs after each of setDataType and setDataValue. Whichever of the two arrives second
        // produces the result, because the first call returns early while the other field is still
        // empty.
        try {
            // Both inputs are required. TextUtils.isEmpty also catches null, so the string switch
            // below never sees a null key.
            if (TextUtils.isEmpty(dataType) || TextUtils.isEmpty(dataValue)) {
                return;
            }
            switch (dataType) {
                case DATA_TYPE_ONE:
                    // The single-object codes 1, 4, 16 and 19 store a bean, the array codes store
                    // a java.util.List from parseArray, and the raw codes store the String itself.
                    dataResult = JSON.parseObject(dataValue, DataValueBean.class);
                    break;
                case DATA_TYPE_TWO:
                case DATA_TYPE_EIGHT:
                case DATA_TYPE_NINE:
                case DATA_TYPE_RECOMMEND:
                case DATA_TYPE_SEARCH:
                case DATA_TYPE_SEVENTEEN:
                case DATA_TYPE_TWENTY_TWO:
                case DATA_TYPE_TWENTY_FOUR:
                case DATA_TYPE_TWENTY_FIVE:
                    // These codes need no JSON parsing. Consumers read dataValue as-is through
                    // dataResult.
                    dataResult = dataValue;
                    break;
                case DATA_TYPE_THREE:
                    dataResult = JSON.parseArray(dataValue, DataValueBean.class);
                    break;
                case DATA_TYPE_FOUR:
                    dataResult = JSON.parseObject(dataValue, BlockManageDataBean.class);
                    break;
                case DATA_TYPE_TEN:
                    dataResult = JSON.parseArray(dataValue, HomeMarketingBean.class);
                    break;
                case DATA_TYPE_ELEVEN:
                    dataResult = JSON.parseArray(dataValue, LiveAdvanceBean.class);
                    break;
                case DATA_TYPE_COUPON:
                    dataResult = JSON.parseArray(dataValue, ShopCouponBean.class);
                    break;
                case DATA_TYPE_FOURTEEN:
                    dataResult = JSON.parseArray(dataValue, ImageValueBean.class);
                    break;
                case DATA_TYPE_FIFTEEN:
                    dataResult = JSON.parseArray(dataValue, LiveValueBean.class);
                    break;
                case DATA_TYPE_SIXTEEN:
                    dataResult = JSON.parseObject(dataValue, HotSpotBean.class);
                    break;
                case DATA_TYPE_EIGHTEEN:
                    dataResult = JSON.parseArray(dataValue, FlashValueBean.class);
                    break;
                case DATA_TYPE_NINETEEN:
                    dataResult = JSON.parseObject(dataValue, NewUserBean.class);
                    break;
                case DATA_TYPE_TWENTY_ONE:
                    dataResult = JSON.parseArray(dataValue, ContentDetailListBean.class);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAvailableStatus() {
        return availableStatus;
    }

    public String getBlockBGColor() {
        return blockBGColor;
    }

    public String getContentId() {
        return contentId;
    }

    public LanguageNameBean getContentName() {
        return contentName;
    }

    public String getDatFieldBegin() {
        return datFieldBegin;
    }

    public long getDatFieldBeginLong() {
        return datFieldBeginLong;
    }

    public String getDatFieldEnd() {
        return datFieldEnd;
    }

    public long getDatFieldEndLong() {
        return datFieldEndLong;
    }

    /**
     * Callers must cast by dataType. For example, dataType "3" yields a List of DataValueBean and
     * "4" yields a BlockManageDataBean. The result is null if parsing never ran or failed the
     * first time.
     */
    public Object getDataResult() {
        return dataResult;
    }

    public String getDataType() {
        return dataType;
    }

    public String getDataValue() {
        return dataValue;
    }

    public String getImgPath() {
        return imgPath;
    }

    public int getIndex() {
        return index;
    }

    public JumpBean getJump() {
        return jump;
    }

    public String getName() {
        return name;
    }

    public String getOtherValue() {
        return otherValue;
    }

    public String getPreheatTime() {
        return preheatTime;
    }

    public String getSysNowTime() {
        return sysNowTime;
    }

    public long getSysNowTimeLong() {
        return sysNowTimeLong;
    }

    public void setAvailableStatus(String availableStatus) {
        this.availableStatus = availableStatus;
    }

    public void setBlockBGColor(String blockBGColor) {
        this.blockBGColor = blockBGColor;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    /**
     * Also fills the transient name field. A null contentName leaves the previous name untouched.
     */
    public void setContentName(LanguageNameBean contentName) {
        this.contentName = contentName;
        if(contentName != null) {
            // Only the exact code "en" selects enUS. Every other language falls back to thTH.
            if (LocalizedStrings.INSTANCE.getLanguage().equals("en")) {
                setName(contentName.getEnUS());
            } else {
                setName(contentName.getThTH());
            }
        }
    }

    /**
     * Also fills datFieldBeginLong. An empty or null string leaves the previous millisecond value
     * in place, and text that does not fit the pattern, such as a value missing its seconds, sets
     * it to 0.
     */
    public void setDatFieldBegin(String datFieldBegin) {
        this.datFieldBegin = datFieldBegin;
        if (!TextUtils.isEmpty(datFieldBegin)) {
            try {
                // A new SimpleDateFormat is built on each call, so no formatter instance is shared
                // between threads.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The text is read in the zone NetConfig reports rather than the device zone, so
                // the same string maps to the same instant on every device.
                format.setTimeZone(TimeZone.getTimeZone(NetConfig.INSTANCE.getTimeZone()));
                datFieldBeginLong = format.parse(datFieldBegin).getTime();
            } catch (Exception e) {
                datFieldBeginLong = 0;
            }
        }
    }

    /**
     * Same conversion as setDatFieldBegin, applied to datFieldEnd and stored in datFieldEndLong,
     * with 0 on a parse failure.
     */
    public void setDatFieldEnd(String datFieldEnd) {
        this.datFieldEnd = datFieldEnd;
        if (!TextUtils.isEmpty(datFieldEnd)) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                format.setTimeZone(TimeZone.getTimeZone(NetConfig.INSTANCE.getTimeZone()));
                datFieldEndLong = format.parse(datFieldEnd).getTime();
            } catch (Exception e) {
                datFieldEndLong = 0;
            }
        }
    }

    /**
     * Overrides the parsed value directly. A later setDataType or setDataValue call will overwrite
     * it again.
     */
    public void setDataResult(Object dataResult) {
        this.dataResult = dataResult;
    }

    /**
     * Triggers a reparse, so a change of type also replaces dataResult whenever dataValue is
     * already present.
     */
    public void setDataType(String dataType) {
        this.dataType = dataType;
        parseData();
    }

    /**
     * Triggers a reparse against the current dataType.
     */
    public void setDataValue(String dataValue) {
        this.dataValue = dataValue;
        parseData();
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setJump(JumpBean jump) {
        this.jump = jump;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOtherValue(String otherValue) {
        this.otherValue = otherValue;
    }

    public void setPreheatTime(String preheatTime) {
        this.preheatTime = preheatTime;
    }

    /**
     * Also fills sysNowTimeLong, with the same empty-input and parse-failure rules as the other
     * date setters.
     */
    public void setSysNowTime(String sysNowTime) {
        this.sysNowTime = sysNowTime;
        if (!TextUtils.isEmpty(sysNowTime)) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                format.setTimeZone(TimeZone.getTimeZone(NetConfig.INSTANCE.getTimeZone()));
                sysNowTimeLong = format.parse(sysNowTime).getTime();
            } catch (Exception e) {
                sysNowTimeLong = 0;
            }
        }
    }

    /**
     * Replaces only the millisecond value. The sysNowTime string keeps its old text.
     */
    public void setSysNowTimeLong(long sysNowTimeLong) {
        this.sysNowTimeLong = sysNowTimeLong;
    }

    public String getTypPlay() {
        return typPlay;
    }

    public void setTypPlay(String typPlay) {
        this.typPlay = typPlay;
    }
}
