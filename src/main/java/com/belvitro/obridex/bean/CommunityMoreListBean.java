/*
 * Holds two lists of content ids, one labelled after and one labelled before.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class CommunityMoreListBean {

    public List<String> afterContentIdList;
    public List<String> beforeContentIdList;

}
