/*
 * Holds a count and a limit fixed at construction, plus a checked flag that can change later.
 */
package com.belvitro.obridex.model;

/* 数量控制实体类 */
public class QuantityBean {

    private int count;
    private int limit;
    private boolean checked;

    public int getCount() {
        return count;
    }

    public int getLimit() {
        return limit;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public QuantityBean() {
    }

    /**
     * Uses count as the limit too, so new QuantityBean(3) gives count 3 and limit 3.
     */
    public QuantityBean(int count) {
        this.count = count;
        this.limit = count;
    }

    public QuantityBean(int count, int limit) {
        this.count = count;
        this.limit = limit;
    }
}
