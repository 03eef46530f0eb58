/*
 * Holds one payment option: title and subtitle text, a selected flag and the ChangeTagItem it maps
 * to, all read and written through accessors.
 */
package com.belvitro.obridex.model;

import lib.view.tag.ChangeTagItem;

public class PaymentTypeBean {
    private String title;
    private String subtitle;
    /**
     * selected starts false and channel null until their setters are called.
     */
    private boolean selected;
    private ChangeTagItem channel;

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public ChangeTagItem getChannel() {
        return channel;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setChannel(ChangeTagItem channel) {
        this.channel = channel;
    }
}
