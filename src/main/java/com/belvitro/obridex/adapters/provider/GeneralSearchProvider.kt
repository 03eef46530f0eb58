/*
 * Binds a search-bar row for a view type the caller supplies. The bar's background is built from
 * the card state's title with 15 on every corner. The hint comes from a JumpCell payload's text,
 * or from a localized placeholder when that text is empty. Exceptions during binding are caught
 * and discarded.
 */
package com.belvitro.obridex.adapters.provider

import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.JumpCell
import com.belvitro.obridex.model.TypedWrapper
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DrawableUtils
import com.thaifintech.obridex.R

/**
 * 搜索条
 */
class GeneralSearchProvider(mFragment: BaseFragment, private val viewType: Int) :
    BaseItemProvider<TypedWrapper>() {

    override val itemViewType: Int get() {
        return viewType
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_general_search_layout
    }

    override fun convert(helper: BaseViewHolder, data: TypedWrapper) {
        try {
            val any = data.any
            if (any is ItemCardState) {

                helper.getView<View>(R.id.v_search_bg).background =
                    DrawableUtils.createRectWithCorners(context, any.title, topLeft = 15f, topRight = 15f, bottomRight = 15f, bottomLeft = 15f)

                val payload = any.payload
                // With a payload that is not a JumpCell, no title is set, and the text from a
                // previous bind stays.
                if (payload is JumpCell) {
                    // TextUtils.isEmpty treats null and empty text alike, so both fall back to the
                    // placeholder.
                    val searchTitle = if (!TextUtils.isEmpty(payload.text))
                        payload.text
                    else
                        LocalizedStrings.getString2(R.string.input_keyword, "home\$home\$search_bar_placeholder")

                    helper.setText(R.id.tv_search_title, searchTitle)
                }
            }
        } catch (e: Exception) {

        }
    }
}
