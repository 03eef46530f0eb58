/*
 * Models a review listing: summary counts for a product's comments plus a list of individual
 * reviews. Each review can carry one video and up to six image URLs, attribute pairs and follow-up
 * entries. Helper methods on the review types flatten those media fields into ordered lists,
 * either bare URLs or CommentInfoBean entries that repeat the reviewer name, attribute text and
 * content for each item. Every type implements Parcelable by writing fields in a fixed order that
 * its Parcel constructor reads back, and fastjson annotations keep derived fields out of JSON
 * output.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.belvitro.obridex.format.DateUtil;
import com.belvitro.obridex.format.UrlParser;

import java.util.ArrayList;
import java.util.List;

public class CommentListBean implements Parcelable {

    /**
     * Counts and the ratio are all Strings, so this class does no numeric parsing or range
     * checking; callers that need numbers must convert them.
     */
    public String additionTotal;
    public String averageTotal;
    public String commentTotal;
    public String negativeToal;
    public String pictureTotal;
    public String positiveRatio;
    public String positiveTotal;
    public String defaultTotal;
    public String jsonExpireTime;
    // Not written to the parcel
    public List<DataListBeanX> dataList;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the nine summary strings in declaration order; the Parcel constructor reads them in
     * the same order, so any added field must go into both at the same position or every later
     * value shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.additionTotal);
        dest.writeString(this.averageTotal);
        dest.writeString(this.commentTotal);
        dest.writeString(this.negativeToal);
        dest.writeString(this.pictureTotal);
        dest.writeString(this.positiveRatio);
        dest.writeString(this.positiveTotal);
        dest.writeString(this.defaultTotal);
        dest.writeString(this.jsonExpireTime);
    }

    public CommentListBean() {
    }

    /**
     * Mirrors writeToParcel field for field; dataList is left null on objects rebuilt here.
     */
    protected CommentListBean(Parcel in) {
        this.additionTotal = in.readString();
        this.averageTotal = in.readString();
        this.commentTotal = in.readString();
        this.negativeToal = in.readString();
        this.pictureTotal = in.readString();
        this.positiveRatio = in.readString();
        this.positiveTotal = in.readString();
        this.defaultTotal = in.readString();
        this.jsonExpireTime = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays when reading a
     * CommentListBean from a Parcel.
     */
    public static final Creator<CommentListBean> CREATOR = new Creator<CommentListBean>() {
        @Override
        public CommentListBean createFromParcel(Parcel source) {
            return new CommentListBean(source);
        }

        @Override
        public CommentListBean[] newArray(int size) {
            return new CommentListBean[size];
        }
    };

    /**
     * One review: text, score, reviewer, up to six images and a video, plus attribute pairs in
     * attrList and follow-up entries in dataList, whose DataListBean instances are each bound to
     * this review.
     */
    public static class DataListBeanX implements Parcelable {

        public String isModify;
        public String itemId;
        public String commentDate;
        public String createDate;
        public String commentId;
        public String content;
        public String image1;
        public String image2;
        public String image3;
        public String image4;
        public String image5;
        public String image6;
        public String videoUrl;
        public String videoCoverUrlGif;
        public String videoCoverUrl;
        public String videoPlayTime;
        public String itemScore;
        public String userId;
        public String userImg;
        public String userName;
        public String bolReport;
        public String replyContent;
        public String itemTitle;
        public String imageUrl;
        public String bolFollowUpComment;
        public String bolLike;
        public String likeNum;
        /**
         * Left out of fastjson output; getImgList builds its own list and never reads this field,
         * yet the field is still written to and read from the parcel.
         */
        @JSONField(serialize = false)
        public List<String> imgList;

        /**
         * Neither list is written to the parcel, so a DataListBeanX rebuilt from a Parcel has
         * attrList and dataList null, and getAttr then yields an empty string.
         */
        public List<AttrListBean> attrList;
        public List<DataListBean> dataList;

        /**
         * Left out of fastjson output and parceled as stored, while getLimitDay computes a fresh
         * value from commentDate and does not read this field.
         */
        @JSONField(serialize = false)
        public int limitDay;
        /**
         * The initializer runs in every constructor, including the Parcel one, so each new or
         * rebuilt review starts as true; transient keeps it out of Java serialization.
         */
        public transient Boolean isExpanded = true;

        /**
         * Returns a new list on each call, video first: videoUrl is added only when non-null and
         * non-empty, but image fields only need to be non-null, so an empty image string stays in.
         * Example: videoUrl "", image1 "a", image2 "" and the rest null gives ["a", ""].
         */
        public ArrayList<String> getImgList() {
            ArrayList<String> imgList = new ArrayList<>();
            if (!TextUtils.isEmpty(videoUrl)) {
                imgList.add(videoUrl);
            }
            if (image1 != null) imgList.add(image1);
            if (image2 != null) imgList.add(image2);
            if (image3 != null) imgList.add(image3);
            if (image4 != null) imgList.add(image4);
            if (image5 != null) imgList.add(image5);
            if (image6 != null) imgList.add(image6);
            return imgList;
        }

        /**
         * Makes one CommentInfoBean per non-empty media URL, video first and then image1 to
         * image6, each repeating userName, the getAttr text and content. Example: videoUrl null,
         * image1 "a", image3 "c" gives two entries, for "a" then "c"; with no media the list is
         * empty.
         */
        public List<CommentInfoBean> getInfoList() {
            List<CommentInfoBean> list = new ArrayList<>();

            if (!TextUtils.isEmpty(videoUrl)) {
                list.add(new CommentInfoBean(videoUrl, userName, getAttr(attrList), content));
            }

            if (!TextUtils.isEmpty(image1)) {
                list.add(new CommentInfoBean(image1, userName, getAttr(attrList), content));
            }

            if (!TextUtils.isEmpty(image2)) {
                list.add(new CommentInfoBean(image2, userName, getAttr(attrList), content));
            }

            if (!TextUtils.isEmpty(image3)) {
                list.add(new CommentInfoBean(image3, userName, getAttr(attrList), content));
            }

            if (!TextUtils.isEmpty(image4)) {
                list.add(new CommentInfoBean(image4, userName, getAttr(attrList), content));
            }

            if (!TextUtils.isEmpty(image5)) {
                list.add(new CommentInfoBean(image5, userName, getAttr(attrList), content));
            }

            if (!TextUtils.isEmpty(image6)) {
                list.add(new CommentInfoBean(image6, userName, getAttr(attrList), content));
            }
            return list;
        }

        // Days between now and the comment date
        public int getLimitDay() {
            // Parses commentDate with DateUtil's date-time format and passes the current clock and
            // that timestamp to getDayDiff; nothing is cached, so the result can change between
            // calls.
            return DateUtil.Companion.getDayDiff(System.currentTimeMillis(), DateUtil.Companion.parseTimestamp(this.commentDate, DateUtil.Companion.getDateTimeFormat()));
        }

        /**
         * Joins attributes as name, colon and value, each pair followed by two spaces; it is
         * called again for every entry the info lists build.
         */
        private String getAttr(List<AttrListBean> list) {
            if (list != null && !list.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    // Example: pairs (Color, Red) and (Size, L) give "Color: Red  Size: L  ",
                    // trailing spaces included; names and values pass through
                    // UrlParser.nullToEmpty first.
                    sb.append(UrlParser.INSTANCE.nullToEmpty(list.get(i).nameLocal));
                    sb.append(": ");
                    sb.append(UrlParser.INSTANCE.nullToEmpty(list.get(i).attrValue));
                    sb.append("  ");
                }
                return sb.toString();
            }
            // A null or empty list gives an empty string rather than null.
            return "";
        }

        public DataListBeanX() {
        }

        /**
         * One attribute of the reviewed item, parceled as five strings in declaration order; the
         * Parcel constructor reads them back in that same order.
         */
        public static class AttrListBean implements Parcelable {

            public String attrValue;
            public String imgUrl;
            public String itemId;
            public String nameEn;
            public String nameLocal;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.attrValue);
                dest.writeString(this.imgUrl);
                dest.writeString(this.itemId);
                dest.writeString(this.nameEn);
                dest.writeString(this.nameLocal);
            }

            public AttrListBean() {
            }

            protected AttrListBean(Parcel in) {
                this.attrValue = in.readString();
                this.imgUrl = in.readString();
                this.itemId = in.readString();
                this.nameEn = in.readString();
                this.nameLocal = in.readString();
            }

            public static final Creator<AttrListBean> CREATOR = new Creator<AttrListBean>() {
                @Override
                public AttrListBean createFromParcel(Parcel source) {
                    return new AttrListBean(source);
                }

                @Override
                public AttrListBean[] newArray(int size) {
                    return new AttrListBean[size];
                }
            };
        }

        /**
         * Non-static inner class: each follow-up entry holds a reference to its enclosing
         * DataListBeanX, which getAddInfoList reads for the reviewer name and attributes, so
         * instances can only be created through an existing review.
         */
        public class DataListBean implements Parcelable {

            /**
             * Nullable Integer, so the parcel code prefixes it with a presence byte.
             */
            public Integer appendInterval;
            public String appendStringerval;
            public String commentDate;
            public String createDate;
            public String content;
            public String image1;
            public String image2;
            public String image3;
            public String image4;
            public String image5;
            public String image6;
            public String itemScore;
            public String videoCoverUrl;
            public String videoCoverUrlGif;
            public String videoPlayTime;
            public String videoUrl;

            /**
             * Left out of fastjson output but parceled, between videoPlayTime and itemScore.
             */
            @JSONField(serialize = false)
            public List<String> imgList;
            /**
             * Starts as true on every construction, including from a Parcel, since it is not
             * parceled.
             */
            public transient Boolean isExpanded = true;

            // Uses the user name and attributes of the enclosing comment
            public List<CommentInfoBean> getAddInfoList() {

                // Same order as the review's getInfoList, video first and then image1 to image6,
                // skipping null or empty URLs; content and media come from this entry, while
                // userName and the attribute text come from the review.
                List<CommentInfoBean> list = new ArrayList<>();

                if (!TextUtils.isEmpty(videoUrl)) {
                    list.add(new CommentInfoBean(videoUrl, userName, getAttr(attrList), content));
                }

                if (!TextUtils.isEmpty(image1)) {
                    list.add(new CommentInfoBean(image1, userName, getAttr(attrList), content));
                }

                if (!TextUtils.isEmpty(image2)) {
                    list.add(new CommentInfoBean(image2, userName, getAttr(attrList), content));
                }

                if (!TextUtils.isEmpty(image3)) {
                    list.add(new CommentInfoBean(image3, userName, getAttr(attrList), content));
                }

                if (!TextUtils.isEmpty(image4)) {
                    list.add(new CommentInfoBean(image4, userName, getAttr(attrList), content));
                }

                if (!TextUtils.isEmpty(image5)) {
                    list.add(new CommentInfoBean(image5, userName, getAttr(attrList), content));
                }

                if (!TextUtils.isEmpty(image6)) {
                    list.add(new CommentInfoBean(image6, userName, getAttr(attrList), content));
                }

                return list;
            }

            /**
             * Unlike the review's getImgList, videoUrl here is added whenever it is non-null, so
             * an empty video string becomes the first element; image fields follow in order when
             * non-null.
             */
            public ArrayList<String> getImgList() {
                ArrayList<String> imgList = new ArrayList<>();
                if (videoUrl != null) {
                    imgList.add(videoUrl);
                }
                if (image1 != null) imgList.add(image1);
                if (image2 != null) imgList.add(image2);
                if (image3 != null) imgList.add(image3);
                if (image4 != null) imgList.add(image4);
                if (image5 != null) imgList.add(image5);
                if (image6 != null) imgList.add(image6);
                return imgList;
            }

            public DataListBean() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Byte 0 marks a null appendInterval and 1 marks a present one followed by its
                // int, so the reader can restore null.
                if (this.appendInterval == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(this.appendInterval);
                }
                dest.writeString(this.appendStringerval);
                dest.writeString(this.commentDate);
                dest.writeString(this.createDate);
                dest.writeString(this.content);
                dest.writeString(this.image1);
                dest.writeString(this.image2);
                dest.writeString(this.image3);
                dest.writeString(this.image4);
                dest.writeString(this.image5);
                dest.writeString(this.image6);
                dest.writeString(this.videoUrl);
                dest.writeString(this.videoCoverUrlGif);
                dest.writeString(this.videoCoverUrl);
                dest.writeString(this.videoPlayTime);
                // imgList sits between videoPlayTime and itemScore; the Parcel constructor reads
                // in exactly this order, and moving either side alone misaligns every later field.
                dest.writeStringList(this.imgList);
                dest.writeString(this.itemScore);
            }

            protected DataListBean(Parcel in) {
                // Reads the presence byte first: 0 gives null, and any other value reads the
                // following int. Example: bytes 1 then 7 restore appendInterval 7.
                if (in.readByte() == 0) {
                    this.appendInterval = null;
                } else {
                    this.appendInterval = in.readInt();
                }
                this.appendStringerval = in.readString();
                this.commentDate = in.readString();
                this.createDate = in.readString();
                this.content = in.readString();
                this.image1 = in.readString();
                this.image2 = in.readString();
                this.image3 = in.readString();
                this.image4 = in.readString();
                this.image5 = in.readString();
                this.image6 = in.readString();
                this.videoUrl = in.readString();
                this.videoCoverUrlGif = in.readString();
                this.videoCoverUrl = in.readString();
                this.videoPlayTime = in.readString();
                this.imgList = in.createStringArrayList();
                this.itemScore = in.readString();
            }

            // Instance field: an inner class cannot declare a static one
            public final Creator<DataListBean> CREATOR = new Creator<DataListBean>() {
                // createFromParcel makes the new entry under the same enclosing DataListBeanX as
                // the entry that owns this CREATOR.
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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the review's strings, then imgList and the stored limitDay; attrList,
            // dataList and isExpanded are not written. The Parcel constructor reads in the same
            // order.
            dest.writeString(this.isModify);
            dest.writeString(this.itemId);
            dest.writeString(this.commentDate);
            dest.writeString(this.createDate);
            dest.writeString(this.commentId);
            dest.writeString(this.content);
            dest.writeString(this.image1);
            dest.writeString(this.image2);
            dest.writeString(this.image3);
            dest.writeString(this.image4);
            dest.writeString(this.image5);
            dest.writeString(this.image6);
            dest.writeString(this.videoUrl);
            dest.writeString(this.videoCoverUrlGif);
            dest.writeString(this.videoCoverUrl);
            dest.writeString(this.videoPlayTime);
            dest.writeString(this.itemScore);
            dest.writeString(this.userId);
            dest.writeString(this.userImg);
            dest.writeString(this.userName);
            dest.writeString(this.bolReport);
            dest.writeString(this.replyContent);
            dest.writeString(this.itemTitle);
            dest.writeString(this.imageUrl);
            dest.writeString(this.bolFollowUpComment);
            dest.writeString(this.bolLike);
            dest.writeString(this.likeNum);
            dest.writeStringList(this.imgList);
            dest.writeInt(this.limitDay);
        }

        /**
         * Must mirror writeToParcel exactly, with imgList and then limitDay last; a field added to
         * one side only shifts every read after it.
         */
        protected DataListBeanX(Parcel in) {
            this.isModify = in.readString();
            this.itemId = in.readString();
            this.commentDate = in.readString();
            this.createDate = in.readString();
            this.commentId = in.readString();
            this.content = in.readString();
            this.image1 = in.readString();
            this.image2 = in.readString();
            this.image3 = in.readString();
            this.image4 = in.readString();
            this.image5 = in.readString();
            this.image6 = in.readString();
            this.videoUrl = in.readString();
            this.videoCoverUrlGif = in.readString();
            this.videoCoverUrl = in.readString();
            this.videoPlayTime = in.readString();
            this.itemScore = in.readString();
            this.userId = in.readString();
            this.userImg = in.readString();
            this.userName = in.readString();
            this.bolReport = in.readString();
            this.replyContent = in.readString();
            this.itemTitle = in.readString();
            this.imageUrl = in.readString();
            this.bolFollowUpComment = in.readString();
            this.bolLike = in.readString();
            this.likeNum = in.readString();
            this.imgList = in.createStringArrayList();
            this.limitDay = in.readInt();
        }

        /**
         * Static, unlike DataListBean's CREATOR, because DataListBeanX is a static nested class.
         */
        public static final Creator<DataListBeanX> CREATOR = new Creator<DataListBeanX>() {
            @Override
            public DataListBeanX createFromParcel(Parcel source) {
                return new DataListBeanX(source);
            }

            @Override
            public DataListBeanX[] newArray(int size) {
                return new DataListBeanX[size];
            }
        };
    }
}
