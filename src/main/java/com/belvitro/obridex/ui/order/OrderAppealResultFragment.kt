/*
 * Shows the read-only details of an existing order appeal, taken from the OrderAppealBean passed
 * in the arguments under "extra_key_bean". onAttach pulls out the bean, initViews binds the views
 * and sets up the product list and a three-column proof image grid, and initData fills in fixed
 * labels. loadData then copies the bean's status, reason, images, merchant, items and amount into
 * the views. The product list starts with only the first two items when there are three or more,
 * and the "more" text toggles between that and the full list. Tapping an image opens a preview,
 * and the appeal text either switches the host OrderAppealActivity to the appeal form or closes
 * any other host.
 */
package com.belvitro.obridex.ui.order

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.obridex.adapters.OrderAppealImageAdapter
import com.belvitro.obridex.adapters.OrderAppealProductAdapter
import com.belvitro.obridex.bean.OrderAppealBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.dialog.ShowImageDialogFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class OrderAppealResultFragment : BaseFragment() {

    private var orderTextView: TextView? = null
    private var orderIdTextView: TextView? = null
    private var progressImageView: ImageView? = null
    private var leftTextView: TextView? = null
    private var centerTextView: TextView? = null
    private var rightTextView: TextView? = null
    private var rejectLayout: ConstraintLayout? = null
    private var rejectTextView: TextView? = null
    private var rejectDetailTextView: TextView? = null
    private var appealTextView: TextView? = null
    private var shopImageView: ImageView? = null
    private var shopTextView: TextView? = null
    private var productRecyclerView: RecyclerView? = null
    private var moreTextView: TextView? = null
    private var totalTextView: TextView? = null
    private var numTextView: TextView? = null
    private var typeTextView: TextView? = null
    private var selectTextView: TextView? = null
    private var payTextView: TextView? = null
    private var payRecyclerView: RecyclerView? = null
    private var reasonTextView: TextView? = null
    private var contentTextView: TextView? = null
    /**
     * Set once in onAttach; it stays null if the arguments hold no bean, in which case loadData
     * fills nothing and the appeal click passes null on.
     */
    private var appealBean: OrderAppealBean? = null

    private var productAdapter: OrderAppealProductAdapter? = null
    private var imageAdapter: OrderAppealImageAdapter? = null

    override fun getLayoutId() = R.layout.fragment_order_appeal_result

    override fun initViews(v: View) {
        orderTextView = v.findViewById(R.id.tv_order)
        orderIdTextView = v.findViewById(R.id.tv_order_id)
        val progressLayout = v.findViewById<ConstraintLayout>(R.id.cl_progress)
        progressImageView = v.findViewById(R.id.iv_progress)
        leftTextView = v.findViewById(R.id.tv_left)
        centerTextView = v.findViewById(R.id.tv_center)
        rightTextView = v.findViewById(R.id.tv_right)
        rejectLayout = v.findViewById(R.id.cl_reject)
        rejectTextView = v.findViewById(R.id.tv_reject)
        rejectDetailTextView = v.findViewById(R.id.tv_reject_detail)
        appealTextView = v.findViewById(R.id.tv_appeal)
        shopImageView = v.findViewById(R.id.iv_shop)
        shopTextView = v.findViewById(R.id.tv_shop)
        productRecyclerView = v.findViewById(R.id.rv_product)
        moreTextView = v.findViewById(R.id.tv_more)
        totalTextView = v.findViewById(R.id.tv_total)
        numTextView = v.findViewById(R.id.tv_num)
        typeTextView = v.findViewById(R.id.tv_type)
        selectTextView = v.findViewById(R.id.tv_select)
        payTextView = v.findViewById(R.id.tv_pay)
        payRecyclerView = v.findViewById(R.id.rv_pay)
        reasonTextView = v.findViewById(R.id.tv_reason)
        contentTextView = v.findViewById(R.id.tv_content)

        // Without a context, neither list gets a layout manager or an adapter, so the item click
        // listener and everything loadData does through the adapters have no effect.
        context?.let {
            productRecyclerView?.apply {
                layoutManager = LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)
                addItemDecoration(SpacingItemDecoration(6, DensityUtils.dpToPx(it, 12f)))
            }
            // The product list starts with null data; loadData or the "more" toggle supplies its
            // items.
            productAdapter = OrderAppealProductAdapter(this, null)
            productRecyclerView?.adapter = productAdapter

            payRecyclerView?.apply {
                // Proof images are laid out three to a row.
                layoutManager = GridLayoutManager(it, 3)
                addItemDecoration(
                    SpacingItemDecoration(
                        23,
                        DensityUtils.dpToPx(it, 4f)
                    )
                )
            }
            // The grid starts with an empty list and is filled in loadData with up to three
            // images.
            imageAdapter = OrderAppealImageAdapter(this, mutableListOf(), false)
            payRecyclerView?.adapter = imageAdapter
        }
    }

    override fun initListeners(v: View) {
        // Acts only when the tapped position still has an item. All non-empty file paths in the
        // adapter are gathered into the preview list, and the tapped position is passed as the
        // starting index into that list.
        imageAdapter?.setOnItemClickListener { adapter, _, position ->
            imageAdapter?.data?.getOrNull(position)?.let {
                val urlList = ArrayList<String>()
                imageAdapter?.data?.forEach {
                    if (!TextUtils.isEmpty(it.filePath)) urlList.add(it.filePath!!)
                }
                showImagePreview(position, urlList)
            }
        }
        // onViewClicked handles these two ids.
        appealTextView?.setOnClickListener(this)
        moreTextView?.setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    override fun initData(v: View) {
        orderTextView?.text = getLanguageString(R.string.order_appeal_id, "order_order_AppealId") + ": "
        leftTextView?.text = getLanguageString(R.string.post_success, "as_changeBank_success")
        centerTextView?.text = getLanguageString(R.string.dealing, "order_afterSaleInfo_dealing")
        moreTextView?.text = getLanguageString(R.string.order_appeal_more, "order_order_AppealMore")
        // Any colon in the translated label is stripped before a single colon is appended, so the
        // label ends in exactly one colon whether or not the translation had one; for example,
        // "Total:" becomes "Total" and then "Total:".
        totalTextView?.text = getLanguageString(R.string.total_price, "order\$order\$total_amount_label").replace(":", "") + ":"
        typeTextView?.text = getLanguageString(R.string.order_appeal_type, "order_order_AppealType")
        payTextView?.text = getLanguageString(R.string.has_paid_proof, "order_afterSale_paidProof")
        reasonTextView?.text = getLanguageString(R.string.reason, "order_order_AppealReason")
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            // Inside OrderAppealActivity this replaces the result with the appeal form, passing
            // along the same bean; any other host is simply closed.
            R.id.tv_appeal -> {
                if (activity is OrderAppealActivity) {
                    (activity as OrderAppealActivity).showAppealFragment(appealBean)
                } else {
                    activity?.finish()
                }
            }
            R.id.tv_more -> {
                // The view's selected state records whether the full list is shown: the first
                // click expands to all items, and the next click collapses back to two.
                v.isSelected = !v.isSelected
                if (v.isSelected) {
                    productAdapter?.setNewInstance(appealBean?.itemListDTOS)
                    moreTextView?.text = getLanguageString(R.string.put_away, "store_put_away")
                } else {
                    val productBeanList = ArrayList<OrderAppealBean.ItemProductBean>()
                    // Items from index 2 on are skipped, so at most the first two are kept; the
                    // label then returns to its "more" text.
                    appealBean?.itemListDTOS?.forEachIndexed { index, itemBean ->
                        if (index < 2) {
                            productBeanList.add(itemBean)
                        } else {
                            return@forEachIndexed
                        }
                    }

                    productAdapter?.setNewInstance(productBeanList)
                    moreTextView?.text = getLanguageString(R.string.order_appeal_more, "order_order_AppealMore")
                }
            }
        }
    }

    private fun showImagePreview(position: Int, urlList: ArrayList<String>) {
        // With no usable URLs, the preview is not opened.
        if (urlList.size > 0) {
            val imagePreviewFragment = ShowImageDialogFragment()
            val bundle = Bundle()
            bundle.putInt("index", position)
            bundle.putStringArrayList("urlList", urlList)
            imagePreviewFragment.arguments = bundle
            imagePreviewFragment.showFromFragment(this, "ShowImageDialogFragment")
        }
    }

    /**
     * The bean is read here, before the fragment's view is created, so it is already set when the
     * views are filled.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.apply {
            appealBean = getParcelable("extra_key_bean")
        }
    }

    override fun loadData() {
        // Nothing is filled when no bean arrived. codStatus picks the progress image, the
        // right-hand status text and the text colours. "8" and "1" both show the done text, but
        // "8" uses dark text and "1" uses grey. "4" shows the refusal state. Any other value, null
        // included, gets the in-progress image with a dark centre and a grey right-hand label, and
        // the reject panel is hidden.
        appealBean?.apply {
            // 处理进度：4 为已拒绝，显示拒绝说明
            when (codStatus) {
                "8" -> {
                    ImageLoader.loadResource(this@OrderAppealResultFragment,R.drawable.ic_order_appeal_ed, progressImageView)
                    rightTextView?.text = getLanguageString(R.string.done, "order_order_AppealDealFinish")
                    centerTextView?.setTextColor(getColorCompat(R.color._FF333333))
                    rightTextView?.setTextColor(getColorCompat(R.color._FF333333))
                    rejectLayout?.visibility = View.GONE
                }
                "4" -> {
                    ImageLoader.loadResource(this@OrderAppealResultFragment,R.drawable.ic_order_appeal_reject, progressImageView)
                    rightTextView?.text = getLanguageString(R.string.withdrawal_refused, "withdraw_status_refused")
                    rejectLayout?.visibility = View.VISIBLE
                    rejectTextView?.text = getLanguageString(R.string.refuse_explanation, "order_afterSaleInfo_refuseExplanation")
                    rejectDetailTextView?.text = handleReason
                    // The appeal text's label is set only in this branch; in the other branches it
                    // keeps whatever text the layout gives it.
                    appealTextView?.text = getLanguageString(R.string.auth_face_post_failed_submit, "identity_face_RecordPostFailedSubmit")
                    centerTextView?.setTextColor(getColorCompat(R.color._FF333333))
                    rightTextView?.setTextColor(getColorCompat(R.color._FF333333))
                }
                "1" -> {
                    ImageLoader.loadResource(this@OrderAppealResultFragment,R.drawable.ic_order_appeal_sl, progressImageView)
                    centerTextView?.setTextColor(getColorCompat(R.color._FFA4A4A4))
                    rightTextView?.text = getLanguageString(R.string.done, "order_order_AppealDealFinish")
                    rightTextView?.setTextColor(getColorCompat(R.color._FFA4A4A4))
                    rejectLayout?.visibility = View.GONE
                }
                else -> {
                    ImageLoader.loadResource(this@OrderAppealResultFragment,R.drawable.ic_order_appeal_ing, progressImageView)
                    centerTextView?.setTextColor(getColorCompat(R.color._FF333333))
                    rightTextView?.text = getLanguageString(R.string.done, "order_order_AppealDealFinish")
                    rightTextView?.setTextColor(getColorCompat(R.color._FFA4A4A4))
                    rejectLayout?.visibility = View.GONE
                }
            }

            selectTextView?.text = txtAppeal
            contentTextView?.text = reason
            // Up to three proof images are built in order from the non-empty imgUrl fields, so
            // gaps close up; for example, with only imgUrl1 and imgUrl3 set, the grid shows two
            // items.
            val imageList = ArrayList<UploadImageBean>()
            if (!TextUtils.isEmpty(imgUrl1)) imageList.add(UploadImageBean("", imgUrl1))
            if (!TextUtils.isEmpty(imgUrl2)) imageList.add(UploadImageBean("", imgUrl2))
            if (!TextUtils.isEmpty(imgUrl3)) imageList.add(UploadImageBean("", imgUrl3))
            imageAdapter?.setNewInstance(imageList)

            orderIdTextView?.text = appealId
            // For merchantType "100" the shop icon is left as the layout provides it; "1" gets one
            // icon, and every other value, null included, gets the other.
            if (merchantType != "100") {
                val type = when (merchantType) {
                    "1" -> R.drawable.ic_thisshop
                    else -> R.drawable.ic_shop
                }
                shopImageView?.setImageResource(type)
            }
            shopTextView?.text = merchantName

            // A null item list counts as size 0. With three or more items, only the first two are
            // shown and the "more" toggle appears; with fewer, all items are shown and the toggle
            // is hidden. For example, 5 items give 2 rows plus the toggle, while 2 items give 2
            // rows and no toggle.
            if (itemListDTOS?.size ?: 0 >= 3) {
                val productBeanList = ArrayList<OrderAppealBean.ItemProductBean>()
                itemListDTOS?.forEachIndexed { index, itemBean ->
                    if (index < 2) {
                        productBeanList.add(itemBean)
                    } else {
                        return@forEachIndexed
                    }
                }
                productAdapter?.setNewInstance(productBeanList)
                moreTextView?.visibility = View.VISIBLE
            } else {
                productAdapter?.setNewInstance(itemListDTOS)
                moreTextView?.visibility = View.GONE
            }
            numTextView?.text = NumberFormatter.formatMoney(amtOrderPayment)
        }
    }

    override fun releaseResources() {

    }
}
