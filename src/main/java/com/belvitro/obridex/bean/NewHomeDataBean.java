/*
 * Models the home page configuration and its list of dynamic blocks, where each block holds a list
 * of BlockManage entries. Most members are plain accessors; the logic sits in BlockManage, whose
 * setters derive extra transient state as values arrive. The three time setters turn "yyyy-MM-dd
 * HH:mm:ss" text into millisecond fields through DateUtil. setDataType and setDataValue each call
 * parseData, which turns dataValue into a typed dataResult chosen by dataType. parseData waits
 * until both values are non-empty, so dataResult is built by whichever of the two setters runs
 * last.
 */
package com.belvitro.obridex.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.belvitro.obridex.format.DateUtil;

import java.util.List;

public class NewHomeDataBean {

    //    首页配置
    public HomeConfigBean pageInfo;
    /**
     * 动态添加的子模块
     */
    public List<NewHomeDataBean.BlockManageDataBean> blockManageData;

    /**
     * One dynamic home block: its id, background color or image, icon, localized name, type,
     * layout string, a list of BlockManage items and a jump target.
     */
    public static class BlockManageDataBean {
        /**
         * 首页模块
         */

        private String blockId;
        private String blockBGColor;
        private String blockBGImgUrl;
        private String blockIcon;
        private LanguageNameBean blockName;
        private String blockType;
        private String layout;
        //        区块功能数据ID
        private List<NewHomeDataBean.BlockManageDataBean.BlockManage> dataList;
        //        区块功能额外的区块数据ID
        private JumpBean jump;
        //gif动图 的 图片集合 ，本地数据
        private transient BlockManage imgBlockManage;
        /**
         * A second transient holder, set and read only through its own accessors and independent
         * of imgBlockManage; Java serialization skips both.
         */
        private transient BlockManage imgBlockManage1;

        public void setImgBlockManage(BlockManage imgBlockManage) {
            this.imgBlockManage = imgBlockManage;
        }

        public void setImgBlockManage1(BlockManage imgBlockManage1) {
            this.imgBlockManage1 = imgBlockManage1;
        }

        public BlockManage getImgBlockManage() {
            return imgBlockManage;
        }

        public BlockManage getImgBlockManage1() {
            return imgBlockManage1;
        }

        public String getBlockBGColor() {
            return blockBGColor;
        }

        public String getBlockBGImgUrl() {
            return blockBGImgUrl;
        }

        public String getBlockIcon() {
            return blockIcon;
        }

        public String getBlockId() {
            return blockId;
        }

        public LanguageNameBean getBlockName() {
            return blockName;
        }

        public String getBlockType() {
            return blockType;
        }

        public List<NewHomeDataBean.BlockManageDataBean.BlockManage> getDataList() {
            return dataList;
        }

        public JumpBean getJump() {
            return jump;
        }

        public void setBlockBGColor(String blockBGColor) {
            this.blockBGColor = blockBGColor;
        }

        public void setBlockBGImgUrl(String blockBGImgUrl) {
            this.blockBGImgUrl = blockBGImgUrl;
        }

        public void setBlockIcon(String blockIcon) {
            this.blockIcon = blockIcon;
        }

        public void setBlockId(String blockId) {
            this.blockId = blockId;
        }

        public void setBlockName(LanguageNameBean blockName) {
            this.blockName = blockName;
        }

        public void setBlockType(String blockType) {
            this.blockType = blockType;
        }

        public void setDataList(List<NewHomeDataBean.BlockManageDataBean.BlockManage> dataList) {
            this.dataList = dataList;
        }

        public void setJump(JumpBean jump) {
            this.jump = jump;
        }

        public void setLayout(String layout) {
            this.layout = layout;
        }

        public String getLayout() {
            return layout;
        }

        /**
         * One item inside a block. Raw server fields are kept as strings, and the transient fields
         * beside them are derived by setters and left out of Java serialization.
         */
        public static class BlockManage {

            private String datFieldBegin;
            private String datFieldEnd;
            private String sysNowTime;
            private String availableStatus;
            private String blockBGColor;
            private String typPlay;
            private JumpBean jump;

            //预约建议开始抢购时间 or 抢购结束时间
            private String preheatTime;
            /**
             * Localized display name, stored as given.
             */
            private LanguageNameBean contentName;
            //真实数据类型
            private String dataType;
            //如果是http则是url ，如果自定义数据类型则是json 解析处理
            private String dataValue;
            //            需要解析的数据
            private transient Object dataResult;

            //            开始时间毫秒数
            private transient long datFieldBeginLong;
            //            结束时间毫秒数
            private transient long datFieldEndLong;
            //            当前时间毫秒数
            private transient long sysNowTimeLong;

            private transient int index;//排序, 本地数据

            /**
             * Codes recognized by parseData. The switch compares strings exactly, so "01" or " 1"
             * matches no case and leaves dataResult unset.
             */
            static final transient String DATA_TYPE_ONE = "1";
            static final transient String DATA_TYPE_TWO = "2";
            static final transient String DATA_TYPE_THREE = "3";
            static final transient String DATA_TYPE_FOUR = "4";
            static final transient String DATA_TYPE_ELEVEN = "11";

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public String getAvailableStatus() {
                return availableStatus;
            }

            public String getBlockBGColor() {
                return blockBGColor;
            }

            public LanguageNameBean getContentName() {
                return contentName;
            }

            public String getDataType() {
                return dataType;
            }

            public String getDataValue() {
                return dataValue;
            }

