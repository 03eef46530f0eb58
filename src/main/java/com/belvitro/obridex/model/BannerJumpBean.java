/*
 * Holds banner data built by one of two constructors that fill separate field sets (title,
 * position, type and link, or image, subtitle, desc and jump), while the rest keep their defaults.
 */
package com.belvitro.obridex.model;

import com.belvitro.obridex.bean.JumpBean;

public class BannerJumpBean {

    private String title = "";
    private int position = 0;
    private String imageUrl = "";
    private int type = 0;
    private String link = "";
    private String subtitle = "";
    private String desc = "";
    /**
     * Stays null unless the four-argument constructor taking a JumpBean is used, so getJump() can
     * return null.
     */
    private JumpBean jump;

    /**
     * Image URL, subtitle and desc remain empty strings after this constructor.
     */
    public BannerJumpBean(String title, int position, int type, String link) {
        this.title = title;
        this.position = position;
        this.type = type;
        this.link = link;
    }

    public JumpBean getJump() {
        return jump;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getLink() {
        return link;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public int getPosition() {
        return position;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public BannerJumpBean(String imageUrl, String subtitle, String desc, JumpBean jump) {
        this.imageUrl = imageUrl;
        this.subtitle = subtitle;
        this.desc = desc;
        this.jump = jump;
    }
}
