/*
 * Immutable share payload of image URL, description, title, share URL and QR code, set once in the
 * constructor and read through getters.
 */
package com.belvitro.obridex.model;

public class ShareInfoBean {
    private String imageUrl;
    private String description;
    private String title;
    private String shareUrl;
    private String qrCode;

    /**
     * All five parameters are Strings, so swapping two arguments still compiles; pass them in the
     * declared order.
     */
    public ShareInfoBean(String imageUrl, String description, String title,
                  String shareUrl,String qrCode) {
        this.imageUrl = imageUrl;
        this.description = description;
        this.title = title;
        this.shareUrl = shareUrl;
        this.qrCode = qrCode;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }
}
