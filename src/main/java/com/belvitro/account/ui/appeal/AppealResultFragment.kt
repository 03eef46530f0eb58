/*
 * Shows the result of an account appeal, read from the fragment arguments as an AppealResultBean
 * when the fragment attaches. initViews binds every view and sets up the voucher grid, and
 * initData fills the fixed labels. loadData then picks the in-review or failed panel from the
 * status and fills masked phones, the name, blurred ID photos, an optional voucher grid and the
 * stated reason. appealResult, the view fields and the adapter are shared between these methods;
 * because every access is a safe call, anything still null is skipped rather than failing. Clicks
 * open the help page or online service, or ask AppealActivity to start the appeal again.
 */
package com.belvitro.account.ui.appeal

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.account.adapters.AppealPhoneCertAdapter
import com.belvitro.account.bean.AppealResultBean
import com.belvitro.common.config.NetConfig
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.ValidateUtils
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class AppealResultFragment : BaseFragment() {
    /**
     * Set in onAttach from the "appeal_result_bean" argument. If that argument is missing, this
     * stays null and loadData changes nothing.
     */
    private var appealResult: AppealResultBean? = null

    //手机验证凭证
    private var phoneVoucherAdapter: AppealPhoneCertAdapter? = null

    //申诉失败
    private var failedLayout: LinearLayout? = null
    private var failedText: TextView? = null
    private var failedReasonText: TextView? = null
    private var applyButton: TextView? = null

    //申诉中
    private var applyingLayout: LinearLayout? = null
    private var applyingText: TextView? = null
    private var applyTipsText: TextView? = null

    /**
     * These view fields are null until initViews binds them. A missing id leaves its field null,
     * and later safe calls just skip that view.
     */
    private var originPhoneTitle: TextView? = null
    private var originPhoneText: TextView? = null
    private var newPhoneTitle: TextView? = null
    private var newPhoneText: TextView? = null
    private var nameTitle: TextView? = null
    private var nameText: TextView? = null
    private var imageMessageText: TextView? = null
    private var cardImage: ImageView? = null
    private var cardLockIcon: ImageView? = null
    private var cardImageText: TextView? = null
    private var cardGroupImage: ImageView? = null
    private var cardGroupLockIcon: ImageView? = null
    private var cardGroupImageText: TextView? = null
    private var phoneCertText: TextView? = null
    private var voucherList: RecyclerView? = null
    private var phoneCertDivider: View? = null
    private var reasonText: TextView? = null
    private var reasonTipsText: TextView? = null
    private var helpCenterText: TextView? = null
    private var callUsText: TextView? = null

    /**
     * Only the three views registered in initListeners send clicks here, so the id decides the
     * single action taken.
     */
    override fun onViewClicked(v: View) {
        when (v.getId()) {
            // The page URL is the configured base NetConfig.mUrl plus a fixed help path, passed
            // under the "url" key to the web route.
            R.id.tv_help_center -> {
                //帮助中心
                ARouter.getInstance().build("/home/h5/default_web")
                    .withString("url", NetConfig.mUrl + "/app/help/index.html")
                    .navigation()
            }
            R.id.tv_call_us -> {
                //联系我们
                ARouter.getInstance()
                    .build("/home/message/online_service")
                    .navigation()
            }
            // The host is checked first, so under any activity other than AppealActivity this
            // click does nothing.
            R.id.tv_apply -> {
                //重新申诉
                if (activity is AppealActivity) {
                    (activity as AppealActivity).showMessageFragment()
                }
            }
        }
    }

    /**
     * The fragment itself is the listener, so every click goes to onViewClicked. A view not found
     * in initViews gets no listener.
     */
    override fun initListeners(v: View) {
        applyButton?.setOnClickListener(this)
        helpCenterText?.setOnClickListener(this)
        callUsText?.setOnClickListener(this)
    }

    override fun initViews(v: View) {
        failedLayout = v.findViewById(R.id.ll_failed)
        failedText = v.findViewById(R.id.tv_failed)
        failedReasonText = v.findViewById(R.id.tv_failed_reason)
        applyButton = v.findViewById(R.id.tv_apply)
        applyingLayout = v.findViewById(R.id.ll_apply_ing)
        applyingText = v.findViewById(R.id.tv_apply_ing)
        applyTipsText = v.findViewById(R.id.tv_apply_tips)
        originPhoneTitle = v.findViewById(R.id.tv_origin_phone_title)
        originPhoneText = v.findViewById(R.id.tv_origin_phone)
        newPhoneTitle = v.findViewById(R.id.tv_new_phone_title)
        newPhoneText = v.findViewById(R.id.tv_new_phone)
        nameTitle = v.findViewById(R.id.tv_name_title)
        nameText = v.findViewById(R.id.tv_name)
        imageMessageText = v.findViewById(R.id.tv_image_message)
        cardImage = v.findViewById(R.id.iv_card)
        cardLockIcon = v.findViewById(R.id.iv_card_lock)
        cardImageText = v.findViewById(R.id.tv_card_image)
        cardGroupImage = v.findViewById(R.id.iv_card_group)
        cardGroupLockIcon = v.findViewById(R.id.iv_card_group_lock)
        cardGroupImageText = v.findViewById(R.id.tv_card_group_image)
        phoneCertText = v.findViewById(R.id.tv_phone_cert)
        voucherList = v.findViewById(R.id.rv_list)
        phoneCertDivider = v.findViewById(R.id.v_phone_cert)
        reasonText = v.findViewById(R.id.tv_reason)
        reasonTipsText = v.findViewById(R.id.tv_reason_tips)
        helpCenterText = v.findViewById(R.id.tv_help_center)
        callUsText = v.findViewById(R.id.tv_call_us)
        // The grid is set up only when a context exists. Without one the list has no layout
        // manager or adapter, and phoneVoucherAdapter stays null.
        context?.let {
            // Three columns, with the item spacing given in dp and converted to pixels for the
            // decoration.
            voucherList?.layoutManager = GridLayoutManager(it, 3)
            // Created with no data; loadData later supplies phoneVoucherUrls through
            // setNewInstance.
            phoneVoucherAdapter = AppealPhoneCertAdapter(this, null)
            voucherList?.addItemDecoration(SpacingItemDecoration(2, DensityUtils.dpToPx(it, 5f)))
            voucherList?.adapter = phoneVoucherAdapter
        }
    }

    /**
     * Sets only the fixed labels. Each one passes a string resource id and a key string to
     * getLanguageString. Values from the appeal are filled later in loadData.
     */
    override fun initData(v: View) {
        failedText?.text =
            getLanguageString(R.string.appeal_apply_failed, "member\$account_appeal\$appeal_failed")
        applyButton?.text =
            getLanguageString(R.string.appeal_apply_restart, "member\$account_appeal\$apply_again")
        applyingText?.text =
            getLanguageString(R.string.appeal_apply_ing, "member\$account_appeal\$appeal_viewing")
        applyTipsText?.text = getLanguageString(
            R.string.appeal_apply_tips,
            "member\$account_appeal\$appeal_viewing_tip"
        )
        originPhoneTitle?.text =
            getLanguageString(R.string.appeal_origin_phone, "member\$account_appeal\$old_phone")
        newPhoneTitle?.text =
            getLanguageString(R.string.appeal_new_phone, "member\$account_appeal\$new_phone")
        nameTitle?.text = getLanguageString(R.string.name, "member\$account_appeal\$name")
        imageMessageText?.text = getLanguageString(
            R.string.appeal_image_message,
            "member\$account_appeal\$certification_info"
        )
        cardImageText?.text =
            getLanguageString(R.string.appeal_card_image, "member\$account_appeal\$id_front_photo")
        cardGroupImageText?.text = getLanguageString(
            R.string.appeal_card_group_image,
            "member\$account_appeal\$id_in_hand_photo"
        )
        phoneCertText?.text =
            getLanguageString(R.string.change_phone_phone_cert, "login_changePhone_PhoneCert")
        reasonText?.text = getLanguageString(
            R.string.receive_sms_reason,
            "member\$account_appeal\$cant_receive_sms_reason_title"
        )
        helpCenterText?.text = getLanguageString(R.string.help_center, "bill\$public\$help")
        callUsText?.text = getLanguageString(R.string.call_us, "bill\$public\$call_us")
    }

    override fun getLayoutId(): Int = R.layout.fragment_appeal_result

    /**
     * Arguments are read here, before the fragment builds its views, so appealResult is already
     * set when loadData reads it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.apply {
            appealResult = getParcelable("appeal_result_bean")
        }
    }

    @SuppressLint("SetTextI18n")
    override fun loadData() {
        appealResult?.apply {
            // Status strings "1" and "2" show the in-review panel, and "4" and "8" show the failed
            // panel. Any other value, or null, changes neither panel, so both keep the visibility
            // set in the layout.
            when (applyStatus) {
                "1", "2" -> {
                    //申诉中
                    applyingLayout?.visibility = View.VISIBLE
                    failedLayout?.visibility = View.GONE
                }
                "4", "8" -> {
                    //申诉失败
                    applyingLayout?.visibility = View.GONE
                    failedLayout?.visibility = View.VISIBLE
                    // An empty or null reason leaves the layout's text in place rather than
                    // clearing it.
                    if (!TextUtils.isEmpty(rejectReason)) {
                        failedReasonText?.text = rejectReason
                    }
                }
            }
            // Each number is passed through ValidateUtils.maskPhone before display. An empty
            // number leaves the field's text unchanged.
            if (!TextUtils.isEmpty(firstPhoneNo)) {
                originPhoneText?.text = ValidateUtils.maskPhone(firstPhoneNo)
            }
            if (!TextUtils.isEmpty(secondPhoneNo)) {
                newPhoneText?.text = ValidateUtils.maskPhone(secondPhoneNo)
            }
            // The name is shown when either part is present. If only one part is set, only that
            // part is shown, for example firstName "Somchai" with lastName null gives "Somchai".
            if (!TextUtils.isEmpty(firstName) || !TextUtils.isEmpty(lastName)) {
                nameText?.text = listOf(firstName, lastName)
                    .filter { !TextUtils.isEmpty(it) }
                    .joinToString(" ")
            }
            // Both lock icons are loaded first. The same views are then passed to loadBlur
            // together with each blurred photo.
            ImageLoader.loadCircle(this@AppealResultFragment, R.drawable.ic_suo, cardLockIcon)
            ImageLoader.loadCircle(this@AppealResultFragment, R.drawable.ic_suo, cardGroupLockIcon)
            // The stored picture value goes through resolveImageUrl before loading, for the ID
            // front photo here and the in-hand photo below.
            ImageLoader.loadBlur(
                this@AppealResultFragment,
                ImageLoader.resolveImageUrl(idCardPicture),
                cardImage,
                cardLockIcon
            )
            ImageLoader.loadBlur(
                this@AppealResultFragment,
                ImageLoader.resolveImageUrl(idCardHodingPicture),
                cardGroupImage,
                cardGroupLockIcon
            )
            // Title, list and divider are hidden or shown together. When the list is null or
            // empty, all three are hidden and the adapter keeps its earlier data.
            if (phoneVoucherUrls.isNullOrEmpty()) {
                phoneCertText?.visibility = View.GONE
                voucherList?.visibility = View.GONE
                phoneCertDivider?.visibility = View.GONE
            } else {
                phoneCertText?.visibility = View.VISIBLE
                voucherList?.visibility = View.VISIBLE
                phoneCertDivider?.visibility = View.VISIBLE
                // The adapter's data is replaced with the new URL list, not added to.
                phoneVoucherAdapter?.setNewInstance(phoneVoucherUrls)
            }
            // An empty applyReason keeps whatever text the layout already holds.
            if (!TextUtils.isEmpty(applyReason)) {
                reasonTipsText?.text = applyReason
            }
        }
    }

    /**
     * Nothing is released here. The view fields keep their references after this runs.
     */
    override fun releaseResources() {
    }
}
