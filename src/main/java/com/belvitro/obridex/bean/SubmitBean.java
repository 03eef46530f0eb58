/*
 * Mutable holder for one submitted entry: parent index, item id, icon, title, order item id,
 * original comment id, a Float rating, a raw upload list and two boolean flags. Every default is
 * non-null except orderItemId and originalCommentId, so icon, title and itemId read as empty
 * strings until they are set.
 */
package com.belvitro.obridex.bean;

import java.util.ArrayList;

public class SubmitBean {
    private int parentIndex = 0;
    private String itemId = "";
    private String icon = "";
    private String title = "";
    private String orderItemId;
    private String originalCommentId;
    /**
     * Boxed Float that starts at 0.0f. setRating accepts null, after which getRating returns null.
     */
    private Float rating = 0.0f;
    /**
     * Raw ArrayList, so element types are unchecked. It starts empty, and setUploadImageBeanList
     * can replace it, including with null.
     */
    private ArrayList uploadImageBeanList = new ArrayList();
    private boolean isRealName = false;
    /**
     * Starts true; only setListenerFlag changes it.
     */
    private boolean listenerFlag = true;


    public String getIcon() {
        return icon;
    }

    public String getItemId() {
        return itemId;
    }

    public String getOrderItemId() {
        return orderItemId;
    }

    public String getOriginalCommentId() {
        return originalCommentId;
    }

    public int getParentIndex() {
        return parentIndex;
    }

    public Float getRating() {
        return rating;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList getUploadImageBeanList() {
        return uploadImageBeanList;
    }

    public boolean isListenerFlag() {
        return listenerFlag;
    }

    public boolean isRealName() {
        return isRealName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setListenerFlag(boolean listenerFlag) {
        this.listenerFlag = listenerFlag;
    }

    public void setOrderItemId(String orderItemId) {
        this.orderItemId = orderItemId;
    }

    public void setOriginalCommentId(String originalCommentId) {
        this.originalCommentId = originalCommentId;
    }

    public void setParentIndex(int parentIndex) {
        this.parentIndex = parentIndex;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    public void setRealName(boolean realName) {
        isRealName = realName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUploadImageBeanList(ArrayList uploadImageBeanList) {
        this.uploadImageBeanList = uploadImageBeanList;
    }
}
