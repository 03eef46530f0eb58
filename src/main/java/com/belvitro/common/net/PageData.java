package com.belvitro.common.net;

/**
 * Paging block read from a response's "page" object: the page number, its size, the number of
 * rows per request and the total count.
 */
public class PageData {
    private int pageNum = 0;
    private int pageSize = 0;
    private int limit = 0;
    private int count = 0;

    public int getPageNum() { return this.pageNum; }
    public int getPageSize() { return this.pageSize; }
    public int getLimit() { return this.limit; }
    public int getCount() { return this.count; }

    public void setPageNum(final int newVal) { this.pageNum = newVal; }
    public void setPageSize(final int newVal) { this.pageSize = newVal; }
    public void setLimit(final int newVal) { this.limit = newVal; }
    public void setCount(final int newVal) { this.count = newVal; }
}
