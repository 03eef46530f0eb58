package com.belvitro.obridex.ui.home

import android.content.res.Resources
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.FourGridRvAdapter
import com.belvitro.obridex.adapters.HomeBannerAdapter
import com.belvitro.obridex.adapters.HomeBannerGridAdapter
import com.belvitro.obridex.adapters.HomeFlashAdapter
import com.belvitro.obridex.adapters.HomeImage1Adapter
import com.belvitro.obridex.adapters.HomeImage2Adapter
import com.belvitro.obridex.adapters.HomeImageTwoAndTwoAdapter
import com.belvitro.obridex.adapters.HomeLiveAdapter
import com.belvitro.obridex.adapters.HomeNaviconItemAdapter
import com.belvitro.obridex.adapters.HomeRankAdapter
import com.belvitro.obridex.adapters.HomeRvAdapter
import com.belvitro.obridex.adapters.HomeSideCommodityAdapter
import com.belvitro.obridex.adapters.HomeSideImageAdapter
import com.belvitro.obridex.adapters.HomeSubsidyAdapter
import com.belvitro.obridex.adapters.HomeTabCommodityAdapter
import com.belvitro.obridex.adapters.HomeTabCommodityTabAdapter
import com.belvitro.obridex.adapters.HomeTitleTwoImageFourAdapter
import com.belvitro.obridex.adapters.HomeTopCommodityAdapter
import com.belvitro.obridex.bean.BlockManage
import com.belvitro.obridex.bean.BlockManageDataBean
import com.belvitro.obridex.bean.DataValueBean
import com.belvitro.obridex.bean.HomeMarketingBean
import com.belvitro.obridex.bean.HotSpotBean
import com.belvitro.obridex.bean.JumpBean
import com.belvitro.obridex.bean.LiveAdvanceBean
import com.belvitro.obridex.model.ContactInfo
import com.belvitro.obridex.model.FilterOption
import com.belvitro.obridex.model.GoodsDetail
import com.belvitro.obridex.model.GoodsDetailItem
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.JumpInfo
import com.belvitro.obridex.model.LocalizedBanner
import com.belvitro.obridex.model.ProductDetail
import com.belvitro.obridex.model.ProductJumpInfo
import com.belvitro.obridex.model.PromotionBanner
import com.belvitro.obridex.model.ShareLinkInfo
import com.belvitro.obridex.model.ShopCardInfo
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.CountDownManager
import com.belvitro.obridex.utils.PageUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The home page's block builders: each turns one block of the home page (a [BlockManageDataBean]
 * of the block page HOME_PAGE_V3) into the [ItemCardState] its item provider of [HomeRvAdapter]
 * draws, with the block's entries in the provider's inner adapter. [BlockDataListAction] calls
 * them by model id; [DynamicBlockUpdater] rebuilds the blocks whose content changes.
 *
 * Common fields: title is the block's background colour; expanded / priceShown round the top /
 * bottom corners (a block that stands apart from the one before / after it); label is the block id.
 */
abstract class BaseHomePageFragment : BaseFragment() {

    /** The home page's list; its providers draw the items the builders make. */
    var homeAdapter: HomeRvAdapter? = null

    /** Ids of the blocks built from static data whose content is asked for again live. */
    val fetchDynamicBlockIds: MutableList<String> = ArrayList()

    /** The installment term chosen by the user; 0 while none is chosen. */
    var currInstallment: Int = 0

    /** The countdowns of the flash blocks, restarted after each build. */
    var countDownHelper: CountDownManager? = CountDownManager()

    /** The blocks being built, for the neighbour checks. */
    protected var blockDataList: List<BlockManageDataBean>? = null

    /** A block with a gap above it (the first one, or one after a block with a margin). */
    fun checkPrevBlockSpecial(index: Int): Boolean {
        val list = blockDataList ?: return true
        return index <= 0 || index > list.size - 1 || list[index - 1].getBolMargin() == "y"
    }

