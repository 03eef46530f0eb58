/*
 * Hosts community tag views over an image, each a TagLinearLayout placed inside this FrameLayout
 * by its left and top margins. The fragment path (addTags, addTag) keeps tagList in the same order
 * as the child views. updateTagPosition and removeTag depend on that order when they find a tag by
 * unionId and then touch the child at that index. A tag whose posX and posY are both set is placed
 * at once, optionally scaled from a design width and kept inside the screen edges using
 * PageParamsBean values. Otherwise it is added first and placed in a one-shot global layout
 * callback once its size is known, and the result is written back into the bean. Flags and
 * listeners are handed to each tag when it is created, so their setters must be called before tags
 * are added.
 */
package com.belvitro.obridex.weight.view

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import com.belvitro.common.utils.DeviceInfo
import com.belvitro.obridex.bean.CommunityTagsBean
import com.belvitro.obridex.interfaces.CommunityTagListener
import com.belvitro.obridex.model.PageParamsBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.ui.community.matisse.CommunityImageDealActivity
import com.thaifintech.obridex.R

class TagsFrameLayout : FrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Set only by onSizeChanged, so both stay 0 until the first size change, and centring done
     * before that yields negative margins of half the tag size.
     */
    private var viewWidth = 0
    var viewHeight = 0
        private set

    /**
     * Passed only to tags built by addActivityTag; addTag hands out clickListener instead.
     */
    private var operateListener: CommunityTagListener? = null
    private var clickListener: OnClickListener? = null
    private var isAllowOperateFlag: Boolean = false

    /**
     * Only addTag appends here, so its order mirrors the children added through addTags; it stays
     * null until the first addTag.
     */
    private var tagList: ArrayList<CommunityTagsBean>? = null

    /**
     * Returns the same list instance, so later add or remove calls are visible to a caller holding
     * it.
     */
    fun getTagList(): List<CommunityTagsBean>? = tagList

    /**
     * 在Fragment中添加单个标签
     */
    fun addTag(baseFragment: BaseFragment, bean: CommunityTagsBean, scaleBase: Int? = null, sizeKey: String? = null,
               pageParams: PageParamsBean? = null,
               rect: Rect? = null, originWidth: Int = 0, originHeight: Int = 0) {
        // Appending before addView keeps the list index of the bean equal to the child index of
        // its view.
        if (tagList == null) tagList = arrayListOf()
        tagList?.add(bean)
        val layout = TagLinearLayout(context)
        // The current listener and flag are handed over now; setting them on this layout later
        // does not reach tags already added.
        layout.setOnCommunityTagClickListener(clickListener)
        layout.setIsAllowOperateFlag(isAllowOperateFlag)
        layout.bindInFragment(baseFragment, bean, sizeKey)
        // A value of -1 in either coordinate means the tag has no stored position yet, so the else
        // branch places it after layout.
        if (bean.posX != -1 && bean.posY != -1) {
            val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            // Without sizeKey, the stored posX and posY are used directly as pixel margins.
            if (TextUtils.isEmpty(sizeKey)) {
                params.leftMargin = bean.posX
                params.topMargin = bean.posY
            } else {
                //自适应屏幕大小定位
                val dw = DeviceInfo.getInstance().width

                // Positions are stored relative to scaleBase and scaled to device width dw.
                // Multiplying before dividing keeps integer precision: dw 1080, posX 300 and
                // scaleBase 750 give 1080*300/750 = 432. When scaleBase is missing or not
                // positive, or dw is 0, the raw values are used.
                if (scaleBase != null && scaleBase > 0 && dw > 0) {
                    if(pageParams == null){
                        // Both axes scale by width, so vertical positions also follow screen
                        // width, not height.
                        params.leftMargin = dw * bean.posX / scaleBase
                        params.topMargin = dw * bean.posY / scaleBase
                    }else {
                        // Measures the title with the text view's own paint to estimate the tag
                        // width before layout; the result is 0 when there is no title or no
                        // tv_text.
                        val tvText = layout.findViewById<TextView>(R.id.tv_text)
                        val textWidth = if (!TextUtils.isEmpty(bean.title) && tvText != null)
                            tvText.paint.measureText(bean.title).toInt()
                        else 0
                        // Each branch yields the left margin as its last expression, and some
                        // branches also cap the text width through tvText.maxWidth. Tag types 2
                        // and 3 use endIndex, startIndex, level and limit; other types use total,
                        // pageSize, offset and pageIndex in the same formulas.
                        val left = if (bean.isRight) {
                            // For a right-side tag, the anchor x is shifted right by half of
                            // pageParams.type, and the tag extends left from it.
                            val currentPos = dw * bean.posX/ scaleBase + pageParams.type/ 2
                            if(bean.tagType == 2 || bean.tagType == 3){
                                // When the anchor is too close to the left edge, the text is
                                // capped at startIndex and the tag is pinned at 15.
                                if(currentPos <= pageParams.endIndex + pageParams.startIndex + 15){
                                    tvText.maxWidth = pageParams.startIndex
                                    15
                                }else{
                                    // The expected width is the text width plus level, capped at
                                    // limit: textWidth 200, level 40 and limit 300 give 240.
                                    val targetLayoutWidth = if(pageParams.level + textWidth >= pageParams.limit) pageParams.limit
                                    else  textWidth + pageParams.level
                                    val currentTargetLeft = currentPos - targetLayoutWidth
                                    // For example, currentPos 442 and width 240 give
                                    // currentTargetLeft 202; 202 - endIndex 30 - 15 = 157 is not
                                    // negative, so left is 202 - 30 = 172. When the value is
                                    // negative, the text is shrunk to the room left of the anchor
                                    // but never below startIndex, and the tag is pinned at 15.
                                    if(currentTargetLeft - pageParams.endIndex - 15 < 0){
                                        val currentMaxWidth = currentPos - pageParams.endIndex - 15
                                        if(currentMaxWidth < pageParams.startIndex){
                                            tvText.maxWidth = pageParams.startIndex
                                            15
                                        }else{
                                            tvText.maxWidth  = currentMaxWidth
                                            15
                                        }
                                    }else{
                                        currentTargetLeft - pageParams.endIndex
                                    }

                                }

                            }
                            else{
                                // Same rules as above, with total, pageSize, offset and pageIndex
                                // in place of endIndex, startIndex, level and limit.
                                if(currentPos <= pageParams.total + pageParams.pageSize + 15){
                                    tvText.maxWidth = pageParams.pageSize
                                    15
                                }else{
                                    val targetLayoutWidth = if(pageParams.offset + textWidth >= pageParams.pageIndex) pageParams.pageIndex
                                    else  textWidth + pageParams.offset
                                    val currentTargetLeft = currentPos - targetLayoutWidth
                                    if(currentTargetLeft - pageParams.total - 15 < 0){
                                        val currentMaxWidth = currentPos - pageParams.total - 15
                                        if(currentMaxWidth < pageParams.pageSize){
                                            tvText.maxWidth = pageParams.pageSize
                                            15
                                        }else{
                                            tvText.maxWidth = currentMaxWidth
                                            15
                                        }
                                    }else{
                                        currentTargetLeft - pageParams.total
                                    }
                                }
                            }
                        } else{
                            // For a left-side tag, the anchor is shifted left by half of
                            // pageParams.type, and the tag extends right from it.
                            val currentPos = dw * bean.posX/ scaleBase - pageParams.type/ 2
                            if(bean.tagType == 2 || bean.tagType == 3) {
                                // This holds when there is room to the right for at least the
                                // minimum width; the code then checks whether the full expected
                                // width fits before dw.
                                if(currentPos + pageParams.endIndex + pageParams.startIndex + 15 < dw){
                                    val targetLayoutWidth = if(pageParams.level + textWidth >= pageParams.limit) pageParams.limit
                                    else textWidth + pageParams.level
                                    val currentTargetRight = currentPos + targetLayoutWidth
                                    // For example, with dw 1080, endIndex 30 and width 240,
                                    // currentPos 900 gives a right edge of 1140. Adding 30 + 15
                                    // overshoots by 105, so the text is capped at 240 - 105 = 135
                                    // and left stays 900. If that cap falls below startIndex, the
                                    // text keeps startIndex and the tag moves left by the
                                    // shortfall instead.
                                    if(currentTargetRight + pageParams.endIndex + 15 > dw){
                                        val currentMaxWidth = targetLayoutWidth - (currentTargetRight + pageParams.endIndex + 15 - dw)
                                        if(currentMaxWidth < pageParams.startIndex){
                                            tvText.maxWidth = pageParams.startIndex
                                            currentPos - (pageParams.startIndex - currentMaxWidth)
                                        }else{
                                            tvText.maxWidth = currentMaxWidth
                                            currentPos
                                        }
                                    }else{
                                        currentPos
                                    }
                                }else{
                                    // When there is no room even for the minimum width, the text
                                    // gets startIndex and the tag is pushed in from the right
                                    // edge.
                                    tvText.maxWidth = pageParams.startIndex
                                    dw - pageParams.startIndex - pageParams.endIndex - 15
                                }
                            }else{
                                // Mirror of the type 2/3 branch, using total, pageSize, offset and
                                // pageIndex.
                                if(currentPos + pageParams.total + pageParams.pageSize + 15 < dw){
                                    val targetLayoutWidth = if(pageParams.offset + textWidth >= pageParams.pageIndex) pageParams.pageIndex
                                    else textWidth + pageParams.offset
                                    val currentTargetRight = currentPos + targetLayoutWidth
                                    if(currentTargetRight + pageParams.total + 15 > dw){
                                        val currentMaxWidth = targetLayoutWidth - (currentTargetRight + pageParams.total + 15 - dw)
                                        if(currentMaxWidth < pageParams.pageSize){
                                            tvText.maxWidth = pageParams.pageSize
                                            currentPos - (pageParams.pageSize - currentMaxWidth)
                                        }else{
                                            tvText.maxWidth = currentMaxWidth
                                            currentPos
                                        }
                                    }else{
                                        currentPos
                                    }

                                }else{
                                    tvText.maxWidth = pageParams.pageSize
                                    dw - pageParams.total - pageParams.pageSize - 15
                                }

                            }
                        }
                        // The vertical position is centred by half of pageParams.mode. moveX and
                        // moveY are added after the edge clamping, so they are not checked against
                        // the edges.
                        val top = dw * bean.posY / scaleBase - pageParams.mode/ 2
                        params.leftMargin = left + bean.moveX
                        params.topMargin = top + bean.moveY
                    }
                } else {
                    params.leftMargin = bean.posX
                    params.topMargin = bean.posY
                }
            }

            layout.layoutParams = params
            addView(layout, params)
        } else {
            /**
             * 使用GlobalLayoutListener先保证有宽高
             */
            layout.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed on the first callback so the placement runs once; later layout
                    // passes would otherwise recompute the tag and overwrite posX and posY.
                    layout.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    // Without a rect, the tag is centred in this view: viewWidth 1080 and tag
                    // width 200 give left 440. The result is written back to the bean, so a later
                    // addTag treats the tag as placed.
                    if (rect == null) {
                        val params = layout.layoutParams as LayoutParams
                        params.leftMargin = (viewWidth - layout.width) / 2
                        params.topMargin = (viewHeight - layout.height) / 2
                        layout.layoutParams = params
                        bean.posX = params.leftMargin
                        bean.posY = params.topMargin
                    } else {
                        try {
                            val dotView = layout.findViewById<View>(R.id.v_dot)
                            // Maps realX and realY from originWidth by originHeight coordinates
                            // into rect: rect 0..1080, originWidth 3000 and realX 1500 give 540.
                            // An originWidth or originHeight of 0 throws ArithmeticException,
                            // which the catch below swallows, leaving posX and posY unchanged.
                            val targetX = rect.left + bean.realX * (rect.right - rect.left) / originWidth
                            val targetY = rect.top + bean.realY * (rect.bottom - rect.top) / originHeight
                            // A right-side tag ends at the anchor, with the dot's centre on
                            // targetX: targetX 540, width 200 and dot 20 give 350.
                            bean.posX = if (bean.isRight) {
                                //说明tag标签布局在锚点左边
                                targetX - layout.width + dotView.width / 2
                            } else {
                                //说明tag标签布局在锚点右边
                                targetX - dotView.width / 2
                            }
                            // Centres the tag vertically on the anchor point.
                            bean.posY = targetY - layout.height / 2
                            val params = layout.layoutParams as LayoutParams
                            params.leftMargin = bean.posX
                            params.topMargin = bean.posY
                            layout.layoutParams = params
                            // Stores the measured tag size and dot size in the bean alongside its
                            // position.
                            bean.width = layout.width
                            bean.height = layout.height
                            bean.dotWh = dotView.width
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            })
            // Added with wrap-content params, so it has been measured when the callback above
            // reads its width and height.
            addView(layout, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
    }

    /**
     * 活动Activity添加tag标签方法
     */
    fun addActivityTag(baseActivity: CommunityImageDealActivity, bean: CommunityTagsBean, rect: Rect?) {
        val layout = TagLinearLayout(context)
        layout.setOnCommunityTagOperateListener(operateListener)
        layout.setIsAllowOperateFlag(isAllowOperateFlag)
        // Without a rect, the whole area of this view is passed as the bounds.
        layout.bindInActivity(baseActivity, this,bean, rect ?: Rect(0, 0, viewWidth, viewHeight))
        if (bean.posX != -1 && bean.posY != -1) {
            val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            params.leftMargin = bean.posX
            params.topMargin = bean.posY
            layout.layoutParams = params
            addView(layout, params)
        } else {

            /**
             * 使用GlobalLayoutListener保证有宽高
             */
            layout.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    layout.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    val dotView = layout.findViewById<View>(R.id.v_dot)
                    val params = layout.layoutParams as LayoutParams
                    params.leftMargin = (viewWidth - layout.width) / 2
                    // Centres vertically in the height above the activity's bottom area:
                    // viewHeight 1600, bottom height 400 and tag height 100 give top 550.
                    params.topMargin = (viewHeight - baseActivity.getBottomHeight() - layout.height) / 2
                    layout.layoutParams = params
                    // Writing posX and posY back makes the tag count as placed if it is added
                    // again.
                    bean.posX = params.leftMargin
                    bean.posY = params.topMargin
                    bean.width = layout.width
                    bean.height = layout.height
                    bean.dotWh = dotView.width
                }
            })
            addView(layout, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        // Set after every added tag, including when placement is still waiting for the layout
        // callback.
        visibility = VISIBLE
    }

    /**
     * 添加标签（CommunityTagBean）
     */
    fun addTags(
        baseFragment: BaseFragment,
        list: List<CommunityTagsBean>?,
        scaleBase: Int? = null,
        sizeKey: String? = null,
        pageParams: PageParamsBean? = null,
        rect: Rect? = null,
        originWidth: Int = 0,
        originHeight: Int = 0
    ) {
        // Clearing both the views and the list before re-adding keeps list and child indices
        // aligned from zero.
        removeAllViews()
        tagList?.clear()
        list?.forEach {
            addTag(baseFragment, it, scaleBase, sizeKey,pageParams, rect, originWidth, originHeight)
        }
    }

    //添加标签处理（CommunityTagsBean）
    fun addActivityTags(
        baseActivity: CommunityImageDealActivity,
        list: List<CommunityTagsBean>?,rect: Rect?
    ) {
        // Only the views are cleared here; tagList is untouched, and addActivityTag does not add
        // to it.
        removeAllViews()
        list?.forEach {
            addActivityTag(baseActivity,it,rect)
        }
    }


    /**
     * 更新标签位置
     */
    fun updateTagPosition(bean: CommunityTagsBean) {
        // Finds the first entry with the same unionId and moves the child at that index, which
        // relies on tagList order matching child order. The return exits the whole function after
        // the first match, and nothing happens when no entry matches or tagList is null.
        tagList?.let { list ->
            list.forEachIndexed { index, communityTagsBean ->
                if (communityTagsBean.unionId == bean.unionId) {
                    val view = getChildAt(index)
                    val params = view.layoutParams as? LayoutParams
                    params?.leftMargin = bean.posX
                    params?.topMargin = bean.posY
                    // Reassigning the params is what applies the new margins, since setting layout
                    // params requests a new layout.
                    view.layoutParams = params
                    return
                }
            }
        }
    }

    /**
     * 删除标签
     */
    fun removeTag(bean: CommunityTagsBean) {
        // Removes the list entry and the child at the same index so the two stay aligned;
        // returning at once means the loop never advances over the shortened list.
        tagList?.let { list ->
            list.forEachIndexed { index, communityTagsBean ->
                if (communityTagsBean.unionId == bean.unionId) {
                    tagList?.removeAt(index)
                    removeViewAt(index)
                    return
                }
            }
        }
    }

    /**
     * Records the size used for centring in addTag and addActivityTag, and for the default rect in
     * addActivityTag.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
    }

    /**
     * 是否允许编辑标签
     */
    fun setIsAllowOperateFlag(flag: Boolean) {
        isAllowOperateFlag = flag
    }


    /**
     * 设置tag点击事件监听
     */
    fun setOnCommunityTagClickListener(listener: OnClickListener?) {
        clickListener = listener
    }

    /**
     * 设置tag操作事件监听
     */
    fun setOnCommunityTagOperateListener(listener: CommunityTagListener?) {
        operateListener = listener
    }
}
