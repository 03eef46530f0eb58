/*
 * Shows a user-centre block as a vertical list of two-image rows and sends image taps to each
 * image's jump URL. bindBlock stores the block's id, English name and order. It pairs the block's
 * entries two by two into UserCenterBannerBean rows for the adapter. loadData hides the layout,
 * and bindBlock shows it again once rows exist. Click and exposure events go through the parent
 * only when it is a UserCenterFragment.
 */
package com.belvitro.obridex.ui.mine

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.obridex.adapters.UserCenterBannerAdapter
import com.belvitro.obridex.bean.BlockManageDataBean
import com.belvitro.obridex.bean.UserCenterBannerBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.ViewUtils
import com.thaifintech.obridex.R

/**
 * **Description:** 个人中心，双列图片模块Fragment
 */
class UserCenterImageFragment : BaseFragment() {
    private var mLayout: ConstraintLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var mAdapter: UserCenterBannerAdapter? = null

    /**
     * Tracking values copied from the block in bindBlock; they stay empty until a block is bound,
     * and mBlockName becomes null when the block has no English name.
     */
    private var mBlockId = ""
    private var mBlockName: String? = ""
    private var mCodOrder = ""

    override fun getLayoutId() = R.layout.fragment_user_center_image

    override fun initViews(rootView: View) {
        mLayout = rootView.findViewById(R.id.cl_layout)
        mRecyclerView = rootView.findViewById(R.id.rv_list)

        // The adapter exists only if a context is available here; otherwise mAdapter stays null
        // and later setup and binding calls on it do nothing.
        context?.let {
            mRecyclerView?.layoutManager = LinearLayoutManager(it)
            mAdapter = UserCenterBannerAdapter(this, mutableListOf())
            mRecyclerView?.adapter = mAdapter
        }
    }

    override fun initListeners(rootView: View) {
        // Child clicks are told apart by view id, so the adapter's row layout must register
        // iv_left and iv_right as clickable children for these branches to run.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            mAdapter?.getItemOrNull(position)?.let {
                when (view.id) {
                    R.id.iv_left -> {
                        PageUtils.openFragmentUrl(this, it.imageLeft?.jump?.url)
                        val parentFragment = parentFragment
                        if (parentFragment is UserCenterFragment) {
                            parentFragment.logClickEvent(mBlockId, mBlockName, mCodOrder)
                        }
                    }
                    R.id.iv_right -> {
                        PageUtils.openFragmentUrl(this, it.imageRight?.jump?.url)
                        val parentFragment = parentFragment
                        if (parentFragment is UserCenterFragment) {
                            parentFragment.logClickEvent(mBlockId, mBlockName, mCodOrder)
                        }
                    }
                }
            }
        }
    }

    override fun loadData() {
        // Hidden until bindBlock receives a non-empty list, so an empty or unbound block takes no
        // space.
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
                    val data = mutableListOf<UserCenterBannerBean>()
                    val size = myList.size
                    // Row count is size divided by two, rounded up: with 5 entries, count = 2 + 1
                    // = 3, giving rows (0,1), (2,3) and (4).
                    val count = size / 2 + (if (size % 2 == 0) 0 else 1)
                    for (i in  0 until count) {
                        val index = i * 2
                        val bean = UserCenterBannerBean()
                        bean.imageLeft = myList[index]
                        // The last row of an odd-sized list gets only a left image; imageRight
                        // stays unset.
                        if ((index + 1) < size) {
                            bean.imageRight = myList[index + 1]
                        }
                        data.add(bean)
                    }
                    mAdapter?.setNewInstance(data)
                    mLayout?.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun initData(rootView: View) {
    }

    override fun onViewClicked(v: View) {
    }

    fun reportExposure(){
        // Exposure is reported only while the layout is shown, which is after a bind that produced
        // rows.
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
