/*
 * Carries one order's comment submission: order-level fields plus a list of per-item entries, each
 * with text, score, six image slots held in two forms, attribute rows and screen-only state. All
 * members are plain accessors, and nothing validates or links the fields, so callers keep the
 * string image fields and the UploadImageBean fields in step themselves. Fields marked transient
 * hold UI and upload state, and any serializer that honors the modifier leaves them out. The
 * nested types are static, so DataListBean and AttrListBean can be created without an outer
 * CommentBean.
 */
package com.belvitro.obridex.bean;

import com.belvitro.common.bean.UploadImageBean;
import com.belvitro.obridex.adapters.EvaluationImageAdapter;
import com.belvitro.obridex.model.VideoCoverBean;

import java.util.List;

/**
 * 评论bean
 */

public class CommentBean {

    /**
     * Held as a string rather than a boolean, so whatever value form the sender uses passes
     * through unchanged.
     */
    private String bolExpComment;
    /**
     * One entry per item in the order; it is null until set, and the getter returns this same list
     * object, so changes made through it change this bean.
     */
    private List<DataListBean> dataList;
    private String orderId;
    /**
     * Kept as a string exactly as given; nothing here parses it or checks its format.
     */
    private String submitDate;

    public String getBolExpComment() {
        return bolExpComment;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSubmitDate() {
        return submitDate;
    }

    public void setBolExpComment(String bolExpComment) {
        this.bolExpComment = bolExpComment;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setSubmitDate(String submitDate) {
        this.submitDate = submitDate;
    }

    /**
     * One item's comment. Slots 1 to 6 exist twice, as imageN strings and as imgN UploadImageBean
     * objects; the two sets are independent fields, and nothing here caps or orders which slots
     * are filled.
     */
    public static class DataListBean {

        private List<DataListBean.AttrListBean> attrList;
        /**
         * A string, not a boolean, like the order-level flag; its allowed values are not checked
         * here.
         */
        private String bolAnonymous;
        private String content;
        private String image1;
        private String image2;
        private String image3;
        private String image4;
        private String image5;
        private String image6;
        /**
         * Transient, so serialization leaves it out and a copy rebuilt from serialized data has it
         * null until setImageAdapter is called again.
         */
        private transient EvaluationImageAdapter imageAdapter;
        private UploadImageBean img1;
        private UploadImageBean img2;
        private UploadImageBean img3;
        private UploadImageBean img4;
        private UploadImageBean img5;
        private UploadImageBean img6;
        private String itemId;
        private String itemPic;
        /**
         * Plain int with no range check here; an unset score reads as 0.
         */
        private int itemScore;
        private String itemTitle;
        private String orderItemId;
        private String originalCommentId;
        /**
         * Int with no unit stated or enforced in this class; defaults to 0.
         */
        private int price;
        /**
         * Starts true, so a new entry counts as valid until setValid(false) is called.
         */
        private transient boolean isValid = true;
        /**
         * Starts true as well; setSync is the only writer in this class.
         */
        private transient boolean isSync = true;
        /**
         * isHasVideo and isUploadSuccess both start false; setHasVideo and setUploadSuccess are
         * their only writers here.
         */
        private transient boolean isHasVideo = false;
        private transient boolean isUploadSuccess = false;
        /**
         * Transient with no initializer, so it is null until setVideoCoverBean is called.
         */
        private transient VideoCoverBean videoCoverBean;

        public List<DataListBean.AttrListBean> getAttrList() {
            return attrList;
        }

        public String getBolAnonymous() {
            return bolAnonymous;
        }

        public String getContent() {
            return content;
        }

        public String getImage1() {
            return image1;
        }

        public String getImage2() {
            return image2;
        }

        public String getImage3() {
            return image3;
        }

        public String getImage4() {
            return image4;
        }

        public String getImage5() {
            return image5;
        }

        public String getImage6() {
            return image6;
        }

        /**
         * Returns the stored reference or null; nothing here creates an adapter on demand.
         */
        public EvaluationImageAdapter getImageAdapter() {
            return imageAdapter;
        }

        public UploadImageBean getImg1() {
            return img1;
        }

        public UploadImageBean getImg2() {
            return img2;
        }

        public UploadImageBean getImg3() {
            return img3;
        }

        public UploadImageBean getImg4() {
            return img4;
        }

        public UploadImageBean getImg5() {
            return img5;
        }

        public UploadImageBean getImg6() {
            return img6;
        }

        public String getItemId() {
            return itemId;
        }

        public String getItemPic() {
            return itemPic;
        }

        public int getItemScore() {
            return itemScore;
        }

        public String getItemTitle() {
            return itemTitle;
        }

        public String getOrderItemId() {
            return orderItemId;
        }

        public String getOriginalCommentId() {
            return originalCommentId;
        }

        public int getPrice() {
            return price;
        }

        public VideoCoverBean getVideoCoverBean() {
            return videoCoverBean;
        }

        /**
         * The getters keep the field's is-prefix while the setters drop it, e.g. isHasVideo()
         * pairs with setHasVideo(), so bean tools see the property as hasVideo.
         */
        public boolean isHasVideo() {
            return isHasVideo;
        }

        public boolean isSync() {
            return isSync;
        }

        public boolean isUploadSuccess() {
            return isUploadSuccess;
        }

        public boolean isValid() {
            return isValid;
        }

        /**
         * Stores the caller's list reference without copying, so later changes the caller makes to
         * that list show up here.
         */
        public void setAttrList(List<DataListBean.AttrListBean> attrList) {
            this.attrList = attrList;
        }

        public void setBolAnonymous(String bolAnonymous) {
            this.bolAnonymous = bolAnonymous;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setHasVideo(boolean hasVideo) {
            isHasVideo = hasVideo;
        }

        public void setImage1(String image1) {
            this.image1 = image1;
        }

        public void setImage2(String image2) {
            this.image2 = image2;
        }

        public void setImage3(String image3) {
            this.image3 = image3;
        }

        public void setImage4(String image4) {
            this.image4 = image4;
        }

        public void setImage5(String image5) {
            this.image5 = image5;
        }

        public void setImage6(String image6) {
            this.image6 = image6;
        }

        public void setImageAdapter(EvaluationImageAdapter imageAdapter) {
            this.imageAdapter = imageAdapter;
        }

        public void setImg1(UploadImageBean img1) {
            this.img1 = img1;
        }

        public void setImg2(UploadImageBean img2) {
            this.img2 = img2;
        }

        public void setImg3(UploadImageBean img3) {
            this.img3 = img3;
        }

        public void setImg4(UploadImageBean img4) {
            this.img4 = img4;
        }

        public void setImg5(UploadImageBean img5) {
            this.img5 = img5;
        }

        public void setImg6(UploadImageBean img6) {
            this.img6 = img6;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setItemPic(String itemPic) {
            this.itemPic = itemPic;
        }

        public void setItemScore(int itemScore) {
            this.itemScore = itemScore;
        }

        public void setItemTitle(String itemTitle) {
            this.itemTitle = itemTitle;
        }

        public void setOrderItemId(String orderItemId) {
            this.orderItemId = orderItemId;
        }

        public void setOriginalCommentId(String originalCommentId) {
            this.originalCommentId = originalCommentId;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setSync(boolean sync) {
            isSync = sync;
        }

        public void setUploadSuccess(boolean uploadSuccess) {
            isUploadSuccess = uploadSuccess;
        }

        public void setValid(boolean valid) {
            isValid = valid;
        }

        public void setVideoCoverBean(VideoCoverBean videoCoverBean) {
            this.videoCoverBean = videoCoverBean;
        }

        /**
         * One attribute row; it carries its own itemId, which nothing here checks against the
         * enclosing entry's itemId.
         */
        public static class AttrListBean {

            private String attrValue;
            private String imgUrl;
            private String itemId;
            /**
             * nameEn and nameLocal are separate fields; neither falls back to the other here.
             */
            private String nameEn;
            private String nameLocal;

            public String getAttrValue() {
                return attrValue;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getItemId() {
                return itemId;
            }

            public String getNameEn() {
                return nameEn;
            }

            public String getNameLocal() {
                return nameLocal;
            }

            public void setAttrValue(String attrValue) {
                this.attrValue = attrValue;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public void setItemId(String itemId) {
                this.itemId = itemId;
            }

            public void setNameEn(String nameEn) {
                this.nameEn = nameEn;
            }

            public void setNameLocal(String nameLocal) {
                this.nameLocal = nameLocal;
            }

        }

    }

}
