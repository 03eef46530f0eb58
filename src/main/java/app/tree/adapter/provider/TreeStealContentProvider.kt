/*
 * Binds one friend row in a list of IndexedItem, using a TreeStealContentBean payload. The entry's
 * position code sets the card background corners and the divider line. The row then shows one of
 * three states: a drop count with a steal icon, an empty-drop message, or an invite prompt. The
 * state depends on whether the friend is a participant and how many drops are available. The
 * fragment passed in is the image-loading owner and supplies every localized string.
 */
package app.tree.adapter.provider

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.dialog.model.IndexedItem
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.tree.bean.TreeStealListBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper

/**
 *
 * 描述:内容
 **/
class TreeStealContentProvider(private val mFragment: BaseFragment) : BaseItemProvider<IndexedItem>() {

    /**
     * Type 1005 routes friend entries to this provider. It must differ from the blank,
     * invite-empty, recommend and school providers on the same adapter.
     */
    override val itemViewType: Int get() {
        return 1005
    }

    override val layoutId: Int get() {
        return  R.layout.module_recycle_item_tree_steal_content_layout
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: IndexedItem) {
        val clLayout = helper.getView<ConstraintLayout>(R.id.cl_layout)
        val ivHead = helper.getView<ImageView>(R.id.iv_head)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvNum = helper.getView<TextView>(R.id.tv_num)
        val ivDrop = helper.getView<ImageView>(R.id.iv_drop)
        val tvAllow = helper.getView<TextView>(R.id.tv_allow)
        val tvDrop = helper.getView<TextView>(R.id.tv_drop)
        val ivSteal = helper.getView<ImageView>(R.id.iv_steal)
        val tvInvite = helper.getView<TextView>(R.id.tv_invite)
        val vLine = helper.getView<View>(R.id.v_line)

        // With codes 0 and 2 the divider is hidden and the background has rounded bottom corners.
        // With code 1 the divider shows and the background has rounded top corners. Any other code
        // shows the divider on a square background. A run of rows therefore reads as one card: 1
        // first, others in the middle, 0 or 2 at the end.
        when(item.position){
            0->{
                vLine.visibility = View.GONE
                clLayout.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_0_dp_0_dp_10_dp_10_dp)
            }
            1->{
                vLine.visibility = View.VISIBLE
                clLayout.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_10_dp_10_dp_0_dp_0_dp)
            }
            2->{
                vLine.visibility = View.GONE
                clLayout.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_0_dp_0_dp_10_dp_10_dp)
            }
            else->{
                vLine.visibility = View.VISIBLE
                clLayout.setBackgroundResource(R.drawable.shape_solid_ffffff)
            }
        }
        // Fake bold is applied on every bind, before the payload check. The count is emphasised
        // even when the payload fails to cast.
        TextStyleHelper.setFakeBold(tvNum, true)
        (item.payload as? TreeStealListBean.TreeStealContentBean)?.apply {
            // The resize suffix requests a 120 px wide WebP at quality 80 for the avatar.
            // ic_personal_profile is passed as the placeholder drawable.
            val url = ImageLoader.resolveImageUrl(
                header,
                "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
            )
            ImageLoader.loadUrl(mFragment, url,ivHead,R.drawable.ic_personal_profile)
            tvName.text = nickName
            // Only the exact string "y" selects the participant states. Any other value, including
            // "n" or an empty string, falls through to the invite state.
            if (bolWishingTreeCust == "y"){
                // custWaterAvailable is a string, and the decision below uses only whether
                // DecimalUtils.parseInt returns 0.
                val dropNum = DecimalUtils.parseInt(custWaterAvailable)
                // With a count of 0, the empty-drop message replaces the count. Count, drop icon
                // and label become INVISIBLE rather than GONE, so they keep their space and the
                // row does not shift.
                if (dropNum == 0){
                    tvNum.visibility = View.INVISIBLE
                    ivDrop.visibility = View.INVISIBLE
                    tvAllow.visibility = View.INVISIBLE
                    tvDrop.visibility = View.VISIBLE
                    ivSteal.visibility = View.GONE
                    tvInvite.visibility = View.GONE
                    tvDrop.text = mFragment.getLanguageString(R.string.tree_steal_drop_empty,"wish_tree_no_drop")
                }else{
                    tvNum.visibility = View.VISIBLE
                    ivDrop.visibility = View.VISIBLE
                    tvAllow.visibility = View.VISIBLE
                    tvDrop.visibility = View.GONE
                    ivSteal.visibility = View.VISIBLE
                    tvInvite.visibility = View.GONE
                    tvNum.text = dropNum.toString()
                    tvAllow.text = mFragment.getLanguageString(R.string.tree_steal_allow,"wish_tree_can_steal")
                }
            }else{
                tvNum.visibility = View.GONE
                ivDrop.visibility = View.GONE
                tvAllow.visibility = View.GONE
                tvDrop.visibility = View.GONE
                ivSteal.visibility = View.GONE
                tvInvite.visibility = View.VISIBLE
                tvInvite.text = mFragment.getLanguageString(R.string.tree_steal_invite_hime,"wish_tree_invite_to_play")
            }
        }
    }
}
