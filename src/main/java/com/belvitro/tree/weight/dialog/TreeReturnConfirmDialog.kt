/*
 * Asks the user to choose between finishing the host activity and staying, using one of three
 * layouts picked by an integer type. Launcher.show puts type, dropNum and timeStr into the
 * arguments, and onAttach copies them into fields. onCreateView then runs initView to bind the
 * views and updateContent to read those fields, so the two must run in that order. The tip line is
 * built by appending plain, coloured and image spans to one TextView.
 */
package com.belvitro.tree.weight.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.utils.DateTimeUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper

/**
 * 许愿树返回确认弹框
 */
class TreeReturnConfirmDialog : BaseDialogFragment() {

    /**
     * Passes the values as fragment arguments so they come back when the fragment is recreated;
     * timeStr defaults to "0" and only type 3 reads it.
     */
    companion object Launcher{
        fun show(
            activity: FragmentActivity,
            type: Int, dropNum: String, timeStr: String = "0"
        ) {
            val dialog = TreeReturnConfirmDialog()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("dropNum", dropNum)
            bundle.putString("timeStr", timeStr)
            dialog.arguments = bundle
            dialog.showFromActivity(activity, "TreeReturnConfirmDialog")
        }
    }

    private var statusImage: ImageView? = null
    private var dropNumText: TextView? = null
    private var ballNumText: TextView? = null
    private var titleText: TextView? = null
    private var tipsText: TextView? = null
    private var leaveButton: TextView? = null
    private var playButton: TextView? = null

    /**
     * These defaults apply only when no arguments exist; onAttach overwrites them before the view
     * is built.
     */
    private var returnType: Int = 1
    private var dropNum: String = "0"
    private var timeStr: String = "0"

    /**
     * Must run before updateContent, which writes through these nullable references and silently
     * skips any that are still null.
     */
    private fun initView(view: View) {
        statusImage = view.findViewById(R.id.iv_img)
        dropNumText = view.findViewById(R.id.tv_drop_num)
        ballNumText = view.findViewById(R.id.tv_ball_num)
        titleText = view.findViewById(R.id.tv_title)
        tipsText = view.findViewById(R.id.tv_tips)
        leaveButton = view.findViewById(R.id.tv_leave)
        playButton = view.findViewById(R.id.tv_play)
        TextStyleHelper.setFakeBold(dropNumText, true)
        TextStyleHelper.setFakeBold(ballNumText, true)
        TextStyleHelper.setFakeBold(titleText, true)

        // Leave finishes the whole host activity, while play below only closes this dialog.
        leaveButton?.setOnClickListener {
            activity?.finish()
        }
        playButton?.setOnClickListener {
            dismiss()
        }
    }

