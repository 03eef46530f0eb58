/*
 * Holds a ranking: a lastUpdateTime label and a list of CreatorRankingListBean entries. Each entry
 * carries account fields, an optional sort position, a haveSelf flag and a list of
 * CreatorRankingContentListBean items. All three levels implement Parcelable and nest: the outer
 * writeTypedList calls each entry's writeToParcel, which writes its own content list the same way.
 * Reading rebuilds them through the matching CREATOR fields in the same order. Nullable Integer
 * fields travel as a marker byte, followed by the int only when a value is present.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CreatorRankingBean implements Parcelable {

    /**
     * lastUpdateTime : 上周最热
     * dataList : [{"acctType":"1","authType":"2","contentList":[{"contentId":"43","contentTitle":"","contentType":1,"picCoverUrl":"/localfiles/im/attachment/sg/1566552173203.jpg","publisherId":"CUST000001","publisherType":"1"}],"custId":"CUST000001","gradeLevel":"2","header":"/localfiles/ota/resource/sg/global25/app/goodsImage/1_36875876_8f22544a4026542f900","sort":1}]
     */

    private String lastUpdateTime;
    /**
     * Entries of the ranking, restored through CreatorRankingListBean.CREATOR. Null until set or
     * read.
     */
    private List<CreatorRankingListBean> dataList;

    /**
     * For building the bean by hand or by a parser. Both fields start null.
     */
    public CreatorRankingBean() {
    }

    /**
     * Reads lastUpdateTime and then the list, matching writeToParcel. createTypedArrayList calls
     * CreatorRankingListBean.CREATOR once per element and collects the results in a new ArrayList.
     */
    protected CreatorRankingBean(Parcel in) {
        lastUpdateTime = in.readString();
        dataList = in.createTypedArrayList(CreatorRankingListBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lastUpdateTime);
        // Each element writes itself via CreatorRankingListBean.writeToParcel, including its
        // nested content list.
        dest.writeTypedList(dataList);
    }

    @Override
    public int describeContents() {
        // 0 signals that no file descriptors are among the written values.
        return 0;
    }

    /**
     * Android looks up this factory by the name CREATOR to restore the bean or an array of it.
     */
    public static final Creator<CreatorRankingBean> CREATOR = new Creator<CreatorRankingBean>() {
        @Override
        public CreatorRankingBean createFromParcel(Parcel in) {
            return new CreatorRankingBean(in);
        }

        @Override
        public CreatorRankingBean[] newArray(int size) {
            return new CreatorRankingBean[size];
        }
    };

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public List<CreatorRankingListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<CreatorRankingListBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * One ranked creator. sort is an Integer so it can be absent, and haveSelf is a primitive
     * boolean that defaults to false. custNickName, subscribeFlag and haveSelf do not appear in
     * the sample above.
     */
    public static class CreatorRankingListBean implements Parcelable {
        /**
         * acctType : 1
         * authType : 2
         * contentList : [{"contentId":"43","contentTitle":"","contentType":1,"picCoverUrl":"/localfiles/im/attachment/sg/1566552173203.jpg","publisherId":"CUST000001","publisherType":"1"}]
         * custId : CUST000001
         * gradeLevel : 2
         * header : /localfiles/ota/resource/sg/global25/app/goodsImage/1_36875876_8f22544a4026542f900
         * sort : 1
         */

        private String acctType;
        private String authType;
        private String custId;
        private String gradeLevel;
        private String header;
        /**
         * May be null, so getSort can return null. Unboxing it to int without a check throws
         * NullPointerException.
         */
        private Integer sort;
        private String custNickName;
        private String subscribeFlag;

        private boolean haveSelf;

        private List<CreatorRankingContentListBean> contentList;

        public CreatorRankingListBean() {
        }

        /**
         * Reads in the order writeToParcel writes, which is not the declaration order. custId
         * comes first, then acctType, custNickName, header, gradeLevel, authType and
         * subscribeFlag. A change to one method must be repeated in the other.
         */
        protected CreatorRankingListBean(Parcel in) {
            custId = in.readString();
            acctType = in.readString();
            custNickName = in.readString();
            header = in.readString();
            gradeLevel = in.readString();
            authType = in.readString();
            subscribeFlag = in.readString();
            // Marker byte 0 means sort was null and no int follows. Any other value means the next
            // int is the sort. For example, sort 1 is written as byte 1 then int 1 and reads back
            // as 1.
            if (in.readByte() == 0) {
                sort = null;
            } else {
                sort = in.readInt();
            }
            // Any nonzero byte reads as true; the writer below uses 1 for true and 0 for false.
            haveSelf = in.readByte() != 0;
            contentList = in.createTypedArrayList(CreatorRankingContentListBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(custId);
            dest.writeString(acctType);
            dest.writeString(custNickName);
            dest.writeString(header);
            dest.writeString(gradeLevel);
            dest.writeString(authType);
            dest.writeString(subscribeFlag);
            // The marker goes first so the reader knows whether an int follows. A bare int alone
            // could not bring back null.
            if (sort == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(sort);
            }
            // Parcel here stores the boolean as a single byte, which the constructor turns back
            // with != 0.
            dest.writeByte((byte) (haveSelf ? 1 : 0));
            // Written last, so the constructor reads it last with
            // CreatorRankingContentListBean.CREATOR.
            dest.writeTypedList(contentList);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CreatorRankingListBean> CREATOR = new Creator<CreatorRankingListBean>() {
            @Override
            public CreatorRankingListBean createFromParcel(Parcel in) {
                return new CreatorRankingListBean(in);
            }

            @Override
            public CreatorRankingListBean[] newArray(int size) {
                return new CreatorRankingListBean[size];
            }
        };

        public String getAcctType() {
            return acctType;
        }

        public void setAcctType(String acctType) {
            this.acctType = acctType;
        }

        public String getAuthType() {
            return authType;
        }

        public void setAuthType(String authType) {
            this.authType = authType;
        }

        public String getCustId() {
            return custId;
        }

        public void setCustId(String custId) {
            this.custId = custId;
        }

        public String getGradeLevel() {
            return gradeLevel;
        }

        public void setGradeLevel(String gradeLevel) {
            this.gradeLevel = gradeLevel;
        }

        public String getHeader() {
            return header;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public Integer getSort() {
            return sort;
        }

        public void setSort(Integer sort) {
            this.sort = sort;
        }

        /**
         * Returns the stored list itself, so callers editing it change this entry.
         */
        public List<CreatorRankingContentListBean> getContentList() {
            return contentList;
        }

        public void setContentList(List<CreatorRankingContentListBean> contentList) {
            this.contentList = contentList;
        }

        public boolean isHaveSelf() {
            return haveSelf;
        }

        public void setHaveSelf(boolean haveSelf) {
            this.haveSelf = haveSelf;
        }

        public String getCustNickName() {
            return custNickName;
        }

        public void setCustNickName(String custNickName) {
            this.custNickName = custNickName;
        }

        public String getSubscribeFlag() {
            return subscribeFlag;
        }

        public void setSubscribeFlag(String subscribeFlag) {
            this.subscribeFlag = subscribeFlag;
        }

        /**
         * One content item of an entry. contentType is a nullable Integer sent with the same
         * marker-byte scheme as sort. videoCoverUrl, declared after its accessors, is parcelled
         * last.
         */
        public static class CreatorRankingContentListBean implements Parcelable {
            /**
             * contentId : 43
             * contentTitle :
             * contentType : 1
             * picCoverUrl : /localfiles/im/attachment/sg/1566552173203.jpg
             * publisherId : CUST000001
             * publisherType : 1
             * videoCoverUrl : 视频封面url
             */

            private String contentId;
            private String contentTitle;
            /**
             * Nullable, like sort. A value of 1 is in the sample above.
             */
            private Integer contentType;
            private String picCoverUrl;
            private String publisherId;
            private String publisherType;

            public String getVideoCoverUrl() {
                return videoCoverUrl;
            }

            public void setVideoCoverUrl(String videoCoverUrl) {
                this.videoCoverUrl = videoCoverUrl;
            }

            private String videoCoverUrl;

            public String getContentId() {
                return contentId;
            }

            public void setContentId(String contentId) {
                this.contentId = contentId;
            }

            public String getContentTitle() {
                return contentTitle;
            }

            public void setContentTitle(String contentTitle) {
                this.contentTitle = contentTitle;
            }

            public Integer getContentType() {
                return contentType;
            }

            public void setContentType(Integer contentType) {
                this.contentType = contentType;
            }

            public String getPicCoverUrl() {
                return picCoverUrl;
            }

            public void setPicCoverUrl(String picCoverUrl) {
                this.picCoverUrl = picCoverUrl;
            }

            public String getPublisherId() {
                return publisherId;
            }

            public void setPublisherId(String publisherId) {
                this.publisherId = publisherId;
            }

            public String getPublisherType() {
                return publisherType;
            }

            public void setPublisherType(String publisherType) {
                this.publisherType = publisherType;
            }

            public CreatorRankingContentListBean() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The order is contentId, contentTitle, publisherType, publisherId, the
                // contentType marker and value, then the two cover urls. publisherType precedes
                // publisherId here although declared after it, so the reader follows this order,
                // not the declarations.
                dest.writeString(this.contentId);
                dest.writeString(this.contentTitle);
                dest.writeString(this.publisherType);
                dest.writeString(this.publisherId);
                // For contentType 1 this writes byte 1 then int 1. For null it writes only byte 0,
                // so the next value is picCoverUrl.
                if(contentType == null) {
                    dest.writeByte((byte)0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(contentType);
                }
                dest.writeString(this.picCoverUrl);
                dest.writeString(this.videoCoverUrl);
            }

            /**
             * Mirrors writeToParcel read for read. Swapping any two reads would put, for example,
             * the publisherId value into publisherType.
             */
            protected CreatorRankingContentListBean(Parcel in) {
                this.contentId = in.readString();
                this.contentTitle = in.readString();
                this.publisherType = in.readString();
                this.publisherId = in.readString();
                // With marker 0 no int is consumed, so the following readString picks up
                // picCoverUrl from the very next position.
                if (in.readByte() == 0) {
                    contentType = null;
                } else {
                    contentType = in.readInt();
                }
                this.picCoverUrl = in.readString();
                this.videoCoverUrl = in.readString();
            }

            /**
             * Used by createTypedArrayList in CreatorRankingListBean to rebuild each content item
             * from the Parcel.
             */
            public static final Creator<CreatorRankingContentListBean> CREATOR = new Creator<CreatorRankingContentListBean>() {
                @Override
                public CreatorRankingContentListBean createFromParcel(Parcel source) {
                    return new CreatorRankingContentListBean(source);
                }

                @Override
                public CreatorRankingContentListBean[] newArray(int size) {
                    return new CreatorRankingContentListBean[size];
                }
            };
        }
    }
}
