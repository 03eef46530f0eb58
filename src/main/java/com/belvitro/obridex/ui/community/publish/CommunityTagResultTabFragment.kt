/*
 * Shows one tab of tag search results for a keyword and returns the tag the user picks to the
 * hosting activity. A keyword set through setKeyword or present at loadData is sent to the server
 * with a type derived from tabType, and TagListCallback hands the response to populateTags.
 * populateTags turns the response into adapter rows: a flat list for the Item, Brand and Keyword
 * tabs, or a mixed layout with headers, a nested brand adapter and a view-more row for the All
 * tab. A tapped tag is saved to keyword history and placed in the activity result, and then the
 * activity finishes. A manually added tag is first posted to the server, and the result is set
 * only after that post succeeds.
 */
package com.belvitro.obridex.ui.community.publish

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.cache.KeywordHistoryCache
import com.belvitro.common.greendao.entity.KeyWordHistoryEntity
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.CommunityTagBrandsAdapter
import com.belvitro.obridex.adapters.CommunityTagRvAdapter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.CommunityTagsBean
import com.belvitro.obridex.bean.TagListBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.CommunityTagItem
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

class CommunityTagResultTabFragment : BaseFragment() {
    
    /**
     * Filled in initViews; both are null until then, so setters called earlier only update plain
     * fields.
     */
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var tagAdapter: CommunityTagRvAdapter? = null
    
    private var tabType: Int = 0 // 0=All, 1=Item, 2=Brand, 3=Keyword
    private var keyword: String? = null
    private var itemDecoration: SpacingItemDecoration? = null
    /**
     * The last page that loaded for the current keyword. Only TagListCallback updates it, so a
     * failed load-more asks for the same next page again.
     */
    private var page: Int = 1
    
    override fun getLayoutId(): Int = R.layout.fragment_community_tag_result_tab
    
    /**
     * The adapter and decoration are only created when the fragment has a context; otherwise
     * tagAdapter stays null and every later adapter call is skipped.
     */
    override fun initViews(v: View) {
        refreshLayout = v.findViewById(R.id.smart_refresh_layout)
        recyclerView = v.findViewById(R.id.rv_list)
        
        context?.let { ctx ->
            recyclerView?.layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
            updateItemDecoration()
            
            tagAdapter = CommunityTagRvAdapter(this, null)
            recyclerView?.adapter = tagAdapter
        }
    }
    
    override fun initData(v: View) {
    }
    
    /**
     * Only the per-tab lists get load-more. The All tab always shows just the first page.
     */
    override fun initListeners(v: View) {
        refreshLayout?.setOnLoadMoreListener {
            requestTags(page + 1, keyword)
        }
        
        tagAdapter?.setOnItemClickListener { _, _, position ->
            val item = tagAdapter?.data?.getOrNull(position)
            item?.let { handleTagItem(it) }
        }
        
        // Applied again here because setTabType may run before refreshLayout exists, and then its
        // own call does nothing.
        refreshLayout?.setEnableLoadMore(tabType != 0)
    }
    
    override fun loadData() {
        // Nothing is requested without a keyword. Otherwise the stored page is fetched again for
        // the current keyword.
        if (!keyword.isNullOrEmpty()) {
            requestTags(page, keyword)
        }
    }
    
    override fun onViewClicked(v: View) {
    }
    
    override fun releaseResources() {
    }
    
    /**
     * 设置Tab类型
     */
    fun setTabType(type: Int) {
        // Besides storing the type, this switches load-more and the spacing decoration to match
        // the new tab.
        tabType = type
        refreshLayout?.setEnableLoadMore(type != 0)
        updateItemDecoration()
    }
    
    /**
     * 设置搜索关键词
     */
    fun setKeyword(keyword: String?) {
        this.keyword = keyword
        // An empty or null keyword clears the list without a request. Any other keyword restarts
        // from page 1.
        if (keyword.isNullOrEmpty()) {
            tagAdapter?.setNewInstance(null)
        } else {
            requestTags(1, keyword)
        }
    }
    
    private fun updateItemDecoration() {
        context?.let { ctx ->
            itemDecoration?.let { recyclerView?.removeItemDecoration(it) }
            
            // Both branches use 10dp spacing. Only the first argument differs between the All tab
            // and the per-tab lists.
            if (tabType == 0) {
                itemDecoration = SpacingItemDecoration(
                    45,
                    DensityUtils.dpToPx(ctx, 10f)
                )
                recyclerView?.addItemDecoration(itemDecoration!!)
            } else {
                itemDecoration = SpacingItemDecoration(
                    3,
                    DensityUtils.dpToPx(ctx, 10f)
                )
                recyclerView?.addItemDecoration(itemDecoration!!)
            }
        }
    }
    
