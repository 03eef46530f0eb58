/*
 * Multi-type recharge center list whose DataItem rows are typed by getType(). Each row is rendered
 * by one of three providers: game title, recharge content (given the host activity) and bottom.
 * Clicks on cv_left and cv_right are reported as child clicks.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.RechargeCenterBottomProvider
import com.belvitro.obridex.adapters.provider.RechargeCenterProvider
import com.belvitro.obridex.adapters.provider.RechargeGameTitleProvider
import com.belvitro.obridex.model.DataItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R

class RechargeCenterRvAdapter(mActivity: BaseActivity, data: MutableList<DataItem>?) :
    BaseProviderMultiAdapter<DataItem>(data) {

    private var activity: BaseActivity

    init {
        activity = mActivity
        addChildClickViewIds(R.id.cv_left,R.id.cv_right)
        addItemProvider(RechargeGameTitleProvider())
        addItemProvider(RechargeCenterProvider(activity))
        addItemProvider(RechargeCenterBottomProvider())
    }



    override fun getItemType(data: List<DataItem>, position: Int): Int {
        return data[position].getType()
    }


}
