/*
 * Pairs a shop id with a list of item cid and shop id entries.
 */
package com.belvitro.obridex.bean

import java.util.ArrayList

class CouponListReqBean(var shopId: String?, var dataList: ArrayList<DataBean>?) {
    class DataBean(var itemCid: String?, var shopId: String?)
}
