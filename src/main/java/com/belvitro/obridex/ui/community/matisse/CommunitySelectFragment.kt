/*
 * Builds the title bar of a media picker screen (back, title, "next") and, through
 * showAlbumContent, puts a MediaSelectionFragment for the chosen album into the fl_content
 * container. viewStyleType comes from the "view_style_type" argument in onAttach or from
 * setViewStyleType, and initData reads it once to decide whether the next button is shown. Clicks
 * go through onViewClicked: "next" calls onSendClicked on the host CommunityImageVideoActivity.
 * loadData sizes the status bar spacer and hands the title views to that activity's animateTabs.
 * The button starts disabled, and updateNextButtonText keeps its enabled state and count label in
 * step with the selection.
 */
package com.belvitro.obridex.ui.community.matisse

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.zhihu.matisse.internal.entity.Album
import com.zhihu.matisse.internal.ui.MediaSelectionFragment
import lib.statusbar.util.StatusBarUtils

class CommunitySelectFragment : BaseFragment() {
    private var statusBarView: View? = null
    private var titleLayout: ConstraintLayout? = null
    private var backButton: ImageView? = null
    private var titleView: TextView? = null
    private var nextButton: TextView? = null
    /**
     * Style 0 is the default; values 1 to 4 hide the next button in initData, and any other value
     * shows it.
     */
    private var viewStyleType: Int = 0
    override fun getLayoutId(): Int {
        return R.layout.fragment_community_select
    }

    override fun initViews(v: View) {
        statusBarView = v.findViewById(R.id.v_status)
        titleLayout = v.findViewById(R.id.cl_title)
        backButton = v.findViewById(R.id.iv_back)
        titleView = v.findViewById(R.id.tv_title)
        nextButton = v.findViewById(R.id.tv_next)
    }

    override fun initListeners(v: View) {
        backButton?.setOnClickListener(this)
        titleView?.setOnClickListener(this)
        nextButton?.setOnClickListener(this)
    }

    override fun initData(v: View) {
        // 样式类型为 1~4 时隐藏下一步按钮
        if (viewStyleType == 1 ||
            viewStyleType == 2 ||
            viewStyleType == 3 ||
            viewStyleType == 4) {
            nextButton?.visibility = View.GONE
        } else {
            // Reached for 0 or any value outside 1 to 4, for example 5, and sets the plain
            // localized label with no count.
            nextButton?.text = getLanguageString(R.string.next, "my_button_next")
            nextButton?.visibility = View.VISIBLE
        }
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                // overridePendingTransition must come right after finish so the exit animation
                // replaces the default one for this close.
                activity?.finish()
                activity?.overridePendingTransition(R.anim.activity_origin, R.anim.activity_exit)
            }
            R.id.tv_next -> {
                // Only a CommunityImageVideoActivity host receives the send action; under any
                // other host the tap does nothing.
                if (activity is CommunityImageVideoActivity) {
                    (activity as CommunityImageVideoActivity).onSendClicked()
                }
            }

            R.id.tv_title -> {
                // The clicked view is the title itself, so this flips its selected state on each
                // tap.
                titleView?.isSelected = !v.isSelected
            }
        }
    }

    /**
     * If arguments exist, the argument value overwrites any earlier setViewStyleType call, and a
     * missing key gives 0.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // 获取传递过来的参数
        arguments?.let { args ->
            viewStyleType = args.getInt("view_style_type", 0)
        }
    }

    fun showAlbumContent(album: Album) {
        // 显示相册内容
        val mediaSelectionFragment = MediaSelectionFragment.newInstance(album)
        // replace drops any album fragment already in fl_content. commitAllowingStateLoss does not
        // throw after state is saved, but the change can then be lost when the screen is restored.
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_content, mediaSelectionFragment, MediaSelectionFragment::class.java.getSimpleName())
            .commitAllowingStateLoss()
    }

    // 设置视图样式类型
    fun setViewStyleType(type: Int) {
        // This has an effect only if it is called before initData reads the value.
        this.viewStyleType = type
    }

    /**
     * 更新下一步按钮状态和文本
     */
    @SuppressLint("SetTextI18n")
    fun updateNextButtonText(selectedCount: Int, maxCount: Int) {
        // Zero selected disables and deselects the button with the bare label; 3 of 9 enables it
        // and shows "<next> (3/9)".
        if (selectedCount == 0) {
            nextButton?.isEnabled = false
            nextButton?.isSelected = false
            nextButton?.text = getLanguageString(R.string.next, "my_button_next")
        } else {
            nextButton?.isEnabled = true
            nextButton?.isSelected = true
            nextButton?.text =
                getLanguageString(R.string.next, "my_button_next") + " (" + selectedCount + "/" + maxCount + ")"
        }
    }

    override fun releaseResources() {
    }

    override fun loadData() {
        context?.let {
            val lp = statusBarView?.layoutParams
            lp?.height = StatusBarUtils.getStatusBarHeight(it)
            statusBarView?.layoutParams = lp
        }
        if (activity is CommunityImageVideoActivity) {
            (activity as CommunityImageVideoActivity).animateTabs(titleView, titleLayout)
        }
        // The button stays disabled until updateNextButtonText reports a selection.
        nextButton?.isEnabled = false
    }
}
