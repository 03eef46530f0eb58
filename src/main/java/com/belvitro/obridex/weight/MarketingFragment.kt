/*
 * Shows a marketing message as a banner fragment that slides down over the whole activity window,
 * dismisses itself after a timeout, closes on an upward fling, and acts on a tap. The companion's
 * show() adds the fragment on top of the decor view and stores the host activity in a static
 * field. loadData() then reads the bean from the arguments, fills the views, schedules slideIn()
 * and vibrates. slideIn() logs the exposure and, once its animation ends, starts the auto-hide
 * timer. The timer, the fling and the tap all end in hide(), which cancels the timer and pops the
 * fragment.
 */
package com.belvitro.obridex.weight

import lib.statusbar.util.StatusBarUtils
import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.cache.MarketingMsgCache
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.MarketingMsgBean
import com.belvitro.obridex.api2.CustomerServiceApi
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.HomeDialogManager
import com.belvitro.obridex.utils.PageUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class MarketingFragment : BaseFragment() {
    private var statusView:View? = null
    private var layout:ConstraintLayout? = null
    private var imageView:ImageView? = null
    private var titleView:TextView? = null
    private var lookView:TextView? = null

    private var msgBean:MarketingMsgBean? = null
    private var gestureDetector:GestureDetector? = null
    /**
     * Filled in loadData() with the system's minimum fling speed; FlingListener ignores slower
     * upward flings.
     */
    private var flingVelocity = 0
    private val hideHandler = Handler(Looper.getMainLooper())
    /**
     * Kept so hide() can cancel the pending auto-hide and it never fires after a manual dismissal.
     */
    private var hideRunnable: Runnable? = null
    /**
     * Set when hide() runs after the activity has saved its state, because no fragment transaction
     * can be committed then; onResume() calls hide() again.
     */
    private var pendingHide = false

    companion object {
        private const val TAG = "MarketingFragment"

        /**
         * 是否正在显示
         */
        private var isShowing = false


        @SuppressLint("StaticFieldLeak")
        private var hostActivity:FragmentActivity? = null
        private var hostFragment: Fragment? = null

        /**
         * A null bean does nothing. With the default ignoreIfShowing = false a new banner is
         * always added, even over a visible one; with true, show(a, b, true) while isShowing is
         * true is skipped.
         */
        fun show(activity:FragmentActivity,bean:MarketingMsgBean?, ignoreIfShowing:Boolean = false) {
            bean ?: return
            if (!ignoreIfShowing || !isShowing) {
                showFragment(activity, bean)
            }
        }

        private fun showFragment(activity:FragmentActivity, bean:MarketingMsgBean) {
            isShowing = true
            hostActivity = activity
            // Giving the decor view a fixed id lets add() use the window root as the container, so
            // the banner sits above all of the activity's content.
            activity.window.decorView.id = R.id.decor_view
            val args = Bundle().apply {
                putParcelable("extra_key_bean", bean)
            }
            activity.supportFragmentManager.beginTransaction().run {
                add(R.id.decor_view, Fragment.instantiate(activity, MarketingFragment::class.java.name, args))
                // The back stack name is what hide() pops with POP_BACK_STACK_INCLUSIVE.
                addToBackStack(TAG)
                commit()
            }
        }

        /**
         * Reads layout.height as the start offset, so it must run after layout. Timeline: it runs
         * 150 ms after loadData(), slides for 500 ms, then waits 5000 ms, so the auto-hide comes
         * about 5650 ms after loadData().
         */
        private fun slideIn(target: MarketingFragment) {
            target.layout?.run {
                val fragment = hostFragment
                val curRouterName = if (fragment != null) PageAnalyzer.getFragmentPageId(fragment) else PageAnalyzer.getPageTitle(hostActivity)
                AnalysisLogFileUtils.logMmvPublic(target.msgBean?.templateNo,curRouterName)

                visibility = View.VISIBLE
                val animation = TranslateAnimation(0F, 0F,-height.toFloat(),0F).apply {
                    duration = 500
                    interpolator = DecelerateInterpolator()
                    setAnimationListener(object :Animation.AnimationListener{
                        override fun onAnimationEnd(animation: Animation?) {
                            target.hideRunnable = Runnable {
                                target.hide()
                            }.also { target.hideHandler.postDelayed(it, 5000) }
                        }

                        override fun onAnimationStart(animation: Animation?) {

                        }

                        override fun onAnimationRepeat(animation: Animation?) {

                        }

                    })
                }
                // Stops any running animation so that a repeated call starts again from fully
                // off-screen.
                clearAnimation()
                startAnimation(animation)
            }
        }

        /**
         * When an up event ends a qualifying fling, the detector returns true and the layout's
         * click handling never sees it, so a fling is not also a tap. A null detector returns
         * false.
         */
        private fun handleTouch(fragment: MarketingFragment, view: View?, event: MotionEvent): Boolean {
            return fragment.gestureDetector?.onTouchEvent(event) == true
        }
    }



    inner class FlingListener: GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // e1.y - e2.y > 100 means the finger rose more than 100 px. For example, going from
            // y=400 to y=250 at a speed above flingVelocity hides the banner. Downward or short
            // flings return false.
            if ((e1.y - e2.y) > 100 && Math.abs(velocityY) > flingVelocity) {
                hide()
                return true
            }
            return false
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_marketing
    }

    override fun initViews(v: View) {
        v.run {
            statusView = findViewById(R.id.v_status)
            layout = findViewById(R.id.cl_layout)
            imageView = findViewById(R.id.iv_image)
            titleView = findViewById(R.id.tv_title)
            lookView = findViewById(R.id.tv_look)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initListeners(v: View) {
        // The touch listener sees each event first; the click registered next fires only for
        // events it does not consume.
        layout?.setOnTouchListener { view, event ->
            handleTouch(this@MarketingFragment, view, event)
        }
        layout?.setOnClickListener(this)
    }

    /**
     * Both branches log the event with the current page name and end in hide(). Only the non-bill
     * branch marks the message read, opens jumpLink and reports the status to the server.
     */
    override fun onViewClicked(v: View) {
        v.run {
            if (id == R.id.cl_layout){
                if (msgBean?.marketingType == 1) { // 金额类 账单消息
                    val fragment = hostFragment
                    val curRouterName = if (fragment != null) PageAnalyzer.getFragmentPageId(fragment) else PageAnalyzer.getPageTitle(hostActivity)
                    AnalysisLogFileUtils.logBusinessEventDefault("mm", curRouterName, getAction(), msgBean?.templateNo)
                    ARouter.getInstance().build("/home/mine/bill_quota").navigation()
                }else { // 普通消息
                    msgBean?.run {
                        MarketingMsgCache.getInstance().markRead(templateNo, ruleType)
                    }

                    val fragment = hostFragment
                    val curRouterName = if (fragment != null) PageAnalyzer.getFragmentPageId(fragment) else PageAnalyzer.getPageTitle(hostActivity)
                    AnalysisLogFileUtils.logBusinessEventDefault("mm", curRouterName, getAction(), msgBean?.templateNo, null, msgBean?.title)

                    PageUtils.openFragmentUrl(this@MarketingFragment, msgBean?.jumpLink)
                    // Fire-and-forget: TemplateCallback discards both the result and any failure.
                    requestTemplate()
                }

                hide()
            }
        }
    }

    /**
     * Clears the static fields, so releasing any instance drops the host for all of them.
     */
    override fun releaseResources() {
        hostActivity = null
        hostFragment = null
    }

    override fun initData(v: View) {

    }

    override fun loadData() {
        context?.run {
            // Sizing the spacer to the status bar height keeps the banner's content below the
            // status bar.
            val params = statusView?.layoutParams
            params?.height = StatusBarUtils.getStatusBarHeight(this)
            statusView?.layoutParams = params
            flingVelocity = ViewConfiguration.get(this).scaledMinimumFlingVelocity
            gestureDetector = GestureDetector(this, FlingListener())
        }

        arguments?.run {
            msgBean = getParcelable("extra_key_bean")
        }
        if (msgBean?.marketingType == 1) { // 账单消息
            ImageLoader.loadResource(this,R.drawable.ic_bill_marketing, imageView)
            lookView?.run { text = LocalizedStrings.getString2(R.string.refund_re,
                "bill\$BillInfo\$refund") }

            // The bill branch shows a fixed drawable and skips MarketingMsgCache. The other branch
            // records the show by templateNo and ruleType and loads a remote image with resize
            // parameters appended.
            HomeDialogManager.requestHomeNotice("2")
        }else {
            msgBean?.run {
                MarketingMsgCache.getInstance().recordShow(templateNo, ruleType)
            }

            val imageUrl = ImageLoader.resolveImageUrl(msgBean?.noticeImg,
                "?x-oss-process=image/resize,w_360/format,webp/quality,q_80")
            ImageLoader.loadUrl(this, imageUrl, imageView)
            lookView?.run { text = LocalizedStrings.getString2(R.string.bill_to_view,
                "topic_search_lookDetail") }
        }

        titleView?.run { text = msgBean?.content }

        // The delay lets layout finish, so slideIn() gets a non-zero height. With height 0 the
        // banner would appear without sliding.
        Handler(Looper.getMainLooper()).postDelayed({
            slideIn(this)
        }, 150)


        try {
            // `?: return` leaves loadData() when there is no vibrator service. On API 26+ with
            // amplitude control the device vibrates for 500 ms at amplitude 10 on the 1–255 scale;
            // otherwise it uses the default-strength 500 ms call.
            var vibrator: Vibrator? = context?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
            if (vibrator?.hasVibrator() == true) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (vibrator?.hasAmplitudeControl() == true) {
                        vibrator?.vibrate(VibrationEffect.createOneShot(500, 10))
                    } else {
                        vibrator?.vibrate(500)
                    }
                } else {
                    vibrator?.vibrate(500)
                }
            }
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does not call super, so nothing is written to outState.
     */
    override fun onSaveInstanceState(outState: Bundle) {

    }

    override fun onResume() {
        super.onResume()
        if (pendingHide) {
            pendingHide = false
            hide()
        }
    }

    /**
     * isShowing is cleared before any early exit, so show() with ignoreIfShowing = true works
     * again even while removal is deferred. When the state is saved the method returns before
     * hostActivity is cleared, so the onResume() retry still has the activity. A finishing
     * activity gets no transaction, and after the first full run a second call finds hostActivity
     * null and does nothing.
     */
    private fun hide() {
        try {
            isShowing = false
            hideRunnable?.let { hideHandler.removeCallbacks(it) }
            hideRunnable = null
            view?.visibility = View.GONE
            hostActivity?.run {
                if (!isFinishing) {
                    if (supportFragmentManager.isStateSaved) {
                        pendingHide = true
                        return
                    }
                    supportFragmentManager.popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    supportFragmentManager.beginTransaction().remove(this@MarketingFragment).commit()
                }
            }
            hostActivity = null
            hostFragment = null
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    private fun requestTemplate() {
        val request = CustomerServiceApi.buildMarketingStatusUpdateRequest(msgBean?.templateNo)
        HttpManager.getInstance().post(request, TemplateCallback())
    }

    class TemplateCallback: ResultListener<ResponseHandler<MarketingMsgBean>> {
        override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<MarketingMsgBean>) {

        }

        override fun onFailure(e: HttpException, msg: String?) {

        }
    }
}
