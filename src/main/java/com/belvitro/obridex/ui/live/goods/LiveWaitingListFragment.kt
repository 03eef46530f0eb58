/*
 * Shows the goods waiting in one live scene as a selectable list and lets the user toggle rows,
 * select or clear all, delete a single item after a confirmation dialog, or post the selected
 * items. loadData queries by sceneId, and the list handed to onProductLoaded is copied into
 * GoodsDataListBean rows for the adapter. Selection lives in the adapter's order map, and
 * updateSelectionState rebuilds the post counter and select-all icon from it. Deletes go to
 * submitGoods with type 0 and posts with type 1, and onSubmitSuccess branches on that same type.
 * sceneId is read in onAttach, so it is set before any query.
 */
package com.belvitro.obridex.ui.live.goods

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.adapters.LiveAddGoodsAdapter
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.LiveGoodsSubmitBean
import com.belvitro.obridex.bean.LiveProductBean
import com.thaifintech.obridex.R

class LiveWaitingListFragment : LiveGoodsBaseFragment() {
    private var waitingList: RecyclerView? = null
    private var emptyLayout: LinearLayout? = null
    private var emptyText: TextView? = null
    private var selectAllIcon: ImageView? = null
    private var selectAllText: TextView? = null
    private var postGoodsText: TextView? = null

    private var adapter: LiveAddGoodsAdapter? = null
    /**
     * Cached result of the last selection check; onViewClicked reads it to choose between clearing
     * and selecting every row, so it must be refreshed after each selection change.
     */
    private var allSelected = false
    /**
     * Offset added to each selected item's order value when a post request is built; it is also
     * pushed to the adapter by setBaseCount.
     */
    private var baseCount = 0
    private var sceneId: String? = null
    /**
     * Remembers the item from the last delete so onSubmitSuccess type 0 can clear its selection
     * and hand it to the quick screening fragment.
     */
    private var pendingSpuId: String? = null
    private var selectedGoods: ArrayList<LiveGoodsSubmitBean>? = null

    @SuppressLint("SetTextI18n")
    private fun updateSelectionState() {
        postGoodsText?.text = "${getLanguageString(R.string.live_goods_post, "lb_addGoods_postGoods")}(${adapter?.getOrderCount()})"
        // An empty list never counts as all selected: with 0 rows the order count 0 would equal
        // the size 0, but the first test fails first. With 3 rows and 3 ordered the result is
        // true.
        allSelected = adapter?.data?.size != 0 && adapter?.getOrderCount() == adapter?.data?.size
        if (allSelected) {
            selectAllIcon?.setImageResource(R.drawable.ic_select_pressed)
        } else {
            selectAllIcon?.setImageResource(R.drawable.ic_select_normal)
        }
    }

    fun notifyGoodsAdded(showToast: Boolean = true) {
        queryWaitingList(false, sceneId)
        if (showToast) {
            showToastIfActive(getLanguageString(R.string.goods_add_success, "lb_addGoods_addGoodsSuccess"))
        }
    }

    private fun showDeleteDialog(bean: GoodsDataListBean) {
        activity?.let {
            val dialog = PointsDialog(
                it,
                getLanguageString(R.string.goods_sure_delete, "lb_addGoods_confirmDeleteGoods"),
                getLanguageString(R.string.cancel, "common\$common\$cancel"),
                getLanguageString(R.string.delete, "common\$common\$delete")
            )
            // The listener holds both the dialog and the row, so confirming knows which item to
            // delete.
            dialog.setOperateListener(DeleteConfirmListener(dialog, bean))
            dialog.show()
        }
    }

