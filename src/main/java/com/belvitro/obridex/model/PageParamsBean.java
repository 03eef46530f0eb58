/*
 * Mutable set of ten paging and query integers, each with its own getter and setter.
 */
package com.belvitro.obridex.model;

/**
 * Every field starts at 0 and each setter writes only its own field, so offset, startIndex and
 * endIndex are not derived from pageIndex and pageSize; callers must set each value they rely on.
 */
public class PageParamsBean {

    /**
     * total is stored as given; nothing here compares it with endIndex or limit.
     */
    private int total;
    private int type;
    private int pageIndex;
    private int pageSize;
    private int offset;
    private int endIndex;
    private int limit;
    private int startIndex;
    /**
     * mode and level, like type, are plain ints with no range check.
     */
    private int mode;
    private int level;

    public int getType() {
        return type;
    }

    public int getTotal() {
        return total;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getOffset() {
        return offset;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getLimit() {
        return limit;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getLevel() {
        return level;
    }

    public int getMode() {
        return mode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

}
