/*
 * Shows the image paths passed in the launching intent as swipeable pages and hands the remaining
 * list back to the caller. initViews reads the "path_list" and "index" extras, and initData builds
 * the adapter and opens the pager on the starting page. A page callback keeps currentIndex and the
 * "n/total" title in step. The right title button opens a delete confirmation whose listener
 * removes the current page. Back, the left button and deleting the last image all end in
 * onBackPressed, which sets RESULT_OK and adds a "path_list" extra only while images remain.
 */
package com.belvitro.obridex.ui.community.detail

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.util.ResourceHelper
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.adapters.ViewImageAdapter
import com.belvitro.obridex.ui.base.BaseActivity
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R

/**
 * 查看照片
 */
class CommunityViewImageActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var viewPager: ViewPager2? = null
    private var adapter: ViewImageAdapter? = null

    private var pathList: ArrayList<String>? = null
    /**标题栏是否可见*/
    private var barVisible: Boolean = true
    /**
     * Zero-based index of the page on screen; it starts from the "index" extra, follows page
     * selections and is the position removed on delete.
     */
    private var currentIndex: Int? = 0

    override fun getLayoutId(): Int = R.layout.moudle_activity_community_view_image_layout

    override fun initParams() {}

    override fun initViews() {
        intent?.extras?.let {
            pathList = it.getStringArrayList("path_list")
            // Without an "index" extra the pager opens on the first image.
            currentIndex = it.getInt("index", 0)
        }
        titleBar = findViewById(R.id.title_bar)
        viewPager = findViewById(R.id.vp2)
    }

    override fun widgetClick(v: View) {
    }

    override fun initListeners() {

        titleBar?.getLeftImageButton()?.setOnClickListener(this::onLeftButtonClick)

        titleBar?.getRightImageButton()?.setOnClickListener(this::onRightButtonClick)

        viewPager?.registerOnPageChangeCallback(object :ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                currentIndex = position
                // Shows a one-based counter, so position 2 of 5 images reads "3/5".
                titleBar?.getCenterTextView()?.text = "${position + 1}/${adapter?.data?.size}"
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        titleBar?.getCenterTextView()?.text = "${currentIndex?.plus(1)}/${pathList?.size}"
        adapter = ViewImageAdapter(this, pathList)
        viewPager?.adapter = adapter
        // Passing false jumps straight to the start page without a scroll animation.
        viewPager?.setCurrentItem(currentIndex!!, false)
    }

    override fun onBackPressed() {
        if (adapter != null) {
            // The result carries a fresh ArrayList copied from the adapter's data, so the caller
            // gets the list as it stands after deletions; with no adapter or no data left, the
            // result is RESULT_OK with no extras.
            if (adapter!!.data.isNotEmpty()) {
                val intent = Intent()
                val bundle = Bundle()
                bundle.putStringArrayList("path_list", ArrayList<String>(adapter!!.data))
                intent.putExtras(bundle)
                this.setResult(RESULT_OK, intent)
            }else{
                setResult(RESULT_OK)
            }
        }else{
            setResult(RESULT_OK)
        }
        finish()
    }

    private fun onLeftButtonClick(view: View) {
        onBackPressed()
    }

    private fun onRightButtonClick(view: View) {
        showDeleteConfirm()
    }

    private fun showDeleteConfirm(){
        val exitLoginDialog = PointsDialog(this,
            getLanguageString(R.string.confirm_delete_image_tips, "community_confirm_delete_image_tips"),
            getLanguageString(R.string.cancel, "common\$common\$cancel"),
            getLanguageString(R.string.delete, "common\$common\$delete")
        )
        exitLoginDialog.setOperateListener(
            DeleteConfirmListener(
                exitLoginDialog,
                this
            )
        )
        exitLoginDialog.show()
    }


    /**
     * Handles the confirm choice of the delete dialog and works on the activity's private adapter,
     * title bar and index directly.
     */
    class DeleteConfirmListener(private val dialog: PointsDialog, private val activity: CommunityViewImageActivity) : ViewActionListener{
        override fun onViewClick(v: View) {
            dialog.dismiss()
            activity.adapter?.remove(activity.currentIndex!!)
            activity.titleBar?.getCenterTextView()?.text = "${activity.currentIndex?.plus(1)}/${activity.adapter?.data?.size}"
            // Once the last image is removed, the screen closes through the same back path, which
            // then returns no list.
            if(activity.adapter!!.data.size < 1) {
                activity.onBackPressed()
            }
        }

        /**
         * A long click only closes the dialog and deletes nothing.
         */
        override fun onViewLongClick(v: View) {
            dialog.dismiss()
        }

    }

    override fun setStatusBar(statusBarColor: Int, drawable: Int) {
        // Ignores the colour and drawable passed in and always uses the _FF333333 colour with
        // drawable 0.
        super.setStatusBar(ResourceHelper.getColor(this, R.color._FF333333), 0)
    }

    override fun releaseResources() { }

    /**
     * Switches the title bar between gone and visible, and barVisible records which state it is
     * in.
     */
    fun toggleBarVisible(){
        barVisible = if(barVisible){
            titleBar?.visibility = View.GONE
            false
        }else{
            titleBar?.visibility = View.VISIBLE
            true
        }
    }
}