    /** A block with a gap below it (the last one, or one with a margin). */
    fun checkNextBlockSpecial(index: Int): Boolean {
        val list = blockDataList ?: return true
        return index >= list.size - 1 || list[index].getBolMargin() == "y"
    }

    // -------------------- entries of a block --------------------

    private fun blockName(bean: BlockManageDataBean): String? {
        val name = bean.getBlockName() ?: return null
        return if (LocalizedStrings.getLanguage() == "en") name.getEnUS() else name.getThTH()
    }

    /** The entries whose data is a string (an image URL or a text), with their jumps. */
    private fun images(bean: BlockManageDataBean): List<BlockManage> =
        bean.getDataList()?.filter { it?.getDataResult() is String }?.filterNotNull() ?: emptyList()

    /** The products of the block: single products (data type 1) and product lists (3). */
    private fun products(bean: BlockManageDataBean): MutableList<DataValueBean> {
        val list = ArrayList<DataValueBean>()
        bean.getDataList()?.forEachIndexed { index, entry ->
            when (val result = entry?.getDataResult()) {
                is DataValueBean -> list.add(result.apply { jumpItem = "true" })
                is List<*> -> result.filterIsInstance<DataValueBean>().forEach { list.add(it) }
            }
        }
        list.forEachIndexed { index, it ->
            it.blockId = bean.getBlockId()
            it.blockEN = bean.getBlockName()?.getEnUS()
            it.codOrder = (index + 1).toString()
        }
        return list
    }

    private fun card(bean: BlockManageDataBean, prev: Boolean, next: Boolean) = ItemCardState().apply {
        title = bean.getBlockBGColor() ?: ""
        label = bean.getBlockId() ?: ""
        hint = bean.getBlockName()?.getEnUS() ?: ""
        expanded = prev
        priceShown = next
        jump = bean.getJump()
    }

    private fun open(jump: JumpBean?) {
        PageUtils.openFragmentUrl(this, jump?.getUrl())
    }

    private fun openProduct(itemId: String?) {
        if (itemId.isNullOrEmpty()) return
        ARouter.getInstance().build("/home/products/details/new").withString("itemId", itemId).navigation()
    }

    private fun <T, A : BaseQuickAdapter<T, BaseViewHolder>> A.onItem(action: (T) -> Unit): A {
        setOnItemClickListener { _, _, position -> getItemOrNull(position)?.let(action) }
        return this
    }

    private fun screenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    // -------------------- builders (model id -> item type) --------------------

    /** 1151 -> 2: the top banner; position holds the number of pages for the indicator. */
    fun buildBannerHighBlock(bean: BlockManageDataBean, prev: Boolean, next: Boolean): ItemCardState? {
        val banners = images(bean).map { ShareLinkInfo().apply { code = it.getDataResult()?.toString(); jump = it.getJump() } }
        if (banners.isEmpty()) return null
        return card(bean, prev, next).apply {
            primaryAdapter = HomeBannerAdapter(this@BaseHomePageFragment, banners.toMutableList()).onItem { open(it.jump) }
            position = banners.size
            count = banners.size
        }
    }

    /** 1152 -> 3: the channel icons, five to a row. */
    fun buildNaviconBlock(bean: BlockManageDataBean, prev: Boolean, next: Boolean): ItemCardState? {
        val icons = images(bean).map { entry ->
            JumpInfo(entry.getName() ?: entry.getContentName()?.getEnUS(), entry.getDataResult()?.toString(), entry.getJump())
                .apply { role = entry.getOtherValue() }
        }
        if (icons.isEmpty()) return null
        return card(bean, prev, next).apply {
            primaryAdapter = HomeNaviconItemAdapter(this@BaseHomePageFragment, screenWidth() / 5, icons.toMutableList()).onItem { open(it.jump) }
        }
    }