    private fun updateContent() {
        titleText?.text = LocalizedStrings.getString2(R.string.tree_return_title, "wishTree_homeBackTitle")
        leaveButton?.text = LocalizedStrings.getString2(R.string.go_away, "ShoppingCart\$order_confirmation\$go_away")
        playButton?.text = LocalizedStrings.getString2(R.string.wait_play, "wishTree_BackWaitText")
        // Any type other than 1, 2 or 3 leaves the image, tip and counters as the layout defines
        // them.
        when (returnType) {
            1 -> {
                statusImage?.setImageResource(R.drawable.ic_tree_drop_1)
                dropNumText?.text = dropNum
                val canTips = LocalizedStrings.getString2(
                    R.string.tree_back_can_tips,
                    "wishTree_BackCanTips"
                ).replace("{T}","")
                // The tip is built by appending, so it is cleared first; for dropNum "5" it
                // becomes a coloured "5", a 15 dp drop icon, then the template with every "{T}"
                // removed.
                this@TreeReturnConfirmDialog.tipsText?.text = ""
                // Appending happens only while a context is attached; without one the tip stays
                // empty.
                context?.let {context ->
                    tipsText?.append(
                        SpannableUtils.colorText(
                            context,
                            dropNum,
                            R.color._FFF34602
                        )
                    )
                    tipsText?.append(
                        SpannableUtils.createImageSpanFromResource(
                            context,
                            R.drawable.ic_tree_drop,
                            DensityUtils.dpToPx(context, 15f)
                        )
                    )
                    tipsText?.append(canTips)
                }

                dropNumText?.isVisible = true
                ballNumText?.isVisible = false
            }

            // Uses the same tip as type 1, but shows the bottle image and the ball counter instead
            // of the drop counter.
            2 -> {
                statusImage?.setImageResource(R.drawable.ic_water_bottle)
                ballNumText?.text = dropNum
                tipsText?.text = ""
                val canTips = LocalizedStrings.getString2(
                    R.string.tree_back_can_tips,
                    "wishTree_BackCanTips"
                ).replace("{T}","")
                context?.let {context ->
                    tipsText?.append(
                        SpannableUtils.colorText(
                            context,
                            dropNum,
                            R.color._FFF34602
                        )
                    )
                    tipsText?.append(
                        SpannableUtils.createImageSpanFromResource(
                            context,
                            R.drawable.ic_tree_drop,
                            DensityUtils.dpToPx(context, 15f)
                        )
                    )
                    tipsText?.append(canTips)
                }
                dropNumText?.isVisible = false
                ballNumText?.isVisible = true
            }

            3 -> {
                statusImage?.setImageResource(R.drawable.ic_water_bottle)
                ballNumText?.text = dropNum
                tipsText?.text = ""
                // timeStr is parsed twice: here to test whether it falls on today, and below
                // through DateUtil to format the hour and minute shown.
                val time = DateTimeUtils.parseDateTime(timeStr)
                // 文案以 {T} 分段，依次插入时间与水滴数
                val tips = if (DateTimeUtils.isToday(time)) {
                    // Normalizing {T1} to {T} lets one split cut the template at both
                    // placeholders, so "A{T}B{T1}C" yields ["A", "B", "C"].
                    LocalizedStrings.getString2(
                        R.string.tree_back_wait_tips_2,
                        "wishTree_todayBackWaitTips"
                    ).replace("{T1}","{T}").split("{T}")
                } else {
                    LocalizedStrings.getString2(
                        R.string.tree_back_wait_tips,
                        "wishTree_BackWaitTips"
                    ).replace("{T1}","{T}").split("{T}")
                }
                // With fewer than three pieces the tip stays empty, and any pieces after the third
                // are dropped.
                if (tips.size >= 3) {
                    context?.let {context ->
                        tipsText?.append(tips[0])
                        tipsText?.append(
                            SpannableUtils.colorText(
                                context,
                                DateUtil.formatHourMinute(DateUtil.parseTimestamp(timeStr, DateUtil.dateTimeFormat)),
                                R.color._FFF34602
                            )
                        )
                        tipsText?.append(tips[1])
                        tipsText?.append(
                            SpannableUtils.colorText(
                                context,
                                dropNum,
                                R.color._FFF34602
                            )
                        )
                        tipsText?.append(
                            SpannableUtils.createImageSpanFromResource(
                                context,
                                R.drawable.ic_tree_drop,
                                DensityUtils.dpToPx(context, 15f)
                            )
                        )
                        tipsText?.append(tips[2])
                    }
                }
                dropNumText?.isVisible = false
                ballNumText?.isVisible = true
            }
        }
    }

    /**
     * Reading the arguments here, before onCreateView, means updateContent sees the passed values;
     * a missing key falls back to type 1 or "0".
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let { bundle ->
            returnType = bundle.getInt("type", 1)
            dropNum = bundle.getString("dropNum", "0")
            timeStr = bundle.getString("timeStr", "0")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.module_dialog_tree_return_confirm_layout, container, false
        )
        initView(view)
        updateContent()
        return view
    }

    override fun getThemeResId(): Int = R.style.Theme_Design_BottomSheetDialog
}
