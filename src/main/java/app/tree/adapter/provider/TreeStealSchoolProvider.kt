/*
 * Binds one row of the classmate ranking list inside a multi-type adapter, which hands items of
 * this provider's view type to convert along with a recycled holder. The item's position picks the
 * row's background and divider, its columnSpan picks the rank badge, and its payload fills the
 * name and count only when it is a TreeStealSchoolBean. The fragment is kept for image loading and
 * localized text lookup.
 */
package app.tree.adapter.provider

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.tree.bean.TreeStealListBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper
import app.dialog.model.IndexedItem

/**
 * description 我的同学列表
 */

class TreeStealSchoolProvider(private val mFragment: BaseFragment): BaseItemProvider<IndexedItem>() {
    override val layoutId: Int get() {
        return R.layout.module_recycle_item_tree_steal_school_layout
    }

    /**
     * The adapter routes items to this provider by this value, so it must not collide with another
     * provider's itemViewType in the same adapter.
     */
    override val itemViewType: Int get() {
        return 1006
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: IndexedItem) {
        val clLayout = helper.getView<ConstraintLayout>(R.id.cl_layout)
        // position 0 gives a standalone card with no divider, and 1 and 2 pick two other corner
        // shapes with the divider shown only for 1. Any other value gives a plain shape with the
        // divider. Every branch sets both the background and the divider because the holder is
        // recycled.
        when (item.position) {
            0 -> {
                clLayout.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_10dp)
                helper.getView<View>(R.id.v_line).visibility = View.GONE
            }
            1 -> {
                clLayout.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_10_dp_10_dp_0_dp_0_dp)
                helper.getView<View>(R.id.v_line).visibility = View.VISIBLE
            }
            2 -> {
                clLayout.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_0_dp_0_dp_10_dp_10_dp)
                helper.getView<View>(R.id.v_line).visibility = View.GONE
            }
            else -> {
                helper.getView<View>(R.id.v_line).visibility = View.VISIBLE
                clLayout.setBackgroundResource(R.drawable.shape_solid_ffffff)
            }
        }

        val ivIndex = helper.getView<ImageView>(R.id.iv_index)
        val tvIndex = helper.getView<TextView>(R.id.tv_index)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvNum = helper.getView<TextView>(R.id.tv_num)
        val tvAllow = helper.getView<TextView>(R.id.tv_allow)

        TextStyleHelper.setFakeBold(tvNum, true)
        tvAllow.text = mFragment.getLanguageString(R.string.tree_steal_allow, "wish_tree_can_steal")

        // columnSpan is a zero-based rank: 0 to 2 show the three ranking images, and larger values
        // show the number instead, e.g. columnSpan 5 prints "6". INVISIBLE keeps the image's space
        // so the row layout does not shift.
        when(item.columnSpan) {
            0 -> {
                ivIndex.visibility = View.VISIBLE
                tvIndex.visibility = View.GONE
                ImageLoader.loadResource(mFragment, R.drawable.ic_tree_ranking_1, ivIndex)
            }
            1 -> {
                ivIndex.visibility = View.VISIBLE
                tvIndex.visibility = View.GONE
                ImageLoader.loadResource(mFragment, R.drawable.ic_tree_ranking_2, ivIndex)
            }
            2-> {
                ivIndex.visibility = View.VISIBLE
                tvIndex.visibility = View.GONE
                ImageLoader.loadResource(mFragment,R.drawable.ic_tree_ranking_3, ivIndex)
            }
            else -> {
                ivIndex.visibility = View.INVISIBLE
                tvIndex.visibility = View.VISIBLE
                tvIndex.text = (item.columnSpan + 1).toString()
            }
        }

        // When the payload is any other type, name and count are not written and keep whatever the
        // recycled view last showed.
        if (item.payload is TreeStealListBean.TreeStealSchoolBean) {
            val bean = item.payload as TreeStealListBean.TreeStealSchoolBean
            tvName.text = bean.schoolName
            tvNum.text = DecimalUtils.parseInt(bean.waterAvailableTotal).toString()
        }
    }
}
