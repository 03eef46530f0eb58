/*
 * Carries level-up data: a person flag, the new level, a list of welfare descriptions, and a guide
 * item's id, name and picture. Only the nested FeedLevelBean is Parcelable. A single description
 * can therefore be passed between Android components, but the outer bean cannot.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CommunityLevelBean {
    /**
     * bolPerson and gradeUpLevel are Strings, so callers compare or parse them as text.
     */
    private String bolPerson;
    private String gradeUpLevel;
    /**
     * Each welfare entry holds nameEn, nameTh and an icon address; the list can be null when
     * absent.
     */
    private List<FeedLevelBean> gradeUpWelfareDesc;
    private String guideItemId;
    private String guideItemName;
    private String guideItemPic;

    public String getBolPerson() {
        return bolPerson;
    }

    public String getGradeUpLevel() {
        return gradeUpLevel;
    }

    public List<FeedLevelBean> getGradeUpWelfareDesc() {
        return gradeUpWelfareDesc;
    }

    public String getGuideItemId() {
        return guideItemId;
    }

    public String getGuideItemName() {
        return guideItemName;
    }

    public String getGuideItemPic() {
        return guideItemPic;
    }

    public void setBolPerson(String bolPerson) {
        this.bolPerson = bolPerson;
    }

    public void setGradeUpLevel(String gradeUpLevel) {
        this.gradeUpLevel = gradeUpLevel;
    }

    public void setGradeUpWelfareDesc(List<FeedLevelBean> gradeUpWelfareDesc) {
        this.gradeUpWelfareDesc = gradeUpWelfareDesc;
    }

    public void setGuideItemId(String guideItemId) {
        this.guideItemId = guideItemId;
    }

    public void setGuideItemName(String guideItemName) {
        this.guideItemName = guideItemName;
    }

    public void setGuideItemPic(String guideItemPic) {
        this.guideItemPic = guideItemPic;
    }

    public static class FeedLevelBean implements Parcelable {
        private String nameEn;
        private String nameTh;
        private String iconUrl;

        public String getIconUrl() {
            return iconUrl;
        }

        public String getNameEn() {
            return nameEn;
        }

        public String getNameTh() {
            return nameTh;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setNameEn(String nameEn) {
            this.nameEn = nameEn;
        }

        public void setNameTh(String nameTh) {
            this.nameTh = nameTh;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so the content flags are 0.
            return 0;
        }

        /**
         * Writes nameEn, nameTh and iconUrl in that order; the Parcel constructor must read them
         * in the same order, or the values land in the wrong fields.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.nameEn);
            dest.writeString(this.nameTh);
            dest.writeString(this.iconUrl);
        }

        /**
         * Declared explicitly because defining the Parcel constructor removes the implicit
         * no-argument one.
         */
        public FeedLevelBean() {
        }

        protected FeedLevelBean(Parcel in) {
            this.nameEn = in.readString();
            this.nameTh = in.readString();
            this.iconUrl = in.readString();
        }

        /**
         * Parcelable requires this public static CREATOR field; it rebuilds an instance through
         * the Parcel constructor.
         */
        public static final Parcelable.Creator<FeedLevelBean> CREATOR = new Parcelable.Creator<FeedLevelBean>() {
            @Override
            public FeedLevelBean createFromParcel(Parcel source) {
                return new FeedLevelBean(source);
            }

            @Override
            public FeedLevelBean[] newArray(int size) {
                // Returns an array of nulls of the given size, as the Parcelable contract expects.
                return new FeedLevelBean[size];
            }
        };
    }
}
