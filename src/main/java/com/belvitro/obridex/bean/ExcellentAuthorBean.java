/*
 * Holds an author record. isFollow is transient, so Java serialization leaves it out.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class ExcellentAuthorBean {
    public int acctType;
    public int authFlag;
    public String header;//头像
    public String nickName;//昵名
    public List<String> coverUrls;//封面地址
    public transient boolean isFollow;
    public String custId;
    public String reason;
}
