/*
 * Renders one row of a multi-step verification list: an icon, a label, an optional dot and an
 * arrow inside a background view. setAuthStep picks the icon drawable and localized label for step
 * 1 to 5. The authStatus setter then drives the icon's image level and the selected state of the
 * text and arrow. setActive and highlight layer temporary emphasis on top of that status.
 * setActive(false) restores the row by reassigning authStatus to itself, which reruns the setter.
 */
package com.belvitro.auth.weight.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.common.utils.LocalizedStrings
import com.thaifintech.obridex.R

class AuthMsgItemView: ConstraintLayout {
    /**
     * Child views are bound by initViews during construction and only ever accessed through safe
     * calls.
     */
    private var bgView: View? = null
    private var itemIcon: ImageView? = null
    private var dotIcon: ImageView? = null
    private var itemText: TextView? = null
    private var arrowIcon: ImageView? = null
    // status codes 1..4: 1 leaves the item unhighlighted, 4 also shows the dot
    var authStatus:Int = 1
        set(value) {
            // The value is stored before the views are updated, so setActive can read it back.
            // Values outside 1..4 are stored but leave every view as it was.
            field = value
            when (value) {
                4 -> {
                    itemIcon?.setImageLevel(2)
                    itemText?.isSelected = true
                    dotIcon?.visibility = View.VISIBLE
                    arrowIcon?.isSelected = true
                }
                // Status 2 and 3 produce identical visuals; only 4 differs from them, by showing
                // the dot.
                2 -> {
                    itemIcon?.setImageLevel(2)
                    itemText?.isSelected = true
                    dotIcon?.visibility = View.GONE
                    arrowIcon?.isSelected = true
                }
                3 -> {
                    itemIcon?.setImageLevel(2)
                    itemText?.isSelected = true
                    dotIcon?.visibility = View.GONE
                    arrowIcon?.isSelected = true
                }
                1 -> {
                    itemIcon?.setImageLevel(1)
                    itemText?.isSelected = false
                    dotIcon?.visibility = View.GONE
                    arrowIcon?.isSelected = false
                }
            }
        }

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    private fun initViews() {
        // attachToRoot is true, so the layout's children are added to this view and the returned
        // root is this container itself.
        val root = LayoutInflater.from(context).inflate(R.layout.layout_auth_msg_item, this, true)
        bgView = root?.findViewById(R.id.v_bg)
        itemIcon = root?.findViewById(R.id.iv_item)
        dotIcon = root?.findViewById(R.id.iv_dot)
        itemText = root?.findViewById(R.id.tv_item)
        arrowIcon = root?.findViewById(R.id.iv_arrow)
    }

    /**
     * Steps outside 1..5 leave the icon, text and arrow unchanged. The icon's current image level,
     * set by authStatus or setActive, is kept by the ImageView and applied to the new drawable.
     */
    fun setAuthStep(step: Int) {
        when (step) {
            1 -> {
                itemIcon?.setImageResource(R.drawable.level_list_auth_identity)
                itemText?.text = LocalizedStrings.getString2(R.string.auth_identity_step, "identity\$common\$step_identity")
                arrowIcon?.visibility = View.VISIBLE
            }
            2 -> {
                itemIcon?.setImageResource(R.drawable.level_list_auth_address)
                itemText?.text = LocalizedStrings.getString2(R.string.auth_address_step, "identity\$common\$step_address")
                arrowIcon?.visibility = View.VISIBLE
            }
            3 -> {
                itemIcon?.setImageResource(R.drawable.level_list_auth_contact)
                itemText?.text = LocalizedStrings.getString2(R.string.auth_contact_step, "identity\$common\$step_contact")
                arrowIcon?.visibility = View.VISIBLE
            }
            4 -> {
                itemIcon?.setImageResource(R.drawable.level_list_auth_career)
                itemText?.text = LocalizedStrings.getString2(R.string.auth_career_step, "identity\$common\$step_career")
                arrowIcon?.visibility = View.VISIBLE
            }
            5 -> {
                itemIcon?.setImageResource(R.drawable.level_list_auth_face)
                itemText?.text = LocalizedStrings.getString2(R.string.auth_face_step, "identity_common_step_face")
                // The last step hides its arrow, unlike steps 1 to 4.
                arrowIcon?.visibility = View.GONE
            }
        }
    }

    /**
     * With flag true, status 1 gets its icon raised to level 2 without changing authStatus. The
     * background is marked selected only for status 4. INVISIBLE on deactivation keeps the
     * background's layout space.
     */
    fun setActive(flag: Boolean) {
        if (flag) {
            if (authStatus == 1) {
                itemIcon?.setImageLevel(2)
            }
            bgView?.visibility =  View.VISIBLE
            bgView?.isSelected = authStatus == 4
        } else {
            // reapply the current status to restore icon, text and arrow state
            authStatus = authStatus
            bgView?.visibility = View.INVISIBLE
        }
        // This runs after either branch, so it overrides the setter. For example, status 3 with
        // flag false leaves the arrow selected but the text unselected.
        itemText?.isSelected = flag
    }

    /**
     * Neither authStatus nor the dot is touched here, so the next authStatus assignment or
     * setActive(false) undoes this emphasis.
     */
    fun highlight() {
        itemIcon?.setImageLevel(2)
        itemText?.isSelected = true
        arrowIcon?.isSelected = true
    }
}
