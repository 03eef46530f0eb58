/*
 * Shows a wishing-tree card that either tracks one chosen item's growth progress or offers a grid
 * of items, and both routes lead to the same tree page. `loadData` (only with a user token) or
 * `refreshTreeEntrance` sends a POST for the entrance data. A successful, server-accepted response
 * goes to `applyTreeEntrance`, which fills the views and then picks between the progress group and
 * the list group. The adapter is built in `initViews`, so `initListeners` and `setList` depend on
 * that step having run with an attached activity. Views are looked up once and held in nullable
 * fields, so every later access uses safe calls.
 */
package com.belvitro.obridex.ui.mine

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpManager
import tree.api.WishTreeApi
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.WishingTreeAdapter
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.tree.bean.TreeEntranceBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import java.math.BigDecimal
import com.alibaba.android.arouter.launcher.ARouter

class UserWishingTreeFragment : BaseFragment() {
    /**
     * When tapped, this view logs an analysis event and opens the tree page; see `onViewClicked`.
     */
    private var vClickView:View?=null
    private var treeEntranceLayout: ConstraintLayout? = null
    private var titleText: TextView? = null
    private var subtitleText: TextView? = null
    private var freeCollectionText: TextView? = null
    private var itemsRecycler: RecyclerView? = null
    private var listGroup: Group? = null
    private var itemImage: ImageView? = null
    private var itemTitleText: TextView? = null
    private var sunshineText: TextView? = null
    private var dropImage: ImageView? = null
    private var progressBar: ProgressBar? = null
    private var progressValueText: TextView? = null
    private var receiveText: TextView? = null
    private var progressGroup: Group? = null

    /**
     * Created in `initViews` only when `activity` is non-null; if it stays null, the item listener
     * and `setList` quietly do nothing.
     */
    private var wishingTreeAdapter: WishingTreeAdapter? = null

    override fun initViews(root: View) {
        vClickView = root.findViewById(R.id.v_click)
        treeEntranceLayout = root.findViewById(R.id.ctl_tree_entrance)
        titleText = root.findViewById(R.id.tv_title_1)
        subtitleText = root.findViewById(R.id.tv_title_2)
        freeCollectionText = root.findViewById(R.id.tv_free_collection)
        itemsRecycler = root.findViewById(R.id.rv_items)
        listGroup = root.findViewById(R.id.group_list)
        itemImage = root.findViewById(R.id.iv_pic)
        itemTitleText = root.findViewById(R.id.tv_item_title)
        sunshineText = root.findViewById(R.id.tv_item_sunshine)
        dropImage = root.findViewById(R.id.iv_drop)
        progressBar = root.findViewById(R.id.pb_progress)
        progressValueText = root.findViewById(R.id.tv_pb_value)
        receiveText = root.findViewById(R.id.tv_receive)
        progressGroup = root.findViewById(R.id.group_progress)

        activity?.apply {
            // Four columns per row.
            itemsRecycler?.layoutManager = GridLayoutManager(this, 4)
            itemsRecycler?.addItemDecoration(
                SpacingItemDecoration(
                    2,
                    DensityUtils.dpToPx(this, 4.5f)
                )
            )
            // Starts with no data; it is filled only when the response has no `wishingId`.
            wishingTreeAdapter = WishingTreeAdapter(this@UserWishingTreeFragment, null)
            itemsRecycler?.adapter = wishingTreeAdapter
        }
    }

