/*
 * Shows an authentication guide screen: a header that fades in as the content scrolls, a progress
 * readout, Lottie animations and English or Thai artwork, and buttons for applying, expanding a
 * reward image and opening a video. onAttach reads the video URL, step and progress from the
 * arguments. loadData sizes the status bar spacers, sets visibility and calls updateAuthProgress.
 * updateAuthProgress shows or hides the input group and always ends in onRefreshRequested, which
 * picks artwork and the playing animation from the language and that visibility. Tracked clicks
 * append entries to a JSON array that callers read with getRecordsJson and reset with
 * clearRecords.
 */
package com.belvitro.auth.ui.main

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.RecordCountUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.alibaba.android.arouter.launcher.ARouter as Router
import lib.statusbar.util.StatusBarUtils
import app.util.JsonBuilder
import lib.view.tag.ChangeTagItem
import org.json.JSONArray

/**
 * mainFlag, startAuthFlow and getImageUrl are used here but not declared in this class, so they
 * come from AuthMainBaseFragment or above.
 */
class AuthGuideFragment : AuthMainBaseFragment() {
    // View声明
    private var statusView3: View? = null  // 状态栏占位视图
    private var topBlankView: View? = null  // 顶部空白视图
    private var topAidView: View? = null  // 顶部辅助视图
    private var topBgImage: ImageView? = null  // 顶部背景图片
    private var topImage: ImageView? = null  // 顶部图片
    private var topAnim: LottieAnimationView? = null  // 顶部动画
    private var progressText: TextView? = null  // 进度文本
    private var progressBar: ProgressBar? = null  // 进度条
    private var statusTopView: View? = null  // 状态栏顶部视图
    private var backImage: ImageView? = null  // 返回按钮图片
    private var blankView: View? = null  // 空白视图
    private var payTopImage: ImageView? = null  // 支付顶部图片
    private var valueTopAnim: LottieAnimationView? = null  // 值顶部动画
    private var videoUrl: String? = null  // 视频URL
    /**
     * A value greater than zero switches the screen into the progress layout in
     * updateAuthProgress; zero or negative hides that layout. It is set first from arguments in
     * onAttach and later by callers of updateAuthProgress.
     */
    private var authStep: Int = 0  // 认证步骤
    /**
     * Parsed with DecimalUtils.parseFloat and treated as a fraction, then scaled to a percent in
     * updateAuthProgress.
     */
    private var authProgress: String? = null  // 认证进度
    private var layoutContainer: ConstraintLayout? = null  // 布局容器
    private var inputGroup: Group? = null  // 输入组
    private var layoutScroll: NestedScrollView? = null  // 滚动布局
    private var payImage: ImageView? = null  // 支付图片
    private var admitImage: ImageView? = null  // 准入图片
    private var rewardImage: ImageView? = null  // 激励图片
    private var moreImage: ImageView? = null  // 更多按钮图片
    /**
     * Only ever set to true in this class, by the more button; it selects the expanded reward URL
     * and placeholder, and later refreshes keep using that choice.
     */
    private var expanded: Boolean = false  // 是否展开
    private var stepImage: ImageView? = null  // 步骤图片
    private var statusBgView: View? = null  // 状态栏背景视图
    private var videoImage: ImageView? = null  // 视频图片
    private var applyAnim: LottieAnimationView? = null  // 申请动画
    private var applyBg: View? = null  // 申请背景
    private var applyView: View? = null  // 申请视图
    /**
     * Stays null until the first tracked click, and clearRecords sets it back to null, so
     * getRecordsJson returns null when nothing was tracked since the last reset.
     */
    private var records: JSONArray? = null  // 记录JSON数组

    override fun getLayoutId(): Int = R.layout.fragment_auth_guide

    /**
     * 更新头部透明度
     * 根据滚动位置动态更新头部元素的透明度
     *
     * @param scrollView 滚动视图
     * @param scrollX X轴滚动距离
     * @param scrollY Y轴滚动距离
     * @param oldScrollX 旧X轴滚动距离
     * @param oldScrollY 旧Y轴滚动距离
     */
    private fun updateHeaderAlpha(
        scrollView: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // 检查必要视图是否存在
        if (admitImage == null || layoutContainer == null) {
            // Without both views the scroll range can't be measured, so the faded elements keep
            // their current alpha.
            return
        }
        try {
            // 计算滚动距离与总距离的比例
            val totalDistance = admitImage!!.top - layoutContainer!!.bottom
            val rawAlpha = scrollY * 1.0f / totalDistance
            // 确定最终的透明度值，在0到1之间
            var alpha = when {
                rawAlpha > 1 -> 1f
                rawAlpha <= 0 -> 0f
                else -> rawAlpha
            }
            
            // 更新各个元素的透明度
            statusBgView?.alpha = alpha
            payTopImage?.alpha = alpha
            valueTopAnim?.alpha = alpha
        } catch (e: Exception) {
            // 捕获并打印异常
            e.printStackTrace()
        }
    }

