/*
 * Renders a comment detail list through four providers: text detail, video, images and addition.
 * Each row's type comes from CommentItem.getType(). The like and report views are registered in
 * init as child-click views.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.CommentAdditionProvider
import com.belvitro.obridex.adapters.provider.CommentDetailImgProvider
import com.belvitro.obridex.adapters.provider.CommentDetailProvider
import com.belvitro.obridex.adapters.provider.CommentDetailVideoProvider
import com.belvitro.obridex.model.CommentItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R

class CommentDetailRvAdapter(mActivity: BaseActivity, list: MutableList<CommentItem>?) :
    BaseProviderMultiAdapter<CommentItem>(list) {

    init {

        // Registering these ids sends taps on like and report to the adapter's item-child click
        // listener, separate from the row click.
        addChildClickViewIds(R.id.tv_like, R.id.iv_like, R.id.tv_report)

        addItemProvider(CommentDetailProvider(mActivity))
        addItemProvider(CommentDetailVideoProvider(mActivity))
        addItemProvider(CommentDetailImgProvider(mActivity))
        addItemProvider(CommentAdditionProvider())
    }

    override fun getItemType(data: List<CommentItem>, position: Int): Int {
        return data[position].getType()
    }

}