    override fun initListeners(root: View) {
        // The fragment itself is the click listener; the handling for this view's id is in
        // `onViewClicked`.
        vClickView?.setOnClickListener(this)
        wishingTreeAdapter?.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            onWishingItemClick(adapter, view, position)
        }
    }

    private fun onWishingItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Quick repeated taps on the same view are ignored, so the page is not opened twice.
        if (!ClickUtil.getInstance().isRepeatClick(view)) {
            // `getOrNull` ignores a position outside the current data. The item's contents are not
            // used otherwise: every valid item opens the same route with no arguments.
            val dataItem = wishingTreeAdapter?.data?.getOrNull(position)
            if (null != dataItem) {
                ARouter.getInstance().build("/home/tree/home/mine").navigation()
            }
        }
    }

    override fun initData(root: View) {
        // Each label gets a resource id and a key string, and the result replaces the layout text
        // before any data arrives.
        titleText?.text = getLanguageString(R.string.wishing_tree_title,"MyCoins_checkin_Wishing_Tree")
        subtitleText?.text = getLanguageString(R.string.free_goods,"MyCoins_checkin_Wishing_free_goods")
        freeCollectionText?.text = getLanguageString(R.string.free_collection,"MyCoins_checkin_Wishing_free_receive")
        receiveText?.text = getLanguageString(R.string.receive,"bill_limitManage_Receive")
    }

    override fun loadData() {
        // With no token, nothing is requested and the card keeps its current state.
        if (SettingsStore.getInstance().hasUserToken()) {
            requestTreeEntrance()
        }
    }

    /**
     * Unlike `loadData`, this hides the card when there is no token, so a logged-out user does not
     * see stale entrance data.
     */
    fun refreshTreeEntrance() {
        if (SettingsStore.getInstance().hasUserToken()) {
            requestTreeEntrance()
        } else {
            treeEntranceLayout?.visibility = View.GONE
        }
    }

    private fun requestTreeEntrance() {
        val request = HttpManager.getInstance().post(
            WishTreeApi.getEntranceItems(),
            object : ResultListener<ResponseHandler<TreeEntranceBean?>> {
                // A failure only shows the network error; the card keeps whatever it was last
                // showing.
                override fun onFailure(httpException: HttpException, s: String?) {
                    showNetFailure(httpException)
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    wrapper: ResponseHandler<TreeEntranceBean?>
                ) {
                    // Data is applied only when `handleServerError` returns true; the payload
                    // itself may still be null.
                    if (wrapper.handleServerError()) {
                        applyTreeEntrance(wrapper.data)
                    }
                }
            }
        )
        addHttpHandler(request)
    }

    @SuppressLint("SetTextI18n")
    private fun applyTreeEntrance(data: TreeEntranceBean?) {
        // A null payload leaves every view as it was.
        if (null == data) {
            return
        }
        // Views are filled, and the card is shown, only for `marketStatus` "y"; for any other
        // value this method changes nothing.
        if (!TextUtils.isEmpty(data.marketStatus) && data.marketStatus=="y"){
                // A non-empty `wishingId` means one item is being grown, which shows progress;
                // otherwise the selectable item list is shown.
                if (!TextUtils.isEmpty(data.wishingId)) {
                    ImageLoader.loadUrl(
                        this,
                        ImageLoader.resolveImageUrl(
                            data.wishingItemPic,
                            "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                        ), itemImage
                    )
                    itemTitleText?.text = data.wishingItemName
                    sunshineText?.let {
                        // `unclaimedWater` is parsed with a default of 0. For example, "15" shows
                        // the drop icon and the waiting text followed by ": 15"; "0" or unparsable
                        // text hides the icon and shows the no-water tip.
                        val sunshine: String = if (DecimalUtils
                                .parseInt(data.unclaimedWater, 0) > 0
                        ) {
                            dropImage?.visibility = View.VISIBLE
                            getLanguageString(R.string.live_voucher_wait_received,"liveBroadcast_voucher_waitReceived") + ": " + data.unclaimedWater
                        } else {
                            dropImage?.visibility = View.GONE
                            getLanguageString(R.string.no_drop_tips,"checkin_wishing_noWater_tips")
                        }
                        it.text = sunshine
                    }
                    val currentLevel = data.currentLevel
                    var max: Int
                    var msg: Int
                    var progress: Int
                    var progressText: String
                    // Growing stages show collected water against the stage maximum; bloom and fruit show a percentage
                    when (currentLevel) {
                        "small" -> {
                            // Small stage: the stage maximum comes from `smallMax`, collected
                            // water is the maximum minus `nextLevelWater`, and progress uses
                            // integer division. For example, max 200 and nextLevelWater 50 give
                            // msg 150, progress 75 and the text "150/200". A max of 0 gives
                            // progress 0 rather than dividing by zero.
                            max = DecimalUtils.parseInt(
                                data.treeLevelInfoJson?.smallMax, 0
                            )
                            msg = max - DecimalUtils.parseInt(data.nextLevelWater)
                            progress = DecimalUtils.parseInt(
                                (if (max > 0) msg * 100 / max else 0).toString(),
                                0
                            )
                            progressBar?.progress = progress
                            updateProgressDrawable(progress)
                            progressValueText?.text = "$msg/$max"
                        }
                        "bloom" -> {
                            // `waterPercent` is a fraction; it is multiplied by 100 and the
                            // result's string form is parsed into the bar's progress.
                            progress = DecimalUtils
                                .parseInt((DecimalUtils.parseDouble(
                                    data.waterPercent
                                ) * 100).toString())
                            progressBar?.progress = progress
                            updateProgressDrawable(progress)
                            // Empty `waterPercent` becomes "0" so that `BigDecimal` is never built
                            // from an empty string.
                            progressText = if (TextUtils.isEmpty(data.waterPercent)) {
                                "0"
                            } else {
                                data.waterPercent
                            }
                            // Rounding mode 4 is `BigDecimal.ROUND_HALF_UP`. For example, "0.256"
                            // becomes 25.600, which is shown as "25.60%".
                            progressValueText?.text = "${
                                BigDecimal(progressText).multiply(
                                    BigDecimal(
                                        100
                                    )
                                ).setScale(2, 4)
                            }%"
                        }
                        "fruit" -> {
                            // Fruit stage: the same percentage handling as bloom.
                            progress = DecimalUtils
                                .parseInt((DecimalUtils.parseDouble(
                                    data.waterPercent
                                ) * 100).toString())
                            progressBar?.progress = progress
                            updateProgressDrawable(progress)
                            progressText = if (TextUtils.isEmpty(data.waterPercent)) {
                                "0"
                            } else {
                                data.waterPercent
                            }
                            progressValueText?.text = "${
                                BigDecimal(progressText).multiply(
                                    BigDecimal(
                                        100
                                    )
                                ).setScale(2, 4)
                            }%"
                        }
                        "big" -> {
                            // Big stage: the stage maximum is read from the `bloom` field of the
                            // level info, then the same msg/max arithmetic as the small stage
                            // applies.
                            max = DecimalUtils.parseInt(
                                data.treeLevelInfoJson?.bloom, 0
                            )
                            msg = max - DecimalUtils.parseInt(data.nextLevelWater)
                            progress = DecimalUtils.parseInt(
                                (if (max > 0) msg * 100 / max else 0).toString(),
                                0
                            )
                            progressBar?.progress = progress
                            updateProgressDrawable(progress)
                            progressValueText?.text = "$msg/$max"
                        }
                        "middle" -> {
                            // Middle stage: `middleMax` is the stage maximum.
                            max = DecimalUtils.parseInt(
                                data.treeLevelInfoJson?.middleMax, 0
                            )
                            msg = max - DecimalUtils.parseInt(data.nextLevelWater)
                            progress = DecimalUtils.parseInt(
                                (if (max > 0) msg * 100 / max else 0).toString(),
                                0
                            )
                            progressBar?.progress = progress
                            updateProgressDrawable(progress)
                            progressValueText?.text = "$msg/$max"
                        }
                        else -> {
                            // Any other level, including null, uses `smallMin` as the maximum.
                            max = DecimalUtils.parseInt(
                                data.treeLevelInfoJson?.smallMin, 0
                            )
                            msg = max - DecimalUtils.parseInt(data.nextLevelWater)
                            progress = DecimalUtils.parseInt(
                                (if (max > 0) msg * 100 / max else 0).toString(),
                                0
                            )
                            progressBar?.progress = progress
                            updateProgressDrawable(progress)
                            progressValueText?.text = "$msg/$max"
                        }
                    }
                    // The progress group is shown and the list group is hidden.
                    showProgressGroup(true)
                } else {
                    // `setList` replaces the adapter's items with `dataList`. The drop icon is
                    // hidden because the list view has no water state.
                    wishingTreeAdapter?.setList(data.dataList)
                    showProgressGroup(false)
                    dropImage?.visibility = View.GONE
                }
            // Reached for `marketStatus` "y" whether the progress branch or the list branch ran.
            treeEntranceLayout?.visibility = View.VISIBLE
        }
    }


    /**
     * Keeps the two groups exclusive: exactly one of them is visible after each call.
     */
    private fun showProgressGroup(isProgress: Boolean) {
        if (isProgress) {
            progressGroup?.visibility = View.VISIBLE
            listGroup?.visibility = View.GONE
        } else {
            listGroup?.visibility = View.VISIBLE
            progressGroup?.visibility = View.GONE
        }
    }

    private fun updateProgressDrawable(progress: Int) {
        // A progress above 10 uses the normal layered drawable, and 10 or below uses the clip
        // variant. For example, 75 selects `layer_list_progress_wishing_tree` and 5 selects
        // `..._clip`.
        if (progress > 10) {
            progressBar?.progressDrawable =
                getDrawableCompat(R.drawable.layer_list_progress_wishing_tree)
        } else {
            progressBar?.progressDrawable =
                getDrawableCompat(R.drawable.layer_list_progress_wishing_tree_clip)
        }

    }

    /**
     * This layout must contain every id looked up in `initViews`; if one is missing, its field
     * stays null and every update to it is skipped.
     */
    override fun getLayoutId(): Int {
        return R.layout.module_fragment_user_center_wishing_tree_layout
    }

    override fun onViewClicked(v: View) {
        if (v.id == R.id.v_click) {
            // The event is logged with the page title before navigation, so it is recorded even if
            // the route fails to open.
            AnalysisLogFileUtils.logBusinessEventDefault("wishtreebci", PageAnalyzer.getPageTitle(this));
            // Same route as an item tap in the list.
            ARouter.getInstance().build("/home/tree/home/mine").navigation()
        }
    }

    /**
     * Nothing to release, because the views are only held in fields and requests are passed to
     * `addHttpHandler`.
     */
    override fun releaseResources() {

    }
}
