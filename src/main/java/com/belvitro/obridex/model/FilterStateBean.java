/*
 * Mutable filter state holding a selection, paging, a numeric range, a sort order, a label, a
 * keyword and an expanded flag, each set one at a time with no check tying them together.
 */
package com.belvitro.obridex.model;

public class FilterStateBean {
    /**
     * Starts at -1 while every other int field starts at 0, so a fresh instance can be told apart
     * from one whose first entry (index 0) was chosen.
     */
    private int selectedIndex = -1;
    private int pageIndex = 0;
    private int pageSize = 0;
    /**
     * The setters store values as given with no ordering check, so nothing here keeps minValue at
     * or below maxValue.
     */
    private int minValue = 0;
    private int maxValue = 0;
    private int sortOrder = 0;
    /**
     * label and keyword start null and expanded starts false until their setters run.
     */
    private String label;
    private String keyword;
    private boolean expanded;

    public int getMinValue() {
        return minValue;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getLabel() {
        return label;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
