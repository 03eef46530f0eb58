package com.belvitro.obridex.ui.community.matisse

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.belvitro.obridex.adapters.CommunityImageFilterAdapter
import com.belvitro.obridex.bean.CommunityTagsBean
import com.belvitro.obridex.model.CommunityFilterBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.community.publish.CommunityPublishActivity
import com.thaifintech.obridex.R

/**
 * 图片处理 (filters and tags of the picked images): one CommunityImageDealFragment a picture of
 * "filter_path_list", the filter strip of the picture shown, tags added through CommunityTagAddActivity
 * (request 1, the tag under "bean"). Next hands the filtered pictures on as "path_list" and
 * "filter_path_list" (path_type 1, "extra_bean" passed through): back to the caller when
 * "data_call_flag" is set, else to the publish screen (data_type 2).
 */
class CommunityImageDealActivity : BaseActivity() {

    private var backView: ImageView? = null
    private var indexView: TextView? = null
    private var nextView: TextView? = null
    private var imagePager: ViewPager2? = null
    private var filterRecycler: RecyclerView? = null

    private var filterAdapter: CommunityImageFilterAdapter? = null
    private val fragments = ArrayList<CommunityImageDealFragment>()
    private var dataCallFlag = false
    private var extraBean: Parcelable? = null

    override fun getLayoutId(): Int = R.layout.activity_community_image_deal

    override fun getPageName(): String = "community_image_deal"

    override fun setStatusBar(color: Int, alpha: Int) {
        super.setStatusBar(getColorCompat(R.color._FF333333), 255)
    }

    override fun initParams() {
        dataCallFlag = intent.getBooleanExtra("data_call_flag", false)
        extraBean = intent.getParcelableExtra("extra_bean")
        intent.getParcelableArrayListExtra<CommunityFilterBean>("filter_path_list")?.forEach { bean ->
            fragments.add(CommunityImageDealFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("image_bean", bean)
                    bean.tagList?.let { putParcelableArrayList("tag_list", ArrayList(it)) }
                }
            })
        }
    }

    override fun initViews() {
        backView = findViewById(R.id.iv_back)
        indexView = findViewById(R.id.tv_index)
        nextView = findViewById(R.id.tv_next)
        imagePager = findViewById(R.id.vp_image)
        filterRecycler = findViewById(R.id.rv_filter)
        nextView?.text = getLanguageString(R.string.next, "my_button_next")
        filterRecycler?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // Index 0 is the original picture, 1 to 12 the filters of GpuFilterUtils.
        filterAdapter = CommunityImageFilterAdapter(this, (0..12).toMutableList())
        filterRecycler?.adapter = filterAdapter
        imagePager?.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = fragments.size
            override fun createFragment(position: Int): Fragment = fragments[position]
        }
    }

    override fun initListeners() {
        backView?.setOnClickListener(this)
        nextView?.setOnClickListener(this)
        filterAdapter?.setOnItemClickListener { _, _, position ->
            currentFragment()?.applyFilter(position)
            filterAdapter?.setSelectedPosition(position)
        }
        imagePager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                showPage(position)
            }
        })
    }

    override fun initData() {
        // Nothing to edit: back to the caller.
        if (fragments.isEmpty()) {
            finish()
            return
        }
        showPage(0)
    }

    override fun widgetClick(view: View) {
        when (view.id) {
            R.id.iv_back -> finish()
            R.id.tv_next -> finishWithImages()
        }
    }

    override fun releaseResources() {
    }

    /** Height of the filter strip, which a new tag is centred above. */
    fun getBottomHeight(): Int = filterRecycler?.height ?: 0

    private fun currentFragment(): CommunityImageDealFragment? = fragments.getOrNull(imagePager?.currentItem ?: 0)

    private fun showPage(position: Int) {
        indexView?.text = "${position + 1}/${fragments.size}"
        val fragment = fragments.getOrNull(position) ?: return
        val bean = fragment.getFilterBean() ?: fragment.arguments?.getParcelable("image_bean")
        filterAdapter?.setImagePathAndPosition(
            bean?.thumbPath ?: bean?.originPath,
            if (fragment.isAdded) fragment.getFilterType() else GpuFilterUtils.getFilterIndex(bean?.filterTag)
        )
    }

    private fun finishWithImages() {
        showProgressDialog()
        val beans = ArrayList<CommunityFilterBean>()
        val paths = ArrayList<String>()
        fragments.forEach { fragment ->
            val bean = fragment.getFilteredBean() ?: return@forEach
            // A page never shown has no tags view: its tags are the ones it was given.
            if (fragment.isAdded) bean.tagList = fragment.getTagList()
            beans.add(bean)
            (bean.filterPath ?: bean.originPath)?.let { paths.add(it) }
        }
        dismissProgressDialog()
        val result = Intent().apply {
            putExtra("path_type", 1)
            extraBean?.let { putExtra("extra_bean", it) }
            putStringArrayListExtra("path_list", paths)
            putParcelableArrayListExtra("filter_path_list", beans)
        }
        if (dataCallFlag) {
            setResult(Activity.RESULT_OK, result)
        } else {
            result.putExtra("data_type", 2)
            result.setClass(this, CommunityPublishActivity::class.java)
            startActivity(result)
            setResult(Activity.RESULT_OK)
        }
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val tag = data?.getParcelableExtra<CommunityTagsBean>("bean") ?: return
            currentFragment()?.addTag(tag)
        }
    }
}
