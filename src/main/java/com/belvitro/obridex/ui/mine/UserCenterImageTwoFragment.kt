/*
 * Shows a user-centre block as one left and one right image, each opening its own jump URL when
 * tapped. bindBlock scans the block's entries and takes image addresses from type "2" entries at
 * positions 0 and 1. It stores each jump URL in the matching ImageView's tag, and onViewClicked
 * reads it back from there. The tracking fields set during binding go to a UserCenterFragment
 * parent on clicks and on exposure checks.
 */
package com.belvitro.obridex.ui.mine

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.obridex.bean.BlockManageDataBean
import com.belvitro.obridex.model.ProductJumpInfo as ProductJumpBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.ViewUtils
import com.obridex.baselib.utils.ImageLoader
import com.thaifintech.obridex.R

/**
 * **Description:** 个人中心，图片:2合1模块Fragment
 */
class UserCenterImageTwoFragment : BaseFragment() {
    private var mLayout: ConstraintLayout? = null

    /**
     * Each ImageView's tag holds the jump URL bound for it, so a tap needs no other state.
     */
    private var mImageLeft: ImageView? = null
    private var mImageRight: ImageView? = null

    private var mBlockId = ""
    private var mBlockName: String? = ""
    private var mCodOrder = ""

    override fun getLayoutId() = R.layout.fragment_user_center_image_two

    override fun initViews(rootView: View) {
        mLayout = rootView.findViewById(R.id.cl_layout)

        mImageLeft = rootView.findViewById(R.id.iv_img1)
        mImageRight = rootView.findViewById(R.id.iv_img2)
    }

    override fun initListeners(rootView: View) {
        // The fragment is the listener, and clicks arrive in onViewClicked via BaseFragment.
        mImageLeft?.setOnClickListener(this)
        mImageRight?.setOnClickListener(this)
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.iv_img1 -> {
                // If the block had no usable entry for this side, the tag is null and a null URL
                // is passed on.
                PageUtils.openFragmentUrl(this, mImageLeft?.tag?.toString())
                val parentFragment = parentFragment
                if (parentFragment is UserCenterFragment) {
                    parentFragment.logClickEvent(mBlockId, mBlockName, mCodOrder)
                }
            }
            R.id.iv_img2 -> {
                PageUtils.openFragmentUrl(this, mImageRight?.tag?.toString())
                val parentFragment = parentFragment
                if (parentFragment is UserCenterFragment) {
                    parentFragment.logClickEvent(mBlockId, mBlockName, mCodOrder)
                }
            }
        }
    }

    override fun loadData() {
        mLayout?.visibility = View.GONE
    }

    // 绑定原后台block
    fun bindBlock(data: BlockManageDataBean?){
        data?.let { block ->
            mBlockId = block.blockId
            mBlockName = block.blockName?.enUS // 固定使用英文埋点上传
            mCodOrder = block.codOrder
            block.dataList?.let { myList ->
                if (myList.isNotEmpty()) {
                    // Used as a holder during binding: name and nameAlt carry the left and right
                    // image addresses taken from dataResult, and the jump fields keep the matching
                    // jump objects.
                    val jumpBean = ProductJumpBean()
                    myList.forEachIndexed { index, model ->
                        if (model.dataType == "2") {
                            when (index) {
                                0 -> {
                                    jumpBean.name = model.dataResult?.toString() // 左图
                                    jumpBean.jumpMain = model.jump
                                    mImageLeft?.tag = model.jump?.url
                                }

                                1 -> {
                                    jumpBean.nameAlt = model.dataResult?.toString() // 右图
                                    jumpBean.jumpUrl = model.jump
                                    mImageRight?.tag = model.jump?.url
                                }
                            }
                            // Runs for every matching entry, including any past index 1, but
                            // always writes the same block values.
                            jumpBean.brand = block.blockId
                            jumpBean.unit = block.blockName?.enUS // 固定使用英文埋点上传
                            jumpBean.category = block.codOrder
                        }
                    }

                    // The address is resolved with an OSS processing suffix that asks for width
                    // 1080, WebP format and quality 80.
                    ImageLoader.loadUrl(
                        this,
                        ImageLoader.resolveImageUrl(jumpBean.name, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
                        mImageLeft
                    )
                    ImageLoader.loadUrl(
                        this,
                        ImageLoader.resolveImageUrl(jumpBean.nameAlt, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
                        mImageRight
                    )
                    // Shown for any non-empty list, even if no entry was type "2" and both images
                    // got no address.
                    mLayout?.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun initData(rootView: View) {
    }

    fun reportExposure(){
        // Reports only while the layout is visible, i.e. after a non-empty bind.
        if (ViewUtils.isShown(mLayout)) {
            val parentFragment = parentFragment
            if (parentFragment is UserCenterFragment) {
                parentFragment.recordExposure(mBlockId, mBlockName)
            }
        }
    }

    override fun releaseResources() {
    }
}
