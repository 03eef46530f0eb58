/*
 * A face picker panel whose inflated layout holds two tab icons, a send label and a frame for face
 * fragments, all clicks going through this view's onClick. Tapping a tab shades its icon, lazily
 * creates that tab's fragment, shows it in the frame and hides the other tab's fragment through
 * the host activity's fragment manager, then records the tab so repeat taps are ignored. The send
 * label only calls a listener set from outside, and selectThisshopFace picks the first tab from
 * code by reusing onClick.
 */
package com.belvitro.obridex.weight

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.common.utils.ViewInflater
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.ui.im.EmojiFaceFragment
import com.belvitro.obridex.ui.im.ThisshopFaceFragment
import com.thaifintech.obridex.R

class FaceLayout : ConstraintLayout, View.OnClickListener {
    private var thisshopFaceView: ImageView? = null
    private var emojiFaceView: ImageView? = null
    private var sendFaceView: TextView? = null
    private var emojiFaceFragment: EmojiFaceFragment? = null
    private var thisshopFaceFragment: ThisshopFaceFragment? = null
    private var faceListener: FaceListener? = null

    // 1 = thisshop face tab, 2 = emoji face tab, -1 = none selected yet
    private var selectedTab: Int = -1

    constructor(context: Context) : super(context){
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }


    /**
     * All three constructors call this, so the child views and their click listeners exist before
     * any click or selectThisshopFace call.
     */
    private fun initView(context: Context) {
        ViewInflater.inflate(context, R.layout.module_im_face_layout, this)
        val layout: FrameLayout? = findViewById(R.id.fl_face)
        thisshopFaceView = findViewById(R.id.iv_thisshop_face)
        emojiFaceView = findViewById(R.id.iv_emoji_face)
        sendFaceView = findViewById(R.id.tv_send_face)
        thisshopFaceView?.setOnClickListener(this)
        emojiFaceView?.setOnClickListener(this)
        sendFaceView?.setOnClickListener(this)
        sendFaceView?.text = LocalizedStrings.getString(R.string.im_send, "community_common_Send")
    }

    /**
     * The clicked view's id picks which fragment to show and which to hide; each fragment is
     * created once and then reused on later switches.
     */
    private fun switchFaceFragment(view: View?){
        val fragment: BaseFragment?
        val oldFragment: BaseFragment?
        when (view?.id) {
            R.id.iv_thisshop_face -> {
                if (thisshopFaceFragment == null) {
                    thisshopFaceFragment = ThisshopFaceFragment()
                }
                fragment = thisshopFaceFragment
                oldFragment = emojiFaceFragment
            }
            R.id.iv_emoji_face -> {
                if (emojiFaceFragment == null) {
                    emojiFaceFragment = EmojiFaceFragment()
                }
                fragment = emojiFaceFragment
                oldFragment = thisshopFaceFragment
            }
            else -> {
                fragment = null
                oldFragment = null
            }
        }
        // If the context is not a BaseActivity the transaction is null and every safe call below
        // does nothing, so no fragment appears.
        val transaction = (context as? BaseActivity)?.supportFragmentManager?.beginTransaction()
        // A fragment added on an earlier switch is only shown again; a new one is first added to
        // the fl_face container.
        if (fragment!!.isAdded) {
            transaction?.show(fragment)
        } else {
            transaction?.add(R.id.fl_face, fragment)
            transaction?.show(fragment)
        }
        // On the first switch the other tab has no fragment yet, so nothing is hidden.
        oldFragment?.let { transaction?.hide(it) }
        transaction?.commit()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_thisshop_face -> {
                // Tapping the tab that is already selected leaves backgrounds and fragments
                // unchanged.
                if (selectedTab == 1) return
                thisshopFaceView?.background = ContextCompat.getDrawable(context, R.color._FFF5F5F5)
                emojiFaceView?.background = ContextCompat.getDrawable(context, R.color._FFFFFFFF)
                switchFaceFragment(v)
                // Recorded only after switching, so the guard above blocks later taps on this tab.
                selectedTab = 1
        }
        R.id.iv_emoji_face -> {
            if (selectedTab == 2) return
            emojiFaceView?.background = ContextCompat.getDrawable(context, R.color._FFF5F5F5)
            thisshopFaceView?.background = ContextCompat.getDrawable(context, R.color._FFFFFFFF)
            switchFaceFragment(v)
            selectedTab = 2
        }
            R.id.tv_send_face -> {
            faceListener?.onSend()
        }
        }
    }

    fun setOnFaceListener(listener: FaceListener) {
        this.faceListener = listener
    }

    /**
     * Goes through onClick, so the same already-selected guard applies; nothing happens if the
     * icon was not found in the layout.
     */
    fun selectThisshopFace() {
        thisshopFaceView?.let {
            onClick(it)
        }
    }

    /**
     * Implemented by the host to react when the send label is tapped.
     */
    interface FaceListener{
        fun onSend()
    }
}
