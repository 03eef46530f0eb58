/*
 * Shows a comment's images and videos full screen in a ViewPager2, starting from the "index",
 * "infoList", "page" and "itemId" intent extras. buildItems wraps each comment as a type 2 entry
 * when its url contains ".mp4", otherwise as type 1. Each page change plays a video if the page
 * holds one, updates the "n/total" indicator and the bottom texts, and, on the third-from-last
 * item, requests the next page once. A tap from the adapter slides the top and bottom bars out of
 * view or back in, and releaseResources frees the player.
 */
package com.belvitro.obridex.ui.comment

import android.annotation.SuppressLint
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import app.http.client.HttpManager
import lib.statusbar.util.StatusBarUtils
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.CommentsShowBigAdapter
import com.belvitro.obridex.bean.CommentInfoBean
import com.belvitro.obridex.bean.CommentListBean
import com.belvitro.obridex.model.DataItemEntity
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.weight.player.CommentsVideoPlayer
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 *Comments images or video immersive show activity
 */
class CommentsBigShowActivity : BaseActivity(), CommentsShowBigAdapter.ImageTapListener {

    /**
     * Flipped by onTap after each hide or show, so it records the state the bars are moving to.
     */
    private var barsVisible = true
    /**
     * Length in milliseconds of each of the four bar slide animations.
     */
    private var animDuration = 300L
    /**
     * Read from the "index" extra; initData moves to it only when it lies inside items.
     */
    private var initialIndex: Int = 0
    private var infoList: MutableList<CommentInfoBean>? = null
    private var items: MutableList<DataItemEntity>? = null
    /**
     * Raised before each page request, lowered again when the request fails, and replaced by the
     * server's page number on success.
     */
    private var pageNum = 1
    private var totalCount = 0
    //The limit size of per page.
    private var pageLimit = 0
    private var itemId: String? = null
    // The item whose loadFlag started the latest page request.
    private var pendingInfo: CommentInfoBean? = null
    private var videoPlayer: CommentsVideoPlayer? = null
    // 0 until the first page change to a non-zero position, then 1
    private var scrollPending = 0
    private var maskView: View? = null
    private var viewPager: ViewPager2? = null
    private var topBar: ConstraintLayout? = null
    private var indicator: TextView? = null
    private var closeButton: ImageView? = null
    private var bottomBar: ConstraintLayout? = null
    private var nameView: TextView? = null
    private var specView: TextView? = null
    private var contentView: TextView? = null

    private var adapter: CommentsShowBigAdapter? = null

    override fun getLayoutId(): Int = R.layout.module_activity_comments_big_show_layout

    override fun initViews() {

        intent?.extras?.let {
            initialIndex = it.getInt("index", 0)
            infoList = it.getParcelableArrayList("infoList")
            pageNum = it.getInt("page", 1)
            itemId = it.getString("itemId", null)
        }

        maskView = findViewById(R.id.v_mask)
        viewPager = findViewById(R.id.vp_show_big)
        topBar = findViewById(R.id.ctl_top)
        indicator = findViewById(R.id.tv_indicator)
        closeButton = findViewById(R.id.iv_close)
        bottomBar = findViewById(R.id.ctl_bottom)
        nameView = findViewById(R.id.tv_name)
        specView = findViewById(R.id.tv_spec)
        contentView = findViewById(R.id.tv_content)

        // Null when the extras hold no comments or an empty list, so the adapter is created with
        // null.
        items = buildItems(infoList)

        adapter = CommentsShowBigAdapter(this, items)
        viewPager?.adapter = adapter

    }


