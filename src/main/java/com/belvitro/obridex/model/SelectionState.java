/*
 * Mutable selection record with a selected flag, position, tag, content, path, count, titles,
 * start and end times, an enabled flag, and a reference to a BaseQuickAdapter, each read and
 * written through its own accessor.
 */
package com.belvitro.obridex.model;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class SelectionState {
    /**
     * selected and enabled both start false, and the string fields start null.
     */
    private boolean selected;
    private int index;
    private String tag;
    private String content;
    private String path;
    private int count;
    /**
     * maxCount starts at 3 and has no setter, so every instance reports 3; count is not checked
     * against it here.
     */
    private int maxCount = 3;
    private String title;
    private String subtitle;
    /**
     * startTime and endTime are longs set independently; nothing here keeps startTime at or before
     * endTime.
     */
    private long startTime;
    private long endTime;
    private boolean enabled;

    /**
     * Holding the adapter ties this object to that adapter; setting a new one replaces the old
     * reference.
     */
    private BaseQuickAdapter adapter;

    public BaseQuickAdapter getAdapter() {
        return adapter;
    }

    /**
     * Stores the given adapter reference as is, null included.
     */
    public void setAdapter(BaseQuickAdapter adapter) {
        this.adapter = adapter;
    }

    public void resetState(String content) {

    }

    public String getPath() {
        return path;
    }

    public String getContent() {
        return content;
    }

    public String getTag() {
        return tag;
    }

    public int getCount() {
        return count;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getIndex() {
        return index;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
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

    public void setPath(String path) {
        this.path = path;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
