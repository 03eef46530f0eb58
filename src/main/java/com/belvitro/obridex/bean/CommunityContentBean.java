/*
 * Bundles a content detail list with a pointer string, a flag and tab counts.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class CommunityContentBean {
    public String bolLongImageText;
    public String queryPointer;
    public TabTotalCountBean tabTotalCountDTO;
    public List<ContentDetailListBean> contentDetailList;
}
