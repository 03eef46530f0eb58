/*
 * Builds the user-center list from three item providers, chosen by each holder's itemType: a line
 * provider, a product tab provider built with 27 and a product pager built with 30, the last two
 * given the fragment. As an ItemListener, a click posts a white background onto the view and a
 * long click clears it after 100 ms. onKey is true only for positions whose view type is 27.
 */
package com.belvitro.obridex.adapters

import android.view.View
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.HomeLineProvider
import com.belvitro.obridex.adapters.provider.HomeProductTabProvider
import com.belvitro.obridex.adapters.provider.ProductPagerProvider
import com.belvitro.obridex.model.ItemTypeHolder
import com.belvitro.obridex.ui.base.BaseFragment
import app.ui.input.ItemListener

/**
 * 个人中心
 */
class UserCenterRvAdapter(mFragment: BaseFragment, list: MutableList<ItemTypeHolder>?) :
    BaseProviderMultiAdapter<ItemTypeHolder>(list), ItemListener {
    private val fragment: BaseFragment = mFragment

    init {
        addItemProvider(HomeLineProvider())
        addItemProvider(HomeProductTabProvider(mFragment, 27)) //产品tab
        addItemProvider(ProductPagerProvider(mFragment, 30))  //产品展示
    }

    private fun setWhiteBackground(view: View) {
        // -0x1 is 0xFFFFFFFF, opaque white.
        view.setBackgroundColor(-0x1)
    }

    private fun clearBackground(view: View) {
        // 0x00000000 is fully transparent.
        view.setBackgroundColor(0x00000000)
    }

    override fun onItemClick(view: View) {
        view?.post {
            setWhiteBackground(view)
        }
    }

    override fun onItemLongClick(view: View) {
        // The 100 ms delay lets the clear run after the current frame rather than immediately.
        view?.postDelayed({ clearBackground(view) }, 100)
    }

    override fun getItemType(data: List<ItemTypeHolder>, position: Int): Int {
        return data[position].itemType
    }

    override fun onKey(position: Int): Boolean {
        return getItemViewType(position) == 27
    }
}
