/*
 * Fills one list row per after-sale record: the record's serviceType picks a group of branches,
 * flgService picks the entry inside that group, and each branch writes a main entry (avatar,
 * status, name, date, description) and, for some codes, a second entry built from the ic_system
 * drawable and the system label. Image URL lists are shown in nested four-column grids driven by
 * AfterSaleImageAdapter, whose taps open a route with the tapped index and the whole list.
 * merchantStatus, stored by setMerchantStatus, is read only for flgService "8" with submitType
 * "1". Because rows are recycled, most branches clear text before appending and switch optional
 * containers on or off.
 */
package com.belvitro.obridex.adapters

import com.alibaba.android.arouter.launcher.ARouter
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.AfterSaleRecordListBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 售后记录Adapter
 */
class AfterSaleRecordAdapter(list: MutableList<AfterSaleRecordListBean>?) : BaseQuickAdapter<AfterSaleRecordListBean, BaseViewHolder>(R.layout.module_activity_item_after_sale_record_layout, list) {

    /**
     * Holds the last value passed to setMerchantStatus and starts as null. It is read only in the
     * flgService "8" / submitType "1" branches of each serviceType group; while it is null, or
     * holds a value the branch does not list, those records hide ll_root instead of showing any
     * text.
     */
    private var merchantStatus: String? = null

