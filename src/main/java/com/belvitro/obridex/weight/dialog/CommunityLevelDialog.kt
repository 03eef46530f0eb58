/*
 * Shows a full-screen dialog with a community creator level badge and a row of that level's
 * benefits. onAttach reads the numeric level and the benefit list from the arguments Bundle.
 * onCreateView inflates the layout and caches its views in nullable fields. onViewCreated then
 * styles those views for the level, builds the RecyclerView rows, wires the close and OK buttons
 * and starts the endless spin of the light image. A dismiss callback given through
 * setOnDismissAction is stored in a field, and onStart forwards the dialog's dismiss event to it.
 */
package com.belvitro.obridex.weight.dialog

import com.alibaba.android.arouter.launcher.ARouter
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.CommunityLevelRvAdapter
import com.belvitro.obridex.bean.CommunityLevelBean
import com.belvitro.obridex.bean.CommunityLevelRvBean
import com.belvitro.obridex.utils.DecimalUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper

class CommunityLevelDialog : BaseDialogFragment() {

    /**
     * Stays 0 when no arguments are given, and 0 falls into the else branch of onViewCreated,
     * which styles the dialog exactly like level 1.
     */
    private var level = 0
    /**
     * Null when the arguments or the list key are missing; onViewCreated then builds an empty row
     * list and takes the horizontal-list branch.
     */
    private var levelList: List<CommunityLevelBean.FeedLevelBean>? = null

    private var clLayout: ConstraintLayout? = null
    private var closeView: ImageView? = null
    private var lightView: ImageView? = null//光源
    private var crownView: ImageView? = null//皇冠
    private var titleView: TextView? = null
    private var cardView: ImageView? = null
    private var tipsView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var welfareMaskLeft: View? = null
    private var welfareMaskRight: View? = null
    private var okView: TextView? = null
    private var onDismissListener: DialogInterface.OnDismissListener? = null

    /**
     * Only stores the wrapped lambda. The listener installed in onStart reads this field at
     * dismiss time, so calling this any time before the dialog is dismissed is enough.
     */
    fun setOnDismissAction(listener: (dialog: DialogInterface) -> Unit) {
        this.onDismissListener = DialogInterface.OnDismissListener {
            listener.invoke(it)
        }
    }