            public String getDatFieldBegin() {
                return datFieldBegin;
            }

            public String getDatFieldEnd() {
                return datFieldEnd;
            }

            public String getSysNowTime() {
                return sysNowTime;
            }

            public String getTypPlay() {
                return typPlay;
            }

            public JumpBean getJump() {
                return jump;
            }

            public void setAvailableStatus(String availableStatus) {
                this.availableStatus = availableStatus;
            }

            public void setBlockBGColor(String blockBGColor) {
                this.blockBGColor = blockBGColor;
            }

            public void setContentName(LanguageNameBean contentName) {
                this.contentName = contentName;
            }

            /**
             * Stores the type and reparses. Changing the type on an item that already has a value
             * replaces dataResult when the new type is one of the known codes.
             */
            public void setDataType(String dataType) {
                this.dataType = dataType;
//解析数据
                parseData();
            }

            /**
             * Setting a value before its type parses nothing yet; the later setDataType call does
             * the work.
             */
            public void setDataValue(String dataValue) {
                this.dataValue = dataValue;
//解析数据
                parseData();
            }

            /**
             * Empty or null text keeps the previous millisecond value, so a blank begin time
             * leaves getDatFieldBeginLong at 0 on a fresh item.
             */
            public void setDatFieldBegin(String datFieldBegin) {
                this.datFieldBegin = datFieldBegin;
                if (TextUtils.isEmpty(datFieldBegin)) {
                    return;
                }
                // The text must follow the pattern "yyyy-MM-dd HH:mm:ss"; the result for any other
                // text depends on DateUtil.parseTimestamp.
                datFieldBeginLong = DateUtil.Companion.parseTimestamp(datFieldBegin, "yyyy-MM-dd HH:mm:ss");

            }

            /**
             * Same rule as setDatFieldBegin, applied to the end time.
             */
            public void setDatFieldEnd(String datFieldEnd) {
                this.datFieldEnd = datFieldEnd;
                if (TextUtils.isEmpty(datFieldEnd)) {
                    return;
                }
                datFieldEndLong = DateUtil.Companion.parseTimestamp(datFieldEnd, "yyyy-MM-dd HH:mm:ss");
            }

            /**
             * Same parsing for the server time. setSysNowTimeLong can later replace the result,
             * and a new non-empty setSysNowTime overwrites that replacement again.
             */
            public void setSysNowTime(String sysNowTime) {
                this.sysNowTime = sysNowTime;
                if (TextUtils.isEmpty(sysNowTime)) {
                    return;
                }
                sysNowTimeLong = DateUtil.Companion.parseTimestamp(sysNowTime, "yyyy-MM-dd HH:mm:ss");
            }

            public void setTypPlay(String typPlay) {
                this.typPlay = typPlay;
            }

            public void setJump(JumpBean jump) {
                this.jump = jump;
            }

            public String getPreheatTime() {
                return preheatTime;
            }

            public void setPreheatTime(String preheatTime) {
                this.preheatTime = preheatTime;
            }

            /**
             * Holds a DataValueBean, a String, a List of DataValueBean, a nested
             * BlockManageDataBean or a LiveAdvanceBean, depending on dataType, so callers must
             * cast by the same code. setDataResult can also replace it directly.
             */
            public Object getDataResult() {
                return dataResult;
            }

            public void setDataResult(Object dataResult) {
                this.dataResult = dataResult;
            }

            public long getDatFieldBeginLong() {
                return datFieldBeginLong;
            }

            public long getDatFieldEndLong() {
                return datFieldEndLong;
            }

            public long getSysNowTimeLong() {
                return sysNowTimeLong;
            }

            public void setSysNowTimeLong(long sysNowTimeLong) {
                this.sysNowTimeLong = sysNowTimeLong;
            }

            /**
             * otherValue is declared below its accessors; it is plain stored text and parseData
             * never touches it.
             */
            public String getOtherValue() {
                return otherValue;
            }

            public void setOtherValue(String otherValue) {
                this.otherValue = otherValue;
            }

            //单独使用的其他属性
            private String otherValue;

            /**
             * Returns at once while either dataType or dataValue is empty, leaving any earlier
             * dataResult in place.
             */
            private void parseData() {
//                            解析数据
                try {
                    if (TextUtils.isEmpty(dataType) || TextUtils.isEmpty(dataValue)) {
                        return;
                    }
                    switch (dataType) {
                        // Type "1": dataValue is a JSON object mapped to one DataValueBean.
                        case DATA_TYPE_ONE:
                            dataResult = JSON.parseObject(dataValue, DataValueBean.class);
                            break;
                        // Type "2": the raw string itself becomes the result, so dataResult equals
                        // dataValue.
                        case DATA_TYPE_TWO:
                            dataResult = dataValue;
                            break;
                        // Type "3": a JSON array mapped to a List of DataValueBean.
                        case DATA_TYPE_THREE:
                            dataResult = JSON.parseArray(dataValue, DataValueBean.class);
                            break;
                        // Type "4": a JSON object describing a whole nested block, parsed into
                        // BlockManageDataBean.
                        case DATA_TYPE_FOUR:
                            dataResult = JSON.parseObject(dataValue, NewHomeDataBean.BlockManageDataBean.class);
                            break;
                        // Type "11": parsed into LiveAdvanceBean.
                        case DATA_TYPE_ELEVEN:
                            dataResult = JSON.parseObject(dataValue, LiveAdvanceBean.class);
                            break;
                        // Any other code leaves dataResult unchanged.
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
    }
}