    /** 1153 -> 4: titled images two by two. */
    fun buildImageTwoAndTwoBlock(bean: BlockManageDataBean, prev: Boolean, next: Boolean): ItemCardState? {
        val items = images(bean).map { ShareLinkInfo().apply { title = it.getName(); image = it.getDataResult()?.toString(); jump = it.getJump() } }
        if (items.isEmpty()) return null
        return card(bean, prev, next).apply {
            primaryAdapter = HomeImageTwoAndTwoAdapter(this@BaseHomePageFragment, items.toMutableList()).onItem { open(it.jump) }
        }
    }

    /** 1154 -> 5: a flash sale: its products and a countdown to the end of the session. */
    fun buildFlashBlock(bean: BlockManageDataBean, prev: Boolean, next: Boolean, curMillTimes: Long): ItemCardState? {
        val goods = products(bean)
        if (goods.isEmpty()) return null
        val first = bean.getDataList()?.firstOrNull()
        val now = if (curMillTimes > 0) curMillTimes else System.currentTimeMillis()
        val end = first?.getDatFieldEndLong() ?: 0L
        return card(bean, prev, next).apply {
            subtitle = bean.getBlockBGImgUrl() ?: ""
            payload = GoodsDetailItem(blockName(bean), bean.getJump() != null, bean.getJump()).apply {
                name = bean.getBlockIcon()
                description = if (end > now) "2" else "1"
            }
            primaryAdapter = HomeFlashAdapter(this@BaseHomePageFragment, goods).onItem { openProduct(it.itemId) }
            if (end > now) {
                sortOption = countDownHelper
                pageIndex = countDownHelper?.startTask(now / 1000, end / 1000) ?: 0
            }
        }
    }

    /** 1155 -> 6: a title with two images, four to a block. */
    fun buildTitleImageBlock(bean: BlockManageDataBean, prev: Boolean, next: Boolean): ItemCardState? {
        val entries = images(bean)
        if (entries.isEmpty()) return null
        val items = entries.chunked(2).map { pair ->
            LocalizedBanner().apply {
                englishText = pair[0].getContentName()?.getEnUS() ?: pair[0].getName()
                localText = pair[0].getContentName()?.getThTH() ?: pair[0].getName()
                subtitle = pair[0].getDataResult()?.toString()
                description = pair.getOrNull(1)?.getDataResult()?.toString()
                leftJump = pair[0].getJump()
                rightJump = pair.getOrNull(1)?.getJump()
            }
        }
        return card(bean, prev, next).apply {
            primaryAdapter = HomeTitleTwoImageFourAdapter(this@BaseHomePageFragment, items.toMutableList()).onItem { open(it.leftJump) }
        }
    }

    /** 1156 -> 8: products sliding sideways. */
    fun buildSideCommodityBlock(bean: BlockManageDataBean, prev: Boolean, next: Boolean): ItemCardState? {
        val goods = products(bean)
        if (goods.isEmpty()) return null
        return card(bean, prev, next).apply {
            primaryAdapter = HomeSideCommodityAdapter(this@BaseHomePageFragment, goods).onItem { openProduct(it.itemId) }
        }
    }

    /** 1157, 2023 -> 9: full-width images, one under the other. */
    fun buildImageOneBlock(bean: BlockManageDataBean, prev: Boolean, next: Boolean): ItemCardState? {
        val entries = images(bean)
        if (entries.isEmpty()) return null
        val items = entries.mapIndexed { index, it ->
            ProductJumpInfo(it.getDataResult()?.toString(), it.getJump()).apply {
                flagA = prev && index == 0
                flagB = next && index == entries.size - 1
            }
        }
        return card(bean, prev, next).apply {
            primaryAdapter = HomeImage1Adapter(this@BaseHomePageFragment, items.toMutableList()).onItem { open(it.jumpMain) }
        }
    }

