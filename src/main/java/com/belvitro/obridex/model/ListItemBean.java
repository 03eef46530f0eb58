/*
 * List row data: name, subtitle, desc and label are set once in a constructor, while a count and
 * the selected and enabled flags stay changeable.
 */
package com.belvitro.obridex.model;

public class ListItemBean {
    private String name;
    private String subtitle;
    private String desc;
    private String label;
    private int count;
    private boolean selected = false;
    /**
     * enabled starts true in both constructors, since neither takes it; setEnabled(false) is the
     * only way to clear it.
     */
    private boolean enabled = true;

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Leaves count at 0 and selected false; the six-argument form sets them at creation.
     */
    public ListItemBean(String name, String subtitle, String desc, String label) {
        this.name = name;
        this.subtitle = subtitle;
        this.desc = desc;
        this.label = label;
    }

    /**
     * Sets every field except enabled.
     */
    public ListItemBean(String name, String subtitle, String desc, String label, int count, boolean selected) {
        this.name = name;
        this.subtitle = subtitle;
        this.desc = desc;
        this.label = label;
        this.count = count;
        this.selected = selected;
    }
}
