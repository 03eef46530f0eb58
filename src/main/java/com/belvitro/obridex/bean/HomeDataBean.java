/*
 * Groups a page configuration, its block list, merchant info and a JSON expiry string into one
 * public-field holder.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class HomeDataBean  {

    public HomeConfigBean pageInfo;
    public List<BlockManageDataBean> blockManageData;
    public ShopMerchantInfoBean shopMerchantInfo;
    public String jsonExpireTime; // json 文件过期时长
}
