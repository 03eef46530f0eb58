/*
 * Plain holder for a post's comment id, image address, item id and item title, each a String with
 * a getter and setter.
 */
package com.belvitro.obridex.bean;

public class CommunityPostBean {
    /**
     * commentId : String
     * imageUrl : String
     * itemId : String
     * itemTitle : String
     */

    private String commentId;
    /**
     * Values are stored as given, and a field never set stays null.
     */
    private String imageUrl;
    private String itemId;
    private String itemTitle;

    public String getCommentId() {
        return commentId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }
}