    /**
     * Only looks views up; no content or listeners are set here. Any id missing from the layout
     * leaves its field null, and all later code reaches views through safe calls, so such a view
     * is simply skipped.
     */
    override fun initViews(v: View) {
        // 初始化状态栏和顶部相关视图
        statusView3 = v.findViewById(R.id.v_status)
        topBlankView = v.findViewById(R.id.v_top_blank)
        topAidView = v.findViewById(R.id.v_top_aid)
        topBgImage = v.findViewById(R.id.iv_top_bg)
        topImage = v.findViewById(R.id.iv_top)
        topAnim = v.findViewById(R.id.lav_top)
        progressText = v.findViewById(R.id.tv_top_progress)
        progressBar = v.findViewById(R.id.pb_progress)
        statusTopView = v.findViewById(R.id.v_status_top)
        backImage = v.findViewById(R.id.iv_back)
        blankView = v.findViewById(R.id.v_blank)
        payTopImage = v.findViewById(R.id.iv_pay_top)
        valueTopAnim = v.findViewById(R.id.lav_value_top)
        
        // 初始化输入和布局相关视图
        inputGroup = v.findViewById(R.id.group_input)
        layoutContainer = v.findViewById(R.id.cl_layout)
        statusBgView = v.findViewById(R.id.v_status_bg)
        layoutScroll = v.findViewById(R.id.nsv_layout)
        
        // 初始化图片和动画视图
        payImage = v.findViewById(R.id.iv_pay)
        val valueAnim: LottieAnimationView? = v.findViewById(R.id.lav_value)
        admitImage = v.findViewById(R.id.iv_admit)
        rewardImage = v.findViewById(R.id.iv_reward)
        moreImage = v.findViewById(R.id.iv_more)
        val anim: LottieAnimationView? = v.findViewById(R.id.lav_anim)
        stepImage = v.findViewById(R.id.iv_step)
        videoImage = v.findViewById(R.id.iv_video)
        applyAnim = v.findViewById(R.id.lav_apply)
        applyBg = v.findViewById(R.id.v_apply_bg)
        applyView = v.findViewById(R.id.v_apply)
    }

    override fun initData(v: View) {
        // 此方法留空，根据需要实现
    }

    /**
     * Relies on videoUrl, authStep and authProgress already read in onAttach and on the views
     * found in initViews.
     */
    override fun loadData() {
        // 设置状态栏高度
        val statusHeight = StatusBarUtils.getStatusBarHeight(activity)
        val layoutParams = statusTopView?.layoutParams
        layoutParams?.height = statusHeight
        statusTopView?.layoutParams = layoutParams
        
        // 设置另一个状态栏视图的高度
        val layoutParams3 = statusView3?.layoutParams
        layoutParams3?.height = statusHeight
        statusView3?.layoutParams = layoutParams3
        
        // 根据主标志设置返回按钮和空白视图的可见性
        if (mainFlag) {
            backImage?.visibility = View.GONE
            blankView?.visibility = View.GONE
        } else {
            backImage?.visibility = View.VISIBLE
            blankView?.visibility = View.VISIBLE
        }
        
        // 根据视频URL设置视频图片的可见性
        if (TextUtils.isEmpty(videoUrl)) {
            videoImage?.visibility = View.GONE
        } else {
            videoImage?.visibility = View.VISIBLE
        }
        
        // 加载顶部背景图片
        ImageLoader.loadResource(this, R.drawable.ic_auth_guide_top_bg, topBgImage, originalSize = true)
        // 更新认证进度
        updateAuthProgress(authStep, authProgress)
    }

    override fun initListeners(v: View) {
        // 为布局滚动视图设置滚动监听器
        layoutScroll?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { scrollView, scrollX, scrollY, oldScrollX, oldScrollY ->
            updateHeaderAlpha(scrollView, scrollX, scrollY, oldScrollX, oldScrollY)
        })

