/*
 * Binds a recommendation banner row in a list of IndexedItem. ImageLoader loads a drawable picked
 * by the current app language into the banner ImageView, using the fragment as owner. The item
 * itself is not read.
 */
package app.tree.adapter.provider

import android.annotation.SuppressLint
import android.widget.ImageView
import app.dialog.model.IndexedItem
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 *
 * 描述:推荐
 **/
class TreeStealRecommendProvider(private val mFragment: BaseFragment) : BaseItemProvider<IndexedItem>() {

    /**
     * Type 1004 routes the recommend entry to this provider. It must not collide with the other
     * IndexedItem providers on the same adapter.
     */
    override val itemViewType: Int get() {
        return 1004
    }

    override val layoutId: Int get() {
        return  R.layout.module_recycle_item_tree_steal_recommend_layout
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: IndexedItem) {
        val ivRecommend = helper.getView<ImageView>(R.id.iv_recommend)
        // Only a language value exactly equal to "en" loads the English banner. Every other value
        // gets the ic_tree_steal_recommend_th drawable.
        if(LocalizedStrings.getLanguage() == "en"){
            ImageLoader.loadResource(mFragment, R.drawable.ic_tree_steal_recommend_en,ivRecommend)
        }else{
            ImageLoader.loadResource(mFragment, R.drawable.ic_tree_steal_recommend_th,ivRecommend)
        }

    }
}