    override fun initListeners() {
        closeButton?.setOnClickListener(this)


        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                // Page 0 plays at once. For other pages, the first selection waits 100 ms before
                // looking up the player view, and later selections play at once.
                if (position == 0)
                    playVideoAt(0)
                else {
                    if (scrollPending == 0) {
                        scrollPending = 1
                        Handler().postDelayed({ playVideoAt(position) }, 100)
                    } else {
                        scrollPending = 1
                        playVideoAt(position)
                    }
                }

                // Wraps position into the adapter's data range, e.g. 5 items and position 7 give
                // 2. A missing or empty list divides by 1, so pos is 0.
                val pos = position % (adapter?.data?.size?.takeIf { it != 0 } ?: 1)
                indicator?.text = "${pos + 1}" + "/" + "${items?.size}"

                bindCommentInfo(items?.getOrNull(pos))

                // load more data
                if (pos == (items?.size ?: 3) - 3) {
                    // Reached when pos is the third-from-last index of items, e.g. index 7 of 10.
                    // With items null the target is 0.
                    val itemInfo =
                        items?.getOrNull(pos)?.data as? CommentInfoBean
                    itemInfo?.let {
                        // loadFlag set to 1 marks an item whose request has already started, so
                        // scrolling back to it sends no second request. pendingInfo keeps the item
                        // so a failed request can clear its flag.
                        if (it.loadFlag == 0) {
                            pageNum++
                            it.loadFlag = 1
                            pendingInfo = it
                            fetchComments()
                        }
                    }
                }

            }

        })

        // Taps reported by the adapter arrive in onTap.
        adapter?.setListener(this@CommentsBigShowActivity)
    }

    /**
     * Sets the indicator from initialIndex even when initData skips the move because the index is
     * out of range.
     */
    @SuppressLint("SetTextI18n")
    override fun initParams() {
        // set initial index indicator eg 2/5
        indicator?.text = "${initialIndex + 1}" + "/" + "${items?.size}"
    }

    override fun setStatusBar(color: Int, lightMode: Int) {
        // Ignores the color and lightMode arguments and always makes the status bar translucent.
        StatusBarUtils.setTranslucent(this, 0, null)
    }

    override fun initData() {
        items?.let {
            if (initialIndex <= it.size - 1) {
                viewPager?.setCurrentItem(initialIndex, false)
            }
        }

        // Fills the bottom texts directly, so they are set even if no page callback runs for the
        // starting page.
        bindCommentInfo(items?.getOrNull(initialIndex))
    }

    override fun onTap() {
        if (barsVisible) hideBars() else showBars()
        barsVisible = !barsVisible
    }

    override fun widgetClick(v: View) {
        if (v.id == R.id.iv_close) {
            finish()
        }
    }

    /**
     * Any exception from releasing the player is printed and swallowed.
     */
    override fun releaseResources() {
        try {
            videoPlayer?.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun hideBars() {

        // Slides the top bar up by its own height, from 0 to -1. The bottom bar slides down by its
        // height. fillAfter keeps both bars off-screen after the animation ends, although their
        // visibility is unchanged.
        val fadeTop = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            -1.0f
        )

        fadeTop.duration = animDuration
        fadeTop.fillAfter = true
        topBar?.startAnimation(fadeTop)

        val fadeBottom = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            1.0f
        )

        fadeBottom.duration = animDuration
        fadeBottom.fillAfter = true
        bottomBar?.startAnimation(fadeBottom)

    }

    private fun showBars() {
        // Reverses hideBars: each bar starts one own height away, -1 for the top bar and 1 for the
        // bottom bar, and moves back to 0.
        val fadeTop = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            -1.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f
        )

        fadeTop.duration = animDuration
        fadeTop.fillAfter = true
        topBar?.startAnimation(fadeTop)

        val fadeBottom = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            1.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f
        )

        fadeBottom.duration = animDuration
        fadeBottom.fillAfter = true
        bottomBar?.startAnimation(fadeBottom)
    }

    /**
     * Releases the previous player first, so only the newest player is kept in videoPlayer. A
     * player is started only for a type 2 entry whose R.id.player view is found as a
     * CommentsVideoPlayer. Otherwise videoPlayer still points to the player just released.
     * Exceptions are printed and swallowed.
     */
    private fun playVideoAt(position: Int) {
        try {
            videoPlayer?.release()

            val bean = adapter?.data?.getOrNull(position)

            if (bean?.itemType == 2) {
                val view = adapter?.getViewByPosition(position, R.id.player)
                if (view is CommentsVideoPlayer) {
                    this.videoPlayer = view
                    videoPlayer?.getCurrentPlayer()?.startPlayLogic()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    private fun fetchComments() {
        if (TextUtils.isEmpty(itemId)) return

        // Requests up to 8 comments for itemId at the current pageNum.
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.getItemCommentList(
                    itemId,
                    null,
                    null,
                    8,
                    "y",
                    pageNum, true
                ),
                object : ResultListener<ResponseHandler<CommentListBean>> {

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<CommentListBean>
                    ) {
                        // Adds the new items only when handleServerError returns true. Otherwise
                        // nothing is added and the page number and loadFlag are set back.
                        if (resultData.handleServerError()) {
                            // Merges the infoList of every returned dataList entry in order, e.g.
                            // entries with 3 and 2 comments give 5.
                            val infoList = mutableListOf<CommentInfoBean>()
                            resultData.data?.dataList?.forEach { x ->
                                infoList.addAll(x.infoList)
                            }
                            // buildItems returns null for an empty merge, so an empty page adds
                            // nothing to the adapter.
                            val tmp = buildItems(infoList)
                            tmp?.let { adapter?.addData(tmp) }
                            // The page number, count and limit come from the response's page data,
                            // not from the values that were sent.
                            pageNum = resultData.page.pageNum
                            totalCount = resultData.page.count
                            pageLimit = resultData.page.limit
                        } else {
                            pageNum--
                            pendingInfo?.loadFlag = 0
                        }
                    }

                    override fun onFailure(
                        error: HttpException,
                        msg: String?
                    ) {
                        // Undoes the caller's page increment and clears loadFlag, so reaching that
                        // item again retries the same page.
                        pageNum--
                        pendingInfo?.loadFlag = 0
                        showNetFailure(error)
                    }
                })
        )

    }

    /**
     * Returns null for a null or empty list. Otherwise each comment keeps its order and is typed 2
     * when its url contains ".mp4" anywhere, e.g. "a.mp4?x=1". A null or other url gives type 1.
     */
    private fun buildItems(list: MutableList<CommentInfoBean>?): MutableList<DataItemEntity>? {
        if (list.isNullOrEmpty()) return null

        val tmpList = mutableListOf<DataItemEntity>()

        for (bean in list) {
            if (bean.url?.contains(".mp4") == true) {
                tmpList.add(
                    DataItemEntity(
                        2,
                        bean
                    )
                )
            } else {
                tmpList.add(
                    DataItemEntity(
                        1,
                        bean
                    )
                )
            }

        }

        return tmpList
    }

    /**
     * Each of the name, spec and content views is shown only when its field is non-empty and set
     * to GONE otherwise. A null item or a non-CommentInfoBean item hides all three.
     */
    private fun bindCommentInfo(item: DataItemEntity?) {

        val itemInfo = item?.data as? CommentInfoBean

        // set name text
        if (!TextUtils.isEmpty(itemInfo?.userName)) {
            nameView?.run {
                text = itemInfo?.userName

                visibility = View.VISIBLE
            }
        } else {
            nameView?.visibility = View.GONE
        }

        // set spec info
        if (!TextUtils.isEmpty(itemInfo?.attr)) {
            specView?.run {
                text = itemInfo?.attr
                visibility = View.VISIBLE
            }
        } else {
            specView?.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(itemInfo?.content)) {
            contentView?.run {
                text = itemInfo?.content
                visibility = View.VISIBLE
            }
        } else {
            contentView?.visibility = View.GONE
        }

    }

}
