/*
 * Turns the label list received for a community detail image into display tags. When
 * setLabelInfoList gets a non-null list, it builds tagList by converting each
 * CommunityDetailLabelBean into a CommunityTagsBean. Each conversion remaps the label type, reads
 * the direction flag and parses an "x,y" position string. Labels whose position is missing or
 * cannot be parsed are left out, so tagList can be shorter than labelInfoList. getTagList gives
 * null until setLabelInfoList has been called with a non-null list.
 */
package com.belvitro.obridex.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CommunityDetailTagBean {
    private String imageUrl;

    private transient List<CommunityTagsBean> tagList;// 设成transient类型，使得Gson无法解析，不用Gson序列化

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returns the list built by setLabelInfoList itself, so changes the caller makes to it show up
     * in this bean.
     */
    public List<CommunityTagsBean> getTagList() {
        return tagList;
    }

    private List<CommunityDetailLabelBean> labelInfoList;

    /**
     * Each call with a non-null list replaces tagList with a fresh list; a null argument stores
     * null in labelInfoList but leaves any earlier tagList in place.
     */
    public void setLabelInfoList(List<CommunityDetailLabelBean> labelInfoList) {
        this.labelInfoList = labelInfoList;

        if (labelInfoList != null) {
            tagList = new ArrayList<>();
            CommunityDetailLabelBean labelBean;
            CommunityTagsBean tagsBean;
            for (int i = 0; i < labelInfoList.size(); i++) {
                labelBean = labelInfoList.get(i);
                tagsBean = new CommunityTagsBean();
                tagsBean.setId(labelBean.getLabelId());
                tagsBean.setImage(labelBean.getLabelPic());
                // Label type 1 becomes tag type 3, 2 stays 2, and 3, 0 or any other value becomes
                // 1; a label whose type was never set keeps the int default 0 and so also ends as
                // 1.
                switch (labelBean.getLabelType()) {
                    case 1:
                        tagsBean.setTagType(3);
                        break;
                    case 2:
                        tagsBean.setTagType(2);
                        break;
                    case 3:
                        tagsBean.setTagType(1);
                        break;
                    case 0:
                    default:
                        tagsBean.setTagType(1);
                        break;
                }
                tagsBean.setTitle(labelBean.getLabelName());
                // Only the exact lowercase string "l" sets right to true; any other direction,
                // including null or "L", gives false.
                tagsBean.setRight("l".equals(labelBean.getLabelDirection()));
                String labelPosition = labelBean.getLabelPosition();
                if (!TextUtils.isEmpty(labelPosition)) {
                    // A position such as "120,45" gives posX 120 and posY 45; parts after the
                    // second are ignored, and a value with fewer than two parts, like "120", drops
                    // the tag.
                    String[] split = labelPosition.split(",");
                    if (split.length >= 2) {
                        try {
                            // parseInt does not trim, so "120, 45" throws on " 45" and the tag is
                            // dropped, the same as with a non-numeric part.
                            int x = Integer.parseInt(split[0]);
                            int y = Integer.parseInt(split[1]);
                            tagsBean.setPosX(x);
                            tagsBean.setPosY(y);
                            // The tag is added only after both coordinates parse, so a failing
                            // label never leaves a half-filled entry in tagList.
                            tagList.add(tagsBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    public static class CommunityDetailLabelBean {
        private String labelDirection;

        private String labelId;

        private String labelName;

        private String labelPic;

        private String labelPosition;

        private int labelType;

        public String getLabelDirection() {
            return labelDirection;
        }

        public String getLabelId() {
            return labelId;
        }

        public String getLabelName() {
            return labelName;
        }

        public String getLabelPic() {
            return labelPic;
        }

        public String getLabelPosition() {
            return labelPosition;
        }

        public int getLabelType() {
            return labelType;
        }

        public void setLabelDirection(String labelDirection) {
            this.labelDirection = labelDirection;
        }

        public void setLabelId(String labelId) {
            this.labelId = labelId;
        }

        public void setLabelName(String labelName) {
            this.labelName = labelName;
        }

        public void setLabelPic(String labelPic) {
            this.labelPic = labelPic;
        }

        public void setLabelPosition(String labelPosition) {
            this.labelPosition = labelPosition;
        }

        public void setLabelType(int labelType) {
            this.labelType = labelType;
        }
    }
}