    /** 1158 -> 10: an image with a second one over it. */
    fun buildImageTwoBlock(bean: BlockManageDataBean, prev: Boolean, next: Boolean): ItemCardState? {
        val entries = images(bean)
        if (entries.isEmpty()) return null
        val items = entries.chunked(2).map { pair ->
            ProductJumpInfo(pair[0].getDataResult()?.toString(), pair[0].getJump()).apply {
                nameAlt = pair.getOrNull(1)?.getDataResult()?.toString()
            }
        }
        return card(bean, prev, next).apply {
            primaryAdapter = HomeImage2Adapter(this@BaseHomePageFragment, items.toMutableList()).onItem { open(it.jumpMain) }
        }
    }

    /** 1159 -> 11: three top products, each with its title on a coloured label. */
    fun buildTopCommodityBlock(bean: BlockManageDataBean, prev: Boolean, next: Boolean): ItemCardState? {
        val items = products(bean).map {
            PromotionBanner().apply {
                label = it.title ?: it.itemName
                slogan = bean.getBlockBGColor()
                hint = it.mobileImgUrl
                code = it.itemId
            }
        }
        if (items.isEmpty()) return null
        return card(bean, prev, next).apply {
            primaryAdapter = HomeTopCommodityAdapter(this@BaseHomePageFragment, items.toMutableList())
                .onItem { openProduct(it.code) }
        }
    }

    /** 1160 -> 13: a titled row of products; the title opens the block's jump. */
    fun buildSideCommodityJumpBlock(bean: BlockManageDataBean, prev: Boolean, next: Boolean): ItemCardState? {
        val goods = products(bean)
        if (goods.isEmpty()) return null
        return card(bean, prev, next).apply {
            subtitle = bean.getBlockBGImgUrl() ?: ""
            payload = blockName(bean)
            primaryAdapter = HomeSideCommodityAdapter(this@BaseHomePageFragment, goods).onItem { openProduct(it.itemId) }
        }
    }

    /** 1161 -> 14: product tabs (one per product list of the block) over the products of the chosen tab. */
    fun buildTabCommodityBlock(bean: BlockManageDataBean, prev: Boolean, next: Boolean): ItemCardState? {
        val tabs = ArrayList<ShopCardInfo>()
        bean.getDataList()?.forEach { entry ->
            val goods = when (val result = entry?.getDataResult()) {
                is List<*> -> result.filterIsInstance<DataValueBean>()
                is DataValueBean -> listOf(result)
                else -> emptyList()
            }
            if (goods.isNotEmpty()) {
                tabs.add(ShopCardInfo().apply {
                    nameEn = entry?.getContentName()?.getEnUS() ?: entry?.getName()
                    nameCn = entry?.getContentName()?.getThTH() ?: entry?.getName()
                    couponList = goods.toMutableList()
                    jump = entry?.getJump()
                })
            }
        }
        if (tabs.isEmpty()) return null
        tabs[0].isSelected = true
        val state = card(bean, prev, next)
        val goodsAdapter = HomeTabCommodityAdapter(this, tabs[0].couponList!!.toMutableList())
        goodsAdapter.onItem { openProduct(it.itemId) }
        val tabAdapter = HomeTabCommodityTabAdapter(this, tabs)
        tabAdapter.setOnItemClickListener { _, _, position ->
            tabs.forEachIndexed { i, tab -> tab.isSelected = i == position }
            tabAdapter.notifyDataSetChanged()
            goodsAdapter.setList(tabs[position].couponList)
            state.position = position
        }
        return state.apply {
            primaryAdapter = tabAdapter
            secondaryAdapter = goodsAdapter
            count = tabs.size
        }
    }

    /** 1162 -> 16 / 17: a section title (17 when it has a title), with "more" when it has a jump. */
    fun buildJumpBlock(bean: BlockManageDataBean, prev: Boolean, next: Boolean): ItemCardState? {
        val name = blockName(bean)
        if (name.isNullOrEmpty()) return null
        return card(bean, prev, next).apply {
            payload = GoodsDetailItem(name, !bean.getJump()?.getUrl().isNullOrEmpty(), bean.getJump())
        }
    }