    /**
     * Arguments are read here so level and levelList are set before onViewCreated uses them. The
     * level travels as a string under "community_level", defaulting to "0".
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let { bundle ->
            level = DecimalUtils.parseInt(bundle.getString("community_level", "0"))
            // Returns null when the key is absent, which leaves levelList null.
            levelList = bundle.getParcelableArrayList("community_level_list")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        // Every cached field is used later through ?. so an id missing from the layout only skips
        // that step.
        val rootView = inflater.inflate(R.layout.module_dialog_community_level_layout, container, false)
        clLayout = rootView?.findViewById(R.id.cl_layout)
        closeView = rootView?.findViewById(R.id.iv_close)
        lightView = rootView?.findViewById(R.id.iv_light)
        crownView = rootView?.findViewById(R.id.iv_crown)
        titleView = rootView?.findViewById(R.id.tv_title)
        cardView = rootView?.findViewById(R.id.iv_card)
        tipsView = rootView?.findViewById(R.id.tv_tips)
        recyclerView = rootView?.findViewById(R.id.rv_list)
        welfareMaskLeft = rootView?.findViewById(R.id.v_welfare_mask_left)
        welfareMaskRight = rootView?.findViewById(R.id.v_welfare_mask_right)
        okView = rootView?.findViewById(R.id.tv_ok)
        return rootView
    }

    /**
     * The window is sized in onStart because the dialog and its window exist by then; MATCH_PARENT
     * on both axes makes the dialog cover the screen.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val attr = window.attributes
            attr.gravity = Gravity.CENTER
            attr.width = ViewGroup.LayoutParams.MATCH_PARENT
            attr.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = attr
        }
        // The lambda looks up onDismissListener only when the dialog is dismissed, so a callback
        // set after onStart still fires.
        dialog?.setOnDismissListener {
            onDismissListener?.onDismiss(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Levels 1 and 2 hide the two welfare masks. Levels 3 to 5 give each mask a level-specific
        // background and show it. Any other value, 0 included, repeats the level 1 styling.
        when (level) {
            1 -> {
                clLayout?.setBackgroundResource(R.drawable.shape_gradient_ccceff_b4b8ff_corner_10dp)
                welfareMaskLeft?.visibility = View.GONE
                welfareMaskRight?.visibility = View.GONE
                ImageLoader.loadResource(this, R.drawable.ic_light_potential, lightView)
                ImageLoader.loadResource(this, R.drawable.ic_crown_potential, crownView)
                ImageLoader.loadResource(this, R.drawable.ic_card_potential, cardView)
                titleView?.text = getLanguageString(R.string.level_potential_crown, "community_creator_LevelPotential")
            }
            2 -> {
                clLayout?.setBackgroundResource(R.drawable.shape_gradient_e8bc9d_cb9371_corner_10dp)
                welfareMaskLeft?.visibility = View.GONE
                welfareMaskRight?.visibility = View.GONE
                ImageLoader.loadResource(this, R.drawable.ic_light_copper, lightView)
                ImageLoader.loadResource(this, R.drawable.ic_crown_copper, crownView)
                ImageLoader.loadResource(this, R.drawable.ic_card_copper, cardView)
                titleView?.text = getLanguageString(R.string.level_bronze_crown, "community_creator_LevelBronze")
            }
            3 -> {
                clLayout?.setBackgroundResource(R.drawable.shape_gradient_ff7f11_ff9d18_ffa219)
                welfareMaskLeft?.setBackgroundResource(R.drawable.bg_creator_silver_left)
                welfareMaskRight?.setBackgroundResource(R.drawable.bg_creator_silver_right)
                welfareMaskLeft?.visibility = View.VISIBLE
                welfareMaskRight?.visibility = View.VISIBLE
                ImageLoader.loadResource(this, R.drawable.ic_light_silver, lightView)
                ImageLoader.loadResource(this, R.drawable.ic_crown_silver, crownView)
                ImageLoader.loadResource(this, R.drawable.ic_card_silver, cardView)
                titleView?.text = getLanguageString(R.string.level_silver_crown, "community_creator_LevelSilver")
            }
            4 -> {
                clLayout?.setBackgroundResource(R.drawable.shape_gradient_f9cf7d_f6bb47_corner_10dp)
                welfareMaskLeft?.setBackgroundResource(R.drawable.bg_creator_golden_left)
                welfareMaskRight?.setBackgroundResource(R.drawable.bg_creator_golden_right)
                welfareMaskLeft?.visibility = View.VISIBLE
                welfareMaskRight?.visibility = View.VISIBLE
                ImageLoader.loadResource(this, R.drawable.ic_light_gold, lightView)
                ImageLoader.loadResource(this, R.drawable.ic_crown_gold, crownView)
                ImageLoader.loadResource(this, R.drawable.ic_card_gold, cardView)
                titleView?.text = getLanguageString(R.string.level_golden_crown, "community_creator_LevelGolden")
            }
            5 -> {
                clLayout?.setBackgroundResource(R.drawable.shape_gradient_ce9fff_d79de6_corner_10dp)
                welfareMaskLeft?.setBackgroundResource(R.drawable.bg_creator_diamond_left)
                welfareMaskRight?.setBackgroundResource(R.drawable.bg_creator_diamond_right)
                welfareMaskLeft?.visibility = View.VISIBLE
                welfareMaskRight?.visibility = View.VISIBLE
                ImageLoader.loadResource(this, R.drawable.ic_light_diamond, lightView)
                ImageLoader.loadResource(this, R.drawable.ic_crown_diamond, crownView)
                ImageLoader.loadResource(this, R.drawable.ic_card_diamond, cardView)
                titleView?.text = getLanguageString(R.string.level_diamond_crown, "community_creator_LevelDiamond")
            }
            else -> {
                clLayout?.setBackgroundResource(R.drawable.shape_gradient_ccceff_b4b8ff_corner_10dp)
                welfareMaskLeft?.visibility = View.GONE
                welfareMaskRight?.visibility = View.GONE
                ImageLoader.loadResource(this, R.drawable.ic_light_potential, lightView)
                ImageLoader.loadResource(this, R.drawable.ic_crown_potential, crownView)
                ImageLoader.loadResource(this, R.drawable.ic_card_potential, cardView)
                titleView?.text = getLanguageString(R.string.level_potential_crown, "community_creator_LevelPotential")
            }
        }
        // Applied after the when block so the title is bold whatever branch set its text.
        TextStyleHelper.setFakeBold(titleView, true)
        tipsView?.text = getLanguageString(R.string.level_get_benefits, "community_creator_GetBenefits")
        // The \$ escapes keep the dollar signs literal in the key instead of starting a Kotlin
        // string template.
        okView?.text = getLanguageString(R.string.see_now, "identity\$improve_points\$see_now")



        // Each FeedLevelBean becomes one row bean in the same order. The English name is used only
        // when the language is exactly "en"; every other language gets the Thai name.
        val listData = mutableListOf<CommunityLevelRvBean>()
        levelList?.forEach { item ->
            val itemBean = CommunityLevelRvBean()
            itemBean.title = if (LocalizedStrings.getLanguage() == "en") {
                item.nameEn
            } else {
                item.nameTh
            }
            itemBean.image = item.iconUrl
            listData.add(itemBean)
        }
        // Fewer than 4 benefits use a grid with one span per item, so they share the width in one
        // row; for example, 3 items get 3 columns of a third each. Four or more, or a null list,
        // use a horizontally scrolling list with the second item layout.
        val myAdapter = if (levelList != null && levelList!!.size < 4) {
            // If the fragment has no context, no layout manager is set and the RecyclerView lays
            // out no rows.
            context?.let {
                // a grid needs at least one span, even for an empty list
                recyclerView?.layoutManager = GridLayoutManager(it, listData.size.coerceAtLeast(1))
            }
            CommunityLevelRvAdapter(
                this,
                R.layout.module_item_recycle_community_level_one_layout,
                listData
            )
        } else {
            context?.let {
                recyclerView?.layoutManager = LinearLayoutManager(it, LinearLayoutManager.HORIZONTAL, false)
            }
            CommunityLevelRvAdapter(
                this,
                R.layout.module_item_recycle_community_level_two_layout,
                listData
            )
        }
        recyclerView?.adapter = myAdapter

        closeView?.setOnClickListener {
            dismiss()
        }

        okView?.setOnClickListener {
            // ClickUtil decides whether this tap repeats a recent one; only a non-repeated tap
            // navigates to the creator page and then closes the dialog.
            if (!ClickUtil.getInstance().isRepeatClick(it)) {
                ARouter.getInstance().build("/home/main/community/user/creator").navigation()
                dismiss()
            }
        }

        startRotation(lightView)
    }

    /**
     * Spins the view around its own centre at a constant speed. 3600000 degrees over 50000000 ms
     * is 0.072 degrees per ms, or 72 degrees a second, so one full turn takes 5 seconds. One cycle
     * lasts 50000 seconds, and INFINITE with RESTART then starts it again from 0 degrees.
     * clearAnimation first drops any animation already on the view, so repeated calls never stack
     * two animations.
     */
    private fun startRotation(targetView : View?) {
        targetView?.clearAnimation()
        val animation = RotateAnimation(
            0f, 3600000f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 50000000
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
            repeatMode = Animation.RESTART
        }
        targetView?.animation = animation
    }

    /**
     * Both overrides return false for the base class's cancel hooks. Dismissal therefore rests on
     * the close button, the OK button or a direct dismiss call.
     */
    override fun isDialogCancelable() = false

    override fun shouldCancelOnTouchOutside() = false

}