        // 为各个视图设置点击监听器
        topAnim?.setOnClickListener(this)
        backImage?.setOnClickListener(this)
        moreImage?.setOnClickListener(this)
        videoImage?.setOnClickListener(this)
        applyAnim?.setOnClickListener(this)
    }

    /**
     * 获取奖励图标资源ID
     * 根据当前语言和展开状态返回相应的图标资源ID
     * 
     * @return 返回对应语言和状态的图标资源ID
     */
    private fun getRewardIconRes(): Int {
        // Any language other than exactly "en" falls through to the Thai drawables.
        return if (LocalizedStrings.getLanguage() == "en") {
            if (expanded) R.drawable.ic_auth_guide_expand_en else R.drawable.ic_auth_guide_shrink_en
        } else {
            if (expanded) R.drawable.ic_auth_guide_expand_th else R.drawable.ic_auth_guide_shrink_th
        }
    }

    /**
     * 获取奖励文本
     * 根据当前的展开状态返回相应的奖励文本
     * 
     * @return 返回奖励文本字符串
     */
    private fun getRewardText(): String {
        // Both keys resolve through getImageUrl, and orEmpty turns a null result into a non-null
        // string for the loader.
        return if (expanded) {
            getImageUrl("auth_guide_RewardExpand").orEmpty()
        } else {
            getImageUrl("auth_guide_RewardShrink").orEmpty()
        }
    }

    /**
     * 处理视图点击事件
     * 根据不同的视图ID执行不同的操作
     * 
     * @param v 点击的视图
     */
    override fun onViewClicked(v: View) {
        // Each tracked action appends one object with a "cgi" code and a "t" time to records; the
        // codes used here are sa, lm and lv.
        when (v.id) {
            R.id.iv_back -> {
                // 处理返回按钮点击事件，关闭当前Activity
                activity?.finish()
            }

            R.id.lav_top, R.id.lav_apply -> {
                // 处理顶部动画或申请动画点击事件，记录操作并开始认证流程
                val records = JsonBuilder()
                records.putString("cgi", "sa")
                records.putLong("t", RecordCountUtils.getCurrentTime())
                // Created lazily, so records stays null until the first tracked action.
                if (this.records == null) {
                    this.records = JSONArray()
                }
                this.records?.put(records.build())
                startAuthFlow()
            }
            
            R.id.iv_more -> {
                // 处理更多图标点击事件，设置为展开状态
                expanded = true
                moreImage?.visibility = View.GONE
                // 加载新的奖励图标
                ImageLoader.loadUrl(
                    this,
                    url = getRewardText(),
                    view = rewardImage,
                    placeholder = getRewardIconRes(),
                    originalSize = true,
                    listener = object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable?>?,
                            isFirstResource: Boolean,
                        ): Boolean {
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable?>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean,
                        ): Boolean {
                            resource?.let {
                                // 动态调整图片比例
                                val params = rewardImage?.layoutParams as? ConstraintLayout.LayoutParams
                                params?.let {
                                    it.dimensionRatio = "${resource.intrinsicWidth}:${resource.intrinsicHeight}"
                                }
                                rewardImage?.layoutParams = params
                            }
                            return false
                        }
                    },
                )
                // 记录操作
                val records = JsonBuilder()
                records.putString("cgi", "lm")
                records.putLong("t", RecordCountUtils.getCurrentTime())
                if (this.records == null) {
                    this.records = JSONArray()
                }
                this.records?.put(records.build())
            }

            R.id.iv_video -> {
                // 处理视频图标点击事件，记录操作并跳转到视频页面
                val records = JsonBuilder()
                // Recorded even when videoUrl is empty; only the navigation is skipped in that
                // case.
                records.putString("cgi", "lv")
                records.putLong("t", RecordCountUtils.getCurrentTime())
                if (this.records == null) {
                    this.records = JSONArray()
                }
                this.records?.put(records.build())
                if (!TextUtils.isEmpty(videoUrl)) {
                    // Opens the ARouter path /home/auth/video and passes the URL under the key
                    // auth_video_url.
                    Router.getInstance().build("/home/auth/video").apply {
                        withString("auth_video_url", videoUrl)
                    }.navigation()
                }
            }
        }
    }

    /**
     * 处理刷新请求事件
     * 根据当前语言和输入组可见性加载相应的图标和动画
     */
    override fun onRefreshRequested() {
        // Reloads the reward image first, with the same ratio-setting listener as the more button,
        // so changes to language or expanded state take effect on every refresh.
        ImageLoader.loadUrl(
            this,
            url = getRewardText(),
            view = rewardImage,
            placeholder = getRewardIconRes(),
            originalSize = true,
            listener = object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    isFirstResource: Boolean,
                ): Boolean {
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean,
                ): Boolean {
                    resource?.let {
                        // 动态调整图片比例
                        val params = rewardImage?.layoutParams as? ConstraintLayout.LayoutParams
                        params?.let {
                            it.dimensionRatio = "${resource.intrinsicWidth}:${resource.intrinsicHeight}"
                        }
                        rewardImage?.layoutParams = params
                    }
                    return false
                }
            },
        )

        // Two inputs choose the artwork: the language ("en" or otherwise Thai) and whether
        // updateAuthProgress showed the input group. Example: authStep 2 in English loads the
        // English input background and loops the top animation while the apply block is hidden.
        val isEn = LocalizedStrings.getLanguage() == "en"
        val isInputVisible = inputGroup?.visibility == View.VISIBLE

        if (isEn) {
            //英语
            if (isInputVisible) {
                //显示有输入框的切图
                ImageLoader.loadResource(
                    this,
                    resId = R.drawable.ic_auth_guide_input_bg_en,
                    view = topImage,
                )
                //设置动画图片文件的位置
                topAnim?.setImageAssetsFolder("images")
                //设置动画图片对应的json文件
                topAnim?.setAnimation("anim_auth_guide_top_en.json")
                // 设置无限循环
                topAnim?.repeatCount = -1
                // 开始播放
                topAnim?.playAnimation()
                // After this method runs, only one of the two Lottie views has been started: here
                // the apply animation is stopped and its block hidden while the top one runs, and
                // the other branch does the reverse.
                applyAnim?.cancelAnimation()
                applyAnim?.clearAnimation()
                applyAnim?.visibility = View.GONE
                applyBg?.visibility = View.GONE
                applyView?.visibility = View.GONE
            } else {
                //显示无输入框的切图
                topAnim?.cancelAnimation()
                topAnim?.clearAnimation()
                applyAnim?.visibility = View.VISIBLE
                applyBg?.visibility = View.VISIBLE
                applyView?.visibility = View.VISIBLE
                //设置动画图片文件的位置
                applyAnim?.setImageAssetsFolder("images")
                //设置动画图片对应的json文件
                applyAnim?.setAnimation("anim_auth_guide_apply_en.json")
                // 设置无限循环
                applyAnim?.repeatCount = -1
                // 开始播放
                applyAnim?.playAnimation()
            }
            // The same pay drawable goes to both the fading header copy and the in-page copy, so
            // the two always match in language.
            ImageLoader.loadResource(
                this,
                resId = R.drawable.ic_auth_guide_pay_en,
                view = payTopImage,
            )
            ImageLoader.loadResource(
                this,
                resId = R.drawable.ic_auth_guide_pay_en,
                view = payImage,
            )
            ImageLoader.loadResource(
                this,
                resId = R.drawable.ic_auth_guide_admit_en,
                view = admitImage,
            )
            ImageLoader.loadResource(
                this,
                resId = R.drawable.ic_auth_guide_more_en,
                view = moreImage,
            )
            // Of these images, only the step image is loaded with originalSize.
            ImageLoader.loadResource(
                this,
                resId = R.drawable.ic_auth_guide_step_en,
                view = stepImage,
                originalSize = true,
            )
            ImageLoader.loadResource(
                this,
                resId = R.drawable.ic_auth_guide_video_en,
                view = videoImage,
            )
        } else {
            //泰国语
            if (isInputVisible) {
                //显示有输入框的切图
                ImageLoader.loadResource(
                    this,
                    resId = R.drawable.ic_auth_guide_input_bg_th,
                    view = topImage,
                )
                //设置动画图片文件的位置
                topAnim?.setImageAssetsFolder("images")
                //设置动画图片对应的json文件
                topAnim?.setAnimation("anim_auth_guide_top_th.json")
                // 设置无限循环
                topAnim?.repeatCount = -1
                // 开始播放
                topAnim?.playAnimation()
                applyAnim?.cancelAnimation()
                applyAnim?.clearAnimation()
                applyAnim?.visibility = View.GONE
                applyBg?.visibility = View.GONE
                applyView?.visibility = View.GONE
            } else {
                //显示无输入框的切图
                topAnim?.cancelAnimation()
                topAnim?.clearAnimation()
                applyAnim?.visibility = View.VISIBLE
                applyBg?.visibility = View.VISIBLE
                applyView?.visibility = View.VISIBLE
                //设置动画图片文件的位置
                applyAnim?.setImageAssetsFolder("images")
                //设置动画图片对应的json文件
                applyAnim?.setAnimation("anim_auth_guide_apply_th.json")
                // 设置无限循环
                applyAnim?.repeatCount = -1
                // 开始播放
                applyAnim?.playAnimation()
            }
            ImageLoader.loadResource(
                this,
                resId = R.drawable.ic_auth_guide_pay_th,
                view = payTopImage,
            )
            ImageLoader.loadResource(
                this,
                resId = R.drawable.ic_auth_guide_pay_th,
                view = payImage,
            )
            ImageLoader.loadResource(
                this,
                resId = R.drawable.ic_auth_guide_admit_th,
                view = admitImage,
            )
            ImageLoader.loadResource(
                this,
                resId = R.drawable.ic_auth_guide_more_th,
                view = moreImage,
            )
            ImageLoader.loadResource(
                this,
                resId = R.drawable.ic_auth_guide_step_th,
                view = stepImage,
                originalSize = true,
            )
            ImageLoader.loadResource(
                this,
                resId = R.drawable.ic_auth_guide_video_th,
                view = videoImage,
            )
        }
    }

    /**
     * Drops all tracked entries; the next tracked click starts a new array.
     */
    fun clearRecords() {
        records = null
    }

    /**
     * Stores both values so a later loadData can reapply them, then updates visibility and
     * progress. It must run after initViews for the views to change, and it always finishes with
     * onRefreshRequested so the artwork follows the new input visibility.
     */
    fun updateAuthProgress(authStep: Int, authProgress: String?) {
        this.authStep = authStep
        this.authProgress = authProgress
        if (this.authStep > 0) {
            // 显示输入框
            inputGroup?.visibility = View.VISIBLE
            // While progress is shown, the top spacers appear only when mainFlag is false.
            if (mainFlag) {
                topBlankView?.visibility = View.GONE
                topAidView?.visibility = View.GONE
            } else {
                topBlankView?.visibility = View.VISIBLE
                topAidView?.visibility = View.VISIBLE
            }
            // authProgress is read as a fraction and scaled to a whole percent, rounded to the
            // nearest integer: "0.456" becomes 46. The same integer drives both the text and the
            // progress bar, so the bar's max is assumed to be 100.
            val value = Math.round(DecimalUtils.parseFloat(this.authProgress) * 100)
            val changeTag = ChangeTagItem("{T}", "%")
            // The text passed on is the integer followed by the {T} tag, for example "46{T}". It
            // goes to SpanTextFormatter together with this ChangeTagItem, which pairs {T} with "%"
            // at a size of 16dp converted to pixels.
            changeTag.textSize = DensityUtils2.dp2px(16)
            SpanTextFormatter.setTextWithConfigArray(progressText, "${value}{T}", changeTag)
            progressBar?.progress = value
        } else {
            // 隐藏输入框
            inputGroup?.visibility = View.GONE
            topBlankView?.visibility = View.GONE
            topAidView?.visibility = View.GONE
        }
        onRefreshRequested()
    }

    /**
     * Returns the array serialised as JSON text, or null if nothing was recorded since creation or
     * the last clearRecords.
     */
    fun getRecordsJson(): String? {
        return this.records?.toString()
    }

    /**
     * Arguments are read here, before any view exists, so loadData can use them; missing keys give
     * a null URL, step 0 and null progress.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // 从参数中获取视频Url和认证相关信息
        arguments?.also { bundle ->
            videoUrl = bundle.getString("videoUrl", null)
            authStep = bundle.getInt("authStep", 0)
            authProgress = bundle.getString("authProgress", null)
        }
    }

    /**
     * Stops and clears both Lottie views so neither keeps animating; other views and the records
     * are left untouched.
     */
    override fun releaseResources() {
        // 释放资源，停止动画播放
        topAnim?.cancelAnimation()
        topAnim?.clearAnimation()
        applyAnim?.cancelAnimation()
        applyAnim?.clearAnimation()
    }
}