    /** 1163 -> 18: a blank line between blocks. */
    fun buildEmptyBlock(bean: BlockManageDataBean, prev: Boolean, next: Boolean): ItemCardState? = card(bean, prev, next)

    /** 1173 -> 25: a marketing block: its activities, each with a start time for the tabs. */
    fun buildMarketingBlock(bean: BlockManageDataBean, prev: Boolean, next: Boolean, curMillTimes: Long): ItemCardState? {
        val activities = ArrayList<HomeMarketingBean>()
        bean.getDataList()?.forEach { entry ->
            (entry?.getDataResult() as? List<*>)?.filterIsInstance<HomeMarketingBean>()?.forEach {
                it.blockId = bean.getBlockId()
                it.blockEN = bean.getBlockName()?.getEnUS()
                it.sysNowTimeLong = if (curMillTimes > 0) curMillTimes else System.currentTimeMillis()
                activities.add(it)
            }
        }
        if (activities.isEmpty()) return null
        return card(bean, prev, next).apply {
            items = activities
            payload = activities
            label = blockName(bean) ?: ""
            badge = bean.getBlockIcon() ?: ""
            sortOption = countDownHelper
        }
    }

    /** 1175 -> 24: live rooms, three to a row. */
    fun buildLiveBlock(bean: BlockManageDataBean, prev: Boolean, next: Boolean): ItemCardState? {
        val rooms = ArrayList<LiveAdvanceBean>()
        bean.getDataList()?.forEach { entry -> (entry?.getDataResult() as? List<*>)?.filterIsInstance<LiveAdvanceBean>()?.let { rooms.addAll(it) } }
        if (rooms.isEmpty()) return null
        return card(bean, prev, next).apply {
            primaryAdapter = HomeLiveAdapter(this@BaseHomePageFragment, rooms)
            position = rooms.size
        }
    }

    /** Sub-blocks (data type 4) as the cards of the grid blocks: their title, images and products. */
    private fun gridCards(bean: BlockManageDataBean, curMillTimes: Long): MutableList<FilterOption> {
        val cards = ArrayList<FilterOption>()
        bean.getDataList()?.forEach { entry ->
            val sub = entry?.getDataResult() as? BlockManageDataBean ?: return@forEach
            val goods = products(sub)
            cards.add(FilterOption().apply {
                code = goods.size.coerceIn(1, 4)
                name = blockName(sub)
                category = GoodsDetail().apply {
                    nameEn = sub.getBlockName()?.getEnUS()
                    nameCn = sub.getBlockName()?.getThTH()
                    unit = sub.getBlockIcon()
                    remark = sub.getBlockBGImgUrl()
                    tag = sub.getBlockBGColor()
                    updateTime = curMillTimes
                    items = goods.map { g ->
                        ProductDetail().apply {
                            name = g.title ?: g.itemName
                            code = g.itemId
                            price = g.price
                            image = g.mobileImgUrl
                            icon = sub.getJump()?.getUrl()
                        }
                    }
                }
            })
        }
        return cards
    }

    /** 2002, 2010 -> 26: four cards, each a sub-block of up to four products. */
    fun buildFourGridBlock(bean: BlockManageDataBean, prev: Boolean, next: Boolean, curMillTimes: Long): ItemCardState? {
        val cards = gridCards(bean, curMillTimes)
        if (cards.isEmpty()) return null
        return card(bean, prev, next).apply {
            subtitle = bean.getBlockBGImgUrl() ?: ""
            primaryAdapter = FourGridRvAdapter(this@BaseHomePageFragment, cards)
        }
    }

    /** 2004 -> 28: an image whose areas open their own links. */
    fun buildHotSpotBlock(bean: BlockManageDataBean, prev: Boolean, next: Boolean): ItemCardState? {
        val entry = bean.getDataList()?.firstOrNull { it?.getDataResult() is HotSpotBean } ?: return null
        val hotSpot = entry.getDataResult() as HotSpotBean
        bean.getBlockHigh()?.split("*")?.takeIf { it.size == 2 }?.let {
            hotSpot.width = it[0]
            hotSpot.height = it[1]
        }
        return card(bean, prev, next).apply {
            payload = hotSpot
        }
    }

