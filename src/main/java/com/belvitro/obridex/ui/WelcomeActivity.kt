/*
 * Shows a three-page swipe guide with a dot indicator, an overlaid guide image and skip and start
 * buttons; both buttons open NewMainActivity and close this screen. initData builds the animation
 * set, the dots and the pager adapter from guideDrawables, assuming initViews has already found
 * the views. initListeners keeps the dots, the start button and the guide image in step with the
 * selected page. pageState is shared by the page listener and the animation callbacks. While it is
 * 0, a page click on a hidden guide image starts the set, and the end of each run hides the image
 * and posts a restart 500 ms later.
 */
package com.belvitro.obridex.ui

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.belvitro.obridex.adapters.SplashPagerAdapter
import com.belvitro.obridex.ui.base.BaseActivity
import com.obridex.baselib.utils.ImageLoader
import com.thaifintech.obridex.R
import lib.statusbar.util.StatusBarUtils

class WelcomeActivity : BaseActivity() {

    private var viewPager: ViewPager? = null
    private var skipText: TextView? = null
    private var buttonText: TextView? = null
    private var guideImage: ImageView? = null
    private var dotLayout: LinearLayout? = null
    // 0 until a page is selected; -1 stops the guide animation from replaying
    private var pageState = 0
    /**
     * Built in initData as one shared set of three parts: a 1.5 s scale that stays at 1f, a 1 s
     * slide 200 px to the left, and a 0.5 s fade from 0.2 to full alpha. Its end listener drives
     * the restart loop.
     */
    private var welcomeAnimation: AnimationSet? = null
    // banner resource id
    private val guideDrawables = intArrayOf(
        R.drawable.ic_welcome_1,
        R.drawable.ic_welcome_2,
        R.drawable.ic_welcome_3
    )
    /**
     * One inflated dot per entry of guideDrawables, filled by addDots. A slot stays null when the
     * inflated root is not a LinearLayout, and onPageSelected skips those slots.
     */
    private var dotViews: Array<LinearLayout?> = arrayOfNulls(0)

    /**
     * Called from the adapter's page-click callback, and the clicked view is not used. It acts
     * only while pageState is 0 and the image is hidden, so a click during a run (image visible)
     * does nothing.
     */
    private fun replayGuideAnimation(guideView: View) {
        if (pageState == 0) {
            if (guideImage?.visibility == GONE) {
                guideImage?.visibility = VISIBLE
                guideImage?.startAnimation(welcomeAnimation)
            }
        }
    }

    /**
     * Runs from the 500 ms post scheduled when a run ends. The isFinishing check keeps a late post
     * from animating a screen that goToMainActivity is already closing.
     */
    private fun restartGuideAnimation() {
        if (pageState == 0) {
            if (guideImage?.visibility == GONE && !isFinishing) {
                guideImage?.visibility = VISIBLE
                guideImage?.startAnimation(welcomeAnimation)
            }
        }
    }

    /**
     * Each dot layout has two children: child 0 is shown for the current page and child 1 for
     * every other page, so dot 0 starts in the selected look. If dotLayout is null, the dots are
     * built but never attached.
     */
    private fun addDots() {
        dotViews = arrayOfNulls(guideDrawables.size)
        val dotCount = guideDrawables.size
        for (i in 0 until dotCount) {
            val dotView = LayoutInflater.from(this).inflate(R.layout.module_layout_welcome_dot, null)
            if (dotView is LinearLayout) {
                if (i == 0) {
                    dotView.getChildAt(0).visibility = VISIBLE
                    dotView.getChildAt(1).visibility = GONE
                } else {
                    dotView.getChildAt(0).visibility = GONE
                    dotView.getChildAt(1).visibility = VISIBLE
                }
                dotViews[i] = dotView
                dotLayout?.addView(dotView)
            }
        }
    }

    private fun onSkipClick(view: View) {
        goToMainActivity()
    }

    private fun onStartClick(view: View) {
        goToMainActivity()
    }

    private fun goToMainActivity() {
        startActivity(Intent(this, NewMainActivity::class.java))
        finish()
    }

    override fun initViews() {
        viewPager = findViewById(R.id.vp_pager)
        skipText = findViewById(R.id.tv_skip)
        buttonText = findViewById(R.id.tv_btn)
        guideImage = findViewById(R.id.iv_guide)
        dotLayout = findViewById(R.id.dot_Layout)
    }

    override fun initListeners() {
        skipText?.setOnClickListener { onSkipClick(it) }
        buttonText?.setOnClickListener { onStartClick(it) }

        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Any selection, even a return to page 0, leaves pageState at -1 for good and ends the
            // replay loop. Leaving page 0 also hides the image and cancels a running animation.
            override fun onPageSelected(position: Int) {
                pageState = -1
                if (position != 0) {
                    guideImage?.visibility = GONE
                    guideImage?.clearAnimation()
                }
                // Index 2 is the last entry of the three-item guideDrawables, so the last page
                // swaps the dot row for the start button.
                if (position == 2) {
                    buttonText?.visibility = VISIBLE
                    dotLayout?.visibility = GONE
                } else {
                    buttonText?.visibility = GONE
                    dotLayout?.visibility = VISIBLE

                    // This uses the same two-child toggle as addDots: only the dot whose index
                    // equals position shows child 0.
                    for (i in dotViews.indices) {
                        if (dotViews[i] != null) {
                            if (position == i) {
                                dotViews[i]?.getChildAt(0)?.visibility = View.VISIBLE
                                dotViews[i]?.getChildAt(1)?.visibility = View.GONE
                            } else {
                                dotViews[i]?.getChildAt(0)?.visibility = View.GONE
                                dotViews[i]?.getChildAt(1)?.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    override fun initParams() {
        buttonText?.text = getLanguageString(R.string.go_shop)
    }

    override fun releaseResources() {

    }

    /**
     * colors and alpha are not used here; skipText is the view handed to StatusBarUtils.
     */
    override fun setStatusBar(colors: Int, alpha: Int) {
        StatusBarUtils.setTransparentForImageView(this, skipText)
    }

    override fun initData() {
        guideImage?.let {
            ImageLoader.loadResource(this, R.drawable.ic_welcome_guide, it)
        }

        welcomeAnimation = AnimationSet(true)
        val scaleAnimation = ScaleAnimation(1f, 1f, 1f, 1f)
        scaleAnimation.duration = 1500
        welcomeAnimation?.addAnimation(scaleAnimation)
        val translateAnimation = TranslateAnimation(0f, -200f, 0f, 0f)
        translateAnimation.duration = 1000
        welcomeAnimation?.addAnimation(translateAnimation)
        val alphaAnimation = AlphaAnimation(0.2f, 1.0f)
        alphaAnimation.duration = 500
        welcomeAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                guideImage?.visibility = GONE
                // The loop runs as hide, wait 500 ms, show and animate again, and only while no
                // page has been selected and the screen is not finishing.
                if (pageState == 0 && !isFinishing) {
                    viewPager?.postDelayed(Runnable { restartGuideAnimation() }, 500)
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        welcomeAnimation?.addAnimation(alphaAnimation)
        addDots()

        val pageAdapter = SplashPagerAdapter(this, guideDrawables)
        // Apart from the end-of-run restart, page clicks are the only path that starts the guide
        // animation.
        pageAdapter.setOnPageClickListener { replayGuideAnimation(it) }
        viewPager?.adapter = pageAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.module_activity_weclome_layout
    }

    override fun widgetClick(v: View) {

    }
}
