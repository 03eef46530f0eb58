/*
 * Turns a page description, a list of BlockManageDataBean blocks, into the flat list of
 * TypedWrapper rows a block fragment renders. getData walks the blocks in order on a worker thread
 * and dispatches on each model id to a build method. Each builder fills an ItemCardState with
 * colour, payload and adapters whose clicks go through ARouter or PageUtils and report to
 * mFragment.onBlockJump, then appends the row plus an optional type 4 row. Tag blocks set only
 * pageName, pageId and currentTag, and flagged block ids are collected in dynamicBlockIds.
 */
package com.belvitro.obridex.utils

import com.alibaba.android.arouter.launcher.ARouter
import android.text.TextUtils
import com.belvitro.common.config.NetConfig
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.GeneralBannerAdapter
import com.belvitro.obridex.adapters.GeneralCommunityOneAdapter
import com.belvitro.obridex.adapters.GeneralCouponAdapter
import com.belvitro.obridex.adapters.GeneralGoodsRvAdapter
import com.belvitro.obridex.adapters.GeneralGoodsThreeAdapter
import com.belvitro.obridex.adapters.GeneralGoodsTwoAdapter
import com.belvitro.obridex.adapters.GeneralImageTextAdapter
import com.belvitro.obridex.adapters.GeneralMarketingBannerAdapter
import com.belvitro.obridex.adapters.GeneralProductBannerOneAdapter
import com.belvitro.obridex.adapters.GeneralProductBannerSixAdapter
import com.belvitro.obridex.adapters.GeneralReserveAdapter
import com.belvitro.obridex.adapters.GeneralReserveProductAdapter
import com.belvitro.obridex.adapters.GeneralTabAdapter
import com.belvitro.obridex.adapters.GeneralTabFiveAdapter
import com.belvitro.obridex.adapters.GeneralTabFlashAdapter
import com.belvitro.obridex.adapters.GeneralTabFlashGoodsTwoAdapter
import com.belvitro.obridex.adapters.GeneralTabFlashTwoAdapter
import com.belvitro.obridex.adapters.GeneralTabFourAdapter
import com.belvitro.obridex.adapters.GeneralTabGoodsAdapter
import com.belvitro.obridex.adapters.GeneralTabGoodsFiveAdapter
import com.belvitro.obridex.adapters.GeneralTabGoodsFourAdapter
import com.belvitro.obridex.adapters.GeneralTabGoodsThreeAdapter
import com.belvitro.obridex.adapters.GeneralTabImageTextAdapter
import com.belvitro.obridex.adapters.GeneralTabThreeAdapter
import com.belvitro.obridex.adapters.GeneralTopImageTextAdapter
import com.belvitro.obridex.adapters.GeneralTopTextAdapter
import com.belvitro.obridex.bean.BlockManageDataBean
import com.belvitro.obridex.bean.ContentDetailListBean
import com.belvitro.obridex.bean.DataValueBean
import com.belvitro.obridex.bean.FlashValueBean
import com.belvitro.obridex.bean.HotSpotBean
import com.belvitro.obridex.bean.JumpBean
import com.belvitro.obridex.bean.ShopCouponBean
import com.belvitro.obridex.model.ShareLinkInfo as BannerBean
import com.belvitro.obridex.model.CommunityParamBean
import com.belvitro.obridex.model.ContentInfo
import com.belvitro.obridex.model.ObjectHolder as GeneralGoodsRvBean
import com.belvitro.obridex.model.ShopCardInfo as GeneralTabBean
import com.belvitro.obridex.model.GoodsDetailItem
import com.belvitro.obridex.model.JumpInfo as HomeNaviconBean
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.JumpCell as JumpTextBean
import com.belvitro.obridex.model.ProductJumpInfo
import com.belvitro.obridex.model.ProductSpec
import com.belvitro.obridex.model.DetailInfo as ReserveBean
import com.belvitro.obridex.model.SelectionState
import com.belvitro.obridex.model.TypedWrapper
import com.belvitro.obridex.ui.base.BaseGeneralBlockFragment
import com.belvitro.obridex.utils.tab.ElevatorTabHelper
import com.belvitro.obridex.utils.url.UrlParamUtils
import com.thaifintech.obridex.R
import java.util.UUID
import kotlin.concurrent.thread

/**
 * 将 (Int) -> Unit 回调包装成 BlockChangeListener
 */
class IntCallbackAdapter(private val callback: (Int) -> Unit) : GeneralBlockUtils.BlockChangeListener {
    /**
     * Forwards the value unchanged to the wrapped lambda, the same wrapping that setChangeListener
     * does inline.
     */
    override fun onBlockChanged(block: Int) {
        callback(block)
    }
}

/**
 * Holds the state of one parse. getData resets blockList, dynamicBlockIds, pageName, pageId and
 * currentTag, so an instance serves one page at a time. tabListener receives the tab config from
 * top image-text blocks.
 */
