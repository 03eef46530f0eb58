/*
 * Holds a search keyword and its hot flag, stored as "y" or "n" text and exposed as a boolean.
 */
package com.belvitro.obridex.bean;

import android.text.TextUtils;

public class CommunitySearchHotBean {
    /**
     * keyword : www.xx.xx
     * bolhot : n
     */

    public String keyword;
    /**
     * 是否热搜
     */
    public String bolhot;

    public boolean isHot() {
        // Only the exact lowercase "y" counts as hot; null, empty, "n" or "Y" give false.
        return !TextUtils.isEmpty(bolhot) && "y".equals(bolhot);
    }

    public void setHot(boolean hot) {
        this.bolhot = hot ? "y" : "n";
    }
}
