package com.belvitro.obridex.weight.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.QuickNavRecommendAdapter
import com.belvitro.obridex.adapters.QuickNavTabAdapter
import com.belvitro.obridex.bean.ShareBean
import com.belvitro.obridex.model.StatusRecord
import com.belvitro.obridex.ui.NewMainActivity
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ShareManager
import com.facebook.FacebookCallback
import com.facebook.share.Sharer
import com.thaifintech.obridex.R

/**
 * 页面右上角"更多"弹出的快捷导航：首页、搜索、消息（有新消息时带角标）、收藏、浏览记录；
 * 传入分享内容时（且 showType 为 0）下面再给一行分享渠道（Facebook、Line、Messenger、复制链接）。
 * 点任一项跳转或分享后关闭；什么都没选就关闭时，通知宿主的分享回调为取消。
 */
class QuickNavDialog : BaseDialogFragment() {

    companion object {
        const val TYPE_HOME = 10
        const val TYPE_SEARCH = 11
        const val TYPE_FAVORITES = 12
        const val TYPE_HISTORY = 13
        const val TYPE_MESSAGE = 14
        const val TYPE_FACEBOOK = 30
        const val TYPE_LINE = 31
        const val TYPE_MESSENGER = 33
        const val TYPE_COPY_LINK = 34

        /**
         * Shows the dialog when [context] is an activity that can host it; null otherwise.
         */
        fun newInstance(context: Context?, shareBean: ShareBean? = null): QuickNavDialog? {
            val activity = context as? FragmentActivity ?: return null
            return show(activity, shareBean)
        }

        /**
         * [showType] 0 shows the navigation entries and, with a [shareBean], the share channels;
         * 1 shows only the share channels.
         */
        fun show(activity: FragmentActivity, shareBean: ShareBean? = null, showType: Int = 0): QuickNavDialog {
            val dialog = QuickNavDialog()
            dialog.arguments = Bundle().apply {
                putParcelable("shareBean", shareBean)
                putInt("showType", showType)
            }
            dialog.showFromActivity(activity, "quick_nav")
            return dialog
        }

        /**
         * The navigation entries; the message entry's status is 1 while there are unread messages.
         */
        fun buildNavItems(): List<StatusRecord> = listOf(
            StatusRecord(TYPE_HOME, LocalizedStrings.getString2(R.string.quick_nav_home, "common_quickNav_home"), R.drawable.ic_quick_nav_home),
            StatusRecord(TYPE_SEARCH, LocalizedStrings.getString2(R.string.quick_nav_search, "common_quickNav_search"), R.drawable.ic_quick_nav_search),
            StatusRecord(TYPE_MESSAGE, LocalizedStrings.getString2(R.string.quick_nav_message, "common_quickNav_message"), R.drawable.ic_quick_nav_message).apply {
                status = if (SettingsStore.getInstance().isNewMessage()) 1 else 0
            },
            StatusRecord(TYPE_FAVORITES, LocalizedStrings.getString2(R.string.quick_nav_favorites, "common_quickNav_favorites"), R.drawable.ic_quick_nav_favorites),
            StatusRecord(TYPE_HISTORY, LocalizedStrings.getString2(R.string.quick_nav_history, "common_quickNav_history"), R.drawable.ic_quick_nav_history)
        )

        fun buildShareItems(): List<StatusRecord> = listOf(
            StatusRecord(TYPE_FACEBOOK, "Facebook", R.drawable.pic_facebook),
            StatusRecord(TYPE_LINE, "Line", R.drawable.pic_line),
            StatusRecord(TYPE_MESSENGER, "Messenger", R.drawable.pic_messenger),
            StatusRecord(TYPE_COPY_LINK, "Copy Link", R.drawable.pic_copy_link)
        )

        /**
         * The route each navigation entry opens; home is the main activity and has none.
         */
        fun routeOf(type: Int): String? = when (type) {
            TYPE_SEARCH -> "/home/message/search/common"
            TYPE_MESSAGE -> "/home/new_message/shopping"
            TYPE_FAVORITES -> "/home/mine/favorites"
            TYPE_HISTORY -> "/home/products/browse_record"
            else -> null
        }
    }

    private var shareBean: ShareBean? = null
    private var showType = 0
    private var shareCallback: FacebookCallback<Sharer.Result>? = null
    private var chosen = false

    fun setShareCallback(callback: FacebookCallback<Sharer.Result>?) {
        shareCallback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.module_dialog_quick_nav_layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val attributes = window.attributes
            attributes.gravity = Gravity.BOTTOM
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = attributes
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        shareBean = arguments?.getParcelable("shareBean")
        showType = arguments?.getInt("showType", 0) ?: 0

        val navList = view.findViewById<RecyclerView>(R.id.rv_nav)
        val shareList = view.findViewById<RecyclerView>(R.id.rv_share)
        val shareTitle = view.findViewById<TextView>(R.id.tv_share_title)
        view.findViewById<TextView>(R.id.tv_cancel).apply {
            text = getLanguageString(R.string.cancel, "common\$common\$cancel")
            setOnClickListener { dismiss() }
        }

        val navAdapter = QuickNavTabAdapter(buildNavItems().toMutableList())
        navList.layoutManager = GridLayoutManager(view.context, 5)
        navList.adapter = navAdapter
        navList.visibility = if (showType == 0) View.VISIBLE else View.GONE
        navAdapter.setOnItemClickListener { _, _, position ->
            navAdapter.getItemOrNull(position)?.let { open(it.type) }
        }

        val showShare = shareBean != null
        shareTitle.visibility = if (showShare) View.VISIBLE else View.GONE
        shareTitle.text = getLanguageString(R.string.share, "common\$common\$share_title")
        shareList.visibility = if (showShare) View.VISIBLE else View.GONE
        if (showShare) {
            val shareAdapter = QuickNavRecommendAdapter(buildShareItems().toMutableList())
            shareList.layoutManager = GridLayoutManager(view.context, 4)
            shareList.adapter = shareAdapter
            shareAdapter.setOnItemClickListener { _, _, position ->
                shareAdapter.getItemOrNull(position)?.let { share(it.type) }
            }
        }
    }

    private fun open(type: Int) {
        val activity = activity ?: return
        chosen = true
        if (type == TYPE_HOME) {
            val intent = Intent(activity, NewMainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
        } else {
            routeOf(type)?.let { ARouter.getInstance().build(it).navigation() }
        }
        dismiss()
    }

    private fun share(type: Int) {
        val activity = activity ?: return
        chosen = true
        val channel = when (type) {
            TYPE_FACEBOOK -> ShareManager.facebookType
            TYPE_LINE -> ShareManager.lineType
            TYPE_MESSENGER -> ShareManager.messengerType
            else -> ShareManager.copyType
        }
        ShareManager.share(activity, channel, shareBean)
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!chosen) shareCallback?.onCancel()
    }
}