    private inner class DeleteConfirmListener(private val dialog: PointsDialog, private val bean: GoodsDataListBean) : ViewActionListener {
        override fun onViewClick(v: View) {
            dialog.dismiss()
            // The selection is cleared locally before the request is sent, and the single item is
            // submitted with type 0 so onSubmitSuccess treats it as a delete.
            adapter?.removeOrder(bean.spuId)
            val list = arrayListOf(
                LiveGoodsSubmitBean(bean.spuId, bean.mobileImgUrl, bean.classId, bean.brandId, 
                    bean.title, bean.codShopId, bean.sort, bean.recodeId)
            )
            pendingSpuId = bean.spuId
            selectedGoods = list
            submitGoods(sceneId, 0, list)
        }

        /**
         * A long press on the dialog action only closes the dialog and deletes nothing.
         */
        override fun onViewLongClick(v: View) = dialog.dismiss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Read here so sceneId is available before loadData and every later submit.
        sceneId = arguments?.getString("sceneId")
    }

    override fun getLayoutId(): Int = R.layout.moddule_fragment_live_waiting_list_layout

    override fun initViews(v: View) {
        waitingList = v.findViewById(R.id.rv_waiting_list)
        emptyLayout = v.findViewById(R.id.ll_empty)
        emptyText = v.findViewById(R.id.tv_empty)

        val bottomBar = v.findViewById<ConstraintLayout>(R.id.ctl_bottom_bar)
        selectAllIcon = v.findViewById(R.id.iv_all)
        selectAllText = v.findViewById(R.id.tv_all)
        postGoodsText = v.findViewById(R.id.tv_post_goods)

        waitingList?.layoutManager = LinearLayoutManager(activity)
        adapter = LiveAddGoodsAdapter(this, null).also { waitingList?.adapter = it }
        (waitingList?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }

    override fun initListeners(v: View) {
        selectAllIcon?.setOnClickListener(this)
        selectAllText?.setOnClickListener(this)
        postGoodsText?.setOnClickListener(this)

        adapter?.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as GoodsDataListBean
            // A tap toggles the row: an item already in the order map is removed, otherwise it is
            // added.
            if (this.adapter?.getOrderMap()?.containsKey(bean.spuId) == true) {
                this.adapter?.removeOrder(bean.spuId)
            } else {
                this.adapter?.addOrder(bean.spuId)
            }
            this.adapter?.notifyDataSetChanged()
            updateSelectionState()
        }

        adapter?.setOnItemLongClickListener { adapter, _, position ->
            val bean = adapter.getItem(position)
            // The position is checked against the data size and the item type before the dialog
            // opens, so a stale position cannot open it.
            if (position >= 0 && position < adapter.data.size && bean is GoodsDataListBean) {
                showDeleteDialog(bean)
            }
            true
        }
    }

    override fun initData(v: View) {
        emptyText?.text = getLanguageString(R.string.waiting_empty, "live_product_list_empty_tips")
        selectAllText?.text = getLanguageString(R.string.after_sale_all, "ShoppingCart\$cart_list\$check_all")
        postGoodsText?.text = "${getLanguageString(R.string.live_goods_post, "lb_addGoods_postGoods")}(0)"
    }

    override fun loadData() = queryWaitingList(searchKey = sceneId)

    override fun onProductLoaded(resultData: ResponseHandler<MutableList<LiveProductBean>>) {
        // Rows are replaced only when handleServerError() returns true; otherwise the current list
        // stays on screen.
        if (resultData.handleServerError()) {
            val list = mutableListOf<GoodsDataListBean>()
            resultData.data?.forEach {
                list.add(GoodsDataListBean().apply {
                    title = it.title
                    downPaymentRatio = it.downPaymentRatio
                    installmentAmt = it.installmentAmt
                    itemId = it.itemId
                    itemName = it.itemName
                    itemOffRate = it.itemOffRate
                    marketPrice = it.marketPrice
                    mixInstallmentNum = it.mixInstallmentNum
                    mobileImgUrl = it.mobileImgUrl
                    price = it.price
                    spuId = it.spuId
                    recodeId = it.recodeId
                    sort = it.sort
                    status = it.status
                })
            }
            // setNewData replaces the rows but leaves the order map alone, so the state update
            // below compares the existing selection with the new rows.
            adapter?.setNewData(list)

            if (list.isNotEmpty()) {
                waitingList?.visibility = View.VISIBLE
                emptyLayout?.visibility = View.GONE
            } else {
                emptyLayout?.visibility = View.VISIBLE
                waitingList?.visibility = View.GONE
            }
            updateSelectionState()
        }
    }