class GeneralBlockUtils(
    private val mFragment: BaseGeneralBlockFragment,
    private var tabListener: ElevatorTabHelper?
) {
    /**
     * Only buildTopImageTextBlock calls this listener, passing row type 60 or 61, and the call
     * happens on getData's worker thread.
     */
    private var changeListener: BlockChangeListener? = null
    /**
     * Receives coupon picks from buildCouponBlock and cart taps from tab style 11740006. While it
     * is null, those taps do nothing.
     */
    private var actionListener: BlockActionListener? = null
    /**
     * The builders fill this list in data order. getData hands this same instance, not a copy, to
     * its callback, so the next getData clears the list an earlier caller received.
     */
    private val blockList = ArrayList<TypedWrapper>()
    /**
     * Filled from the first data item of a 1179 block whose data type is "13". Each parse resets
     * it to empty.
     */
    private var pageId: String? = ""
    /**
     * Holds the result string of that same 1179 data item. setBlockPageName can overwrite it, but
     * the next getData resets it.
     */
    private var pageName: String? = ""
    /**
     * Holds the block id of the last 1179 block in the current parse, or empty when the parse had
     * none.
     */
    private var currentTag: String? = ""
    /**
     * Holds the ids of model 1113, 1181, 2022 and 2024 blocks whose isDynamic is "y". They are
     * collected only when getData runs with isStatic true, and getDynamicBlockIds returns this
     * list itself.
     */
    private val dynamicBlockIds = ArrayList<String>()

    interface BlockChangeListener {
        fun onBlockChanged(tab: Int)
    }

    interface BlockActionListener {
        fun onCouponSelected(couponValue: ShopCouponBean)
        fun onCouponShopSelected(itemId: String?)
    }

    fun getDynamicBlockIds(): ArrayList<String> = dynamicBlockIds

    fun getCurrentTag(): String? = currentTag

    fun setCurrentTag(tag: String?) {
        this.currentTag = tag
    }

    fun setActionListener(listener: BlockActionListener?) {
        this.actionListener = listener
    }

    /**
     * Each call replaces the previous change listener.
     */
    fun setChangeListener(action: (Int) -> Unit) {
        this.changeListener = object : BlockChangeListener {
            override fun onBlockChanged(tab: Int) {
                action(tab)
            }
        }
    }

    fun setPageTitle(title: String?) {}

    /** The page name the last parsed page carried in its 1179 block (its tag block). */
    fun getBlockPageName(): String? = pageName

    fun setBlockPageName(blockPageName: String?) {
        pageName = blockPageName
    }

    /**
     * Clears the list and the dynamic ids on the calling thread, then builds on a new thread and
     * calls action on that thread, so action must switch to the main thread before touching views.
     * Unlisted model ids add nothing. curMillTimes reaches only the flash builders, where a value
     * of 0 or less means the server's own time is used.
     */
    fun getData(
        data: List<BlockManageDataBean>,
        curMillTimes: Long,
        isStatic: Boolean,
        action: (ArrayList<TypedWrapper>, String?, String?) -> Unit
    ) {
        // Because these are cleared before the thread starts, a caller that reads blockList right
        // after getData sees it empty until the worker fills it.
        blockList.clear()
        dynamicBlockIds.clear()
        // blocks are built off the main thread, the result is handed to action
        thread {
            // Reset inside the worker, so a page without a 1179 block reports an empty page name,
            // page id and tag.
            pageId = ""
            pageName = ""
            setCurrentTag("")
            // For each block, hasLeadingMargin and hasTrailingMargin become the builder's
            // bolNeedUpdate and bolNeedAuto, which every builder stores as block.expanded and
            // block.priceShown.
            data.forEachIndexed { index, bean ->
                when (bean.getModelId()) {
                    "1085" -> buildBannerBlock(bean, hasLeadingMargin(data, index), hasTrailingMargin(data, index))
                    "1086" -> buildLinkBlock(bean, hasLeadingMargin(data, index), hasTrailingMargin(data, index))
                    "1087" -> buildTextGridBlock(bean, hasLeadingMargin(data, index), hasTrailingMargin(data, index))
                    "1088" -> buildGoodsThreeBlock(bean, hasLeadingMargin(data, index), hasTrailingMargin(data, index))
                    "1089" -> buildTextListBlock(bean, hasLeadingMargin(data, index), hasTrailingMargin(data, index))
                    "1090" -> buildGoodsListBlock(bean, hasLeadingMargin(data, index), hasTrailingMargin(data, index))
                    "1109" -> buildSingleGoodsBlock(bean, hasLeadingMargin(data, index), hasTrailingMargin(data, index))
                    "1110" -> buildGoodsTwoBlock(bean, hasLeadingMargin(data, index), hasTrailingMargin(data, index))
                    "1113" -> {
                        buildCouponBlock(bean, hasLeadingMargin(data, index), hasTrailingMargin(data, index))
                        // The id is recorded whatever the builder produced, so a coupon block
                        // whose style builds nothing still adds its id.
                        if (isStatic && bean.getIsDynamic() == "y") {
                            dynamicBlockIds.add(bean.getBlockId())
                        }
                    }
                    "1117" -> buildTopTitleBlock(bean, hasLeadingMargin(data, index), hasTrailingMargin(data, index))
                    "1171" -> buildTopImageTextBlock(bean, hasLeadingMargin(data, index), hasTrailingMargin(data, index))
                    "1174" -> buildTabBlock(bean, hasLeadingMargin(data, index), hasTrailingMargin(data, index))
                    "1176" -> buildTextLinkBlock(bean, hasLeadingMargin(data, index), hasTrailingMargin(data, index))
                    "1177" -> buildImageTextBlock(bean, hasLeadingMargin(data, index), hasTrailingMargin(data, index))
                    "1178" -> buildJumpTextBlock(bean, hasLeadingMargin(data, index), hasTrailingMargin(data, index))
                    "1179" -> {
                        // A 1179 block adds no row. It carries page data only when its first data
                        // item has data type "13".
                        bean.getDataList()?.firstOrNull()?.let { manage ->
                            if (manage.getDataType() == "13") {
                                pageName = manage.getDataResult()?.toString()
                                pageId = manage.getOtherValue()?.toString()
                            }
                        }
                        // The tag is set even when the first data item is missing or of another
                        // type; with several 1179 blocks, the last one wins.
                        setCurrentTag(bean.getBlockId())
                    }
                    "1180" -> buildTextGridBlock(bean, hasLeadingMargin(data, index), hasTrailingMargin(data, index))
                    "1181" -> {
                        // Style 11810001 goes to buildFlashGoodsBlock, and every other 1181 style
                        // goes to buildFlashBlock, which adds rows only for 11810002 and 11810003.
                        if (bean.getStyleId() == "11810001") {
                            buildFlashGoodsBlock(bean, hasLeadingMargin(data, index), hasTrailingMargin(data, index), curMillTimes)
                        } else {
                            buildFlashBlock(bean, hasLeadingMargin(data, index), hasTrailingMargin(data, index), curMillTimes)
                        }
                        if (isStatic && bean.getIsDynamic() == "y") {
                            dynamicBlockIds.add(bean.getBlockId())
                        }
                    }
                    "2004" -> buildHotSpotBlock(bean, hasLeadingMargin(data, index), hasTrailingMargin(data, index))
                    "2005" -> buildBlock2005Item(bean, hasLeadingMargin(data, index), hasTrailingMargin(data, index))
                    "2006" -> buildProductBannerBlock(bean, hasLeadingMargin(data, index), hasTrailingMargin(data, index))
                    "2007" -> buildMarketingBannerBlock(bean, hasLeadingMargin(data, index), hasTrailingMargin(data, index))
                    "2014" -> buildIconGridBlock(bean, hasLeadingMargin(data, index), hasTrailingMargin(data, index))
                    "2021" -> buildCommunityBlock(bean, hasLeadingMargin(data, index), hasTrailingMargin(data, index))
                    "2022" -> {
                        buildReserveBlock(bean, hasLeadingMargin(data, index), hasTrailingMargin(data, index))
                        if (isStatic && bean.getIsDynamic() == "y") {
                            dynamicBlockIds.add(bean.getBlockId())
                        }
                    }
                    "2024" -> {
                        buildReserveProductBlock(bean, hasLeadingMargin(data, index), hasTrailingMargin(data, index))
                        if (isStatic && bean.getIsDynamic() == "y") {
                            dynamicBlockIds.add(bean.getBlockId())
                        }
                    }
                }
            }
            action(blockList, pageName, pageId)
        }
    }

    /**
     * True when the block has a predecessor whose bolMargin is "y". For blocks [A(y), B(n)], B
     * gets true and A gets false, because index 0 has no predecessor. The size check only rules
     * out indexes past the end.
     */
    private fun hasLeadingMargin(
        allBlocks: List<BlockManageDataBean>,
        currentIndex: Int
    ): Boolean = allBlocks.size - 1 >= currentIndex && currentIndex > 0 && "y" == allBlocks[currentIndex - 1].getBolMargin()

    /**
     * For every block except the last, this is the block's own bolMargin == "y"; the last block
     * always gets true. Three blocks flagged n, y, n give false, true, true. An index past the end
     * gives false.
     */
    private fun hasTrailingMargin(
        allBlocks: List<BlockManageDataBean>,
        currentIndex: Int
    ): Boolean = if (allBlocks.size - 1 > currentIndex) {
        "y" == allBlocks[currentIndex].getBolMargin()
    } else {
        allBlocks.size - 1 == currentIndex
    }

    /**
     * Appends a type 4 wrapper with no payload directly after the block's row, so it must be
     * called after that row is added. Any bolMargin other than "y" adds nothing.
     */
    private fun addMarginIfNeeded(param: BlockManageDataBean) {
        if ("y" == param.getBolMargin()) {
            blockList.add(TypedWrapper(4, null))
        }
    }

    // 轮播图
    private fun buildBannerBlock(
        param: BlockManageDataBean,
        bolNeedUpdate: Boolean,
        bolNeedAuto: Boolean
    ) {
        val block = ItemCardState()
        block.setPrice(10f)
        block.label = param.getBlockId()
        block.expanded = bolNeedUpdate
        block.priceShown = bolNeedAuto
        // The background colour is stored as sent, even when empty, and block.icon keeps the raw
        // size string.
        block.title = param.getBlockBGColor()
        block.icon = param.getBlockHigh()
        block.hint = param.getBlockName()?.getEnUS() ?: ""

        var bW = ""
        var bH = ""
        // blockHigh is read as width*height; for example, "750*300" gives bW "750" and bH "300".
        // Kotlin's split on "*" is literal, not a regex.
        if (!TextUtils.isEmpty(param.getBlockHigh())) {
            val sizeList = param.getBlockHigh().split("*")
            // A value without "*" splits into a single element and leaves both sizes empty.
            if (sizeList.size > 1) {
                bW = sizeList[0]
                bH = sizeList[1]
            }
        }
        val valueList = ArrayList<BannerBean>()
        // Only data items whose result is a String become banners. Each banner also carries the
        // size strings and the block id, English name and order that onBlockJump later receives.
        param.getDataList()?.forEach {
            if (it?.getDataResult() is String) {
                val banner = BannerBean()
                banner.code = it.getDataResult()?.toString()
                banner.jump = it.getJump()
                banner.desc = bW
                banner.title = bH
                banner.blockId = param.getBlockId()
                banner.blockEN = param.getBlockName()?.getEnUS()
                banner.codOrder = param.getCodOrder()
                valueList.add(banner)
            }
        }
        val adapter = GeneralBannerAdapter(mFragment, valueList)
        // The bounds check ignores positions outside the adapter's current data. The cast relies
        // on the adapter holding only the BannerBean items it was built with.
        adapter.setOnItemClickListener { adapter, _, position ->
            if (position in 0..<adapter.data.size) {
                val item = adapter.data.get(position) as BannerBean
                // 页面跳转
                PageUtils.openFragmentUrl(mFragment, item.jump?.getUrl())
                mFragment.onBlockJump(item.blockId, item.codOrder, item.blockEN)
            }
        }
        block.primaryAdapter = adapter
        block.count = valueList.size
        // An unknown style adds neither a row nor a margin row, even though the adapter has
        // already been built.
        when (param.getStyleId()) {
            "10850001" -> {
                blockList.add(TypedWrapper(10, block))
                addMarginIfNeeded(param)
            }

            "10850002" -> {
                blockList.add(TypedWrapper(11, block))
                addMarginIfNeeded(param)
            }

            "10850003" -> {
                blockList.add(TypedWrapper(12, block))
                addMarginIfNeeded(param)
            }
        }
    }

    /**
     * Builds the single-list flash goods block. It returns the block only for style 11810001 and
     * returns null for any other style. With bolAddTrack true, the block is still built and
     * returned, but neither its row nor a margin row is added.
     */
    fun buildFlashGoodsBlock(
        param: BlockManageDataBean,
        bolNeedUpdate: Boolean,
        bolNeedAuto: Boolean,
        currentMills: Long,// 本地系统时间
        bolAddTrack: Boolean = false
    ): ItemCardState? {
        val block = ItemCardState()
        block.setPrice(10f)
        block.label = param.getBlockId()
        block.expanded = bolNeedUpdate
        block.priceShown = bolNeedAuto
        // An empty background colour falls back to opaque white here, unlike the banner block.
        block.title = if (TextUtils.isEmpty(param.getBlockBGColor())) "#FFFFFFFF" else param.getBlockBGColor()
        block.hint = param.getBlockName()?.getEnUS() ?: ""
        block.badge = param.getCodOrder()
        block.hint = param.getBlockName()?.getEnUS() ?: ""
        // The title bean carries the block name, whether a jump URL exists, and the jump itself.
        // Its URL is also the fallback target for goods clicks below.
        val homeTitleBean = GoodsDetailItem(param.getName(), !TextUtils.isEmpty(param.getJump()?.getUrl()), param.getJump())

        val valueList = ArrayList<GeneralGoodsRvBean>()
        // Timing and goods come only from a first data item of data type "3". Otherwise the block
        // has no payload and an empty goods list.
        param.getDataList()?.firstOrNull()?.let { manage ->
            if (manage.getDataType() == "3") {
                homeTitleBean.endTime = manage.getDatFieldBeginLong()
                // When the passed local clock is 0 or less, the server's now time is used; any
                // positive value is used as is.
                homeTitleBean.startTime = if (currentMills <= 0L) manage.getSysNowTimeLong() else currentMills
                homeTitleBean.imageUrl = manage.getSysNowTime()
                homeTitleBean.price = manage.getDatFieldEnd()
                homeTitleBean.originalPrice = manage.getDatFieldBegin()
                // A new random UUID is created on every build and becomes the key passed to
                // ExposureTracker below, so each rebuild registers a fresh id.
                homeTitleBean.content = UUID.randomUUID().toString()
                block.payload = homeTitleBean
                val dataResult = manage.getDataResult()
                if (dataResult != null && dataResult is MutableList<*>) {
                    // Entries that are not DataValueBean are dropped. Each kept entry gets
                    // jumpItem from the data item's redModel plus the block fields, and is wrapped
                    // with index 1, the only index the click handler acts on.
                    dataResult.mapNotNull { item -> item as? DataValueBean }.forEach { value ->
                        value.jumpItem = manage.redModel?.bolJumpItem
                        value.blockId = param.getBlockId()
                        value.blockEN = param.getBlockName()?.getEnUS()
                        value.codOrder = param.getCodOrder()
                        val goods = GeneralGoodsRvBean()
                        goods.index = 1
                        goods.value = value
                        valueList.add(goods)
                    }
                }
            }
        }
        val generalGoodsRvAdapter = GeneralGoodsRvAdapter(mFragment, valueList)
        generalGoodsRvAdapter.setOnItemClickListener { _, _, position ->
            val item = generalGoodsRvAdapter.getItemOrNull(position)
            if (item != null && item.index == 1) {
                val value = item.value
                if (value is DataValueBean) {
                    // jumpItem "y" opens the product detail route with item, group and market
                    // code. Any other value, including null, opens the title jump URL with itemId
                    // appended.
                    if (value.jumpItem == "y") {
                        // 商品详情跳转
                        val route = ARouter.getInstance().build("/home/products/details/new")
                        route.withString("itemId", value.itemId)
                        route.withString("groupId", value.groupId)
                        route.withString("marketCode", value.marketCode)
                        route.navigation()
                    } else {
                        val url = UrlParamUtils.appendParams(homeTitleBean.jump?.getUrl(), "itemId" to value.itemId)
                        PageUtils.openFragmentUrl(mFragment, url)
                    }
                    mFragment.onBlockJump(value.blockId, value.codOrder, value.blockEN)
                }
            }
        }
        block.primaryAdapter = generalGoodsRvAdapter
        if (param.getStyleId() == "11810001") {
            // getData runs on a worker thread, so the tracker call is posted to the activity's UI
            // thread. When the fragment has no activity, nothing is tracked.
            mFragment.activity?.runOnUiThread {
                ExposureTracker.track(homeTitleBean.content, null, "Channel_")
            }
            if (!bolAddTrack) {
                blockList.add(TypedWrapper(210, block))
                addMarginIfNeeded(param)
            }
            return block
        }
        return null
    }

    /**
     * Builds a multi-slot flash block. Each FlashValueBean in the first data item's list becomes a
     * slot with its own timing and goods; the slots appear in the primary adapter and the chosen
     * slot's goods in the secondary adapter. It returns null when there is no data item or no
     * slot, and rows are added only for styles 11810002 and 11810003 without bolAddTrack.
     */
    fun buildFlashBlock(
        param: BlockManageDataBean,
        bolNeedUpdate: Boolean,
        bolNeedAuto: Boolean,
        currentMills: Long,// 本地系统时间
        bolAddTrack: Boolean = false
    ): ItemCardState? {
        val block = ItemCardState()
        block.setPrice(10f)
        block.label = param.getBlockId()
        block.expanded = bolNeedUpdate
        block.priceShown = bolNeedAuto
        block.title = if (TextUtils.isEmpty(param.getBlockBGColor())) "#FFFFFFFF" else param.getBlockBGColor()
        block.hint = param.getBlockName()?.getEnUS() ?: ""

        val valueList = ArrayList<GoodsDetailItem>()
        // Returns before building anything when the block has no data items.
        val bean = param.getDataList()?.firstOrNull() ?: return null
        val dataResult = bean.getDataResult()
        // Slots come only from data type "18" with an ArrayList result. Any other shape leaves the
        // list empty, and the method returns null below.
        if (bean.getDataType() == "18" && dataResult is ArrayList<*>) {
            val typeList = dataResult.mapNotNull { item ->
                item as? FlashValueBean
            }
            typeList.forEachIndexed { index, bean1 ->
                val url = UrlParamUtils.appendParams(param.getJump()?.getUrl(), "fieldId" to bean1.getFieldId())
                // Each slot gets its own jump with only its own fieldId; the block's jump is left as is.
                val jump = param.getJump()?.let { JumpBean(it.getType(), url, it.getPara()).apply { setAnalysisBean(it.getAnalysisBean()) } }
                val fbean = GoodsDetailItem(param.getName(), !TextUtils.isEmpty(jump?.getUrl()), jump)
                // The first slot starts selected, which matches the goods adapters below, since
                // they start with slot 0's items.
                if (index == 0) {
                    fbean.selected = true
                }
                fbean.endTime = bean1.getDatFieldBeginLong()
                // Uses the same time rule as buildFlashGoodsBlock, written the other way round:
                // the passed clock if it is above 0, otherwise the server's now time.
                fbean.startTime = if (currentMills > 0L) currentMills else bean.getSysNowTimeLong()
                fbean.imageUrl = bean.getSysNowTime()
                fbean.price = bean1.getFieldEnd()
                fbean.originalPrice = bean1.getFieldBegin()
                fbean.content = UUID.randomUUID().toString()
                fbean.description = bean1.getAvailableStatus()
                fbean.tag = param.getBlockId()
                fbean.remark = param.getBlockName()?.getEnUS()
                fbean.codOrder = param.getCodOrder()
                // Each goods item is stamped with its slot's status and begin field. When the
                // status is "1" and ActReserveUtils.isReserved knows the key
                // "marketCode,groupId,itemId", appointmentStatus becomes "2". The remind button
                // below builds the same key.
                bean1.getItemList()?.forEach { info ->
                    info.jumpItem = bean.redModel?.bolJumpItem
                    info.blockId = param.getBlockId()
                    info.blockEN = param.getBlockName()?.getEnUS()
                    info.codOrder = param.getCodOrder()
                    info.availableStatus = bean1.getAvailableStatus()
                    info.fieldBegin = bean1.getFieldBegin()
                    if ("1" == bean1.getAvailableStatus() && ActReserveUtils.isReserved("${info.marketCode},${info.groupId},${info.itemId}")) {
                        info.appointmentStatus = "2"
                    }
                }
                fbean.dataValues = bean1.getItemList()

                // Makes one tracker call per slot, posted to the UI thread as in
                // buildFlashGoodsBlock.
                mFragment.activity?.runOnUiThread {
                    ExposureTracker.track(fbean.content, null, "Channel2_")
                }
                valueList.add(fbean)
            }
        }
        // When no slot was built, the method adds no row and returns null.
        if (valueList.isEmpty()) return null
        block.count = valueList.size
        // Styles other than 11810002 and 11810003 get no adapters, yet the block is still returned
        // with its count set.
        when (param.getStyleId()) {
            "11810002" -> {
                // titleBean is slot 0 and becomes the payload. Goods clicks without jumpItem "y"
                // append itemId to its jump URL.
                val titleBean = valueList.getOrNull(0)
                val generalTabGoodsThreeAdapter = GeneralTabGoodsThreeAdapter(mFragment, titleBean?.dataValues)
                generalTabGoodsThreeAdapter.setOnItemClickListener { _, _, position ->
                    val item = generalTabGoodsThreeAdapter.getItemOrNull(position)
                    if (item != null) {
                        if (item.jumpItem == "y") {
                            // 商品详情跳转
                            val route = ARouter.getInstance().build("/home/products/details/new")
                            route.withString("itemId", item.itemId)
                            route.withString("groupId", item.groupId)
                            route.withString("marketCode", item.marketCode)
                            route.navigation()
                        } else {
                            PageUtils.openFragmentUrl(mFragment, UrlParamUtils.appendParams(titleBean?.jump?.getUrl(), "itemId" to item.itemId))
                        }
                        mFragment.onBlockJump(item.blockId, item.codOrder, item.blockEN)
                    }
                }
                val generalTabFlashAdapter = GeneralTabFlashAdapter(valueList)
                // Choosing a slot marks it selected and replaces the goods adapter's data with
                // that slot's items.
                generalTabFlashAdapter.setOnItemClickListener { _, _, position ->
                    generalTabFlashAdapter.getItemOrNull(position)?.let {
                        generalTabFlashAdapter.selectItem(position)
                        generalTabGoodsThreeAdapter.setNewInstance(it.dataValues)
                    }
                }
                block.payload = titleBean
                block.primaryAdapter = generalTabFlashAdapter
                block.secondaryAdapter = generalTabGoodsThreeAdapter
            }

            "11810003" -> {
                val titleBean = valueList.getOrNull(0)
                val goodsAdapter = GeneralTabFlashGoodsTwoAdapter(mFragment, titleBean?.dataValues)
                goodsAdapter.setOnItemClickListener { _, _, position ->
                    val item = goodsAdapter.getItemOrNull(position)
                    if (item != null) {
                        if (item.jumpItem == "y") {
                            // 商品详情跳转
                            val route = ARouter.getInstance().build("/home/products/details/new")
                            route.withString("itemId", item.itemId)
                            route.withString("groupId", item.groupId)
                            route.withString("marketCode", item.marketCode)
                            route.navigation()
                        } else {
                            PageUtils.openFragmentUrl(mFragment, UrlParamUtils.appendParams(titleBean?.jump?.getUrl(), "itemId" to item.itemId))
                        }
                        mFragment.onBlockJump(item.blockId, item.codOrder, item.blockEN)
                    }
                }
                // The remind button (fl_remind) builds a SelectionState for ActReserveUtils. Its
                // title is the same "marketCode,groupId,itemId" key that isReserved checks, path
                // is the detail link followed by a localized tip, startTime is the parsed
                // fieldBegin, isEnabled is true when appointmentStatus is "2", and count holds the
                // row position.
                goodsAdapter.setOnItemChildClickListener { _, view, position ->
                    val dataValueBean = goodsAdapter.getItemOrNull(position)
                    if (dataValueBean != null && view.id == R.id.fl_remind) {
                        val reserveBean = SelectionState()
                        reserveBean.title = "${dataValueBean.marketCode},${dataValueBean.groupId},${dataValueBean.itemId}"
                        reserveBean.subtitle = dataValueBean.title
                        reserveBean.path = "${NetConfig.m1Url}/item/detail/${dataValueBean.itemId}?groupId=${dataValueBean.groupId}&marketCode=${dataValueBean.marketCode}  ${LocalizedStrings.getString2(R.string.reserve_act_tips, "goods_remind_ReserveTips")}"
                        reserveBean.startTime = DateTimeUtils.parseDateTime(dataValueBean.fieldBegin)
                        reserveBean.isEnabled = "2" == dataValueBean.appointmentStatus
                        reserveBean.index = 1
                        reserveBean.content = dataValueBean.itemRecodeId
                        reserveBean.tag = dataValueBean.marketCode
                        reserveBean.adapter = goodsAdapter
                        reserveBean.count = position
                        // The callback finds the row again through count on the stored adapter and
                        // sets appointmentStatus to "1" when isSelected is true and "2" otherwise,
                        // then redraws the whole list.
                        ActReserveUtils.dealActReserveFragment(mFragment, null, reserveBean) { actBean ->
                            val topAdapter = reserveBean.adapter as? GeneralTabFlashGoodsTwoAdapter
                            topAdapter?.getItemOrNull(actBean.count)?.appointmentStatus = if (actBean.isSelected) "1" else "2"
                            topAdapter?.notifyDataSetChanged()
                        }
                    }
                }
                val bottomAdapter = GeneralTabFlashTwoAdapter(valueList)
                bottomAdapter.setOnItemClickListener { _, _, position ->
                    bottomAdapter.getItemOrNull(position)?.let {
                        bottomAdapter.selectItem(position)
                        goodsAdapter.setNewInstance(it.dataValues)
                    }
                }
                block.payload = titleBean
                block.primaryAdapter = bottomAdapter
                block.secondaryAdapter = goodsAdapter
            }
        }
        // Each of the two styles appends its row and an optional margin row. bolAddTrack skips
        // both but the block is still returned.
        if (!bolAddTrack) {
            when (param.getStyleId()) {
                "11810002" -> {
                    blockList.add(TypedWrapper(211, block))
                    addMarginIfNeeded(param)
                }

                "11810003" -> {
                    blockList.add(TypedWrapper(212, block))
                    addMarginIfNeeded(param)
                }
            }
        }
        return block
    }

    // 营销卡片
    private fun buildMarketingBannerBlock(
        param: BlockManageDataBean,
        bolNeedUpdate: Boolean,
        bolNeedAuto: Boolean
    ) {
        val block = ItemCardState()
        block.expanded = bolNeedUpdate
        block.priceShown = bolNeedAuto
        block.title = param.getBlockBGColor()
        block.subtitle = param.getBlockBGImgUrl()
        block.label = param.getBlockId()
        block.hint = param.getBlockName()?.getEnUS() ?: ""

        // The list mixes two kinds of entry. Data type "1" products stay as DataValueBean. Data
        // type "2" strings are wrapped in ProductJumpInfo, with the block id in unit, the English
        // name in nameAlt and the order in category; all other items are dropped.
        val valueList = ArrayList<Any>()
        param.getDataList()?.forEach {
            val dataResult = it.getDataResult()
            if (it.getDataType() == "1" && dataResult is DataValueBean) {
                dataResult.blockId = param.getBlockId()
                dataResult.blockEN = param.getBlockName()?.getEnUS()
                dataResult.codOrder = param.getCodOrder()
                valueList.add(dataResult)
            } else if (it.getDataType() == "2" && dataResult is String) {
                val bean = ProductJumpInfo()
                bean.code = dataResult.toString()
                bean.jumpMain = it.getJump()
                bean.unit = param.getBlockId()
                bean.nameAlt = param.getBlockName()?.getEnUS()
                bean.category = param.getCodOrder()
                valueList.add(bean)
            }
        }
        // Styles 20070002 and 20070003 have their own layouts, and every other style uses layout
        // one. Only styles 20070001 to 20070003 add a row (types 90 to 92).
        val layoutRes = when (param.getStyleId()) {
            "20070002" -> R.layout.module_recycle_item_general_marketing_banner_two_ap_layout
            "20070003" -> R.layout.module_recycle_item_general_marketing_banner_three_ap_layout
            else -> R.layout.module_recycle_item_general_marketing_banner_one_ap_layout
        }
        val generalMarketingBannerAdapter = GeneralMarketingBannerAdapter(mFragment, layoutRes, valueList)
        generalMarketingBannerAdapter.setOnItemClickListener { _, _, position ->
            val itemOrNull = generalMarketingBannerAdapter.getItemOrNull(position)
            if (itemOrNull != null) {
                // The click branches on the entry's class. Products open the detail route with
                // itemId only, and jump entries open their jumpMain URL; both report their block
                // fields to onBlockJump.
                if (itemOrNull is DataValueBean) {
                    // 商品详情跳转
                    val route = ARouter.getInstance().build("/home/products/details/new")
                    route.withString("itemId", itemOrNull.itemId)
                    route.navigation()
                    mFragment.onBlockJump(itemOrNull.blockId, itemOrNull.codOrder, itemOrNull.blockEN)
                } else if (itemOrNull is ProductJumpInfo) {
                    // 页面跳转
                    PageUtils.openFragmentUrl(mFragment, itemOrNull.jumpMain?.getUrl())
                    mFragment.onBlockJump(itemOrNull.unit, itemOrNull.category, itemOrNull.nameAlt)
                }
            }
        }
        block.primaryAdapter = generalMarketingBannerAdapter

        when (param.getStyleId()) {
            "20070001" -> {
                blockList.add(TypedWrapper(90, block))
                addMarginIfNeeded(param)
            }

            "20070002" -> {
                blockList.add(TypedWrapper(91, block))
                addMarginIfNeeded(param)
            }

            "20070003" -> {
                blockList.add(TypedWrapper(92, block))
                addMarginIfNeeded(param)
            }
        }
    }

    private fun buildProductBannerBlock(
        param: BlockManageDataBean,
        bolNeedUpdate: Boolean,
        bolNeedAuto: Boolean
    ) {
        val block = ItemCardState()
        block.expanded = bolNeedUpdate
        block.priceShown = bolNeedAuto
        block.title = param.getBlockBGColor()
        block.subtitle = param.getBlockBGImgUrl()
        block.label = param.getBlockId()
        block.hint = param.getBlockName()?.getEnUS() ?: ""

        val valueList = ArrayList<DataValueBean>()
        // showList starts as the same list object as valueList; only style 20060006 may replace it
        // with a reordered copy.
        var showList: MutableList<DataValueBean> = valueList
        param.getDataList()?.forEach {
            val dataResult = it.getDataResult()
            if (it.getDataType() == "1" && dataResult is DataValueBean) {
                dataResult.blockId = param.getBlockId()
                dataResult.blockEN = param.getBlockName()?.getEnUS()
                dataResult.codOrder = param.getCodOrder()
                valueList.add(dataResult)
            }
        }
        // block.items is assigned before the 20060006 reordering, so it keeps the order as
        // received.
        block.items = showList
        when (param.getStyleId()) {
            "20060001" -> {
                val productAdapter = GeneralProductBannerOneAdapter(mFragment, showList)
                productAdapter.setOnItemClickListener { _, _, position ->
                    val item = productAdapter.getItemOrNull(position)
                    if (item != null) {
                        // 商品详情跳转
                        val route = ARouter.getInstance().build("/home/products/details/new")
                        route.withString("itemId", item.itemId)
                        route.navigation()
                        mFragment.onBlockJump(item.blockId, item.codOrder, item.blockEN)
                    }
                }
                block.primaryAdapter = productAdapter
                blockList.add(TypedWrapper(80, block))
                addMarginIfNeeded(param)
            }

            "20060002" -> {
                // Styles 20060002 to 20060005 add rows (types 81 to 84) that carry block.items but
                // no adapter.
                blockList.add(TypedWrapper(81, block))
                addMarginIfNeeded(param)
            }

            "20060003" -> {
                blockList.add(TypedWrapper(82, block))
                addMarginIfNeeded(param)
            }

            "20060004" -> {
                blockList.add(TypedWrapper(83, block))
                addMarginIfNeeded(param)
            }

            "20060005" -> {
                blockList.add(TypedWrapper(84, block))
                addMarginIfNeeded(param)
            }

            "20060006" -> {
                // the current item is moved to the third position
                val currentItemId = mFragment.getSkuId()
                // The current item is matched by the fragment's getSkuId; with no match, the order
                // stays. Otherwise the item is removed and put back at index 2, or at the end when
                // fewer than two items remain: [A,B,C,D] with current A gives [B,C,A,D], and [A,B]
                // with current A gives [B,A].
                val currentItem = showList.firstOrNull { it.itemId == currentItemId }
                if (currentItem != null) {
                    showList = showList.filter { it.itemId != currentItemId }.toMutableList()
                    showList.add(minOf(2, showList.size), currentItem)
                }
                val productAdapter = GeneralProductBannerSixAdapter(mFragment, showList)
                productAdapter.setOnItemClickListener { _, _, position ->
                    val item = productAdapter.getItemOrNull(position)
                    if (item != null) {
                        // 商品详情跳转
                        val route = ARouter.getInstance().build("/home/products/details/new")
                        route.withString("itemId", item.itemId)
                        route.navigation()
                        mFragment.onBlockJump(item.blockId, item.codOrder, item.blockEN)
                    }
                }
                block.primaryAdapter = productAdapter
                blockList.add(TypedWrapper(85, block))
                addMarginIfNeeded(param)
            }
        }
    }

    // 单商品
    private fun buildSingleGoodsBlock(
        param: BlockManageDataBean,
        bolNeedUpdate: Boolean,
        bolNeedAuto: Boolean
    ) {
        val block = ItemCardState()
        block.setPrice(10f)
        block.label = param.getBlockId()
        block.expanded = bolNeedUpdate
        block.priceShown = bolNeedAuto
        block.title = if (TextUtils.isEmpty(param.getBlockBGColor())) "#FFFFFFFF" else param.getBlockBGColor()
        block.hint = param.getBlockName()?.getEnUS() ?: ""

        param.getDataList()?.firstOrNull()?.let { bean ->
            val value = bean.getDataResult()
            if (bean.getDataType() == "1" && value is DataValueBean) {
                value.blockId = param.getBlockId()
                value.blockEN = param.getBlockName()?.getEnUS()
                value.codOrder = param.getCodOrder()
                block.payload = value
            }
        }
        // The type 40 row is added even when the first data item is missing or is not a type "1"
        // product; in that case payload stays unset.
        blockList.add(TypedWrapper(40, block))
        addMarginIfNeeded(param)
    }

    // 商品三列展示
    private fun buildGoodsThreeBlock(
        param: BlockManageDataBean,
        bolNeedUpdate: Boolean,
        bolNeedAuto: Boolean
    ) {
        val block = ItemCardState()
        block.setPrice(10f)
        block.label = param.getBlockId()
        block.expanded = bolNeedUpdate
        block.priceShown = bolNeedAuto
        block.title = param.getBlockBGColor()
        block.hint = param.getBlockName()?.getEnUS() ?: ""

        val valueList = ArrayList<DataValueBean>()
        param.getDataList()?.forEach {
            val dataResult = it.getDataResult()
            if (it.getDataType() == "1" && dataResult is DataValueBean) {
                dataResult.blockId = param.getBlockId()
                dataResult.blockEN = param.getBlockName()?.getEnUS()
                dataResult.codOrder = param.getCodOrder()
                valueList.add(dataResult)
            }
        }
        val adapter = GeneralGoodsThreeAdapter(mFragment, valueList)
        adapter.setOnItemClickListener { adapter, _, position ->
            if (position in 0..<adapter.data.size) {
                val item = adapter.data.get(position) as DataValueBean
                // 商品详情跳转
                val route = ARouter.getInstance().build("/home/products/details/new")
                route.withString("itemId", item.itemId)
                route.navigation()
                mFragment.onBlockJump(item.blockId, item.codOrder, item.blockEN)
            }
        }
        block.primaryAdapter = adapter
        // Only style 10880001 adds a row; any other style builds the adapter but adds nothing.
        if (param.getStyleId() == "10880001") {
            blockList.add(TypedWrapper(42, block))
            addMarginIfNeeded(param)
        }
    }

    // 商品双列展示
    private fun buildGoodsTwoBlock(
        param: BlockManageDataBean,
        bolNeedUpdate: Boolean,
        bolNeedAuto: Boolean
    ) {
        val block = ItemCardState()
        block.setPrice(10f)
        block.label = param.getBlockId()
        block.expanded = bolNeedUpdate
        block.priceShown = bolNeedAuto
        block.title = param.getBlockBGColor()
        block.hint = param.getBlockName()?.getEnUS() ?: ""

        val valueList = ArrayList<DataValueBean>()
        param.getDataList()?.forEach {
            val dataResult = it.getDataResult()
            if (it.getDataType() == "1" && dataResult is DataValueBean) {
                dataResult.blockId = param.getBlockId()
                dataResult.blockEN = param.getBlockName()?.getEnUS()
                dataResult.codOrder = param.getCodOrder()
                valueList.add(dataResult)
            }
        }
        val adapter = GeneralGoodsTwoAdapter(mFragment, valueList)
        adapter.setOnItemClickListener { adapter, _, position ->
            if (position in 0..<adapter.data.size) {
                val item = adapter.data.get(position) as DataValueBean
                // 商品详情跳转
                val route = ARouter.getInstance().build("/home/products/details/new")
                route.withString("itemId", item.itemId)
                route.navigation()
                mFragment.onBlockJump(item.blockId, item.codOrder, item.blockEN)
            }
        }
        block.primaryAdapter = adapter
        // There is no style check here, so every 1110 block adds a type 41 row.
        blockList.add(TypedWrapper(41, block))
        addMarginIfNeeded(param)
    }

    private fun buildGoodsListBlock(
        param: BlockManageDataBean,
        bolNeedUpdate: Boolean,
        bolNeedAuto: Boolean
    ) {
        val block = ItemCardState()
        block.setPrice(10f)
        block.label = param.getBlockId()
        block.expanded = bolNeedUpdate
        block.priceShown = bolNeedAuto
        block.title = param.getBlockBGColor()
        block.subtitle = param.getBlockBGImgUrl()
        block.jump = param.getJump()
        block.hint = param.getBlockName()?.getEnUS() ?: ""

        val valueList = ArrayList<GeneralGoodsRvBean>()
        param.getDataList()?.forEach {
            val dataResult = it.getDataResult()
            if (it.getDataType() == "1" && dataResult is DataValueBean) {
                val goods = GeneralGoodsRvBean()
                // Style 10900003 wraps products with index 2 and every other style with index 1;
                // the click handler treats both the same way. bolHidden is copied onto each
                // product as isHiddenTitle.
                goods.index = if (param.getStyleId() == "10900003") 2 else 1
                dataResult.isHiddenTitle = param.getBolHidden()
                dataResult.blockId = param.getBlockId()
                dataResult.blockEN = param.getBlockName()?.getEnUS()
                dataResult.codOrder = param.getCodOrder()
                goods.value = dataResult
                valueList.add(goods)
            }
        }
        val adapter = GeneralGoodsRvAdapter(mFragment, valueList)
        adapter.setOnItemClickListener { adapter, _, position ->
            if (position in 0..<adapter.data.size) {
                val goods = adapter.data.get(position) as GeneralGoodsRvBean
                when (goods.index) {
                    1, 2 -> {
                        val value = goods.value
                        if (value is DataValueBean) {
                            // 商品详情跳转
                            val route = ARouter.getInstance().build("/home/products/details/new")
                            route.withString("itemId", value.itemId)
                            route.navigation()
                            mFragment.onBlockJump(value.blockId, value.codOrder, value.blockEN)
                        }
                    }
                }
            }
        }
        block.primaryAdapter = adapter
        // The mapping is 10900001 to type 32, 10900002 to type 30 and 10900003 to type 31. Only
        // 10900001 falls back to white for an empty colour.
        when (param.getStyleId()) {
            "10900001" -> {
                block.title = if (TextUtils.isEmpty(param.getBlockBGColor())) "#FFFFFFFF" else param.getBlockBGColor()
                blockList.add(TypedWrapper(32, block))
                addMarginIfNeeded(param)
            }

            "10900002" -> {
                blockList.add(TypedWrapper(30, block))
                addMarginIfNeeded(param)
            }

            "10900003" -> {
                blockList.add(TypedWrapper(31, block))
                addMarginIfNeeded(param)
            }
        }
    }

    // 热区展示
    private fun buildHotSpotBlock(
        param: BlockManageDataBean,
        bolNeedUpdate: Boolean,
        bolNeedAuto: Boolean
    ) {
        val block = ItemCardState()
        block.setPrice(10f)
        block.expanded = bolNeedUpdate
        block.priceShown = bolNeedAuto
        // An empty colour falls back to light grey.
        block.title = if (TextUtils.isEmpty(param.getBlockBGColor())) "#FFF2F2F2" else param.getBlockBGColor()
        block.icon = param.getBlockHigh()
        block.label = param.getBlockId()
        block.hint = param.getBlockName()?.getEnUS() ?: ""

        var bW = ""
        var bH = ""
        if (!TextUtils.isEmpty(param.getBlockHigh())) {
            val sizeList = param.getBlockHigh().split("*")
            if (sizeList.size > 1) {
                bW = sizeList[0]
                bH = sizeList[1]
            }
        }
        // Only a first data item of data type "16" that holds a HotSpotBean is used. That bean
        // receives the parsed width and height and becomes the payload.
        param.getDataList()?.firstOrNull()?.let { bean ->
            if (bean.getDataType() == "16") {
                val value = bean.getDataResult()
                if (value is HotSpotBean) {
                    value.width = bW
                    value.height = bH
                    val valueList = ArrayList<ProductSpec>()
                    // Each area becomes a ProductSpec. cardId, linkUrl and type go into the text,
                    // colourName and label fields. The corner values x, y, x1 and y1 have their
                    // "%" removed, so "12.5%" becomes "12.5", before DecimalUtils.parseFloat
                    // stores them in width, height, depth and weight.
                    value.areaList?.forEach {
                        val spec = ProductSpec()
                        spec.setIgnoredText(it.cardId)
                        spec.colorName = it.linkUrl
                        spec.setIgnoredLabel(it.type)
                        spec.width = DecimalUtils.parseFloat(it.position?.x?.replace("%", ""))
                        spec.height = DecimalUtils.parseFloat(it.position?.y?.replace("%", ""))
                        spec.depth = DecimalUtils.parseFloat(it.position?.x1?.replace("%", ""))
                        spec.weight = DecimalUtils.parseFloat(it.position?.y1?.replace("%", ""))

                        // The block id, English name and order are copied into sizeName, skuCode
                        // and imageUrl of every area.
                        spec.sizeName = param.getBlockId()
                        spec.skuCode = param.getBlockName()?.getEnUS()
                        spec.imageUrl = param.getCodOrder()
                        valueList.add(spec)
                    }
                    value.customAreaList = valueList
                    block.payload = value
                }
            }
        }

        // Only style 20040001 adds a row, type 204.
        if (param.getStyleId() == "20040001") {
            blockList.add(TypedWrapper(204, block))
            addMarginIfNeeded(param)
        }
    }

    private fun buildIconGridBlock(
        param: BlockManageDataBean,
        bolNeedUpdate: Boolean,
        bolNeedAuto: Boolean
    ) {
        val block = ItemCardState()
        block.setPrice(10f)
        block.label = param.getBlockId()
        block.expanded = bolNeedUpdate
        block.priceShown = bolNeedAuto
        block.title = param.getBlockBGColor()
        block.hint = param.getBlockName()?.getEnUS() ?: ""

        val bean = ProductJumpInfo()
        // i is the index in the whole data list, so slot i is filled only when item i itself has
        // type "2". Items [type 2, type 1, type 2] fill the code and image slots and leave the
        // name slot empty. Items past index 4 fill no slot.
        param.getDataList()?.forEachIndexed { i, it ->
            if (it.getDataType() == "2") {
                when (i) {
                    0 -> {
                        bean.code = it.getDataResult()?.toString()
                        bean.jumpMain = it.getJump()
                    }

                    1 -> {
                        bean.name = it.getDataResult()?.toString()
                        bean.jumpUrl = it.getJump()
                    }

                    2 -> {
                        bean.image = it.getDataResult()?.toString()
                        bean.jumpShare = it.getJump()
                    }

                    3 -> {
                        bean.brand = it.getDataResult()?.toString()
                        bean.jumpCart = it.getJump()
                    }

                    4 -> {
                        bean.desc = it.getDataResult()?.toString()
                        bean.jumpBuy = it.getJump()
                    }
                }
                // Every type "2" item rewrites these fields with the same values. When there is no
                // type "2" item, they stay unset.
                bean.unit = param.getBlockId()
                bean.nameAlt = param.getBlockName()?.getEnUS()
                bean.category = param.getCodOrder()
            }
        }
        block.payload = bean
        // Only style 20140001 adds a row, type 205.
        if (param.getStyleId() == "20140001") {
            blockList.add(TypedWrapper(205, block))
            addMarginIfNeeded(param)
        }
    }

    private fun buildTextGridBlock(
        param: BlockManageDataBean,
        bolNeedUpdate: Boolean,
        bolNeedAuto: Boolean
    ) {
        val block = ItemCardState()
        block.setPrice(10f)
        block.label = param.getBlockId()
        block.expanded = bolNeedUpdate
        block.priceShown = bolNeedAuto
        block.title = param.getBlockBGColor()
        block.hint = param.getBlockName()?.getEnUS() ?: ""

        val bean = ProductJumpInfo()
        // Uses the same index-to-slot rule as the icon grid, but only for slots 0 to 2.
        param.getDataList()?.forEachIndexed { i, it ->
            if (it.getDataType() == "2") {
                when (i) {
                    0 -> {
                        bean.code = it.getDataResult()?.toString()
                        bean.jumpMain = it.getJump()
                    }

                    1 -> {
                        bean.name = it.getDataResult()?.toString()
                        bean.jumpUrl = it.getJump()
                    }

                    2 -> {
                        bean.image = it.getDataResult()?.toString()
                        bean.jumpShare = it.getJump()
                    }
                }
                bean.unit = param.getBlockId()
                bean.nameAlt = param.getBlockName()?.getEnUS()
                bean.category = param.getCodOrder()
            }
        }
        block.payload = bean
        // Serves both model 1087 (styles 10870001 and 10870002) and model 1180 (styles 11800001
        // and 11800002), which map to types 28, 27, 22 and 201. Only 10870002 falls back to white.
        when (param.getStyleId()) {
            "10870001" -> {
                blockList.add(TypedWrapper(28, block))
                addMarginIfNeeded(param)
            }

            "10870002" -> {
                block.title = if (TextUtils.isEmpty(param.getBlockBGColor())) "#FFFFFFFF" else param.getBlockBGColor()
                blockList.add(TypedWrapper(27, block))
                addMarginIfNeeded(param)
            }

            "11800001" -> {
                blockList.add(TypedWrapper(22, block))
                addMarginIfNeeded(param)
            }

            "11800002" -> {
                blockList.add(TypedWrapper(201, block))
                addMarginIfNeeded(param)
            }
        }
    }

    private fun buildImageTextBlock(
        param: BlockManageDataBean,
        bolNeedUpdate: Boolean,
        bolNeedAuto: Boolean
    ) {
        val block = ItemCardState()
        block.setPrice(10f)
        block.label = param.getBlockId()
        block.expanded = bolNeedUpdate
        block.priceShown = bolNeedAuto
        block.title = param.getBlockBGColor()
        block.hint = param.getBlockName()?.getEnUS() ?: ""

        val bean = ArrayList<HomeNaviconBean>()
        // Every type "2" item becomes one entry, in data order. Each entry is built from the
        // item's name, result string, jump and English content name, plus the block's id, English
        // name and order.
        param.getDataList()?.forEach {
            if (it.getDataType() == "2") {
                bean.add(HomeNaviconBean(it?.getName(), it.getDataResult()?.toString(), it?.getJump(), it?.getContentName()?.getEnUS(), param.getBlockId(), param.getBlockName()?.getEnUS(), param.getCodOrder()))
            }
        }
        val adapter = GeneralImageTextAdapter(mFragment, bean)
        adapter.setOnItemClickListener { adapter, _, position ->
            if (position in 0..<adapter.data.size) {
                val item = adapter.data.get(position) as HomeNaviconBean
                PageUtils.openFragmentUrl(mFragment, item.jump?.getUrl())
                mFragment.onBlockJump(item.price, item.tag, item.image)
            }
        }
        block.primaryAdapter = adapter

        // 11770001 gives type 25, and 11770002 gives type 24 with a white fallback colour.
        when (param.getStyleId()) {
            "11770001" -> {
                blockList.add(TypedWrapper(25, block))
                addMarginIfNeeded(param)
            }

            "11770002" -> {
                block.title = if (TextUtils.isEmpty(param.getBlockBGColor())) "#FFFFFFFF" else param.getBlockBGColor()
                blockList.add(TypedWrapper(24, block))
                addMarginIfNeeded(param)
            }
        }
    }

    private fun buildTextLinkBlock(
        param: BlockManageDataBean,
        bolNeedUpdate: Boolean,
        bolNeedAuto: Boolean
    ) {
        val block = ItemCardState()
        block.setPrice(10f)
        block.label = param.getBlockId()
        block.expanded = bolNeedUpdate
        block.priceShown = bolNeedAuto
        block.title = param.getBlockBGColor()
        block.hint = param.getBlockName()?.getEnUS() ?: ""

        val bean = ProductJumpInfo()
        // Uses slots 0 to 3 with the same index rule as the icon grid.
        param.getDataList()?.forEachIndexed { i, it ->
            if (it.getDataType() == "2") {
                when (i) {
                    0 -> {
                        bean.code = it.getDataResult()?.toString()
                        bean.jumpMain = it.getJump()
                    }

                    1 -> {
                        bean.name = it.getDataResult()?.toString()
                        bean.jumpUrl = it.getJump()
                    }

                    2 -> {
                        bean.image = it.getDataResult()?.toString()
                        bean.jumpShare = it.getJump()
                    }

                    3 -> {
                        bean.brand = it.getDataResult()?.toString()
                        bean.jumpCart = it.getJump()
                    }
                }
                bean.unit = param.getBlockId()
                bean.nameAlt = param.getBlockName()?.getEnUS()
                bean.category = param.getCodOrder()
            }
        }
        block.payload = bean
        // 11760001, 11760002 and 11760003 map to types 23, 26 and 202; only 11760002 falls back to
        // white.
        when (param.getStyleId()) {
            "11760001" -> {
                blockList.add(TypedWrapper(23, block))
                addMarginIfNeeded(param)
            }

            "11760002" -> {
                block.title = if (TextUtils.isEmpty(param.getBlockBGColor())) "#FFFFFFFF" else param.getBlockBGColor()
                blockList.add(TypedWrapper(26, block))
                addMarginIfNeeded(param)
            }

            "11760003" -> {
                blockList.add(TypedWrapper(202, block))
                addMarginIfNeeded(param)
            }
        }
    }

    private fun buildLinkBlock(
        param: BlockManageDataBean,
        bolNeedUpdate: Boolean,
        bolNeedAuto: Boolean
    ) {
        val block = ItemCardState()
        block.setPrice(10f)
        block.label = param.getBlockId()
        block.expanded = bolNeedUpdate
        block.priceShown = bolNeedAuto
        block.title = param.getBlockBGColor()
        block.hint = param.getBlockName()?.getEnUS() ?: ""

        val bean = ProductJumpInfo()
        // Only the first data item is read, and only when it has type "2". Otherwise the payload
        // is an empty ProductJumpInfo, which is still added for styles 10860001 (type 20) and
        // 10860002 (type 29).
        param.getDataList()?.firstOrNull()?.let {
            if (it.getDataType() == "2") {
                bean.code = it.getDataResult()?.toString()
                bean.jumpMain = it.getJump()
                bean.unit = param.getBlockId()
                bean.nameAlt = param.getBlockName()?.getEnUS()
                bean.category = param.getCodOrder()
            }
        }
        block.payload = bean
        when (param.getStyleId()) {
            "10860001" -> {
                blockList.add(TypedWrapper(20, block))
                addMarginIfNeeded(param)
            }

            "10860002" -> {
                blockList.add(TypedWrapper(29, block))
                addMarginIfNeeded(param)
            }
        }
    }

    private fun buildTextListBlock(
        param: BlockManageDataBean,
        bolNeedUpdate: Boolean,
        bolNeedAuto: Boolean
    ) {
        val block = ItemCardState()
        block.setPrice(10f)
        block.label = param.getBlockId()
        block.expanded = bolNeedUpdate
        block.priceShown = bolNeedAuto
        block.title = param.getBlockBGColor()
        block.hint = param.getBlockName()?.getEnUS() ?: ""

        val bean = ProductJumpInfo()
        // Uses slots 0 and 1 only. Styles 10890001 and 10890002 map to types 21 and 200.
        param.getDataList()?.forEachIndexed { i, it ->
            if (it.getDataType() == "2") {
                when (i) {
                    0 -> {
                        bean.code = it.getDataResult()?.toString()
                        bean.jumpMain = it.getJump()
                    }

                    1 -> {
                        bean.name = it.getDataResult()?.toString()
                        bean.jumpUrl = it.getJump()
                    }
                }
                bean.unit = param.getBlockId()
                bean.nameAlt = param.getBlockName()?.getEnUS()
                bean.category = param.getCodOrder()
            }
        }
        block.payload = bean
        when (param.getStyleId()) {
            "10890001" -> {
                blockList.add(TypedWrapper(21, block))
                addMarginIfNeeded(param)
            }

            "10890002" -> {
                blockList.add(TypedWrapper(200, block))
                addMarginIfNeeded(param)
            }
        }
    }

    private fun buildJumpTextBlock(
        param: BlockManageDataBean,
        bolNeedUpdate: Boolean,
        bolNeedAuto: Boolean
    ) {
        val block = ItemCardState()
        block.setPrice(10f)
        block.label = param.getBlockId()
        block.badge = param.getCodOrder()
        block.hint = param.getBlockName()?.getEnUS() ?: ""
        block.expanded = bolNeedUpdate
        block.priceShown = bolNeedAuto
        // An empty colour falls back to a translucent white.
        block.title = if (TextUtils.isEmpty(param.getBlockBGColor())) "#33FFFFFF" else param.getBlockBGColor()

        // The jump is the block's own. The title and text come from the first data item's
        // otherValue and result, and only style 11780001 adds a row, type 1.
        val bean = JumpTextBean()
        bean.jump = param.getJump()
        param.getDataList()?.firstOrNull()?.let {
            bean.title = it.getOtherValue()
            bean.text = it.getDataResult()?.toString()
        }
        block.payload = bean
        if (param.getStyleId() == "11780001") {
            blockList.add(TypedWrapper(1, block))
            addMarginIfNeeded(param)
        }
    }

    private fun buildTabBlock(
        param: BlockManageDataBean,
        bolNeedUpdate: Boolean,
        bolNeedAuto: Boolean
    ) {
        val block = ItemCardState()
        block.setPrice(10f)
        block.label = param.getBlockId()
        block.expanded = bolNeedUpdate
        block.priceShown = bolNeedAuto
        block.title = if (TextUtils.isEmpty(param.getBlockBGColor())) "#FFFFFFFF" else param.getBlockBGColor()
        // The size string keeps its numbers with "*" turned into ":", so "750*300" becomes
        // "750:300". Each tab copies this value into descCn.
        block.icon = param.getBlockHigh()?.replace("*", ":") ?: ""
        block.hint = param.getBlockName()?.getEnUS() ?: ""

        val tabList = ArrayList<GeneralTabBean>()
        param.getDataList()?.forEachIndexed { i, it ->
            val dataResult = it.getDataResult()
            // A tab is a type "4" data item whose result is itself a BlockManageDataBean. Its
            // nested type "1" products become the tab's goods, stamped with the outer block's id,
            // name and order.
            if (it.getDataType() == "4" && dataResult is BlockManageDataBean) {
                val goodsList = ArrayList<DataValueBean>()
                dataResult.getDataList()?.forEach { manage ->
                    val value = manage.getDataResult()
                    if (manage.getDataType() == "1" && value is DataValueBean) {
                        value.blockId = param.getBlockId()
                        value.blockEN = param.getBlockName()?.getEnUS()
                        value.codOrder = param.getCodOrder()
                        goodsList.add(value)
                    }
                }
                val tab = GeneralTabBean()
                // Only the tab built from data item 0 starts selected.
                if (i == 0) {
                    tab.isSelected = true
                }
                // nameEn and nameCn take the English and Thai content names, tag takes the image
                // path, and jump takes the nested block's jump.
                tab.nameEn = it.getContentName()?.getEnUS()
                tab.nameCn = it.getContentName()?.getThTH()
                tab.tag = it.getImgPath()
                tab.couponList = goodsList
                tab.jump = dataResult.getJump()
                tab.descCn = block.icon
                tab.blockId = param.getBlockId()
                tab.blockEN = param.getBlockName()?.getEnUS()
                tab.codOrder = param.getCodOrder()
                tabList.add(tab)
            }
        }
        // With no tab, nothing is added, not even a margin row. This also means the tabList[0]
        // reads below always find an element.
        if (tabList.size == 0) return
        block.count = tabList.size
        // 11740001/11740003 (types 51/53) and 11740002/11740004 (types 52/50) pair a tab strip
        // with one shared goods adapter. Choosing a tab selects it, swaps in that tab's goods and
        // reports the tab to onBlockJump.
        when (param.getStyleId()) {
            "11740001", "11740003" -> {
                val generalTabGoodsAdapter = GeneralTabGoodsAdapter(mFragment, tabList[0].couponList)
                generalTabGoodsAdapter.setOnItemClickListener { _, _, position ->
                    val item = generalTabGoodsAdapter.getItemOrNull(position)
                    if (item != null) {
                        // 商品详情跳转
                        val route = ARouter.getInstance().build("/home/products/details/new")
                        route.withString("itemId", item.itemId)
                        route.navigation()
                        mFragment.onBlockJump(item.blockId, item.codOrder, item.blockEN)
                    }
                }
                val generalTabImageTextAdapter = GeneralTabImageTextAdapter(mFragment, tabList)
                generalTabImageTextAdapter.setOnItemClickListener { _, _, position ->
                    generalTabImageTextAdapter.getItemOrNull(position)?.let {
                        generalTabImageTextAdapter.selectItem(position)
                        generalTabGoodsAdapter.setNewInstance(it.couponList)
                        mFragment.onBlockJump(it.blockId, it.codOrder, it.blockEN)
                    }
                }
                block.primaryAdapter = generalTabImageTextAdapter
                block.secondaryAdapter = generalTabGoodsAdapter
                blockList.add(TypedWrapper(if (param.getStyleId() == "11740001") 51 else 53, block))
                addMarginIfNeeded(param)
            }

            "11740002", "11740004" -> {
                val generalTabGoodsAdapter = GeneralTabGoodsAdapter(mFragment, tabList[0].couponList)
                generalTabGoodsAdapter.setOnItemClickListener { _, _, position ->
                    val item = generalTabGoodsAdapter.getItemOrNull(position)
                    if (item != null) {
                        // 商品详情跳转
                        val route = ARouter.getInstance().build("/home/products/details/new")
                        route.withString("itemId", item.itemId)
                        route.navigation()
                        mFragment.onBlockJump(item.blockId, item.codOrder, item.blockEN)
                    }
                }
                val generalTabAdapter = GeneralTabAdapter(tabList)
                generalTabAdapter.setOnItemClickListener { _, _, position ->
                    generalTabAdapter.getItemOrNull(position)?.let {
                        generalTabAdapter.selectItem(position)
                        generalTabGoodsAdapter.setNewInstance(it.couponList)
                        mFragment.onBlockJump(it.blockId, it.codOrder, it.blockEN)
                    }
                }
                block.primaryAdapter = generalTabAdapter
                block.secondaryAdapter = generalTabGoodsAdapter
                blockList.add(TypedWrapper(if (param.getStyleId() == "11740002") 52 else 50, block))
                addMarginIfNeeded(param)
            }

            "11740005" -> {
                // 11740005 follows the same pattern with three-column adapters, type 54.
                val generalTabGoodsThreeAdapter = GeneralTabGoodsThreeAdapter(mFragment, tabList[0].couponList)
                generalTabGoodsThreeAdapter.setOnItemClickListener { _, _, position ->
                    val item = generalTabGoodsThreeAdapter.getItemOrNull(position)
                    if (item != null) {
                        // 商品详情跳转
                        val route = ARouter.getInstance().build("/home/products/details/new")
                        route.withString("itemId", item.itemId)
                        route.navigation()
                        mFragment.onBlockJump(item.blockId, item.codOrder, item.blockEN)
                    }
                }
                val generalTabThreeAdapter = GeneralTabThreeAdapter(tabList)
                generalTabThreeAdapter.setOnItemClickListener { _, _, position ->
                    generalTabThreeAdapter.getItemOrNull(position)?.let {
                        generalTabThreeAdapter.selectItem(position)
                        generalTabGoodsThreeAdapter.setNewInstance(it.couponList)
                        mFragment.onBlockJump(it.blockId, it.codOrder, it.blockEN)
                    }
                }
                block.primaryAdapter = generalTabThreeAdapter
                block.secondaryAdapter = generalTabGoodsThreeAdapter
                blockList.add(TypedWrapper(54, block))
                addMarginIfNeeded(param)
            }

            "11740006" -> {
                block.title = if (TextUtils.isEmpty(param.getBlockBGColor())) "#FFF2F2F2" else param.getBlockBGColor()
                // 11740006 gives each tab its own goods adapter, stored on tab.adapter. The cart
                // icon (iv_cart) passes itemId to actionListener.onCouponShopSelected, and the
                // more button (tv_more) opens the tab's jump; type 55.
                for (tab in tabList) {
                    val generalTabGoodsFourAdapter = GeneralTabGoodsFourAdapter(mFragment, tab.couponList)
                    generalTabGoodsFourAdapter.setOnItemClickListener { _, _, position ->
                        val item = generalTabGoodsFourAdapter.getItemOrNull(position)
                        if (item != null) {
                            // 商品详情跳转
                            val route = ARouter.getInstance().build("/home/products/details/new")
                            route.withString("itemId", item.itemId)
                            route.navigation()
                            mFragment.onBlockJump(item.blockId, item.codOrder, item.blockEN)
                        }
                    }
                    generalTabGoodsFourAdapter.setOnItemChildClickListener { _, view, position ->
                        val item = generalTabGoodsFourAdapter.getItemOrNull(position)
                        if (item != null && view.id == R.id.iv_cart) {
                            actionListener?.onCouponShopSelected(item.itemId)
                        }
                    }
                    tab.adapter = generalTabGoodsFourAdapter
                }
                val generalTabFourAdapter = GeneralTabFourAdapter(mFragment, tabList)
                generalTabFourAdapter.setOnItemChildClickListener { _, view, position ->
                    val item = generalTabFourAdapter.getItemOrNull(position)
                    if (item != null && view.id == R.id.tv_more) {
                        PageUtils.openFragmentUrl(mFragment, item.jump?.getUrl())
                        mFragment.onBlockJump(item.blockId, item.codOrder, item.blockEN)
                    }
                }
                block.primaryAdapter = generalTabFourAdapter
                blockList.add(TypedWrapper(55, block))
                addMarginIfNeeded(param)
            }

            "11740007" -> {
                block.title = if (TextUtils.isEmpty(param.getBlockBGColor())) "#FFE6E6E6" else param.getBlockBGColor()
                // 11740007 works like 11740006, but uses a darker grey fallback and the tab image
                // (iv_img) as the jump trigger; type 56.
                for (tab in tabList) {
                    val generalTabGoodsFiveAdapter = GeneralTabGoodsFiveAdapter(mFragment, tab.couponList)
                    generalTabGoodsFiveAdapter.setOnItemClickListener { _, _, position ->
                        val item = generalTabGoodsFiveAdapter.getItemOrNull(position)
                        if (item != null) {
                            // 商品详情跳转
                            val route = ARouter.getInstance().build("/home/products/details/new")
                            route.withString("itemId", item.itemId)
                            route.navigation()
                            mFragment.onBlockJump(item.blockId, item.codOrder, item.blockEN)
                        }
                    }
                    tab.adapter = generalTabGoodsFiveAdapter
                }
                val generalTabFiveAdapter = GeneralTabFiveAdapter(mFragment, tabList)
                generalTabFiveAdapter.setOnItemChildClickListener { _, view, position ->
                    val item = generalTabFiveAdapter.getItemOrNull(position)
                    if (item != null && view.id == R.id.iv_img) {
                        PageUtils.openFragmentUrl(mFragment, item.jump?.getUrl())
                        mFragment.onBlockJump(item.blockId, item.codOrder, item.blockEN)
                    }
                }
                block.primaryAdapter = generalTabFiveAdapter
                blockList.add(TypedWrapper(56, block))
                addMarginIfNeeded(param)
            }
        }
    }

    /**
     * Builds the coupon block for styles 11130001 and 11130002 and returns it, or returns null for
     * any other style. A missing or wrongly typed data item still gives a block, only without an
     * adapter. The row is added only without bolAddTrack.
     */
    fun buildCouponBlock(
        param: BlockManageDataBean,
        bolNeedUpdate: Boolean,
        bolNeedAuto: Boolean,
        bolAddTrack: Boolean = false
    ): ItemCardState? {
        val block = ItemCardState()
        block.setPrice(10f)
        block.label = param.getBlockId()
        block.expanded = bolNeedUpdate
        block.priceShown = bolNeedAuto
        block.title = param.getBlockBGColor()
        block.hint = param.getBlockName()?.getEnUS() ?: ""

        var bW = ""
        var bH = ""
        if (!TextUtils.isEmpty(param.getBlockHigh())) {
            val sizeList = param.getBlockHigh().split("*")
            if (sizeList.size > 1) {
                bW = sizeList[0]
                bH = sizeList[1]
            }
        }
        when (param.getStyleId()) {
            "11130001", "11130002" -> {
                param.getDataList()?.firstOrNull()?.let { bean ->
                    if (bean.getDataType() == "6") {
                        val dataResult = bean.getDataResult()
                        if (dataResult != null && dataResult is ArrayList<*>) {
                            // count first takes the raw list size and is then overwritten with the
                            // number of ShopCouponBean items kept: 5 raw entries with one
                            // non-coupon end as 4.
                            block.count = dataResult.size
                            val valueList = ArrayList<ShopCouponBean>()
                            dataResult.mapNotNull { item -> item as? ShopCouponBean }.forEach { coupon ->
                                coupon.blockId = param.getBlockId()
                                coupon.blockEN = param.getBlockName()?.getEnUS()
                                coupon.codOrder = param.getCodOrder()
                                coupon.width = bW
                                coupon.height = bH
                                // mItemType is 1 when the coupon has a shop attribute and 0
                                // otherwise. Width and height come from the block's width*height
                                // string.
                                coupon.mItemType = if (!TextUtils.isEmpty(coupon.shopAttr)) 1 else 0
                                coupon.bolHidden = param.getBolHidden()
                                valueList.add(coupon)
                            }
                            // The adapter receives 102 for style 11130002 and 101 otherwise, the
                            // same numbers as the row types added below.
                            val generalCouponAdapter = GeneralCouponAdapter(mFragment, if (param.getStyleId() == "11130002") 102 else 101, valueList)
                            generalCouponAdapter.setOnItemClickListener { _, _, position ->
                                val item = generalCouponAdapter.getItemOrNull(position)
                                if (item != null) {
                                    // Every click is reported first. Then showStatus "1" opens the
                                    // NetConfig.m1Url "/m/tplus" web page for targetType "3", or
                                    // else the product list filtered by cardId and merchantNo.
                                    // showStatus "0" hands the coupon to actionListener when
                                    // logged in and opens login otherwise. Other statuses only
                                    // report.
                                    mFragment.onBlockJump(item.blockId, item.codOrder, item.blockEN)
                                    if ("1" == item.showStatus) {
                                        if (item.targetType == "3") {
                                            val route = ARouter.getInstance().build("/home/h5/default_web")
                                            route.withString("url", "${NetConfig.m1Url}/m/tplus")
                                            route.navigation()
                                        } else {
                                            val route = ARouter.getInstance().build("/home/product/common/product_list")
                                            route.withSerializable("map", hashMapOf("cardId" to item.cardId, "merchantNo" to item.shopId))
                                            route.withInt("type", 0)
                                            route.navigation()
                                        }
                                    } else if ("0" == item.showStatus) {
                                        if (SettingsStore.getInstance().isLogin()) {
                                            actionListener?.onCouponSelected(item)
                                        } else {
                                            ARouter.getInstance().build("/home/login/login").navigation()
                                        }
                                    }
                                }
                            }
                            generalCouponAdapter.setOnItemChildClickListener { _, view, position ->
                                val item = generalCouponAdapter.getItemOrNull(position)
                                // Tapping the shop area (csl_shop) opens the shop detail page with
                                // the coupon's shopId.
                                if (item != null && view.id == R.id.csl_shop) {
                                    val route = ARouter.getInstance().build("/home/shop/detail")
                                    route.withSerializable("map", hashMapOf("codShopId" to item.shopId))
                                    route.navigation()
                                }
                            }
                            block.primaryAdapter = generalCouponAdapter
                            block.count = valueList.size
                        }
                    }
                }
                if (!bolAddTrack) {
                    if (param.getStyleId() == "11130001") {
                        blockList.add(TypedWrapper(101, block))
                        addMarginIfNeeded(param)
                    } else if (param.getStyleId() == "11130002") {
                        blockList.add(TypedWrapper(102, block))
                        addMarginIfNeeded(param)
                    }
                }
                return block
            }
        }
        return null
    }

    private fun buildCommunityBlock(
        param: BlockManageDataBean,
        bolNeedUpdate: Boolean,
        bolNeedAuto: Boolean
    ) {
        val block = ItemCardState()
        block.expanded = bolNeedUpdate
        block.priceShown = bolNeedAuto
        block.title = param.getBlockBGColor()
        block.label = param.getBlockId()
        block.hint = param.getBlockName()?.getEnUS() ?: ""

        val valueList = ArrayList<ContentDetailListBean>()
        param.getDataList()?.forEach {
            val contentDetailList = it.getDataResult()
            // Every type "21" data item contributes its list; entries that are not
            // ContentDetailListBean are dropped.
            if (it.getDataType() == "21" && contentDetailList is MutableList<*>) {
                valueList.addAll(contentDetailList.mapNotNull { item -> item as? ContentDetailListBean })
            }
        }
        val adapter = GeneralCommunityOneAdapter(mFragment, valueList)
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItemOrNull(position)
            if (item != null) {
                // sortType carries the content id. Content type 2 goes to the video_detail route
                // with pageIndex 2; everything else goes to short_detail with pageIndex 3 for long
                // images and 1 otherwise.
                val paramBean = CommunityParamBean()
                paramBean.sortType = item.getContentId()
                if (item.getContentType() == 2) {
                    paramBean.pageIndex = 2
                    val route = ARouter.getInstance().build("/home/main/community/video_detail")
                    route.withParcelable("extra_key_bean", paramBean)
                    route.navigation()
                } else {
                    if (item.getBolLongImage() == "y") {
                        paramBean.pageIndex = 3
                    } else {
                        paramBean.pageIndex = 1
                    }
                    val route = ARouter.getInstance().build("/home/main/community/short_detail")
                    route.withParcelable("extra_key_bean", paramBean)
                    route.navigation()
                }
            }
        }
        block.primaryAdapter = adapter
        // Only style 20210001 adds a row, type 110.
        if (param.getStyleId() == "20210001") {
            blockList.add(TypedWrapper(110, block))
            addMarginIfNeeded(param)
        }
    }

    /**
     * Builds the activity reservation list and always returns it. The type 310 row is added only
     * for style 20220001 and only without bolAddTrack.
     */
    fun buildReserveBlock(
        param: BlockManageDataBean,
        bolNeedUpdate: Boolean,
        bolNeedAuto: Boolean,
        bolAddTrack: Boolean = false
    ): ItemCardState {
        val block = ItemCardState()
        block.expanded = bolNeedUpdate
        block.priceShown = bolNeedAuto
        block.title = param.getBlockBGColor()
        block.label = param.getBlockId()
        block.hint = param.getBlockName()?.getEnUS() ?: ""

        val valueList = ArrayList<ReserveBean>()
        param.getDataList()?.forEach { manage ->
            val dataResult = manage.getDataResult()
            // Each type "22" item with a String result becomes a DetailInfo whose label is that
            // status. The handlers below act only on "1", "2" and "4".
            if (manage.getDataType() == "22" && dataResult is String) {
                val reserve = ReserveBean()
                reserve.label = dataResult
                // code holds the content id, which is also the key for isReserved. value and unit
                // hold the begin and end strings that are later parsed as times. color starts as
                // otherValue.
                reserve.code = manage.getContentId()
                reserve.jumpUrl = manage.getJump()?.getUrl()
                reserve.value = manage.getDatFieldBegin()
                reserve.unit = manage.getDatFieldEnd()
                reserve.name = manage.getImgPath()
                reserve.color = manage.getOtherValue()
                reserve.size = manage.getName()
                // Status "2" uses the local reservation record first, and is otherwise treated as
                // reserved when the server sends any otherValue.
                if (dataResult == "2" && ActReserveUtils.isReserved(manage.getContentId())) {
                    reserve.color = "y"
                } else if (dataResult == "2" && !manage.getOtherValue().isNullOrEmpty()) {
                    reserve.color = "y"
                }
                reserve.blockId = param.getBlockId()
                reserve.blockEN = param.getBlockName()?.getEnUS()
                reserve.codOrder = param.getCodOrder()
                valueList.add(reserve)
            }
        }
        val adapter = GeneralReserveAdapter(mFragment, R.layout.module_recycle_item_general_reserve_one_layout, valueList)
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItemOrNull(position)
            if (item != null) {
                // A row click acts on the status: "1" opens the jump URL, while "2" and "4" show
                // localized toasts through showToastIfActive.
                when (item.label) {
                    "1" -> PageUtils.openFragmentUrl(mFragment, item.jumpUrl)
                    "2" -> mFragment.showToastIfActive(LocalizedStrings.getString2(R.string.activity_comming_tips, "activity_commom_comming_tips"))
                    "4" -> mFragment.showToastIfActive(LocalizedStrings.getString2(R.string.activity_end, "activity_commom_end"))
                }
            }
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.getItemOrNull(position)
            if (item != null && view.id == R.id.tv_btn) {
                when (item.label) {
                    "1" -> PageUtils.openFragmentUrl(mFragment, item.jumpUrl)
                    "2" -> {
                        // The button on a status "2" row passes a SelectionState to
                        // ActReserveUtils.dealActReserveFragment. Its title is the content id,
                        // isEnabled reflects the "y" flag, index is 2 and count is the row
                        // position; the callback given here does nothing.
                        val reserveBean = SelectionState()
                        reserveBean.title = item.code
                        reserveBean.subtitle = item.size
                        reserveBean.path = "${item.jumpUrl} ${LocalizedStrings.getString2(R.string.open_app_tips, "activity_remind_content")}"
                        reserveBean.startTime = DateTimeUtils.parseDateTime(item.value)
                        reserveBean.endTime = DateTimeUtils.parseDateTime(item.unit)
                        reserveBean.isEnabled = item.color == "y"
                        reserveBean.index = 2
                        reserveBean.count = position
                        reserveBean.adapter = adapter
                        ActReserveUtils.dealActReserveFragment(mFragment, null, reserveBean) { }
                    }
                    "4" -> mFragment.showToastIfActive(LocalizedStrings.getString2(R.string.activity_end, "activity_commom_end"))
                }
            }
        }
        block.count = valueList.size
        block.primaryAdapter = adapter
        if (!bolAddTrack && param.getStyleId() == "20220001") {
            blockList.add(TypedWrapper(310, block))
            addMarginIfNeeded(param)
        }
        return block
    }

    /**
     * Follows the same flow as buildReserveBlock for type "24" items that also carry price fields.
     * It always returns the block and adds the type 311 row only for style 20240001 without
     * bolAddTrack.
     */
    fun buildReserveProductBlock(
        param: BlockManageDataBean,
        bolNeedUpdate: Boolean,
        bolNeedAuto: Boolean,
        bolAddTrack: Boolean = false
    ): ItemCardState {
        val block = ItemCardState()
        block.expanded = bolNeedUpdate
        block.priceShown = bolNeedAuto
        block.title = param.getBlockBGColor()
        block.label = param.getBlockId()
        block.hint = param.getBlockName()?.getEnUS() ?: ""

        val valueList = ArrayList<ReserveBean>()
        param.getDataList()?.forEach { manage ->
            val dataResult = manage.getDataResult()
            if (manage.getDataType() == "24" && dataResult is String) {
                val reserve = ReserveBean()
                reserve.label = dataResult
                reserve.code = manage.getContentId()
                reserve.jumpUrl = manage.getJump()?.getUrl()
                reserve.value = manage.getDatFieldBegin()
                reserve.unit = manage.getDatFieldEnd()
                reserve.name = manage.getImgPath()
                // size takes the English content name. extra, status and url take itemOffRate,
                // price and ReservePrice from redModel. Unlike buildReserveBlock, color stays
                // unset unless the rule below sets it to "y".
                reserve.size = manage.getContentName()?.getEnUS()
                reserve.extra = manage.redModel?.itemOffRate
                reserve.status = manage.redModel?.price
                reserve.url = manage.redModel?.ReservePrice
                // Status "2" counts as reserved when isReserved knows the content id or when
                // otherValue is non-empty.
                if (dataResult == "2" && ActReserveUtils.isReserved(manage.getContentId())) {
                    reserve.color = "y"
                } else if (dataResult == "2" && !manage.getOtherValue().isNullOrEmpty()) {
                    reserve.color = "y"
                }
                reserve.blockId = param.getBlockId()
                reserve.blockEN = param.getBlockName()?.getEnUS()
                reserve.codOrder = param.getCodOrder()
                valueList.add(reserve)
            }
        }
        val adapter = GeneralReserveProductAdapter(mFragment, valueList)
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItemOrNull(position)
            if (item != null) {
                // A row click opens the jump URL whatever the status; only the button (csl_btn)
                // branches on status.
                PageUtils.openFragmentUrl(mFragment, item.jumpUrl)
            }
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.getItemOrNull(position)
            if (item != null && view.id == R.id.csl_btn) {
                when (item.label) {
                    "1" -> PageUtils.openFragmentUrl(mFragment, item.jumpUrl)
                    "2" -> {
                        val reserveBean = SelectionState()
                        reserveBean.title = item.code
                        // The subtitle appends the localized reminder title after the name. index
                        // is 3 here, 2 in buildReserveBlock and 1 for flash goods.
                        reserveBean.subtitle = "${item.size} ${LocalizedStrings.getString2(R.string.activity_remind_title, "activity_remind_title")}"
                        reserveBean.path = "${item.jumpUrl} ${LocalizedStrings.getString2(R.string.open_app_tips, "activity_remind_content")}"
                        reserveBean.startTime = DateTimeUtils.parseDateTime(item.value)
                        reserveBean.endTime = DateTimeUtils.parseDateTime(item.unit)
                        reserveBean.isEnabled = item.color == "y"
                        reserveBean.index = 3
                        reserveBean.count = position
                        reserveBean.adapter = adapter
                        ActReserveUtils.dealActReserveFragment(mFragment, null, reserveBean) { }
                    }
                    "4" -> mFragment.showToastIfActive(LocalizedStrings.getString2(R.string.activity_end, "activity_commom_end"))
                }
            }
        }
        block.count = valueList.size
        block.primaryAdapter = adapter
        if (!bolAddTrack && param.getStyleId() == "20240001") {
            blockList.add(TypedWrapper(311, block))
            addMarginIfNeeded(param)
        }
        return block
    }

    private fun buildBlock2005Item(
        param: BlockManageDataBean,
        bolNeedUpdate: Boolean,
        bolNeedAuto: Boolean
    ) {
        val block = ItemCardState()
        block.setPrice(10f)
        block.expanded = bolNeedUpdate
        block.priceShown = bolNeedAuto
        block.label = param.getBlockId()
        block.hint = param.getBlockName()?.getEnUS() ?: ""
        block.badge = param.getCodOrder()

        // Only a first item of data type "17" is read. A String result becomes the payload and the
        // image path the subtitle. 20050001 and 20050002 add types 71 and 70.
        param.getDataList()?.firstOrNull()?.let { bean ->
            if (bean.getDataType() == "17") {
                if (bean.getDataResult() is String) {
                    block.payload = bean.getDataResult()
                }
                block.subtitle = bean.getImgPath()
            }
        }

        when (param.getStyleId()) {
            "20050001" -> {
                blockList.add(TypedWrapper(71, block))
                addMarginIfNeeded(param)
            }

            "20050002" -> {
                blockList.add(TypedWrapper(70, block))
                addMarginIfNeeded(param)
            }
        }
    }

    // 标题展示
    private fun buildTopTitleBlock(
        param: BlockManageDataBean,
        bolNeedUpdate: Boolean,
        bolNeedAuto: Boolean
    ) {
        val block = ItemCardState()
        block.setPrice(10f)
        block.label = param.getBlockId()
        block.hint = param.getBlockName()?.getEnUS() ?: ""
        block.badge = param.getCodOrder()
        block.expanded = bolNeedUpdate
        block.priceShown = bolNeedAuto
        block.title = param.getBlockBGColor()
        // The payload holds the block name, whether the block has a jump URL, and the jump itself.
        block.payload = GoodsDetailItem(
            param.getName(),
            !TextUtils.isEmpty(param.getJump()?.getUrl()),
            param.getJump()
        )

        // 11170001 (type 2) falls back to white; 11170002 (type 8) keeps the colour as sent.
        when (param.getStyleId()) {
            "11170001" -> {
                block.title = if (TextUtils.isEmpty(param.getBlockBGColor())) "#FFFFFFFF" else param.getBlockBGColor()
                blockList.add(TypedWrapper(2, block))
                addMarginIfNeeded(param)
            }

            "11170002" -> {
                blockList.add(TypedWrapper(8, block))
                addMarginIfNeeded(param)
            }
        }
    }

    private fun buildTopImageTextBlock(
        param: BlockManageDataBean,
        bolNeedUpdate: Boolean,
        bolNeedAuto: Boolean
    ) {
        val block = ItemCardState()
        block.setPrice(10f)
        block.expanded = bolNeedUpdate
        block.priceShown = bolNeedAuto
        block.title = if (TextUtils.isEmpty(param.getBlockBGColor())) "#FFF2F2F2" else param.getBlockBGColor()
        block.subtitle = param.getBlockBGImgUrl()
        block.hint = param.getBlockName()?.getEnUS() ?: ""

        val valueList = ArrayList<ContentInfo>()
        param.getDataList()?.forEach {
            // Each type "9" item becomes a ContentInfo with the result as title, otherValue as
            // subtitle and name as id. The block id, English name and order go into content, url
            // and remark.
            if (it.getDataType() == "9") {
                val bean = ContentInfo()
                bean.subtitle = it.getOtherValue()
                bean.title = it.getDataResult()?.toString() ?: ""
                bean.id = it.getName()
                bean.content = param.getBlockId()
                bean.url = param.getBlockName()?.getEnUS() ?: ""
                bean.remark = param.getCodOrder()
                valueList.add(bean)
            }
        }
        block.count = valueList.size

        when (param.getStyleId()) {
            "11710001" -> {
                block.primaryAdapter = GeneralTopImageTextAdapter(mFragment, valueList)
                blockList.add(TypedWrapper(61, block))
                // The row is added before tabListener.setTabConfig and the change listener run,
                // and both run on getData's worker thread. The listener receives the row type: 61
                // here and 60 for 11710002.
                tabListener?.setTabConfig(block)
                addMarginIfNeeded(param)

                changeListener?.onBlockChanged(61)
            }

            "11710002" -> {
                // 11710002 uses a text-only adapter.
                block.primaryAdapter = GeneralTopTextAdapter(valueList)
                blockList.add(TypedWrapper(60, block))
                tabListener?.setTabConfig(block)
                addMarginIfNeeded(param)

                changeListener?.onBlockChanged(60)
            }
        }
    }
}
