/*
 * Shows a set of image URLs in a layout that holds separate slot groups for one, two, three and
 * four images, plus a counter text. The constructor inflates that layout and caches every slot.
 * setDataAndShow picks the group matching the array size, hides every other slot and loads each
 * URL into its slot through ImageLoader, bound to the given activity or fragment. Arrays longer
 * than four reuse the four-image group and show the counter, while a null or empty array hides
 * everything.
 */
package com.belvitro.obridex.weight

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class DiscountImagesView : FrameLayout {
    /**
     * Slots are named by group and position; for example, with three URLs data[1] goes to
     * ivThreeTwo. They stay null if the layout lacks the id and are only used through ?.
     */
    private var ivOneOne: ImageView? = null
    private var ivTwoOne: ImageView? = null
    private var ivTwoTwo: ImageView? = null
    private var ivThreeOne: ImageView? = null
    private var ivThreeTwo: ImageView? = null
    private var ivThreeThree: ImageView? = null
    private var ivFourOne: ImageView? = null
    private var ivFourTwo: ImageView? = null
    private var ivFourThree: ImageView? = null
    private var ivFourFour: ImageView? = null
    /**
     * Shown only when more than four URLs are given.
     */
    private var tvSurplus: TextView? = null

    /**
     * The shorter constructors delegate down to the three-argument one, so inflation runs once
     * whichever is called.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        // LayoutInflater.inflate with attachToRoot true adds the layout's views to this view and
        // returns this, so the lookups below search this view's own children.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_discount_images, this, true)
        ivOneOne = view?.findViewById(R.id.iv_one_one)
        ivTwoOne = view?.findViewById(R.id.iv_two_one)
        ivTwoTwo = view?.findViewById(R.id.iv_two_two)
        ivThreeOne = view?.findViewById(R.id.iv_three_one)
        ivThreeTwo = view?.findViewById(R.id.iv_three_two)
        ivThreeThree = view?.findViewById(R.id.iv_three_three)
        ivFourOne = view?.findViewById(R.id.iv_four_one)
        ivFourTwo = view?.findViewById(R.id.iv_four_two)
        ivFourThree = view?.findViewById(R.id.iv_four_three)
        ivFourFour = view?.findViewById(R.id.iv_four_four)
        tvSurplus = view?.findViewById(R.id.tv_surplus)
    }

    /**
     * activity and fragment only decide what ImageLoader.loadUrl is given as its owner. Each one
     * that is non-null is passed with the same URL and slot.
     */
    @SuppressLint("SetTextI18n")
    fun setDataAndShow(activity: BaseActivity?, fragment: BaseFragment?, data: Array<String>?) {
        // With neither owner, the method returns before touching visibility, so whatever an
        // earlier call showed stays on screen.
        if (activity == null && fragment == null) {
            return
        }
        // Every branch below sets the visibility of all ten slots and the counter, so a call fully
        // replaces the layout chosen by an earlier call of any size.
        if(data != null && data.isNotEmpty()) {
            if(data.size == 1) {
                ivOneOne?.visibility = VISIBLE
                ivTwoOne?.visibility = GONE
                ivTwoTwo?.visibility = GONE
                ivThreeOne?.visibility = GONE
                ivThreeTwo?.visibility = GONE
                ivThreeThree?.visibility = GONE
                ivFourOne?.visibility = GONE
                ivFourTwo?.visibility = GONE
                ivFourThree?.visibility = GONE
                ivFourFour?.visibility = GONE
                tvSurplus?.visibility = GONE
                if (activity != null) {
                    ImageLoader.loadUrl(activity, data[0], ivOneOne)
                }
                if (fragment != null) {
                    ImageLoader.loadUrl(fragment, data[0], ivOneOne)
                }
            } else if(data.size == 2){
                ivOneOne?.visibility = GONE
                ivTwoOne?.visibility = VISIBLE
                ivTwoTwo?.visibility = VISIBLE
                ivThreeOne?.visibility = GONE
                ivThreeTwo?.visibility = GONE
                ivThreeThree?.visibility = GONE
                ivFourOne?.visibility = GONE
                ivFourTwo?.visibility = GONE
                ivFourThree?.visibility = GONE
                ivFourFour?.visibility = GONE
                tvSurplus?.visibility = GONE
                if (activity != null) {
                    ImageLoader.loadUrl(activity, data[0], ivTwoOne)
                    ImageLoader.loadUrl(activity, data[1], ivTwoTwo)
                }
                if (fragment != null) {
                    ImageLoader.loadUrl(fragment, data[0], ivTwoOne)
                    ImageLoader.loadUrl(fragment, data[1], ivTwoTwo)
                }
            } else if(data.size == 3) {
                ivOneOne?.visibility = GONE
                ivTwoOne?.visibility = GONE
                ivTwoTwo?.visibility = GONE
                ivThreeOne?.visibility = VISIBLE
                ivThreeTwo?.visibility = VISIBLE
                ivThreeThree?.visibility = VISIBLE
                ivFourOne?.visibility = GONE
                ivFourTwo?.visibility = GONE
                ivFourThree?.visibility = GONE
                ivFourFour?.visibility = GONE
                tvSurplus?.visibility = GONE
                if (activity != null) {
                    ImageLoader.loadUrl(activity, data[0], ivThreeOne)
                    ImageLoader.loadUrl(activity, data[1], ivThreeTwo)
                    ImageLoader.loadUrl(activity, data[2], ivThreeThree)
                }
                if (fragment != null) {
                    ImageLoader.loadUrl(fragment, data[0], ivThreeOne)
                    ImageLoader.loadUrl(fragment, data[1], ivThreeTwo)
                    ImageLoader.loadUrl(fragment, data[2], ivThreeThree)
                }
            } else if(data.size == 4){
                // Exactly four URLs fill the four-image group, and the counter stays hidden.
                ivOneOne?.visibility = GONE
                ivTwoOne?.visibility = GONE
                ivTwoTwo?.visibility = GONE
                ivThreeOne?.visibility = GONE
                ivThreeTwo?.visibility = GONE
                ivThreeThree?.visibility = GONE
                ivFourOne?.visibility = VISIBLE
                ivFourTwo?.visibility = VISIBLE
                ivFourThree?.visibility = VISIBLE
                ivFourFour?.visibility = VISIBLE
                tvSurplus?.visibility = GONE
                if (activity != null) {
                    ImageLoader.loadUrl(activity, data[0], ivFourOne)
                    ImageLoader.loadUrl(activity, data[1], ivFourTwo)
                    ImageLoader.loadUrl(activity, data[2], ivFourThree)
                    ImageLoader.loadUrl(activity, data[3], ivFourFour)
                }
                if (fragment != null) {
                    ImageLoader.loadUrl(fragment, data[0], ivFourOne)
                    ImageLoader.loadUrl(fragment, data[1], ivFourTwo)
                    ImageLoader.loadUrl(fragment, data[2], ivFourThree)
                    ImageLoader.loadUrl(fragment, data[3], ivFourFour)
                }
            } else {
                // Five or more URLs use the same four slots as the four-URL case. Only data[0] to
                // data[3] are loaded, and the counter is added.
                ivOneOne?.visibility = GONE
                ivTwoOne?.visibility = GONE
                ivTwoTwo?.visibility = GONE
                ivThreeOne?.visibility = GONE
                ivThreeTwo?.visibility = GONE
                ivThreeThree?.visibility = GONE

                ivFourOne?.visibility = VISIBLE
                ivFourTwo?.visibility = VISIBLE
                ivFourThree?.visibility = VISIBLE
                ivFourFour?.visibility = VISIBLE
                tvSurplus?.visibility = VISIBLE

                if (activity != null) {
                    ImageLoader.loadUrl(activity, data[0], ivFourOne)
                    ImageLoader.loadUrl(activity, data[1], ivFourTwo)
                    ImageLoader.loadUrl(activity, data[2], ivFourThree)
                    ImageLoader.loadUrl(activity, data[3], ivFourFour)
                }
                if (fragment != null) {
                    ImageLoader.loadUrl(fragment, data[0], ivFourOne)
                    ImageLoader.loadUrl(fragment, data[1], ivFourTwo)
                    ImageLoader.loadUrl(fragment, data[2], ivFourThree)
                    ImageLoader.loadUrl(fragment, data[3], ivFourFour)
                }
                // The counter shows size minus 3; for example, 7 URLs give "+4" and 5 give "+2".
                // The SetTextI18n suppression on the method covers this concatenated text.
                tvSurplus?.text = "+${(data.size - 3)}"
            }
        } else {
            // Null or empty data hides every slot and the counter and loads nothing. The images
            // already in the slots are not cleared, only hidden.
            ivOneOne?.visibility = GONE
            ivTwoOne?.visibility = GONE
            ivTwoTwo?.visibility = GONE
            ivThreeOne?.visibility = GONE
            ivThreeTwo?.visibility = GONE
            ivThreeThree?.visibility = GONE
            ivFourOne?.visibility = GONE
            ivFourTwo?.visibility = GONE
            ivFourThree?.visibility = GONE
            ivFourFour?.visibility = GONE
            tvSurplus?.visibility = GONE
        }
    }
}
