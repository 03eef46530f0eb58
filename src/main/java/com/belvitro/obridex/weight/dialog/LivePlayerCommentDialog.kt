/*
 * Collects a comment in a bottom-anchored input dialog and hands the trimmed text to a callback.
 * onCreateView inflates the layout, fills the hint and button text, schedules the keyboard and
 * wires the send button, in that order, so the EditText and send fields are bound before anything
 * uses them. Send either forwards non-empty text and dismisses, or shows a toast and stays open.
 * Callers register the comment and dismiss lambdas through the two setters, and each call replaces
 * any earlier lambda.
 */
package com.belvitro.obridex.weight.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.format.KeyboardUtils
import com.thaifintech.obridex.R

class LivePlayerCommentDialog : BaseDialogFragment() {

    /**
     * Invoked from onDismiss after the base class has handled the dismissal, so it also fires
     * after a successful send.
     */
    private var dismissListener15: DialogInterface.OnDismissListener? = null
    /**
     * Stays null unless setOnCommentListener is called; sending then just dismisses without
     * delivering the text.
     */
    private var commentListener: OnCommentListener? = null
    private var inputEdit: EditText? = null
    private var sendView: TextView? = null

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener15?.onDismiss(dialog)
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    fun setOnDismissAction(
        action: () -> Unit
    ) {
        dismissListener15 = DialogInterface.OnDismissListener { action() }
    }

    fun setOnCommentListener(block: (String) -> Unit) {
        commentListener = object : OnCommentListener {
            override fun onComment(content: String) {
                block(content)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view =
            inflater.inflate(R.layout.module_dialog_live_player_comment_layout, container, false)
        initView(view)
        showInputDelayed()
        initListener()
        return view
    }

    private fun initView(view: View) {
        view.findViewById<ConstraintLayout>(R.id.cl_comment)
        inputEdit = view.findViewById(R.id.et_content)
        sendView = view.findViewById(R.id.tv_send)
        inputEdit?.hint =
            getLanguageString(R.string.community_say_words, "community_common_SayWords")
        sendView?.text =
            getLanguageString(R.string.community_send, "community_common_Send")
    }

    private fun showInputDelayed() {
        inputEdit?.hint =
            getLanguageString(R.string.community_say_words, "community_common_SayWords")
        val handler = Handler()
        // Posted on the main looper 200 ms later, after onCreateView has returned and the dialog
        // is being shown, rather than while the view is still being built.
        handler.postDelayed({ showKeyboard() }, 200)
    }

    private fun showKeyboard() {
        inputEdit?.let {
            KeyboardUtils.showSoftInput(it)
        }
    }

    private fun initListener() {
        sendView?.setOnClickListener { onSendClick(it) }
    }

    private fun onSendClick(view: View) {
        // A missing EditText and whitespace-only input both give "", which takes the toast branch;
        // for example "  hi " is sent as "hi".
        val content = inputEdit?.text?.toString()?.trim() ?: ""
        if (!TextUtils.isEmpty(content)) {
            commentListener?.onComment(content)
            dismiss()
        } else {
            // Empty input keeps the dialog open and only shows the localized warning.
            showToast(
                getLanguageString(
                    R.string.community_comment_not_empty,
                    "community_detail_comment_noEmpty"
                )
            )
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            val params = it.attributes
            params.gravity = Gravity.BOTTOM
            params?.width = ViewGroup.LayoutParams.MATCH_PARENT
            params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // A dim amount of 0 leaves the content behind undimmed, and WRAP_CONTENT keeps the
            // window only as tall as its layout.
            params.dimAmount = 0f
            it.attributes = params
        }
    }

    interface OnCommentListener {
        fun onComment(content: String)
    }
}