    /**
     * Called by BaseQuickAdapter for each row it binds. It first sets the state every record
     * shares (divider and tv_status visibility), then walks a two-level when: serviceType chooses
     * a group, flgService chooses the entry inside it, and for flgService "8" submitType and
     * merchantStatus choose further. Each branch writes only the views it uses, so a view a branch
     * leaves alone keeps whatever the recycled holder showed for its previous record.
     */
    override fun convert(
        holder: BaseViewHolder,
        item: AfterSaleRecordListBean
    ) {
        // One try covers the whole bind. If any call inside a branch throws, the rest of that
        // branch is skipped and the exception is only printed in the catch at the end, so the row
        // keeps whatever had been set before the failure plus the leftovers of the holder's
        // previous record.
        try {
            // Hides the divider on the last record only. layoutPosition counts header views, so
            // headerLayoutCount is subtracted to get the index in data: with one header and five
            // records the last record sits at layoutPosition 5, and 5 - 1 = 4 equals data.size -
            // 1, so its line is gone while the four above keep theirs. Passing false shows the
            // divider again when a holder that was last moves to another position.
            holder.setGone(R.id.line, holder.layoutPosition - headerLayoutCount == data.size - 1)
            // The flgService "20" branches hide tv_status, so each bind makes it visible again
            // first; without this reset a holder that last showed such a record would have no
            // status line for the next record it is given.
            holder.setVisible(R.id.tv_status, true)
            // Only the four values "1" to "4" have branches. Any other serviceType, null included,
            // matches nothing, so after the divider and tv_status reset the holder keeps every
            // other view exactly as its previous record left it.
            when (item.serviceType) {
                "1" -> {
                    // Restores ll_root before anything else in the group, because the
                    // merchantStatus fallback further down hides it; a recycled holder that was
                    // hidden for one record would otherwise stay hidden for the next.
                    holder.setVisible(R.id.ll_root, true)
                    // In this group flgService "1", "6", "7", "8", "10", "20", "21", "22" and "24"
                    // have branches. Any other code falls through with nothing set beyond ll_root,
                    // the divider and tv_status.
                    when (item.flgService) {
                        "1" -> {
                            // Fills the second entry with a fixed system look: the ic_system
                            // drawable, the after_sale_system label, the record's own createTime
                            // parsed with DateUtil.dateTimeFormat and reformatted by
                            // formatDateTimeSlash, and the wait_view status. tv_desc_backup and
                            // ll_backup are both made visible in the chain because other branches
                            // hide ll_backup on the same holder.
                            holder.setImageResource(R.id.iv_logo_backup, R.drawable.ic_system)
                                .setText(R.id.tv_name_backup, LocalizedStrings.getString2(R.string.after_sale_system, "afterSale_record_system"))
                                .setText(R.id.tv_date_backup, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                .setText(R.id.tv_status_backup, LocalizedStrings.getString2(R.string.wait_view, "order_common_waitView"))
                                .setVisible(R.id.tv_desc_backup, true).setVisible(R.id.ll_backup, true)
                            // TextView.append adds to the text already in the view, so the text is
                            // set to empty first; without that reset a recycled holder would show
                            // its previous record's backup text followed by this record's line.
                            holder.getView<TextView>(R.id.tv_desc_backup).apply {
                                text = ""
                                append(LocalizedStrings.getString2(R.string.after_sale_record_application_successfully, "afterSale_record_application_successfully"))
                            }
                            // The main entry uses the same createTime as the system entry above,
                            // so both show the same formatted time. userName goes through
                            // UrlParser.nullToEmpty before reaching setText, as it does in every
                            // branch that shows the user's name.
                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.after_sale_submit_application, "afterSale_record_submit_application"))
                                .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                .setText(R.id.tv_date,
                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                            // Loads the avatar from userImg combined with the processing suffix
                            // string by resolveImageUrl. This call passes ic_after_sale_user as a
                            // fourth argument; in this group the flgService "6", "7", "10", "21"
                            // and "22" branches call loadUrl without it.
                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                R.id.iv_logo
                            ), R.drawable.ic_after_sale_user)
                            // Builds the description line by line. The first three appends end in
                            // "\n" and the fourth does not, so the optional bank lines start with
                            // their own newline: with rfundMethodType 1 the view holds six lines
                            // (type, reason, amount, method, bank, card number), with any other
                            // value it holds four.
                            holder.getView<TextView>(R.id.tv_desc).apply {
                                text = ""
                                append("${LocalizedStrings.getString2(R.string.after_sale_type, "order_common_afterSaleType")}: ${LocalizedStrings.getString2(R.string.after_sale_refund, "order_afterSale_TypeRefund")}\n")
                                append("${LocalizedStrings.getString2(R.string.after_sale_refund_reason, "order_afterSale_RefundReason")}: ${UrlParser.nullToEmpty(item.typeReason)}\n")
                                // refundAmount is turned into display text by
                                // NumberFormatter.formatMoney and is appended whether or not it is
                                // empty; the flgService "6" branch checks for an empty amount
                                // before adding its line.
                                append("${LocalizedStrings.getString2(R.string.after_sale_refund_amount, "order_afterSale_RefundAmount")}: ${NumberFormatter.formatMoney(item.refundAmount)}\n")
                                // txtRfundMethod is put into the template as it is, not through
                                // nullToEmpty like the reason, bank name and card number around
                                // it.
                                append("${LocalizedStrings.getString2(R.string.after_sale_return_type, "order_afterSale_RefundType")}: ${item.txtRfundMethod}")
                                // rfundMethodType is compared with the Int 1, while serviceType,
                                // flgService and submitType are compared with strings; only the
                                // value 1 adds the bank name and card number lines, and the when
                                // has no other branch.
                                when (item.rfundMethodType) {
                                    1 -> {
                                        append("\n")
                                        append("${LocalizedStrings.getString2(R.string.after_sale_reimburse_bank, "afterSale_record_refund_bank")}: ${UrlParser.nullToEmpty(item.bankName)}\n")
                                        append("${LocalizedStrings.getString2(R.string.after_sale_refund_bank_card, "order_afterSale_RefundBankCard")}: ${UrlParser.nullToEmpty(item.bankCardNo)}")
                                    }
                                }
                            }
                            // tv_problem_desc is shown when there is a memo and hidden otherwise,
                            // so a recycled row without a memo does not keep the previous row's
                            // text in this view.
                            if (!TextUtils.isEmpty(item.txtMemo)) {
                                holder.setText(R.id.tv_problem_desc, "${LocalizedStrings.getString2(R.string.after_sale_refund_description, "order_afterSale_RefundDescription")}: ${UrlParser.nullToEmpty(item.txtMemo)}")
                                    .setVisible(R.id.tv_problem_desc, true)
                            } else {
                                holder.setGone(R.id.tv_problem_desc, true)
                            }
                            // The bank image grid needs two things: a non-empty bankImages list
                            // and rfundMethodType 1. A non-empty list with any other method, or a
                            // null or empty list, hides ctl_bank; both else paths are there so a
                            // recycled holder does not keep showing the previous record's bank
                            // grid.
                            if (item.bankImages.isNullOrEmpty().not()) {
                                when (item.rfundMethodType) {
                                    1 -> {
                                        val recyclerView = holder.getView<RecyclerView>(R.id.rv_bank_images)
                                        // A new four-column GridLayoutManager and a new
                                        // AfterSaleImageAdapter are created on every bind,
                                        // replacing whatever the recycled RecyclerView held; with
                                        // six URLs the grid lays out a row of four and a row of
                                        // two.
                                        val layoutManager = GridLayoutManager(context, 4)
                                        recyclerView.layoutManager = layoutManager
                                        // The adapter receives item.bankImages itself, and its tap
                                        // handler later passes this same list as urlList, so the
                                        // route gets the stored strings rather than the values
                                        // AfterSaleImageAdapter builds with resolveImageUrl for
                                        // display.
                                        val adapter = AfterSaleImageAdapter(item.bankImages)
                                        recyclerView.adapter = adapter
                                        // The title text ends in ": " and is set in the same chain
                                        // that makes ctl_bank visible, so in this branch the label
                                        // and the grid are switched on together.
                                        holder.setText(R.id.tv_bank_image, "${LocalizedStrings.getString2(R.string.after_sale_refund_bank_title, "order_afterSale_RefundBankImage")}: ")
                                            .setVisible(R.id.ctl_bank, true)
                                    }
                                    else -> {
                                        holder.setGone(R.id.ctl_bank, true)
                                    }
                                }
                            } else {
                                holder.setGone(R.id.ctl_bank, true)
                            }

                            // images feeds the rv_images grid in the same way as the bank images,
                            // without any method check. A null list and an empty list both take
                            // the else path and hide ctl_images.
                            if (item.images.isNullOrEmpty().not()) {
                                val recyclerView = holder.getView<RecyclerView>(R.id.rv_images)
                                val layoutManager = GridLayoutManager(context, 4)
                                recyclerView.layoutManager = layoutManager
                                val adapter = AfterSaleImageAdapter(item.images)
                                recyclerView.adapter = adapter
                                // The upload label is built with string concatenation and ": " and
                                // set together with showing ctl_images, so label and grid appear
                                // as one block.
                                holder.setText(R.id.tv_images, LocalizedStrings.getString2(R.string.after_sale_refund_upload_image, "order_afterSale_RefundUploadImage") + ": ")
                                    .setVisible(R.id.ctl_images, true)
                            } else {
                                holder.setGone(R.id.ctl_images, true)
                            }

                            // userPaymentImage is a single string, not a list. TextUtils.isEmpty
                            // treats null and empty text the same, so either hides ctl_paid.
                            if (!TextUtils.isEmpty(item.userPaymentImage)) {
                                val recyclerView = holder.getView<RecyclerView>(R.id.rv_paid_images)
                                val layoutManager = GridLayoutManager(context, 4)
                                recyclerView.layoutManager = layoutManager
                                // The single URL is wrapped in a new one-element ArrayList because
                                // AfterSaleImageAdapter takes a list; tapping that cell opens the
                                // route with index 0 and the one-element list.
                                val imageList = arrayListOf<String>()
                                imageList.add(item.userPaymentImage)
                                val adapter = AfterSaleImageAdapter(imageList)
                                recyclerView.adapter = adapter
                                // tv_paid_image gets has_paid_proof here; the flgService "7"
                                // branch hides this same label while reusing ctl_paid for
                                // finacePayImage, so the text has to be set each time the payment
                                // proof is shown.
                                holder.setText(R.id.tv_paid_image, LocalizedStrings.getString2(R.string.has_paid_proof, "order_afterSale_paidProof"))
                                    .setVisible(R.id.ctl_paid, true)
                            } else {
                                holder.setGone(R.id.ctl_paid, true)
                            }
                        }
                        "6" -> {
                            // Shows the main entry only: ll_backup is hidden in the chain, and the
                            // avatar below is loaded without the fallback drawable argument.
                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.after_sale_examination_passed, "afterSale_record_examination_passed"))
                                .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                .setText(R.id.tv_date,
                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                .setGone(R.id.ll_backup, true)
                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                R.id.iv_logo
                            ))
                            // tv_desc is made visible here because the flgService "8" submitType
                            // "0" branch hides it, and the holder may come from such a record.
                            holder.getView<TextView>(R.id.tv_desc).apply {
                                text = ""
                                visibility = View.VISIBLE
                                // The refund line is the amount label joined straight to the
                                // formatted amount, without the ": " used in flgService "1". The
                                // newline before the memo is added only when the amount line
                                // exists: amount and memo give two lines, a memo alone gives one
                                // line with no leading break, and neither leaves the view visible
                                // but empty.
                                if (!TextUtils.isEmpty(item.refundAmount)) {
                                    append("${LocalizedStrings.getString2(R.string.after_sale_refund_amount, "order_afterSale_RefundAmount")}${NumberFormatter.formatMoney(item.refundAmount)}")
                                }
                                if (!TextUtils.isEmpty(item.txtMemo)) {
                                    if (!TextUtils.isEmpty(item.refundAmount)) {
                                        append("\n")
                                    }
                                    append(UrlParser.nullToEmpty(item.txtMemo))
                                }
                            }
                        }
                        "7" -> {
                            // Shows the refund result in the main entry; name, date and avatar are
                            // set as in the neighbouring branches and ll_backup is hidden.
                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.after_sale_refund_successfully, "afterSale_record_refund_successfully"))
                                .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                .setText(R.id.tv_date,
                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                .setGone(R.id.ll_backup, true)
                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                R.id.iv_logo
                            ))
                            holder.getView<TextView>(R.id.tv_desc).apply {
                                text = ""
                                // The has_refund label is joined directly to the formatted amount
                                // and the line ends in "\n" unconditionally, so the refund-method
                                // line follows it; a memo, when present, becomes a third line.
                                append("${LocalizedStrings.getString2(R.string.has_refund, "bill\$RefundDetail\$refunded")}${NumberFormatter.formatMoney(item.refundAmount)}\n")
                                append("${LocalizedStrings.getString2(R.string.after_sale_return_type, "order_afterSale_RefundType")}: ${item.txtRfundMethod}")
                                if (!TextUtils.isEmpty(item.txtMemo)) {
                                    append("\n")
                                    append(UrlParser.nullToEmpty(item.txtMemo))
                                }
                            }
                            // finacePayImage reuses the rv_paid_images grid and the ctl_paid
                            // container that other branches fill from userPaymentImage. Here
                            // tv_paid_image is hidden, so the single image shows without a label.
                            if (!TextUtils.isEmpty(item.finacePayImage)) {
                                val recyclerView = holder.getView<RecyclerView>(R.id.rv_paid_images)
                                val layoutManager = GridLayoutManager(context, 4)
                                recyclerView.layoutManager = layoutManager
                                val imageList = arrayListOf<String>()
                                imageList.add(item.finacePayImage)
                                val adapter = AfterSaleImageAdapter(imageList)
                                recyclerView.adapter = adapter
                                holder.setGone(R.id.tv_paid_image, true).setVisible(R.id.ctl_paid, true)
                            } else {
                                holder.setGone(R.id.ctl_paid, true)
                            }
                            // ctl_images is hidden without looking at images, so for this code no
                            // uploaded images show even if the record carries some.
                            holder.setGone(R.id.ctl_images, true)
                        }
                        "8" -> {
                            // submitType picks one of three layouts: "0" shows both entries with
                            // the cancel text, "1" defers to merchantStatus, "2" shows only the
                            // system entry. Any other submitType, null included, sets nothing in
                            // this branch.
                            when (item.submitType) {
                                "0" -> {
                                    // For submitType "0" the system entry shows after_sale_close,
                                    // and the main entry shows cancel_apply with tv_desc hidden,
                                    // so no memo appears for this case.
                                    holder.setImageResource(R.id.iv_logo_backup, R.drawable.ic_system)
                                        .setText(R.id.tv_name_backup, LocalizedStrings.getString2(R.string.after_sale_system, "afterSale_record_system"))
                                        .setText(R.id.tv_date_backup, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                        .setText(R.id.tv_status_backup, LocalizedStrings.getString2(R.string.after_sale_close, "order_afterSale_close"))
                                        .setVisible(R.id.ll_backup, true)
                                    holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.cancel_apply, "order_afterSaleInfo_cancelApply"))
                                        .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                        .setText(R.id.tv_date,
                                            DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                        .setGone(R.id.tv_desc, true)
                                    ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                        R.id.iv_logo
                                    ), R.drawable.ic_after_sale_user)
                                }
                                "1" -> {
                                    // In this group merchantStatus "1" is the only value with a
                                    // layout; "2", "3", null and anything else hide ll_root. The
                                    // serviceType "2", "3" and "4" groups also give "2" and "3"
                                    // their own layouts.
                                    when (merchantStatus) {
                                        "1" -> {
                                            holder.setImageResource(R.id.iv_logo_backup, R.drawable.ic_system)
                                                .setText(R.id.tv_name_backup, LocalizedStrings.getString2(R.string.after_sale_system, "afterSale_record_system"))
                                                .setText(R.id.tv_date_backup, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                                .setText(R.id.tv_status_backup, LocalizedStrings.getString2(R.string.after_sale_close, "order_afterSale_close"))
                                                .setVisible(R.id.ll_backup, true)
                                            // tv_desc shows the memo as it is, which may be empty
                                            // text. ll_not_backup is turned on again because the
                                            // submitType "2" branch hides it, and the holder may
                                            // come from such a record.
                                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.after_sale_view_refuse, "order_afterSale_viewRefuse"))
                                                .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                                .setText(R.id.tv_date,
                                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                                .setText(R.id.tv_desc, UrlParser.nullToEmpty(item.txtMemo))
                                                .setVisible(R.id.ll_not_backup, true)
                                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                                R.id.iv_logo
                                            ))
                                        }
                                        else -> {
                                            // Hides the whole row content. ll_root is set visible
                                            // at the start of each serviceType group, so a holder
                                            // hidden here reappears when it is bound to a record
                                            // that reaches a different branch.
                                            holder.setGone(R.id.ll_root, true)
                                        }
                                    }
                                }
                                "2" -> {
                                    // Only the system entry is shown: ll_not_backup is hidden and
                                    // no main-entry view is set. tv_desc_backup carries the memo
                                    // and uses setVisible, so with no memo it becomes invisible
                                    // and keeps its space rather than being gone.
                                    holder.setImageResource(R.id.iv_logo_backup, R.drawable.ic_system)
                                        .setText(R.id.tv_status_backup, LocalizedStrings.getString2(R.string.after_sale_close, "order_afterSale_close"))
                                        .setText(R.id.tv_name_backup, LocalizedStrings.getString2(R.string.after_sale_system, "afterSale_record_system"))
                                        .setText(R.id.tv_date_backup, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                        .setText(R.id.tv_desc_backup, UrlParser.nullToEmpty(item.txtMemo))
                                        .setVisible(R.id.tv_desc_backup, !TextUtils.isEmpty(item.txtMemo))
                                        .setVisible(R.id.ll_backup, true).setGone(R.id.ll_not_backup, true)
                                }
                            }
                        }
                        "10" -> {
                            // Shows the refusal. tv_desc is cleared and receives the memo only
                            // when it is non-empty, so with no memo it shows empty text and keeps
                            // its previous visibility.
                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.after_sale_refuse, "afterSale_refuse"))
                                .setText(R.id.tv_name, UrlParser.nullToEmpty(item.userName))
                                .setText(R.id.tv_date,
                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                .setGone(R.id.ll_backup, true)
                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                R.id.iv_logo
                            ))
                            holder.getView<TextView>(R.id.tv_desc).apply {
                                text = ""
                                if (!TextUtils.isEmpty(item.txtMemo)) {
                                    append(UrlParser.nullToEmpty(item.txtMemo))
                                }
                            }
                            // All three image containers are hidden, so a holder that last showed
                            // images, bank images or payment proof shows none of them for this
                            // code.
                            holder.setGone(R.id.ctl_images, true).setGone(R.id.ctl_bank, true).setGone(R.id.ctl_paid, true)
                        }
                        "20" -> {
                            // This code has no status line: tv_status is hidden here and made
                            // visible again by the reset at the top of convert on the holder's
                            // next bind.
                            holder.setGone(R.id.tv_status, true).setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                .setText(R.id.tv_date, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                R.id.iv_logo
                            ), R.drawable.ic_after_sale_user)
                            // The description holds only the bank name and card number, both
                            // through nullToEmpty, on two lines; no type, reason or amount is
                            // shown.
                            holder.getView<TextView>(R.id.tv_desc).apply {
                                text = ""
                                append("${LocalizedStrings.getString2(R.string.after_sale_reimburse_bank, "afterSale_record_refund_bank")}: ${UrlParser.nullToEmpty(item.bankName)}\n")
                                append("${LocalizedStrings.getString2(R.string.after_sale_refund_bank_card, "order_afterSale_RefundBankCard")}: ${UrlParser.nullToEmpty(item.bankCardNo)}")
                            }
                            // tv_problem_desc is filled and shown only when the memo is non-empty;
                            // with no memo this branch leaves that view as the holder had it.
                            if (!TextUtils.isEmpty(item.txtMemo)) {
                                holder.setText(R.id.tv_problem_desc, "${LocalizedStrings.getString2(R.string.after_sale_refund_description, "order_afterSale_RefundDescription")}: ${UrlParser.nullToEmpty(item.txtMemo)}")
                                    .setVisible(R.id.tv_problem_desc, true)
                            }
                            // Unlike flgService "1", the bank grid here depends only on bankImages
                            // being non-empty; rfundMethodType is not checked.
                            if (item.bankImages.isNullOrEmpty().not()) {
                                val recyclerView = holder.getView<RecyclerView>(R.id.rv_bank_images)
                                val layoutManager = GridLayoutManager(context, 4)
                                recyclerView.layoutManager = layoutManager
                                val adapter = AfterSaleImageAdapter(item.bankImages)
                                recyclerView.adapter = adapter
                                holder.setText(R.id.tv_bank_image, "${LocalizedStrings.getString2(R.string.after_sale_refund_bank_title, "order_afterSale_RefundBankImage")}: ")
                                    .setVisible(R.id.ctl_bank, true)
                            } else {
                                holder.setGone(R.id.ctl_bank, true)
                            }

                            // Uploaded images are shown with the same four-column grid and label
                            // as in flgService "1", and hidden for a null or empty list.
                            if (item.images.isNullOrEmpty().not()) {
                                val recyclerView = holder.getView<RecyclerView>(R.id.rv_images)
                                val layoutManager = GridLayoutManager(context, 4)
                                recyclerView.layoutManager = layoutManager
                                val adapter = AfterSaleImageAdapter(item.images)
                                recyclerView.adapter = adapter
                                holder.setText(R.id.tv_images, LocalizedStrings.getString2(R.string.after_sale_refund_upload_image, "order_afterSale_RefundUploadImage") + ": ")
                                    .setVisible(R.id.ctl_images, true)
                            } else {
                                holder.setGone(R.id.ctl_images, true)
                            }
                            // Payment proof grid and has_paid_proof label, built as in flgService
                            // "1" from the single userPaymentImage string.
                            if (!TextUtils.isEmpty(item.userPaymentImage)) {
                                val recyclerView = holder.getView<RecyclerView>(R.id.rv_paid_images)
                                val layoutManager = GridLayoutManager(context, 4)
                                recyclerView.layoutManager = layoutManager
                                val imageList = arrayListOf<String>()
                                imageList.add(item.userPaymentImage)
                                val adapter = AfterSaleImageAdapter(imageList)
                                recyclerView.adapter = adapter
                                holder.setText(R.id.tv_paid_image, LocalizedStrings.getString2(R.string.has_paid_proof, "order_afterSale_paidProof"))
                                    .setVisible(R.id.ctl_paid, true)
                            } else {
                                holder.setGone(R.id.ctl_paid, true)
                            }
                        }
                        "21" -> {
                            // Shows the platform_invovlve status with tv_desc hidden, so the memo
                            // goes into tv_problem_desc instead of the description.
                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.platform_invovlve, "afterSale_applyPlatformInvolve"))
                                .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                .setText(R.id.tv_date, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                .setGone(R.id.ll_backup, true)
                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                R.id.iv_logo
                            ))
                            holder.setGone(R.id.tv_desc, true)
                            if (!TextUtils.isEmpty(item.txtMemo)) {
                                // The platform_involve_desc text is used as a template:
                                // String.replace swaps every "{T}" in it for the memo. A template
                                // without "{T}" is shown unchanged, without the memo.
                                holder.setText(R.id.tv_problem_desc, LocalizedStrings.getString2(R.string.platform_involve_desc, "afterSale_applyMerchantInvolveDetail").replace("{T}", UrlParser.nullToEmpty(item.txtMemo)))
                                    .setVisible(R.id.tv_problem_desc, true)
                            }
                            // Uploaded images use the usual four-column grid; a null or empty list
                            // hides ctl_images.
                            if (item.images.isNullOrEmpty().not()) {
                                val recyclerView = holder.getView<RecyclerView>(R.id.rv_images)
                                val layoutManager = GridLayoutManager(context, 4)
                                recyclerView.layoutManager = layoutManager
                                val adapter = AfterSaleImageAdapter(item.images)
                                recyclerView.adapter = adapter
                                holder.setText(R.id.tv_images, LocalizedStrings.getString2(R.string.after_sale_refund_upload_image, "order_afterSale_RefundUploadImage") + ": ")
                                    .setVisible(R.id.ctl_images, true)
                            } else {
                                holder.setGone(R.id.ctl_images, true)
                            }
                        }
                        "22" -> {
                            // Both entries are shown: the system entry has platform_dealing as
                            // status and platform_will_deal as its description, set with setText
                            // so no clearing is needed, and the main entry below has
                            // platform_put_proof.
                            holder.setImageResource(R.id.iv_logo_backup, R.drawable.ic_system)
                                .setText(R.id.tv_name_backup, LocalizedStrings.getString2(R.string.after_sale_system, "afterSale_record_system"))
                                .setText(R.id.tv_date_backup, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                .setText(R.id.tv_status_backup, LocalizedStrings.getString2(R.string.platform_dealing, "afterSale_platform_dealing"))
                                .setText(R.id.tv_desc_backup, LocalizedStrings.getString2(R.string.platform_will_deal, "afterSale_platform_willDeal"))
                                .setVisible(R.id.tv_desc_backup, true)
                                .setVisible(R.id.ll_backup, true)
                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.platform_put_proof, "afterSale_merchant_putProof"))
                                .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                .setText(R.id.tv_date,
                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                R.id.iv_logo
                            ))
                            holder.getView<TextView>(R.id.tv_desc).apply {
                                text = ""
                                if (!TextUtils.isEmpty(item.txtMemo)) {
                                    // With a memo the description reads the did_put_proof text, a
                                    // comma and a space, then the memo, all on one line.
                                    append("${LocalizedStrings.getString2(R.string.platform_did_put_proof, "afterSale_merchant_didPutProof")}, ")
                                    append(UrlParser.nullToEmpty(item.txtMemo))
                                } else {
                                    // With no memo the cleared tv_desc is hidden.
                                    visibility = View.GONE
                                }
                            }
                            // Uploaded images use the usual four-column grid; a null or empty list
                            // hides ctl_images.
                            if (item.images.isNullOrEmpty().not()) {
                                val recyclerView = holder.getView<RecyclerView>(R.id.rv_images)
                                val layoutManager = GridLayoutManager(context, 4)
                                recyclerView.layoutManager = layoutManager
                                val adapter = AfterSaleImageAdapter(item.images)
                                recyclerView.adapter = adapter
                                holder.setText(R.id.tv_images, LocalizedStrings.getString2(R.string.after_sale_refund_upload_image, "order_afterSale_RefundUploadImage") + ": ")
                                    .setVisible(R.id.ctl_images, true)
                            } else {
                                holder.setGone(R.id.ctl_images, true)
                            }
                        }
                        "24" -> {
                            // The verdict entry is drawn as the system: iv_logo gets the ic_system
                            // drawable directly instead of loading userImg, and tv_name gets the
                            // after_sale_system label instead of userName.
                            holder.setImageResource(R.id.iv_logo, R.drawable.ic_system)
                                .setText(R.id.tv_status, LocalizedStrings.getString2(R.string.platform_judge_result, "afterSale_platform_judge"))
                                .setText(R.id.tv_name, LocalizedStrings.getString2(R.string.after_sale_system, "afterSale_record_system"))
                                .setText(R.id.tv_date,
                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                .setGone(R.id.ll_backup, true)
                            holder.getView<TextView>(R.id.tv_desc).apply {
                                text = ""
                                // dutyType is compared with the Int 1: 1 picks the
                                // after_sale_buyer text, any other value picks the seller text, a
                                // space and the should_duty text. With dutyType 2 the line reads
                                // the refund type label, ", ", the seller text, " ", then the
                                // should_duty text.
                                append("${LocalizedStrings.getString2(R.string.after_sale_refund, "order_afterSale_TypeRefund")}, ${if(item.dutyType == 1) { LocalizedStrings.getString2(R.string.after_sale_buyer, "afterSale_customer") } else { LocalizedStrings.getString2(R.string.after_sale_seller, "afterSale_merchant") + " " + LocalizedStrings.getString2(R.string.after_sale_should_duty, "afterSale_should_charge") }}")
                            }
                        }
                    }
                }
                "2" -> {
                    // As in the serviceType "1" group, ll_root is restored before the flgService
                    // branches, since this group's merchantStatus fallback hides it.
                    holder.setVisible(R.id.ll_root, true)
                    // This group has branches for flgService "1", "2", "3", "6", "7", "8", "10",
                    // "20", "21", "22" and "24"; "2" and "3" add a return address and return
                    // shipping details that the first group does not show.
                    when (item.flgService) {
                        "1" -> {
                            // Same system entry as flgService "1" in the first group: ic_system,
                            // system label, formatted createTime, wait_view status and the
                            // application text.
                            holder.setImageResource(R.id.iv_logo_backup, R.drawable.ic_system)
                                .setText(R.id.tv_name_backup, LocalizedStrings.getString2(R.string.after_sale_system, "afterSale_record_system"))
                                .setText(R.id.tv_date_backup, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                .setText(R.id.tv_status_backup, LocalizedStrings.getString2(R.string.wait_view, "order_common_waitView"))
                                .setVisible(R.id.tv_desc_backup, true).setVisible(R.id.ll_backup, true)
                            holder.getView<TextView>(R.id.tv_desc_backup).apply {
                                text = ""
                                append(LocalizedStrings.getString2(R.string.after_sale_record_application_successfully, "afterSale_record_application_successfully"))
                            }
                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.after_sale_submit_application, "afterSale_record_submit_application"))
                                .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                .setText(R.id.tv_date,
                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                R.id.iv_logo
                            ), R.drawable.ic_after_sale_user)
                            // Same four-line layout as the first group's flgService "1", with the
                            // return_refund type label and the return_reason label in place of the
                            // refund ones; rfundMethodType 1 again adds the bank name and card
                            // lines.
                            holder.getView<TextView>(R.id.tv_desc).apply {
                                text = ""
                                append("${LocalizedStrings.getString2(R.string.after_sale_type, "order_common_afterSaleType")}: ${LocalizedStrings.getString2(R.string.after_sale_return_refund, "order_afterSale_TypeReturn")}\n")
                                append("${LocalizedStrings.getString2(R.string.after_sale_return_reason, "order_afterSale_ReturnReason")}: ${UrlParser.nullToEmpty(item.typeReason)}\n")
                                append("${LocalizedStrings.getString2(R.string.after_sale_refund_amount, "order_afterSale_RefundAmount")}: ${NumberFormatter.formatMoney(item.refundAmount)}\n")
                                append("${LocalizedStrings.getString2(R.string.after_sale_return_type, "order_afterSale_RefundType")}: ${item.txtRfundMethod}")
                                when (item.rfundMethodType) {
                                    1 -> {
                                        append("\n")
                                        append("${LocalizedStrings.getString2(R.string.after_sale_reimburse_bank, "afterSale_record_refund_bank")}: ${UrlParser.nullToEmpty(item.bankName)}\n")
                                        append("${LocalizedStrings.getString2(R.string.after_sale_refund_bank_card, "order_afterSale_RefundBankCard")}: ${UrlParser.nullToEmpty(item.bankCardNo)}")
                                    }
                                }
                            }
                            // Memo handling matches the first group: tv_problem_desc is shown with
                            // the refund_description label when there is a memo and hidden
                            // otherwise.
                            if (!TextUtils.isEmpty(item.txtMemo)) {
                                holder.setText(R.id.tv_problem_desc, "${LocalizedStrings.getString2(R.string.after_sale_refund_description, "order_afterSale_RefundDescription")}: ${UrlParser.nullToEmpty(item.txtMemo)}")
                                    .setVisible(R.id.tv_problem_desc, true)
                            } else {
                                holder.setGone(R.id.tv_problem_desc, true)
                            }
                            // As in the first group, the bank grid needs both a non-empty
                            // bankImages list and rfundMethodType 1; every other case hides
                            // ctl_bank.
                            if (item.bankImages.isNullOrEmpty().not()) {
                                when (item.rfundMethodType) {
                                    1 -> {
                                        val recyclerView = holder.getView<RecyclerView>(R.id.rv_bank_images)
                                        val layoutManager = GridLayoutManager(context, 4)
                                        recyclerView.layoutManager = layoutManager
                                        val adapter = AfterSaleImageAdapter(item.bankImages)
                                        recyclerView.adapter = adapter
                                        holder.setText(R.id.tv_bank_image, LocalizedStrings.getString2(R.string.after_sale_refund_bank_title, "order_afterSale_RefundBankImage") + ": ")
                                            .setVisible(R.id.ctl_bank, true)
                                    }
                                    else -> {
                                        holder.setGone(R.id.ctl_bank, true)
                                    }
                                }
                            } else {
                                holder.setGone(R.id.ctl_bank, true)
                            }

                            // Uploaded images use the usual four-column grid; a null or empty list
                            // hides ctl_images.
                            if (item.images.isNullOrEmpty().not()) {
                                val recyclerView = holder.getView<RecyclerView>(R.id.rv_images)
                                val layoutManager = GridLayoutManager(context, 4)
                                recyclerView.layoutManager = layoutManager
                                val adapter = AfterSaleImageAdapter(item.images)
                                recyclerView.adapter = adapter
                                holder.setText(R.id.tv_images, LocalizedStrings.getString2(R.string.after_sale_refund_upload_image, "order_afterSale_RefundUploadImage") + ": ")
                                    .setVisible(R.id.ctl_images, true)
                            } else {
                                holder.setGone(R.id.ctl_images, true)
                            }

                            // Single payment-proof image wrapped in a one-element list, as in the
                            // first group.
                            if (!TextUtils.isEmpty(item.userPaymentImage)) {
                                val recyclerView = holder.getView<RecyclerView>(R.id.rv_paid_images)
                                val layoutManager = GridLayoutManager(context, 4)
                                recyclerView.layoutManager = layoutManager
                                val imageList = arrayListOf<String>()
                                imageList.add(item.userPaymentImage)
                                val adapter = AfterSaleImageAdapter(imageList)
                                recyclerView.adapter = adapter
                                holder.setText(R.id.tv_paid_image, LocalizedStrings.getString2(R.string.has_paid_proof, "order_afterSale_paidProof"))
                                    .setVisible(R.id.ctl_paid, true)
                            } else {
                                holder.setGone(R.id.ctl_paid, true)
                            }
                        }
                        "2" -> {
                            // The system entry shows after_sale_wait_buyer_return, with the return
                            // address and a tips line in tv_desc_backup below.
                            holder.setImageResource(R.id.iv_logo_backup, R.drawable.ic_system)
                                .setText(R.id.tv_status_backup, LocalizedStrings.getString2(R.string.after_sale_wait_buyer_return, "afterSale_record_wait_buyer_return"))
                                .setText(R.id.tv_name_backup, LocalizedStrings.getString2(R.string.after_sale_system, "afterSale_record_system"))
                                .setText(R.id.tv_date_backup, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                .setVisible(R.id.ll_backup, true)
                            holder.getView<TextView>(R.id.tv_desc_backup).apply {
                                text = ""
                                // The address line joins contactName, phoneNumber, address,
                                // areaName, cityName and provinceName with single spaces, in that
                                // order, and inserts them without nullToEmpty; the tips text
                                // follows on the next line.
                                append("${LocalizedStrings.getString2(R.string.return_address, "order_afterSaleInfo_returnAddress")}: ${item.contactName} ${item.phoneNumber} ${item.address} ${item.areaName} ${item.cityName} ${item.provinceName}\n")
                                append(LocalizedStrings.getString2(R.string.after_sale_wait_buyer_return_tips, "afterSale_record_wait_buyer_return_tips"))
                                // tv_desc_backup is made visible inside apply because the setter
                                // chain above only turns on ll_backup.
                                visibility = View.VISIBLE
                            }
                            // The main entry carries the examination_passed status with the user's
                            // name, date and avatar.
                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.after_sale_examination_passed, "afterSale_record_examination_passed"))
                                .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                .setText(R.id.tv_date, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                R.id.iv_logo
                            ))
                            // Amount and memo are laid out as in the first group's flgService "6":
                            // the amount line only when refundAmount is non-empty, and the break
                            // before the memo only when that line exists.
                            holder.getView<TextView>(R.id.tv_desc).apply {
                                text = ""
                                if (!TextUtils.isEmpty(item.refundAmount)) {
                                    append(LocalizedStrings.getString2(R.string.after_sale_refund_amount, "order_afterSale_RefundAmount") + NumberFormatter.formatMoney(item.refundAmount))
                                }
                                if (!TextUtils.isEmpty(item.txtMemo)) {
                                    if (!TextUtils.isEmpty(item.refundAmount)) {
                                        append("\n")
                                    }
                                    append(UrlParser.nullToEmpty(item.txtMemo))
                                }
                            }
                        }
                        "3" -> {
                            // Shows the buyer's return shipment: the upload_logistics_proof
                            // status, then company and tracking number from returnExpressName and
                            // returnShipNo, with ll_backup hidden.
                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.upload_logistics_proof, "order_common_uploadLogisticsProof"))
                                .setGone(R.id.ll_backup, true)
                                .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                .setText(R.id.tv_date,
                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                R.id.iv_logo
                            ), R.drawable.ic_after_sale_user)
                            holder.getView<TextView>(R.id.tv_desc).apply {
                                text = ""
                                // The amount text is placed on its own line after the tracking
                                // number.
                                append("${LocalizedStrings.getString2(R.string.after_sale_logistics_company, "order_afterSale_LogisticsCompany")}: ${item.returnExpressName}\n")
                                append("${LocalizedStrings.getString2(R.string.after_sale_logistics_id, "order_afterSale_LogisticsId")}: ${item.returnShipNo}")
                                if (!TextUtils.isEmpty(item.refundAmount)) {
                                    append("\n")
                                    append(LocalizedStrings.getString2(R.string.after_sale_refund_amount, "order_afterSale_RefundAmount") + NumberFormatter.formatMoney(item.refundAmount))
                                }
                                if (!TextUtils.isEmpty(item.txtMemo)) {
                                    if (!TextUtils.isEmpty(item.refundAmount)) {
                                        append("\n")
                                    }
                                    append(UrlParser.nullToEmpty(item.txtMemo))
                                }
                            }
                        }
                        "6" -> {
                            // Shows the receive_a_return status with the optional amount and memo
                            // lines laid out as in the first group's flgService "6".
                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.after_sale_receive_a_return, "afterSale_record_receive_return"))
                                .setGone(R.id.ll_backup, true)
                                .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                .setText(R.id.tv_date,
                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                R.id.iv_logo
                            ))
                            holder.getView<TextView>(R.id.tv_desc).apply {
                                text = ""
                                if (!TextUtils.isEmpty(item.refundAmount)) {
                                    append(LocalizedStrings.getString2(R.string.after_sale_refund_amount, "order_afterSale_RefundAmount") + NumberFormatter.formatMoney(item.refundAmount))
                                }
                                if (!TextUtils.isEmpty(item.txtMemo)) {
                                    if (!TextUtils.isEmpty(item.refundAmount)) {
                                        append("\n")
                                    }
                                    append(UrlParser.nullToEmpty(item.txtMemo))
                                }
                            }
                        }
                        "7" -> {
                            // Same content as flgService "7" in the first group, including the
                            // finacePayImage grid without its label and the hidden ctl_images.
                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.after_sale_refund_successfully, "afterSale_record_refund_successfully"))
                                .setGone(R.id.ll_backup, true)
                                .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                .setText(R.id.tv_date,
                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                R.id.iv_logo
                            ))
                            holder.getView<TextView>(R.id.tv_desc).apply {
                                text = ""
                                append("${LocalizedStrings.getString2(R.string.has_refund, "bill\$RefundDetail\$refunded")}${NumberFormatter.formatMoney(item.refundAmount)}\n")
                                append("${LocalizedStrings.getString2(R.string.after_sale_return_type, "order_afterSale_RefundType")}: ${item.txtRfundMethod}")
                                if (!TextUtils.isEmpty(item.txtMemo)) {
                                    append("\n")
                                    append(UrlParser.nullToEmpty(item.txtMemo))
                                }
                            }
                            if (!TextUtils.isEmpty(item.finacePayImage)) {
                                val recyclerView = holder.getView<RecyclerView>(R.id.rv_paid_images)
                                val layoutManager = GridLayoutManager(context, 4)
                                recyclerView.layoutManager = layoutManager
                                val imageList = arrayListOf<String>()
                                imageList.add(item.finacePayImage)
                                val adapter = AfterSaleImageAdapter(imageList)
                                recyclerView.adapter = adapter
                                holder.setGone(R.id.tv_paid_image, true).setVisible(R.id.ctl_paid, true)
                            } else {
                                holder.setGone(R.id.ctl_paid, true)
                            }
                            holder.setGone(R.id.ctl_images, true)
                        }
                        "8" -> {
                            // submitType picks the layout as in the first group; only the
                            // submitType "1" branch differs, by handling more merchantStatus
                            // values.
                            when (item.submitType) {
                                "0" -> {
                                    holder.setImageResource(R.id.iv_logo_backup, R.drawable.ic_system)
                                        .setText(R.id.tv_name_backup, LocalizedStrings.getString2(R.string.after_sale_system, "afterSale_record_system"))
                                        .setText(R.id.tv_date_backup, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                        .setText(R.id.tv_status_backup, LocalizedStrings.getString2(R.string.after_sale_close, "order_afterSale_close"))
                                        .setVisible(R.id.ll_backup, true)
                                    holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.cancel_apply, "order_afterSaleInfo_cancelApply"))
                                        .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                        .setText(R.id.tv_date,
                                            DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                        .setGone(R.id.tv_desc, true)
                                    ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                        R.id.iv_logo
                                    ), R.drawable.ic_after_sale_user)
                                }
                                "1" -> {
                                    // Here merchantStatus "1", "2" and "3" each get a layout; all
                                    // three show after_sale_close in the system entry, show the
                                    // memo in tv_desc, and differ only in the main status text:
                                    // view_refuse, cancel_return and return_failed. Null or any
                                    // other value hides ll_root.
                                    when (merchantStatus) {
                                        "1" -> {
                                            holder.setImageResource(R.id.iv_logo_backup, R.drawable.ic_system)
                                                .setText(R.id.tv_name_backup, LocalizedStrings.getString2(R.string.after_sale_system, "afterSale_record_system"))
                                                .setText(R.id.tv_date_backup, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                                .setText(R.id.tv_status_backup, LocalizedStrings.getString2(R.string.after_sale_close, "order_afterSale_close"))
                                                .setVisible(R.id.ll_backup, true)
                                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.after_sale_view_refuse, "order_afterSale_viewRefuse"))
                                                .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                                .setText(R.id.tv_date,
                                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                                .setText(R.id.tv_desc, UrlParser.nullToEmpty(item.txtMemo))
                                                .setVisible(R.id.ll_not_backup, true)
                                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                                R.id.iv_logo
                                            ))
                                        }
                                        "2" -> {
                                            holder.setImageResource(R.id.iv_logo_backup, R.drawable.ic_system)
                                                .setText(R.id.tv_name_backup, LocalizedStrings.getString2(R.string.after_sale_system, "afterSale_record_system"))
                                                .setText(R.id.tv_date_backup, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                                .setText(R.id.tv_status_backup, LocalizedStrings.getString2(R.string.after_sale_close, "order_afterSale_close"))
                                                .setVisible(R.id.ll_backup, true)
                                            // merchantStatus "2" uses the after_sale_cancel_return
                                            // status; the rest of the entry matches the "1" case
                                            // above.
                                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.after_sale_cancel_return, "afterSale_record_cancel_return"))
                                                .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                                .setText(R.id.tv_date,
                                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                                .setText(R.id.tv_desc, UrlParser.nullToEmpty(item.txtMemo))
                                                .setVisible(R.id.ll_not_backup, true)
                                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                                R.id.iv_logo
                                            ))
                                        }
                                        "3" -> {
                                            holder.setImageResource(R.id.iv_logo_backup, R.drawable.ic_system)
                                                .setText(R.id.tv_name_backup, LocalizedStrings.getString2(R.string.after_sale_system, "afterSale_record_system"))
                                                .setText(R.id.tv_date_backup, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                                .setText(R.id.tv_status_backup, LocalizedStrings.getString2(R.string.after_sale_close, "order_afterSale_close"))
                                                .setVisible(R.id.ll_backup, true)
                                            // merchantStatus "3" uses the after_sale_return_failed
                                            // status; the rest of the entry matches the "1" case.
                                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.after_sale_return_failed, "afterSale_record_return_failed"))
                                                .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                                .setText(R.id.tv_date,
                                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                                .setText(R.id.tv_desc, UrlParser.nullToEmpty(item.txtMemo))
                                                .setVisible(R.id.ll_not_backup, true)
                                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                                R.id.iv_logo
                                            ))
                                        }
                                        else -> {
                                            // Any other merchantStatus hides the row content, as
                                            // in the first group.
                                            holder.setGone(R.id.ll_root, true)
                                        }
                                    }
                                }
                                "2" -> {
                                    // Only the system entry shows, with the memo in tv_desc_backup
                                    // when there is one and ll_not_backup hidden, as in the first
                                    // group.
                                    holder.setImageResource(R.id.iv_logo_backup, R.drawable.ic_system)
                                        .setText(R.id.tv_status_backup, LocalizedStrings.getString2(R.string.after_sale_close, "order_afterSale_close"))
                                        .setText(R.id.tv_name_backup, LocalizedStrings.getString2(R.string.after_sale_system, "afterSale_record_system"))
                                        .setText(R.id.tv_date_backup, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                        .setText(R.id.tv_desc_backup, UrlParser.nullToEmpty(item.txtMemo))
                                        .setVisible(R.id.tv_desc_backup, !TextUtils.isEmpty(item.txtMemo))
                                        .setVisible(R.id.ll_backup, true).setGone(R.id.ll_not_backup, true)
                                }
                            }
                        }
                        "10" -> {
                            // Same refusal entry as the first group's flgService "10": memo only,
                            // and all three image containers hidden.
                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.after_sale_refuse, "afterSale_refuse"))
                                .setText(R.id.tv_name, UrlParser.nullToEmpty(item.userName))
                                .setText(R.id.tv_date,
                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                .setGone(R.id.ll_backup, true)
                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                R.id.iv_logo
                            ))
                            holder.getView<TextView>(R.id.tv_desc).apply {
                                text = ""
                                if (!TextUtils.isEmpty(item.txtMemo)) {
                                    append(UrlParser.nullToEmpty(item.txtMemo))
                                }
                            }
                            holder.setGone(R.id.ctl_images, true).setGone(R.id.ctl_bank, true).setGone(R.id.ctl_paid, true)
                        }
                        "20" -> {
                            // Same content as the first group's flgService "20": no status line,
                            // bank name and card number, memo in tv_problem_desc, then the bank,
                            // upload and payment-proof grids, with no rfundMethodType check.
                            holder.setGone(R.id.tv_status, true).setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                .setText(R.id.tv_date, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                R.id.iv_logo
                            ), R.drawable.ic_after_sale_user)
                            holder.getView<TextView>(R.id.tv_desc).apply {
                                text = ""
                                append("${LocalizedStrings.getString2(R.string.after_sale_reimburse_bank, "afterSale_record_refund_bank")}: ${UrlParser.nullToEmpty(item.bankName)}\n")
                                append("${LocalizedStrings.getString2(R.string.after_sale_refund_bank_card, "order_afterSale_RefundBankCard")}: ${UrlParser.nullToEmpty(item.bankCardNo)}")
                            }
                            if (!TextUtils.isEmpty(item.txtMemo)) {
                                holder.setText(R.id.tv_problem_desc, "${LocalizedStrings.getString2(R.string.after_sale_refund_description, "order_afterSale_RefundDescription")}: ${UrlParser.nullToEmpty(item.txtMemo)}")
                                    .setVisible(R.id.tv_problem_desc, true)
                            }
                            if (item.bankImages.isNullOrEmpty().not()) {
                                val recyclerView = holder.getView<RecyclerView>(R.id.rv_bank_images)
                                val layoutManager = GridLayoutManager(context, 4)
                                recyclerView.layoutManager = layoutManager
                                val adapter = AfterSaleImageAdapter(item.bankImages)
                                recyclerView.adapter = adapter
                                holder.setText(R.id.tv_bank_image, "${LocalizedStrings.getString2(R.string.after_sale_refund_bank_title, "order_afterSale_RefundBankImage")}: ")
                                    .setVisible(R.id.ctl_bank, true)
                            } else {
                                holder.setGone(R.id.ctl_bank, true)
                            }

                            if (item.images.isNullOrEmpty().not()) {
                                val recyclerView = holder.getView<RecyclerView>(R.id.rv_images)
                                val layoutManager = GridLayoutManager(context, 4)
                                recyclerView.layoutManager = layoutManager
                                val adapter = AfterSaleImageAdapter(item.images)
                                recyclerView.adapter = adapter
                                holder.setText(R.id.tv_images, LocalizedStrings.getString2(R.string.after_sale_refund_upload_image, "order_afterSale_RefundUploadImage") + ": ")
                                    .setVisible(R.id.ctl_images, true)
                            } else {
                                holder.setGone(R.id.ctl_images, true)
                            }
                            if (!TextUtils.isEmpty(item.userPaymentImage)) {
                                val recyclerView = holder.getView<RecyclerView>(R.id.rv_paid_images)
                                val layoutManager = GridLayoutManager(context, 4)
                                recyclerView.layoutManager = layoutManager
                                val imageList = arrayListOf<String>()
                                imageList.add(item.userPaymentImage)
                                val adapter = AfterSaleImageAdapter(imageList)
                                recyclerView.adapter = adapter
                                holder.setText(R.id.tv_paid_image, LocalizedStrings.getString2(R.string.has_paid_proof, "order_afterSale_paidProof"))
                                    .setVisible(R.id.ctl_paid, true)
                            } else {
                                holder.setGone(R.id.ctl_paid, true)
                            }
                        }
                        "21" -> {
                            // Same as the first group's flgService "21": tv_desc hidden and the
                            // memo placed into the platform_involve_desc template.
                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.platform_invovlve, "afterSale_applyPlatformInvolve"))
                                .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                .setText(R.id.tv_date, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                .setGone(R.id.ll_backup, true)
                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                R.id.iv_logo
                            ))
                            holder.setGone(R.id.tv_desc, true)
                            if (!TextUtils.isEmpty(item.txtMemo)) {
                                holder.setText(R.id.tv_problem_desc, LocalizedStrings.getString2(R.string.platform_involve_desc, "afterSale_applyMerchantInvolveDetail").replace("{T}", UrlParser.nullToEmpty(item.txtMemo)))
                                    .setVisible(R.id.tv_problem_desc, true)
                            }
                            if (item.images.isNullOrEmpty().not()) {
                                val recyclerView = holder.getView<RecyclerView>(R.id.rv_images)
                                val layoutManager = GridLayoutManager(context, 4)
                                recyclerView.layoutManager = layoutManager
                                val adapter = AfterSaleImageAdapter(item.images)
                                recyclerView.adapter = adapter
                                holder.setText(R.id.tv_images, LocalizedStrings.getString2(R.string.after_sale_refund_upload_image, "order_afterSale_RefundUploadImage") + ": ")
                                    .setVisible(R.id.ctl_images, true)
                            } else {
                                holder.setGone(R.id.ctl_images, true)
                            }
                        }
                        "22" -> {
                            // Same as the first group's flgService "22": both entries, and the
                            // did_put_proof prefix before the memo when there is one.
                            holder.setImageResource(R.id.iv_logo_backup, R.drawable.ic_system)
                                .setText(R.id.tv_name_backup, LocalizedStrings.getString2(R.string.after_sale_system, "afterSale_record_system"))
                                .setText(R.id.tv_date_backup, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                .setText(R.id.tv_status_backup, LocalizedStrings.getString2(R.string.platform_dealing, "afterSale_platform_dealing"))
                                .setText(R.id.tv_desc_backup, LocalizedStrings.getString2(R.string.platform_will_deal, "afterSale_platform_willDeal"))
                                .setVisible(R.id.tv_desc_backup, true)
                                .setVisible(R.id.ll_backup, true)
                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.platform_put_proof, "afterSale_merchant_putProof"))
                                .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                .setText(R.id.tv_date,
                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                R.id.iv_logo
                            ))
                            holder.getView<TextView>(R.id.tv_desc).apply {
                                text = ""
                                if (!TextUtils.isEmpty(item.txtMemo)) {
                                    append("${LocalizedStrings.getString2(R.string.platform_did_put_proof, "afterSale_merchant_didPutProof")}, ")
                                    append(UrlParser.nullToEmpty(item.txtMemo))
                                } else {
                                    visibility = View.GONE
                                }
                            }
                            if (item.images.isNullOrEmpty().not()) {
                                val recyclerView = holder.getView<RecyclerView>(R.id.rv_images)
                                val layoutManager = GridLayoutManager(context, 4)
                                recyclerView.layoutManager = layoutManager
                                val adapter = AfterSaleImageAdapter(item.images)
                                recyclerView.adapter = adapter
                                holder.setText(R.id.tv_images, LocalizedStrings.getString2(R.string.after_sale_refund_upload_image, "order_afterSale_RefundUploadImage") + ": ")
                                    .setVisible(R.id.ctl_images, true)
                            } else {
                                holder.setGone(R.id.ctl_images, true)
                            }
                        }
                        "24" -> {
                            // Verdict entry drawn as the system, as in the first group, with the
                            // return_refund label as the type.
                            holder.setImageResource(R.id.iv_logo, R.drawable.ic_system)
                                .setText(R.id.tv_status, LocalizedStrings.getString2(R.string.platform_judge_result, "afterSale_platform_judge"))
                                .setText(R.id.tv_name, LocalizedStrings.getString2(R.string.after_sale_system, "afterSale_record_system"))
                                .setText(R.id.tv_date,
                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                .setGone(R.id.ll_backup, true)
                            holder.getView<TextView>(R.id.tv_desc).apply {
                                text = ""
                                // Same duty text as the first group: dutyType 1 picks the buyer
                                // text, any other value the seller text followed by the
                                // should_duty text.
                                append("${LocalizedStrings.getString2(R.string.after_sale_return_refund, "order_afterSale_TypeReturn")}, ${if(item.dutyType == 1) { LocalizedStrings.getString2(R.string.after_sale_buyer, "afterSale_customer") } else { LocalizedStrings.getString2(R.string.after_sale_seller, "afterSale_merchant") + " " + LocalizedStrings.getString2(R.string.after_sale_should_duty, "afterSale_should_charge") }}")
                            }
                        }
                    }
                }
                "3" -> {
                    // Restores ll_root for this group, whose merchantStatus fallback hides it.
                    holder.setVisible(R.id.ll_root, true)
                    // This group has branches for flgService "1", "2", "3", "4", "8", "5", "7",
                    // "10", "20", "21", "22" and "24"; "5" and "7" share one branch.
                    when (item.flgService) {
                        "1" -> {
                            // Here the backup description is set with setText, which replaces the
                            // old text, so it needs no clearing like the append-based branches.
                            holder.setImageResource(R.id.iv_logo_backup, R.drawable.ic_system)
                                .setText(R.id.tv_name_backup, LocalizedStrings.getString2(R.string.after_sale_system, "afterSale_record_system"))
                                .setText(R.id.tv_date_backup, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                .setText(R.id.tv_status_backup, LocalizedStrings.getString2(R.string.wait_view, "order_common_waitView"))
                                .setText(R.id.tv_desc_backup, LocalizedStrings.getString2(R.string.after_sale_record_application_successfully, "afterSale_record_application_successfully"))
                                .setVisible(R.id.tv_desc_backup, true)
                                .setVisible(R.id.ll_backup, true)
                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.after_sale_submit_application, "afterSale_record_submit_application"))
                                .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                .setText(R.id.tv_date,
                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                R.id.iv_logo
                            ), R.drawable.ic_after_sale_user)
                            // Two lines for the type and reason with the replace labels, then the
                            // memo on a third line under the refund_description label. There is no
                            // amount, method or bank text, and this branch does not touch ctl_bank
                            // or tv_problem_desc.
                            holder.getView<TextView>(R.id.tv_desc).apply {
                                text = ""
                                append("${LocalizedStrings.getString2(R.string.after_sale_type, "order_common_afterSaleType")}: ${LocalizedStrings.getString2(R.string.after_sale_replace, "order_afterSale_TypeReplace")}\n")
                                append("${LocalizedStrings.getString2(R.string.after_sale_replace_reason, "order_afterSale_ReplaceReason")}: ${UrlParser.nullToEmpty(item.typeReason)}")
                                if (!TextUtils.isEmpty(item.txtMemo)) {
                                    append("\n")
                                    append(LocalizedStrings.getString2(R.string.after_sale_refund_description, "order_afterSale_RefundDescription") + ": " + UrlParser.nullToEmpty(item.txtMemo))
                                }
                            }
                            // Uploaded images use the usual four-column grid; a null or empty list
                            // hides ctl_images.
                            if (item.images.isNullOrEmpty().not()) {
                                val recyclerView = holder.getView<RecyclerView>(R.id.rv_images)
                                val layoutManager = GridLayoutManager(context, 4)
                                recyclerView.layoutManager = layoutManager
                                val adapter = AfterSaleImageAdapter(item.images)
                                recyclerView.adapter = adapter
                                holder.setText(R.id.tv_images, LocalizedStrings.getString2(R.string.after_sale_refund_upload_image, "order_afterSale_RefundUploadImage") + ": ")
                                    .setVisible(R.id.ctl_images, true)
                            } else {
                                holder.setGone(R.id.ctl_images, true)
                            }

                            // Single payment-proof image wrapped in a one-element list, as in the
                            // other groups.
                            if (!TextUtils.isEmpty(item.userPaymentImage)) {
                                val recyclerView = holder.getView<RecyclerView>(R.id.rv_paid_images)
                                val layoutManager = GridLayoutManager(context, 4)
                                recyclerView.layoutManager = layoutManager
                                val imageList = arrayListOf<String>()
                                imageList.add(item.userPaymentImage)
                                val adapter = AfterSaleImageAdapter(imageList)
                                recyclerView.adapter = adapter
                                holder.setText(R.id.tv_paid_image, LocalizedStrings.getString2(R.string.has_paid_proof, "order_afterSale_paidProof"))
                                    .setVisible(R.id.ctl_paid, true)
                            } else {
                                holder.setGone(R.id.ctl_paid, true)
                            }
                        }
                        "2" -> {
                            // System entry with the wait_buyer_return status and the return
                            // address plus tips, built as in the serviceType "2" group.
                            holder.setImageResource(R.id.iv_logo_backup, R.drawable.ic_system)
                                .setText(R.id.tv_status_backup, LocalizedStrings.getString2(R.string.after_sale_wait_buyer_return, "afterSale_record_wait_buyer_return"))
                                .setText(R.id.tv_name_backup, LocalizedStrings.getString2(R.string.after_sale_system, "afterSale_record_system"))
                                .setText(R.id.tv_date_backup, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                .setVisible(R.id.ll_backup, true)
                            holder.getView<TextView>(R.id.tv_desc_backup).apply {
                                text = ""
                                append("${LocalizedStrings.getString2(R.string.return_address, "order_afterSaleInfo_returnAddress")}: ${item.contactName} ${item.phoneNumber} ${item.address} ${item.areaName} ${item.cityName} ${item.provinceName}\n")
                                append(LocalizedStrings.getString2(R.string.after_sale_wait_buyer_return_tips, "afterSale_record_wait_buyer_return_tips"))
                                visibility = View.VISIBLE
                            }
                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.after_sale_examination_passed, "afterSale_record_examination_passed"))
                                .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                .setText(R.id.tv_date, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                R.id.iv_logo
                            ))
                            // Only the memo goes into tv_desc, and both paths set its visibility,
                            // so an empty memo hides the view instead of leaving an empty line.
                            holder.getView<TextView>(R.id.tv_desc).apply {
                                text = ""
                                if (!TextUtils.isEmpty(item.txtMemo)) {
                                    append(UrlParser.nullToEmpty(item.txtMemo))
                                    visibility = View.VISIBLE
                                } else {
                                    visibility = View.GONE
                                }
                            }
                        }
                        "3" -> {
                            // Shows the return shipment company and tracking number; unlike the
                            // serviceType "2" version, no amount or memo lines follow.
                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.upload_logistics_proof, "order_common_uploadLogisticsProof"))
                                .setGone(R.id.ll_backup, true)
                                .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                .setText(R.id.tv_date,
                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                R.id.iv_logo
                            ), R.drawable.ic_after_sale_user)
                            holder.getView<TextView>(R.id.tv_desc).apply {
                                text = ""
                                append("${LocalizedStrings.getString2(R.string.after_sale_logistics_company, "order_afterSale_LogisticsCompany")}: ${item.returnExpressName}\n")
                                append("${LocalizedStrings.getString2(R.string.after_sale_logistics_id, "order_afterSale_LogisticsId")}: ${item.returnShipNo}")
                            }
                        }
                        "4" -> {
                            // Shows the receive_a_return status; tv_desc gets the memo through
                            // nullToEmpty, so a record without one shows empty text, and its
                            // visibility is not changed here.
                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.after_sale_receive_a_return, "afterSale_record_receive_return"))
                                .setGone(R.id.ll_backup, true).setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                .setText(R.id.tv_date,
                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                R.id.iv_logo
                            ))
                            holder.getView<TextView>(R.id.tv_desc).apply {
                                text = ""
                                append(UrlParser.nullToEmpty(item.txtMemo))
                            }
                        }
                        "8" -> {
                            // submitType and merchantStatus are handled as in the serviceType "2"
                            // group, with "1", "2" and "3" each given a main status text.
                            when (item.submitType) {
                                "0" -> {
                                    holder.setImageResource(R.id.iv_logo_backup, R.drawable.ic_system)
                                        .setText(R.id.tv_name_backup, LocalizedStrings.getString2(R.string.after_sale_system, "afterSale_record_system"))
                                        .setText(R.id.tv_date_backup, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                        .setText(R.id.tv_status_backup, LocalizedStrings.getString2(R.string.after_sale_close, "order_afterSale_close"))
                                        .setVisible(R.id.ll_backup, true)
                                    holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.cancel_apply, "order_afterSaleInfo_cancelApply"))
                                        .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                        .setText(R.id.tv_date,
                                            DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                        .setGone(R.id.tv_desc, true)
                                    ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                        R.id.iv_logo
                                    ), R.drawable.ic_after_sale_user)
                                }
                                "1" -> {
                                    // merchantStatus "1", "2" and "3" pick view_refuse,
                                    // cancel_return and return_failed for the main status; null or
                                    // any other value hides ll_root.
                                    when (merchantStatus) {
                                        "1" -> {
                                            holder.setImageResource(R.id.iv_logo_backup, R.drawable.ic_system)
                                                .setText(R.id.tv_name_backup, LocalizedStrings.getString2(R.string.after_sale_system, "afterSale_record_system"))
                                                .setText(R.id.tv_date_backup, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                                .setText(R.id.tv_status_backup, LocalizedStrings.getString2(R.string.after_sale_close, "order_afterSale_close"))
                                                .setVisible(R.id.ll_backup, true)
                                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.after_sale_view_refuse, "order_afterSale_viewRefuse"))
                                                .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                                .setText(R.id.tv_date,
                                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                                .setText(R.id.tv_desc, UrlParser.nullToEmpty(item.txtMemo))
                                                .setVisible(R.id.ll_not_backup, true)
                                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                                R.id.iv_logo
                                            ))
                                        }
                                        "2" -> {
                                            holder.setImageResource(R.id.iv_logo_backup, R.drawable.ic_system)
                                                .setText(R.id.tv_name_backup, LocalizedStrings.getString2(R.string.after_sale_system, "afterSale_record_system"))
                                                .setText(R.id.tv_date_backup, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                                .setText(R.id.tv_status_backup, LocalizedStrings.getString2(R.string.after_sale_close, "order_afterSale_close"))
                                                .setVisible(R.id.ll_backup, true)
                                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.after_sale_cancel_return, "afterSale_record_cancel_return"))
                                                .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                                .setText(R.id.tv_date,
                                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                                .setText(R.id.tv_desc, UrlParser.nullToEmpty(item.txtMemo))
                                                .setVisible(R.id.ll_not_backup, true)
                                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                                R.id.iv_logo
                                            ))
                                        }
                                        "3" -> {
                                            holder.setImageResource(R.id.iv_logo_backup, R.drawable.ic_system)
                                                .setText(R.id.tv_name_backup, LocalizedStrings.getString2(R.string.after_sale_system, "afterSale_record_system"))
                                                .setText(R.id.tv_date_backup, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                                .setText(R.id.tv_status_backup, LocalizedStrings.getString2(R.string.after_sale_close, "order_afterSale_close"))
                                                .setVisible(R.id.ll_backup, true)
                                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.after_sale_return_failed, "afterSale_record_return_failed"))
                                                .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                                .setText(R.id.tv_date,
                                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                                .setText(R.id.tv_desc, UrlParser.nullToEmpty(item.txtMemo))
                                                .setVisible(R.id.ll_not_backup, true)
                                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                                R.id.iv_logo
                                            ))
                                        }
                                        else -> {
                                            holder.setGone(R.id.ll_root, true)
                                        }
                                    }
                                }
                                "2" -> {
                                    // Only the system entry shows, with the memo in tv_desc_backup
                                    // when there is one.
                                    holder.setImageResource(R.id.iv_logo_backup, R.drawable.ic_system)
                                        .setText(R.id.tv_status_backup, LocalizedStrings.getString2(R.string.after_sale_close, "order_afterSale_close"))
                                        .setText(R.id.tv_name_backup, LocalizedStrings.getString2(R.string.after_sale_system, "afterSale_record_system"))
                                        .setText(R.id.tv_date_backup, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                        .setText(R.id.tv_desc_backup, UrlParser.nullToEmpty(item.txtMemo))
                                        .setVisible(R.id.tv_desc_backup, !TextUtils.isEmpty(item.txtMemo))
                                        .setVisible(R.id.ll_backup, true).setGone(R.id.ll_not_backup, true)
                                }
                            }
                        }
                        "5", "7" -> {
                            // Codes "5" and "7" share this branch and show the same
                            // after_sale_ship status with ll_backup hidden.
                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.after_sale_ship, "afterSale_record_ship"))
                                .setGone(R.id.ll_backup, true).setText(R.id.tv_name, UrlParser.nullToEmpty(item.userName))
                                .setText(R.id.tv_date,
                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                R.id.iv_logo
                            ))
                            holder.getView<TextView>(R.id.tv_desc).apply {
                                text = ""
                                // These lines read exchangeExpressName and exchangeShipNo, not the
                                // returnExpressName and returnShipNo used by flgService "3"; the
                                // memo goes on a third line only when present.
                                append("${LocalizedStrings.getString2(R.string.after_sale_logistics_company, "order_afterSale_LogisticsCompany")}: ${item.exchangeExpressName}\n")
                                append("${LocalizedStrings.getString2(R.string.after_sale_logistics_id, "order_afterSale_LogisticsId")}: ${item.exchangeShipNo}")
                                if (!TextUtils.isEmpty(item.txtMemo)) {
                                    append("\n")
                                    append(UrlParser.nullToEmpty(item.txtMemo))
                                }
                            }
                        }
                        "10" -> {
                            // Same refusal entry as in the other groups: memo only, and all three
                            // image containers hidden.
                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.after_sale_refuse, "afterSale_refuse"))
                                .setText(R.id.tv_name, UrlParser.nullToEmpty(item.userName))
                                .setText(R.id.tv_date,
                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                .setGone(R.id.ll_backup, true)
                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                R.id.iv_logo
                            ))
                            holder.getView<TextView>(R.id.tv_desc).apply {
                                text = ""
                                if (!TextUtils.isEmpty(item.txtMemo)) {
                                    append(UrlParser.nullToEmpty(item.txtMemo))
                                }
                            }
                            holder.setGone(R.id.ctl_images, true).setGone(R.id.ctl_bank, true).setGone(R.id.ctl_paid, true)
                        }
                        "20" -> {
                            // Same content as the first group's flgService "20", with bank, upload
                            // and payment-proof grids.
                            holder.setGone(R.id.tv_status, true).setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                .setText(R.id.tv_date, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                R.id.iv_logo
                            ), R.drawable.ic_after_sale_user)
                            holder.getView<TextView>(R.id.tv_desc).apply {
                                text = ""
                                append("${LocalizedStrings.getString2(R.string.after_sale_reimburse_bank, "afterSale_record_refund_bank")}: ${UrlParser.nullToEmpty(item.bankName)}\n")
                                append("${LocalizedStrings.getString2(R.string.after_sale_refund_bank_card, "order_afterSale_RefundBankCard")}: ${UrlParser.nullToEmpty(item.bankCardNo)}")
                            }
                            if (!TextUtils.isEmpty(item.txtMemo)) {
                                holder.setText(R.id.tv_problem_desc, "${LocalizedStrings.getString2(R.string.after_sale_refund_description, "order_afterSale_RefundDescription")}: ${UrlParser.nullToEmpty(item.txtMemo)}")
                                    .setVisible(R.id.tv_problem_desc, true)
                            }
                            if (item.bankImages.isNullOrEmpty().not()) {
                                val recyclerView = holder.getView<RecyclerView>(R.id.rv_bank_images)
                                val layoutManager = GridLayoutManager(context, 4)
                                recyclerView.layoutManager = layoutManager
                                val adapter = AfterSaleImageAdapter(item.bankImages)
                                recyclerView.adapter = adapter
                                holder.setText(R.id.tv_bank_image, "${LocalizedStrings.getString2(R.string.after_sale_refund_bank_title, "order_afterSale_RefundBankImage")}: ")
                                    .setVisible(R.id.ctl_bank, true)
                            } else {
                                holder.setGone(R.id.ctl_bank, true)
                            }

                            if (item.images.isNullOrEmpty().not()) {
                                val recyclerView = holder.getView<RecyclerView>(R.id.rv_images)
                                val layoutManager = GridLayoutManager(context, 4)
                                recyclerView.layoutManager = layoutManager
                                val adapter = AfterSaleImageAdapter(item.images)
                                recyclerView.adapter = adapter
                                holder.setText(R.id.tv_images, LocalizedStrings.getString2(R.string.after_sale_refund_upload_image, "order_afterSale_RefundUploadImage") + ": ")
                                    .setVisible(R.id.ctl_images, true)
                            } else {
                                holder.setGone(R.id.ctl_images, true)
                            }
                            if (!TextUtils.isEmpty(item.userPaymentImage)) {
                                val recyclerView = holder.getView<RecyclerView>(R.id.rv_paid_images)
                                val layoutManager = GridLayoutManager(context, 4)
                                recyclerView.layoutManager = layoutManager
                                val imageList = arrayListOf<String>()
                                imageList.add(item.userPaymentImage)
                                val adapter = AfterSaleImageAdapter(imageList)
                                recyclerView.adapter = adapter
                                holder.setText(R.id.tv_paid_image, LocalizedStrings.getString2(R.string.has_paid_proof, "order_afterSale_paidProof"))
                                    .setVisible(R.id.ctl_paid, true)
                            } else {
                                holder.setGone(R.id.ctl_paid, true)
                            }
                        }
                        "21" -> {
                            // Same as the first group's flgService "21": tv_desc hidden and the
                            // memo placed into the platform_involve_desc template.
                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.platform_invovlve, "afterSale_applyPlatformInvolve"))
                                .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                .setText(R.id.tv_date, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                .setGone(R.id.ll_backup, true)
                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                R.id.iv_logo
                            ))
                            holder.setGone(R.id.tv_desc, true)
                            if (!TextUtils.isEmpty(item.txtMemo)) {
                                holder.setText(R.id.tv_problem_desc, LocalizedStrings.getString2(R.string.platform_involve_desc, "afterSale_applyMerchantInvolveDetail").replace("{T}", UrlParser.nullToEmpty(item.txtMemo)))
                                    .setVisible(R.id.tv_problem_desc, true)
                            }
                            if (item.images.isNullOrEmpty().not()) {
                                val recyclerView = holder.getView<RecyclerView>(R.id.rv_images)
                                val layoutManager = GridLayoutManager(context, 4)
                                recyclerView.layoutManager = layoutManager
                                val adapter = AfterSaleImageAdapter(item.images)
                                recyclerView.adapter = adapter
                                holder.setText(R.id.tv_images, LocalizedStrings.getString2(R.string.after_sale_refund_upload_image, "order_afterSale_RefundUploadImage") + ": ")
                                    .setVisible(R.id.ctl_images, true)
                            } else {
                                holder.setGone(R.id.ctl_images, true)
                            }
                        }
                        "22" -> {
                            // Same as the first group's flgService "22": both entries, and the
                            // did_put_proof prefix before the memo when there is one.
                            holder.setImageResource(R.id.iv_logo_backup, R.drawable.ic_system)
                                .setText(R.id.tv_name_backup, LocalizedStrings.getString2(R.string.after_sale_system, "afterSale_record_system"))
                                .setText(R.id.tv_date_backup, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                .setText(R.id.tv_status_backup, LocalizedStrings.getString2(R.string.platform_dealing, "afterSale_platform_dealing"))
                                .setText(R.id.tv_desc_backup, LocalizedStrings.getString2(R.string.platform_will_deal, "afterSale_platform_willDeal"))
                                .setVisible(R.id.tv_desc_backup, true)
                                .setVisible(R.id.ll_backup, true)
                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.platform_put_proof, "afterSale_merchant_putProof"))
                                .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                .setText(R.id.tv_date,
                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                R.id.iv_logo
                            ))
                            holder.getView<TextView>(R.id.tv_desc).apply {
                                text = ""
                                if (!TextUtils.isEmpty(item.txtMemo)) {
                                    append("${LocalizedStrings.getString2(R.string.platform_did_put_proof, "afterSale_merchant_didPutProof")}, ")
                                    append(UrlParser.nullToEmpty(item.txtMemo))
                                } else {
                                    visibility = View.GONE
                                }
                            }
                            if (item.images.isNullOrEmpty().not()) {
                                val recyclerView = holder.getView<RecyclerView>(R.id.rv_images)
                                val layoutManager = GridLayoutManager(context, 4)
                                recyclerView.layoutManager = layoutManager
                                val adapter = AfterSaleImageAdapter(item.images)
                                recyclerView.adapter = adapter
                                holder.setText(R.id.tv_images, LocalizedStrings.getString2(R.string.after_sale_refund_upload_image, "order_afterSale_RefundUploadImage") + ": ")
                                    .setVisible(R.id.ctl_images, true)
                            } else {
                                holder.setGone(R.id.ctl_images, true)
                            }
                        }
                        "24" -> {
                            // Verdict entry drawn as the system, with the replace label as the
                            // type.
                            holder.setImageResource(R.id.iv_logo, R.drawable.ic_system)
                                .setText(R.id.tv_status, LocalizedStrings.getString2(R.string.platform_judge_result, "afterSale_platform_judge"))
                                .setText(R.id.tv_name, LocalizedStrings.getString2(R.string.after_sale_system, "afterSale_record_system"))
                                .setText(R.id.tv_date,
                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                .setGone(R.id.ll_backup, true)
                            holder.getView<TextView>(R.id.tv_desc).apply {
                                text = ""
                                // dutyType 1 picks the buyer text; any other value picks the
                                // seller text, a space and the should_duty text.
                                append("${LocalizedStrings.getString2(R.string.after_sale_replace, "order_afterSale_TypeReplace")}, ${if(item.dutyType == 1) { LocalizedStrings.getString2(R.string.after_sale_buyer, "afterSale_customer") } else { LocalizedStrings.getString2(R.string.after_sale_seller, "afterSale_merchant") + " " + LocalizedStrings.getString2(R.string.after_sale_should_duty, "afterSale_should_charge") }}")
                            }
                        }
                    }
                }
                "4" -> {
                    // Restores ll_root for this group, whose merchantStatus fallback hides it.
                    holder.setVisible(R.id.ll_root, true)
                    // This group has branches for flgService "1", "2", "3", "4", "8", "5", "7" and
                    // "9"; it has none for "10", "20", "21", "22" or "24", so such records get
                    // only the shared resets.
                    when (item.flgService) {
                        "1" -> {
                            // System entry with the application text set by setText, as in the
                            // serviceType "3" group.
                            holder.setImageResource(R.id.iv_logo_backup, R.drawable.ic_system)
                                .setText(R.id.tv_name_backup, LocalizedStrings.getString2(R.string.after_sale_system, "afterSale_record_system"))
                                .setText(R.id.tv_date_backup, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                .setText(R.id.tv_status_backup, LocalizedStrings.getString2(R.string.wait_view, "order_common_waitView"))
                                .setText(R.id.tv_desc_backup, LocalizedStrings.getString2(R.string.after_sale_record_application_successfully, "afterSale_record_application_successfully"))
                                .setVisible(R.id.tv_desc_backup, true)
                                .setVisible(R.id.ll_backup, true)
                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.after_sale_submit_application, "afterSale_record_submit_application"))
                                .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                .setText(R.id.tv_date,
                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                R.id.iv_logo
                            ), R.drawable.ic_after_sale_user)
                            holder.getView<TextView>(R.id.tv_desc).apply {
                                text = ""
                                // Type and reason use the maintain labels; the memo, when present,
                                // follows on a third line under the refund_description label, and
                                // no amount or bank text is shown.
                                append("${LocalizedStrings.getString2(R.string.after_sale_type, "order_common_afterSaleType")}: ${LocalizedStrings.getString2(R.string.after_sale_maintain, "order_afterSale_TypeMaintain")}\n")
                                append("${LocalizedStrings.getString2(R.string.after_sale_maintain_reason, "order_afterSale_maintainReason")}: ${UrlParser.nullToEmpty(item.typeReason)}")
                                if (!TextUtils.isEmpty(item.txtMemo)) {
                                    append("\n")
                                    append(LocalizedStrings.getString2(R.string.after_sale_refund_description, "order_afterSale_RefundDescription") + ": " + UrlParser.nullToEmpty(item.txtMemo))
                                }
                            }
                            // Uploaded images use the usual four-column grid; a null or empty list
                            // hides ctl_images.
                            if (item.images.isNullOrEmpty().not()) {
                                val recyclerView = holder.getView<RecyclerView>(R.id.rv_images)
                                val layoutManager = GridLayoutManager(context, 4)
                                recyclerView.layoutManager = layoutManager
                                val adapter = AfterSaleImageAdapter(item.images)
                                recyclerView.adapter = adapter
                                holder.setText(R.id.tv_images, LocalizedStrings.getString2(R.string.after_sale_refund_upload_image, "order_afterSale_RefundUploadImage") + ": ")
                                    .setVisible(R.id.ctl_images, true)
                            } else {
                                holder.setGone(R.id.ctl_images, true)
                            }

                            // Single payment-proof image wrapped in a one-element list, as in the
                            // other groups.
                            if (!TextUtils.isEmpty(item.userPaymentImage)) {
                                val recyclerView = holder.getView<RecyclerView>(R.id.rv_paid_images)
                                val layoutManager = GridLayoutManager(context, 4)
                                recyclerView.layoutManager = layoutManager
                                val imageList = arrayListOf<String>()
                                imageList.add(item.userPaymentImage)
                                val adapter = AfterSaleImageAdapter(imageList)
                                recyclerView.adapter = adapter
                                holder.setText(R.id.tv_paid_image, LocalizedStrings.getString2(R.string.has_paid_proof, "order_afterSale_paidProof"))
                                    .setVisible(R.id.ctl_paid, true)
                            } else {
                                holder.setGone(R.id.ctl_paid, true)
                            }
                        }
                        "2" -> {
                            // System entry with the wait_buyer_return status, return address and
                            // tips, built as in the serviceType "2" and "3" groups.
                            holder.setImageResource(R.id.iv_logo_backup, R.drawable.ic_system)
                                .setText(R.id.tv_status_backup, LocalizedStrings.getString2(R.string.after_sale_wait_buyer_return, "afterSale_record_wait_buyer_return"))
                                .setText(R.id.tv_name_backup, LocalizedStrings.getString2(R.string.after_sale_system, "afterSale_record_system"))
                                .setText(R.id.tv_date_backup, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                .setVisible(R.id.ll_backup, true)
                            holder.getView<TextView>(R.id.tv_desc_backup).apply {
                                text = ""
                                append("${LocalizedStrings.getString2(R.string.return_address, "order_afterSaleInfo_returnAddress")}: ${item.contactName} ${item.phoneNumber} ${item.address} ${item.areaName} ${item.cityName} ${item.provinceName}\n")
                                append(LocalizedStrings.getString2(R.string.after_sale_wait_buyer_return_tips, "afterSale_record_wait_buyer_return_tips"))
                                visibility = View.VISIBLE
                            }
                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.after_sale_examination_passed, "afterSale_record_examination_passed"))
                                .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                .setText(R.id.tv_date, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                R.id.iv_logo
                            ))
                            // Only the memo goes into tv_desc, and an empty memo hides the view.
                            holder.getView<TextView>(R.id.tv_desc).apply {
                                text = ""
                                if (!TextUtils.isEmpty(item.txtMemo)) {
                                    append(UrlParser.nullToEmpty(item.txtMemo))
                                    visibility = View.VISIBLE
                                } else {
                                    visibility = View.GONE
                                }
                            }
                        }
                        "3" -> {
                            // Return shipment company and tracking number from the return fields,
                            // with no amount or memo lines.
                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.upload_logistics_proof, "order_common_uploadLogisticsProof"))
                                .setGone(R.id.ll_backup, true)
                                .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                .setText(R.id.tv_date,
                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                R.id.iv_logo
                            ), R.drawable.ic_after_sale_user)
                            holder.getView<TextView>(R.id.tv_desc).apply {
                                text = ""
                                append("${LocalizedStrings.getString2(R.string.after_sale_logistics_company, "order_afterSale_LogisticsCompany")}: ${item.returnExpressName}\n")
                                append("${LocalizedStrings.getString2(R.string.after_sale_logistics_id, "order_afterSale_LogisticsId")}: ${item.returnShipNo}")
                            }
                        }
                        "4" -> {
                            // Receive_a_return status with the memo through nullToEmpty;
                            // visibility of tv_desc is not changed.
                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.after_sale_receive_a_return, "afterSale_record_receive_return"))
                                .setGone(R.id.ll_backup, true).setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                .setText(R.id.tv_date,
                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                R.id.iv_logo
                            ))
                            holder.getView<TextView>(R.id.tv_desc).apply {
                                text = ""
                                append(UrlParser.nullToEmpty(item.txtMemo))
                            }
                        }
                        "8" -> {
                            // submitType and merchantStatus are handled as in the serviceType "2"
                            // and "3" groups.
                            when (item.submitType) {
                                "0" -> {
                                    holder.setImageResource(R.id.iv_logo_backup, R.drawable.ic_system)
                                        .setText(R.id.tv_name_backup, LocalizedStrings.getString2(R.string.after_sale_system, "afterSale_record_system"))
                                        .setText(R.id.tv_date_backup, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                        .setText(R.id.tv_status_backup, LocalizedStrings.getString2(R.string.after_sale_close, "order_afterSale_close"))
                                        .setVisible(R.id.ll_backup, true)
                                    holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.cancel_apply, "order_afterSaleInfo_cancelApply"))
                                        .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                        .setText(R.id.tv_date,
                                            DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                        .setGone(R.id.tv_desc, true)
                                    ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                        R.id.iv_logo
                                    ), R.drawable.ic_after_sale_user)
                                }
                                "1" -> {
                                    // merchantStatus "1", "2" and "3" pick view_refuse,
                                    // cancel_return and return_failed; null or any other value
                                    // hides ll_root.
                                    when (merchantStatus) {
                                        "1" -> {
                                            holder.setImageResource(R.id.iv_logo_backup, R.drawable.ic_system)
                                                .setText(R.id.tv_name_backup, LocalizedStrings.getString2(R.string.after_sale_system, "afterSale_record_system"))
                                                .setText(R.id.tv_date_backup, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                                .setText(R.id.tv_status_backup, LocalizedStrings.getString2(R.string.after_sale_close, "order_afterSale_close"))
                                                .setVisible(R.id.ll_backup, true)
                                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.after_sale_view_refuse, "order_afterSale_viewRefuse"))
                                                .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                                .setText(R.id.tv_date,
                                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                                .setText(R.id.tv_desc, UrlParser.nullToEmpty(item.txtMemo))
                                                .setVisible(R.id.ll_not_backup, true)
                                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                                R.id.iv_logo
                                            ))
                                        }
                                        "2" -> {
                                            holder.setImageResource(R.id.iv_logo_backup, R.drawable.ic_system)
                                                .setText(R.id.tv_name_backup, LocalizedStrings.getString2(R.string.after_sale_system, "afterSale_record_system"))
                                                .setText(R.id.tv_date_backup, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                                .setText(R.id.tv_status_backup, LocalizedStrings.getString2(R.string.after_sale_close, "order_afterSale_close"))
                                                .setVisible(R.id.ll_backup, true)
                                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.after_sale_cancel_return, "afterSale_record_cancel_return"))
                                                .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                                .setText(R.id.tv_date,
                                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                                .setText(R.id.tv_desc, UrlParser.nullToEmpty(item.txtMemo))
                                                .setVisible(R.id.ll_not_backup, true)
                                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                                R.id.iv_logo
                                            ))
                                        }
                                        "3" -> {
                                            holder.setImageResource(R.id.iv_logo_backup, R.drawable.ic_system)
                                                .setText(R.id.tv_name_backup, LocalizedStrings.getString2(R.string.after_sale_system, "afterSale_record_system"))
                                                .setText(R.id.tv_date_backup, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                                .setText(R.id.tv_status_backup, LocalizedStrings.getString2(R.string.after_sale_close, "order_afterSale_close"))
                                                .setVisible(R.id.ll_backup, true)
                                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.after_sale_return_failed, "afterSale_record_return_failed"))
                                                .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                                .setText(R.id.tv_date,
                                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                                .setText(R.id.tv_desc, UrlParser.nullToEmpty(item.txtMemo))
                                                .setVisible(R.id.ll_not_backup, true)
                                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                                R.id.iv_logo
                                            ))
                                        }
                                        else -> {
                                            holder.setGone(R.id.ll_root, true)
                                        }
                                    }
                                }
                                "2" -> {
                                    // Only the system entry shows, with the memo in tv_desc_backup
                                    // when there is one.
                                    holder.setImageResource(R.id.iv_logo_backup, R.drawable.ic_system)
                                        .setText(R.id.tv_status_backup, LocalizedStrings.getString2(R.string.after_sale_close, "order_afterSale_close"))
                                        .setText(R.id.tv_name_backup, LocalizedStrings.getString2(R.string.after_sale_system, "afterSale_record_system"))
                                        .setText(R.id.tv_date_backup, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                                        .setText(R.id.tv_desc_backup, UrlParser.nullToEmpty(item.txtMemo))
                                        .setVisible(R.id.tv_desc_backup, !TextUtils.isEmpty(item.txtMemo))
                                        .setVisible(R.id.ll_backup, true).setGone(R.id.ll_not_backup, true)
                                }
                            }
                        }
                        "5", "7" -> {
                            // Codes "5" and "7" share this branch, showing the after_sale_ship
                            // status and the exchange shipment details.
                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.after_sale_ship, "afterSale_record_ship"))
                                .setGone(R.id.ll_backup, true)
                                .setText(R.id.tv_name,UrlParser.nullToEmpty(item.userName))
                                .setText(R.id.tv_date,
                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                R.id.iv_logo
                            ))
                            holder.getView<TextView>(R.id.tv_desc).apply {
                                text = ""
                                // The company and tracking number come from the exchange fields;
                                // the memo goes on a third line only when present.
                                append("${LocalizedStrings.getString2(R.string.after_sale_logistics_company, "order_afterSale_LogisticsCompany")}: ${item.exchangeExpressName}\n")
                                append("${LocalizedStrings.getString2(R.string.after_sale_logistics_id, "order_afterSale_LogisticsId")}: ${item.exchangeShipNo}")
                                if (!TextUtils.isEmpty(item.txtMemo)) {
                                    append("\n")
                                    append(UrlParser.nullToEmpty(item.txtMemo))
                                }
                            }
                        }
                        "9" -> {
                            // Code "9" shows the same receive_a_return status as "4", with the
                            // memo through nullToEmpty and tv_desc visibility left unchanged.
                            holder.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.after_sale_receive_a_return, "afterSale_record_receive_return"))
                                .setGone(R.id.ll_backup, true).setText(R.id.tv_name, UrlParser.nullToEmpty(item.userName))
                                .setText(R.id.tv_date,
                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createTime, DateUtil.dateTimeFormat)))
                            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.userImg, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), holder.getView(
                                R.id.iv_logo
                            ))
                            holder.getView<TextView>(R.id.tv_desc).apply {
                                text = ""
                                append(UrlParser.nullToEmpty(item.txtMemo))
                            }
                        }
                    }
                }
            }
        } catch (exception: Exception) {
            // Only the stack trace is printed; convert returns normally, the list keeps drawing,
            // and this row stays as far as its branch had got.
            exception.printStackTrace()
        }
    }

    /**
     * Sets the status that decides how a record closed on the user's request is shown.
     */
    fun setMerchantStatus(merchantStatus: String?) {
        // Only stores the value; rows already bound keep their views until they are bound again,
        // so a new value shows on screen only after the adapter rebinds those rows.
        this.merchantStatus = merchantStatus
    }

    /**
     * A nested adapter for a plain list of image URL strings, one
     * module_item_after_sale_image_layout cell per string. It is an inner class, so each instance
     * keeps a reference to the outer AfterSaleRecordAdapter; convert creates a fresh instance for
     * every grid it fills.
     */
    inner class AfterSaleImageAdapter(list: ArrayList<String>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.module_item_after_sale_image_layout, list) {

        override fun convert(holder: BaseViewHolder, item: String) {
            // Each cell loads the URL that resolveImageUrl returns for the string alone, without
            // the processing suffix passed for avatars.
            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item), holder.getView(R.id.iv_image))
        }

        init {
            // Opens the image preview page at the clicked image
            setOnItemClickListener {
                    // The first two lambda parameters, the adapter and the clicked view, are
                    // unused; position is the index of the tapped cell within this grid.
                    _, _, position ->
                val req = ARouter.getInstance().build("/home/products/details/image")
                // index carries the tapped position; tapping the third image of five sends 2.
                req.withInt("index", position)
                // urlList is the list given to the constructor, so the route receives the stored
                // strings in the same order as the cells, not the resolved URLs the cells load.
                req.withStringArrayList("urlList", list)
                // Starts navigation with no Context argument and no result callback; the request
                // carries only the index and the URL list.
                req.navigation()
            }
        }
    }
}
