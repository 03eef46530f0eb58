/*
 * Shows a four-step progress row made of four icons, four labels and three line views, all from
 * one inflated layout. Each constructor runs initViews, which inflates the layout into this view,
 * looks up every child once and sets the label texts. setProcessStatus then restyles the same
 * cached views for status 1 or 2. No other state is kept, so each handled call repaints every
 * icon, label color and line level.
 */
package com.belvitro.obridex.weight

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.ResourceHelper
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.common.utils.ViewInflater
import com.belvitro.obridex.utils.setVipLevelIcon
import com.thaifintech.obridex.R

class CashRewardApplyProcessView : ConstraintLayout {

    /**
     * Cached by initViews. Each stays null if the layout lacks its id, and every use goes through
     * ?. so a missing child is skipped rather than throwing.
     */
    private var step1Icon: ImageView? = null
    private var step2Icon: ImageView? = null
    private var step3Icon: ImageView? = null
    private var step4Icon: ImageView? = null

    private var step1Label: TextView? = null
    private var step2Label: TextView? = null
    private var step3Label: TextView? = null
    private var step4Label: TextView? = null

    /**
     * setProcessStatus changes only the level of each line's background drawable, so how a level
     * looks depends on the drawable set in the layout.
     */
    private var line1: View? = null
    private var line2: View? = null
    private var line3: View? = null

    /**
     * All three constructors call initViews, so the view is ready whichever one is used.
     */
    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initViews(context)
    }

    /**
     * The inflate call with this as its third argument runs before any lookup, because the
     * findViewById calls below search this view's children.
     */
    private fun initViews(context: Context) {
        ViewInflater.inflate(
            context,
            R.layout.module_view_cash_reward_apply_process_layout,
            this
        )

        step1Icon = findViewById(R.id.iv_step_1)
        step2Icon = findViewById(R.id.iv_step_2)
        step3Icon = findViewById(R.id.iv_step_3)
        step4Icon = findViewById(R.id.iv_step_4)

        step1Label = findViewById(R.id.tv_step_1)
        step2Label = findViewById(R.id.tv_step_2)
        step3Label = findViewById(R.id.tv_step_3)
        step4Label = findViewById(R.id.tv_step_4)

        line1 = findViewById(R.id.v_line_1)
        line2 = findViewById(R.id.v_line_2)
        line3 = findViewById(R.id.v_line_3)
        bindStepLabels()
    }

    /**
     * Each label's text comes from LocalizedStrings.getString2, given both a string resource id
     * and a string key. This runs once at construction, and setProcessStatus changes only the
     * label colors, never their text.
     */
    private fun bindStepLabels() {
        step1Label?.text = LocalizedStrings.getString2(
            R.string.cash_friend_progress_1,
            "cash_reward_home_friendProgress1"
        )
        step2Label?.text = LocalizedStrings.getString2(
            R.string.cash_friend_progress_2,
            "cash_reward_home_friendProgress2"
        )
        step3Label?.text = LocalizedStrings.getString2(
            R.string.cash_friend_progress_3,
            "cash_reward_home_friendProgress3"
        )
        step4Label?.text = LocalizedStrings.getString2(
            R.string.cash_friend_progress_4,
            "cash_reward_home_friendProgress4"
        )
    }

    /**
     * Updates step icons, label colors and connecting lines for the given status.
     * Only statuses 1 and 2 are handled; any other value leaves the views unchanged.
     */
    fun setProcessStatus(processStatus: Int) {
        // Both branches follow one pattern. The step numbered processStatus + 1 gets icon value 2
        // and the _FFA13C18 color. Earlier steps get icon value 3, later steps get 1, and the
        // other labels get _99A13C18. For status 1 the icons are 3,2,1,1 and step 2 gets the _FF
        // color; for status 2 they are 3,3,2,1 and step 3 gets it.
        when (processStatus) {
            1 -> {
                step1Icon?.let {
                    setVipLevelIcon(
                        it,
                        3
                    )
                }
                step2Icon?.let { setVipLevelIcon(it, 2) }
                step3Icon?.let {
                    setVipLevelIcon(
                        it,
                        1
                    )
                }
                step4Icon?.let { setVipLevelIcon(it, 1) }

                step1Label?.setTextColor(
                    ResourceHelper.getColor(
                        context,
                        R.color._99A13C18
                    )
                )
                step2Label?.setTextColor(
                    ResourceHelper.getColor(
                        context,
                        R.color._FFA13C18
                    )
                )
                step3Label?.setTextColor(
                    ResourceHelper.getColor(
                        context,
                        R.color._99A13C18
                    )
                )
                step4Label?.setTextColor(
                    ResourceHelper.getColor(
                        context,
                        R.color._99A13C18
                    )
                )

                // Lines before the step with the _FFA13C18 color get level 1 and the rest get
                // level 2, so here they are 1,2,2. A null background is skipped by ?.
                line1?.background?.level = 1
                line2?.background?.level = 2
                line3?.background?.level = 2
            }

            2 -> {
                step1Icon?.let {
                    setVipLevelIcon(
                        it,
                        3
                    )
                }
                step2Icon?.let {
                    setVipLevelIcon(
                        it,
                        3
                    )
                }
                step3Icon?.let { setVipLevelIcon(it, 2) }
                step4Icon?.let { setVipLevelIcon(it, 1) }

                step1Label?.setTextColor(
                    ResourceHelper.getColor(
                        context,
                        R.color._99A13C18
                    )
                )
                step2Label?.setTextColor(
                    ResourceHelper.getColor(
                        context,
                        R.color._99A13C18
                    )
                )
                step3Label?.setTextColor(
                    ResourceHelper.getColor(
                        context,
                        R.color._FFA13C18
                    )
                )
                step4Label?.setTextColor(
                    ResourceHelper.getColor(
                        context,
                        R.color._99A13C18
                    )
                )

                // The same rule for status 2 gives 1,1,2.
                line1?.background?.level = 1
                line2?.background?.level = 1
                line3?.background?.level = 2
            }
        }
    }
}