    private fun requestTags(page: Int, keyword: String?) {
        // The All tab sends a null type, so the request is not limited to one category.
        val type = when (tabType) {
            1 -> 1 // Item
            2 -> 2 // Brand
            3 -> 3 // Keyword
            else -> null // All
        }
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.getImageLabelList(keyword, type, page),
                TagListCallback(keyword, this, page)
            )
        )
    }
    
    private fun handleTagItem(item: CommunityTagItem) {
        when (item.type) {
            // Row 1024 is a tag entry whose payload is a CommunityTagsBean. A payload of another
            // type is ignored.
            1024 -> {
                val bean = item.any as? CommunityTagsBean
                bean?.let { handleTagClick(it) }
            }
            // Row 1025 appears only in the All tab under the item section, so tapping it moves the
            // parent to the Item tab.
            1025 -> {
                // View More -> Switch to Item tab
                val parent = parentFragment
                if (parent is CommunityTagResultFragment) {
                    parent.selectTab(1)
                }
            }
        }
    }
    
    /**
     * The tagType set in populateTags decides the action. Only the nested brand adapter passes a
     * real position; rows in the main list use the default 0.
     */
    private fun handleTagClick(bean: CommunityTagsBean, position: Int = 0) {
        when (bean.tagType) {
            0 -> { // 手动添加
                // A manual tag is posted to the server first. History and the result are handled
                // in DetailSubmitCallback.
                requestTagDetail(bean)
            }
            1 -> { // Keyword
                // History entries are stored with type 4 and a childType equal to the tag's kind
                // (1 keyword, 2 brand, 3 item).
                val bean2 = KeyWordHistoryEntity()
                bean2.time = System.currentTimeMillis()
                bean2.value = bean.title
                bean2.type = 4
                bean2.childType = 1
                bean2.itemId = bean.id
                bean2.imgUrl = bean.image
                KeywordHistoryCache.getInstance().saveChildTypeEntity(bean2)
                val intent = Intent()
                intent.putExtra("bean", bean)
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
            }
            2 -> { // Brand
                // The entry at index 10 is the "check more" entry
                if (position >= 10) {
                    val parent = parentFragment
                    if (parent is CommunityTagResultFragment) {
                        parent.selectTab(2)
                    }
                    return
                }
                val bean2 = KeyWordHistoryEntity()
                bean2.time = System.currentTimeMillis()
                bean2.value = bean.title
                bean2.type = 4
                bean2.childType = 2
                bean2.itemId = bean.id
                bean2.imgUrl = bean.image
                KeywordHistoryCache.getInstance().saveChildTypeEntity(bean2)
                val intent = Intent()
                intent.putExtra("bean", bean)
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
            }
            3 -> { // Item
                val bean2 = KeyWordHistoryEntity()
                bean2.time = System.currentTimeMillis()
                bean2.value = bean.title
                bean2.type = 4
                bean2.childType = 3
                bean2.itemId = bean.id
                bean2.imgUrl = bean.image
                KeywordHistoryCache.getInstance().saveChildTypeEntity(bean2)
                val intent = Intent()
                intent.putExtra("bean", bean)
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
            }
        }
    }
    
    private fun requestTagDetail(bean: CommunityTagsBean) {
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.addImageLabel(bean.title),
                DetailSubmitCallback(bean, this)
            )
        )
    }
    
    /**
     * The type parameter holds the search keyword, not a tab type. It becomes the title of the
     * manual tag.
     */
    private fun populateTags(bean: TagListBean, type: String, pageNum: Int) {
        when (tabType) {
            1 -> { // Item
                bean.itemList?.forEach { item ->
                    val itemBean = CommunityTagsBean(3, item.itemId, item.itemIcon, item.itemName)
                    tagAdapter?.addData(CommunityTagItem(1024, itemBean))
                }
            }
            2 -> { // Brand
                bean.brandList?.forEach { brand ->
                    val brandBean = CommunityTagsBean(2, brand.brandId, brand.brandIcon, brand.brandName)
                    tagAdapter?.addData(CommunityTagItem(1024, brandBean))
                }
            }
            3 -> { // Keywords
                // Page 1 always starts with a manual tag when no text tag matches exactly. For
                // example, with keyword "shoes" and a first txtName of "shoe", a manual "shoes"
                // tag comes before the server's tags.
                if (bean.txtList.isNullOrEmpty()) {
                    if (pageNum == 1) {
                        val manualTag = CommunityTagsBean(0, "", "", type)
                        tagAdapter?.addData(CommunityTagItem(1024, manualTag))
                    }
                } else {
                    // The manual tag is added only on page 1, so later pages just append server
                    // text tags.
                    if (pageNum == 1 && bean.txtList?.firstOrNull()?.txtName != type) {
                        val manualTag = CommunityTagsBean(0, "", "", type)
                        tagAdapter?.addData(CommunityTagItem(1024, manualTag))
                    }
                    bean.txtList?.forEach { txt ->
                        val txtBean = CommunityTagsBean(1, txt.txtId, "", txt.txtName)
                        tagAdapter?.addData(CommunityTagItem(1024, txtBean))
                    }
                }
            }
            else -> { // All
                // Keyword: the matching text tag, or a manual tag for the search word
                if (!bean.txtList.isNullOrEmpty()) {
                    // Only the first text tag is considered. It is shown as a keyword tag when it
                    // equals the keyword exactly, and otherwise it is replaced by a manual tag.
                    bean.txtList?.getOrNull(0)?.let { txt ->
                        if (txt.txtName != type) {
                            val manualTag = CommunityTagsBean(0, "", "", type)
                            tagAdapter?.addData(CommunityTagItem(1024, manualTag))
                        } else {
                            val txtBean = CommunityTagsBean(1, txt.txtId, "", txt.txtName)
                            tagAdapter?.addData(CommunityTagItem(1024, txtBean))
                        }
                    }
                } else {
                    val manualTag = CommunityTagsBean(0, "", "", type)
                    tagAdapter?.addData(CommunityTagItem(1024, manualTag))
                }
                
                // Brand
                if (!bean.brandList.isNullOrEmpty()) {
                    // Row 1022 is a section header carrying a localized title.
                    tagAdapter?.addData(
                        CommunityTagItem(1022, getLanguageString(R.string.brand, "commodity\$commodity_list\$brand_label"))
                    )
                    val brandTags = ArrayList<CommunityTagsBean>()
                    bean.brandList?.forEach { brand ->
                        brandTags.add(CommunityTagsBean(2, brand.brandId, brand.brandIcon, brand.brandName))
                    }
                    // Example: 10 brands returned with brandCount 25 gives 11 entries, and the
                    // check-more entry sits at index 10, which handleTagClick treats as a tab
                    // switch.
                    if (brandTags.size >= 10 && bean.brandCount > 10) {
                        brandTags.add(
                            CommunityTagsBean(2, "", "", getLanguageString(R.string.check_more, "community_tag_brand_more"))
                        )
                    }
                    // All brands share one row of type 1023. Clicks in that row go through this
                    // nested adapter with their own positions.
                    val brandAdapter = CommunityTagBrandsAdapter(this, brandTags)
                    brandAdapter.setOnItemClickListener { _, _, pos ->
                        brandAdapter.data.getOrNull(pos)?.let { handleTagClick(it, pos) }
                    }
                    tagAdapter?.addData(
                        CommunityTagItem(1023, "", brandAdapter)
                    )
                }
                
                // Item
                if (!bean.itemList.isNullOrEmpty()) {
                    tagAdapter?.addData(
                        CommunityTagItem(1022, getLanguageString(R.string.detail_tab_item, "commodity\$commodity_detail\$item"))
                    )
                    // Only the first three items are listed inline.
                    bean.itemList?.forEachIndexed { index, item ->
                        if (index < 3) {
                            val itemBean = CommunityTagsBean(3, item.itemId, item.itemIcon, item.itemName)
                            tagAdapter?.addData(CommunityTagItem(1024, itemBean))
                        }
                    }
                    // Example: 5 items returned with itemCount 8 shows 3 rows plus a view-more
                    // row. With itemCount 3, no view-more row is added.
                    if ((bean.itemList?.size ?: 0) >= 3 && bean.itemCount > 3) {
                        tagAdapter?.addData(CommunityTagItem(1025))
                    }
                }
            }
        }
    }
    
    private class TagListCallback(
        private val keyword: String?,
        private val fragment: CommunityTagResultTabFragment,
        private val page: Int
    ) : ResultListener<ResponseHandler<TagListBean>> {
        
        /**
         * Failures are not checked against the keyword, so the load-more spinner always stops.
         */
        override fun onFailure(e: HttpException, s: String?) {
            fragment.showNetFailure(e)
            fragment.refreshLayout?.finishLoadMore()
        }
        
        override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<TagListBean>) {
            // Results apply only while the fragment still has the keyword the request was sent
            // with. A reply for an older keyword is dropped and leaves the list unchanged.
            if (resultData.handleServerError() && keyword == fragment.keyword) {
                fragment.page = page
                if (page == 1) {
                    // Page 1 replaces the list, and later pages append to it.
                    fragment.tagAdapter?.setNewInstance(null)
                }
                // The fragment's current keyword is passed as the manual-tag title. Here it equals
                // the captured keyword.
                resultData.data?.let { fragment.populateTags(it, fragment.keyword ?: "", page) }
                fragment.refreshLayout?.finishLoadMore()
            } else if (keyword == fragment.keyword) {
                fragment.refreshLayout?.finishLoadMore()
            }
        }
    }
    
    private class DetailSubmitCallback(
        private val bean: CommunityTagsBean,
        private val fragment: CommunityTagResultTabFragment
    ) : ResultListener<ResponseHandler<Any>> {
        
        override fun onFailure(e: HttpException, s: String?) {
            fragment.showNetFailure(e)
        }
        
        /**
         * The bean returned is the original manual tag with tagType 0 and an empty id. Its history
         * entry uses childType 1, the same as a keyword tag.
         */
        override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<Any>) {
            if (resultData.handleServerError()) {
                val bean2 = KeyWordHistoryEntity()
                bean2.time = System.currentTimeMillis()
                bean2.value = bean.title
                bean2.type = 4
                bean2.childType = 1
                bean2.itemId = bean.id
                bean2.imgUrl = bean.image
                KeywordHistoryCache.getInstance().saveChildTypeEntity(bean2)
                val intent = Intent()
                intent.putExtra("bean", bean)
                fragment.activity?.setResult(Activity.RESULT_OK, intent)
                fragment.activity?.finish()
            }
        }
    }
}