    override fun onSubmitSuccess(type: Int) {
        when (type) {
            0 -> {
                // Type 0 is the single-item delete from DeleteConfirmListener; the pending id is
                // cleared again and the list is reloaded without the success toast.
                if (!TextUtils.isEmpty(pendingSpuId)) {
                    adapter?.removeOrder(pendingSpuId!!)
                    adapter?.notifyDataSetChanged()
                }
                notifyGoodsAdded(false)
                updateSelectionState()
                (activity as? LiveAddGoodsActivity)?.getQuickScreeningFragment()?.selectGoods(selectedGoods)
            }
            1 -> {
                // Type 1 is the post of all selected items; an event is posted and the hosting
                // activity is closed.
                EventPoster.postWhat(1128)
                activity?.finish()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.iv_all, R.id.tv_all -> {
                if (allSelected) {
                    adapter?.data?.forEach {
                        if (adapter?.getOrderMap()?.containsKey(it.spuId) == true) {
                            adapter?.removeOrder(it.spuId)
                        }
                    }
                    selectAllIcon?.setImageResource(R.drawable.ic_select_normal)
                    allSelected = false
                } else {
                    // The labelled run lets selection stop early. If addOrder rejects an item,
                    // later rows stay unselected, rows added earlier stay selected, and the icon
                    // and flag are left unchanged. With 5 rows and the 4th rejected, 3 end up
                    // selected and allSelected stays false.
                    run selectAll@{
                        if (adapter?.data.isNullOrEmpty()) {
                            return@selectAll
                        }
                        adapter?.data?.forEach {
                            if (adapter?.getOrderMap()?.containsKey(it.spuId) == false) {
                                // stop selecting as soon as an item is rejected
                                if (adapter?.addOrder(it.spuId) == false) {
                                    return@selectAll
                                }
                            }
                        }
                        selectAllIcon?.setImageResource(R.drawable.ic_select_pressed)
                        allSelected = true
                    }
                }
                adapter?.notifyDataSetChanged()
                // The counter is set here directly because this branch already set the icon and
                // flag itself.
                postGoodsText?.text = "${getLanguageString(R.string.live_goods_post, "lb_addGoods_postGoods")}(${adapter?.getOrderCount()})"
            }
            R.id.tv_post_goods -> {
                val list = arrayListOf<LiveGoodsSubmitBean>()
                adapter?.data?.forEach {
                    if (adapter?.getOrderMap()?.containsKey(it.spuId) == true) {
                        // Each item's sort value is baseCount plus its order value, so baseCount
                        // 10 and order value 2 give "12"; a missing value falls back to 0.
                        val sort = (baseCount + (adapter?.getOrderMap()?.get(it.spuId) ?: 0)).toString()
                        list.add(LiveGoodsSubmitBean(it.spuId, it.mobileImgUrl, it.classId, it.brandId, 
                            it.title, it.codShopId, sort, it.recodeId))
                    }
                }
                // Nothing is submitted when no row is selected; a toast is shown instead.
                if (list.isNotEmpty()) {
                    submitGoods(sceneId, 1, list)
                } else {
                    showToastIfActive(getLanguageString(R.string.goods_no_selected, "lb_addGoods_notSelectGoods"))
                }
            }
        }
    }

    override fun releaseResources() = Unit

    /**
     * The offset is stored here for building post requests and passed to the adapter so both use
     * the same base.
     */
    fun setBaseCount(count: Int) {
        baseCount = count
        adapter?.setBaseIndex(count)
    }
}
