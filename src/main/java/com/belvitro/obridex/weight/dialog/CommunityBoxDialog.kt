/*
 * Community dialog shown when a member box is obtained: it reads a CommunityPublishBean from the
 * arguments, picks a Lottie box animation and title from the bean's grade level, and shows the
 * awarded coin count. The text panel and OK button enter through a staged animation: a hold, then
 * a fade and scale-up, then a short settle back to normal size. The dialog cannot be cancelled by
 * back or an outside tap, so only the OK button closes it.
 */
package com.belvitro.obridex.weight.dialog

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.bean.CommunityPublishBean
import com.belvitro.obridex.utils.DecimalUtils
import com.thaifintech.obridex.R

/**
 * @desc : 社区 -会员盒子获得弹窗
 */
class CommunityBoxDialog : BaseDialogFragment() {

    /**
     * These views are looked up once in onCreateView and used in onViewCreated, so a view whose id
     * is absent from the layout stays null and its steps are skipped.
     */
    private var boxAnimation: LottieAnimationView? = null
    private var textContainer: ConstraintLayout? = null
    private var titleText: TextView? = null
    private var tipsText: TextView? = null
    private var numText: TextView? = null
    private var okText: TextView? = null

    /**
     * Filled in onAttach from the "publish_bean" argument; it stays null when there are no
     * arguments or the key is absent.
     */
    private var publishBean: CommunityPublishBean? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach runs before onCreateView and onViewCreated, so the bean is read before the
        // grade and award are shown.
        val args = arguments
        args?.run {
            publishBean = args.getParcelable<CommunityPublishBean>("publish_bean")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.module_dialog_community_box_layout, container, false)
        boxAnimation = view?.findViewById(R.id.lav_box)
        textContainer = view?.findViewById(R.id.cl_text)
        titleText = view?.findViewById(R.id.tv_title)
        tipsText = view?.findViewById(R.id.tv_tips)
        numText = view?.findViewById(R.id.tv_num)
        okText = view?.findViewById(R.id.tv_ok)

        return view
    }

    override fun onStart() {
        super.onStart()
        // The window is centered and sized to fill the screen, and the change is written back
        // through attributes so it takes effect.
        dialog?.window?.apply {
            attributes.apply {
                gravity = Gravity.CENTER
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }.also {
                attributes = it
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Grade 2 maps to copper, 3 to silver, 4 to gold and 5 to diamond. For example, a
        // gradeLevel that parses to 4 plays community_box_gold.json with the gold title.
        val gradeLevel = DecimalUtils.parseInt(publishBean?.gradeLevel)
        when (gradeLevel) {
            2 -> {
                boxAnimation?.apply {
                    setImageAssetsFolder("images")
                    setAnimation("community_box_copper.json")
                    playAnimation()
                }
                titleText?.text =
                    getLanguageString(R.string.box_copper_tips, "community_home_BoxCopper")
            }
            3 -> {
                boxAnimation?.apply {
                    setImageAssetsFolder("images")
                    setAnimation("community_box_silver.json")
                    playAnimation()
                }
                titleText?.text =
                    getLanguageString(R.string.box_silver_tips, "community_home_BoxSilver")
            }
            4 -> {
                boxAnimation?.apply {
                    setImageAssetsFolder("images")
                    setAnimation("community_box_gold.json")
                    playAnimation()
                }
                titleText?.text =
                    getLanguageString(R.string.box_gold_tips, "community_home_BoxGold")
            }
            5 -> {
                boxAnimation?.apply {
                    setImageAssetsFolder("images")
                    setAnimation("community_box_diamond.json")
                    playAnimation()
                }
                titleText?.text =
                    getLanguageString(R.string.box_diamond_tips, "community_home_BoxDiamond")
            }
            else -> {
                boxAnimation?.apply {
                    setImageAssetsFolder("images")
                    setAnimation("community_box_copper.json")
                    playAnimation()
                }
                titleText?.text =
                    getLanguageString(R.string.box_copper_tips, "community_home_BoxCopper")
            }
        }

        // Removes the {T} placeholder from the congratulation text instead of filling it in.
        tipsText?.text = getLanguageString(R.string.congratulations, "wish_tree_congratulation_get_drop")
            .replace("{T}", "")

        // The award is shown as the integer DecimalUtils.parseInt returns, not as the raw string.
        numText?.text = DecimalUtils.parseInt(publishBean?.tcoinAward).toString()

        okText?.text = getLanguageString(R.string.vouchers_ok, "cart_button_ok")

        // The entrance animation runs only when both the text panel and the OK view exist.
        textContainer?.let { container ->
            okText?.let { ok ->
                val alphaAnimator = ObjectAnimator.ofFloat(container, "alpha", 0f, 0f).apply {
                    duration = 1700
                }

                alphaAnimator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator?) {

                    }

                    // The panel and the OK button are made visible only once the hold ends, while
                    // the panel's alpha is still 0.
                    override fun onAnimationEnd(animation: Animator?) {
                        textContainer!!.visibility = View.VISIBLE
                        okText!!.visibility = View.VISIBLE
                    }

                    override fun onAnimationCancel(animation: Animator?) {

                    }

                    override fun onAnimationRepeat(animation: Animator?) {

                    }
                })

                // The fade starts at half opacity, so the panel jumps to 0.5 when the hold ends.
                val alphaAnimator2 = ObjectAnimator.ofFloat(container, "alpha", 0.5f, 1f).apply {
                    duration = 300
                }

                val zoomInXAnimator =
                    ObjectAnimator.ofFloat(container, "scaleX", 0.5f, 1.04f)
                        .apply {
                            duration = 300
                        }

                val zoomInYAnimator =
                    ObjectAnimator.ofFloat(container, "scaleY", 0.5f, 1.04f)
                        .apply {
                            duration = 300
                        }

                val alphaAnimator3 = ObjectAnimator.ofFloat(ok, "alpha", 0f, 1f).apply {
                    duration = 200
                }

                // Each before() is anchored to alphaAnimator, so the fade, both scales and the OK
                // fade start together after the hold. For example, the hold runs from 0 to 1700
                // ms, the panel fade and the scale to 1.04 run from 1700 to 2000 ms, and the OK
                // fade runs from 1700 to 1900 ms.
                val animatorSet = AnimatorSet().apply {
                    play(alphaAnimator).before(alphaAnimator2).before(zoomInXAnimator)
                        .before(zoomInYAnimator).before(alphaAnimator3)
                }

                animatorSet.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator?) {

                    }

                    // When the whole set ends at about 2000 ms, the panel shrinks from its 1.04
                    // overshoot back to 1 over 100 ms.
                    override fun onAnimationEnd(animation: Animator?) {
                        AnimatorSet().apply {
                            val oneXAnimator =
                                ObjectAnimator.ofFloat(textContainer!!, "scaleX", 1.04f, 1f)
                                    .apply {
                                        duration = 100
                                    }

                            val oneYAnimator = ObjectAnimator.ofFloat(textContainer!!, "scaleY", 1.04f, 1f)
                                .apply {
                                    duration = 100
                                }

                            play(oneXAnimator).with(oneYAnimator)
                        }.also {
                            it.start()
                        }
                    }

                    override fun onAnimationCancel(animation: Animator?) {

                    }

                    override fun onAnimationRepeat(animation: Animator?) {

                    }
                })

                animatorSet.start()

            }
        }

        okText?.setOnClickListener {
            onOkClicked(it)
        }
    }

    /**
     * Returning false here and in shouldCancelOnTouchOutside leaves onOkClicked as the only way to
     * dismiss.
     */
    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    private fun onOkClicked(view: View) {
        dismiss()
    }

}