    /** 2020 -> 31: a banner beside grid cards. */
    fun buildBannerMixedBlock(bean: BlockManageDataBean, prev: Boolean, next: Boolean, curMillTimes: Long): ItemCardState? =
        buildBannerGridBlock(bean, prev, next, curMillTimes)

    /** 2019 -> 32: a banner over grid cards, two rows sliding sideways. */
    fun buildBannerGridBlock(bean: BlockManageDataBean, prev: Boolean, next: Boolean, curMillTimes: Long): ItemCardState? {
        val banners = images(bean).map { ShareLinkInfo().apply { code = it.getDataResult()?.toString(); jump = it.getJump() } }
        val cards = gridCards(bean, curMillTimes)
        if (banners.isEmpty() && cards.isEmpty()) return null
        return card(bean, prev, next).apply {
            if (banners.isNotEmpty()) {
                primaryAdapter = HomeBannerAdapter(this@BaseHomePageFragment, banners.toMutableList()).onItem { open(it.jump) }
                position = banners.size
            }
            if (cards.isNotEmpty()) {
                secondaryAdapter = HomeBannerGridAdapter(this@BaseHomePageFragment, 2, cards)
            }
        }
    }

    /** 2018 -> 33: a title over images sliding sideways. */
    fun buildSideImageBlock(bean: BlockManageDataBean, prev: Boolean, next: Boolean): ItemCardState? {
        val items = images(bean).map { ProductJumpInfo(it.getDataResult()?.toString(), it.getJump()) }
        if (items.isEmpty()) return null
        return card(bean, prev, next).apply {
            subtitle = blockName(bean) ?: ""
            primaryAdapter = HomeSideImageAdapter(this@BaseHomePageFragment, items.toMutableList()).onItem { open(it.jumpMain) }
        }
    }

    /** 2026 -> 34: subsidised products with their group counts. */
    fun buildSubsidyBlock(bean: BlockManageDataBean, prev: Boolean, next: Boolean): ItemCardState? {
        val activities = ArrayList<HomeMarketingBean>()
        bean.getDataList()?.forEach { entry -> (entry?.getDataResult() as? List<*>)?.filterIsInstance<HomeMarketingBean>()?.let { activities.addAll(it) } }
        if (activities.isEmpty()) return null
        return card(bean, prev, next).apply {
            subtitle = bean.getBlockBGImgUrl() ?: ""
            payload = GoodsDetailItem(blockName(bean), bean.getJump() != null, bean.getJump())
            count = activities.size
            primaryAdapter = HomeSubsidyAdapter(this@BaseHomePageFragment, activities)
                .onItem { PageUtils.openFragmentUrl(this@BaseHomePageFragment, it.jumpUrl) }
        }
    }

    /** 2025 -> 35: the best sellers ranked, with the number sold. */
    fun buildRankBlock(bean: BlockManageDataBean, prev: Boolean, next: Boolean): ItemCardState? {
        val goods = products(bean)
        if (goods.isEmpty()) return null
        val ranks = goods.map {
            ContactInfo().apply {
                addressLine = it.mobileImgUrl ?: ""
                province = it.sellSkuTotal ?: "0"
                district = it.title ?: it.itemName ?: ""
                zipCode = it.itemId ?: ""
            }
        }
        return card(bean, prev, next).apply {
            subtitle = bean.getBlockBGImgUrl() ?: ""
            payload = GoodsDetailItem(blockName(bean), bean.getJump() != null, bean.getJump())
            primaryAdapter = HomeRankAdapter(this@BaseHomePageFragment, ranks.toMutableList())
                .onItem { openProduct(it.zipCode) }
        }
    }
}
