/*
 * Shows a bottom-anchored dialog that displays a name, phone and address supplied by the caller,
 * each under a localized label, along with a localized title and tip. The static show builds the
 * fragment and stores the three strings in its arguments bundle. onAttach copies them into fields,
 * onCreateView inflates the layout, looks up the views and writes labels and values, and onStart
 * pins the window to the bottom at full width. The arguments must be set before the fragment
 * attaches, since onAttach is the only place the value fields are filled.
 */
package com.belvitro.obridex.weight.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.belvitro.common.ui.base.BaseDialogFragment
import com.thaifintech.obridex.R

class OrderViewAddressBottomDialog : BaseDialogFragment() {

    private var titleView : TextView? = null
    private var tipsView : TextView? = null
    private var nameTitleView : TextView? = null
    private var nameView : TextView? = null
    private var phoneTitleView : TextView? = null
    private var phoneView : TextView? = null
    private var addressTitleView : TextView? = null
    private var addressView : TextView? = null

    /**
     * These default to empty, so bindTexts still has a value to write when no arguments are
     * present.
     */
    private var nameValue = ""
    private var phoneValue = ""
    private var addressValue = ""

    /**
     * If rootView is null, every view field stays null and the later writes through ?. are skipped
     * without error.
     */
    private fun initView(rootView: View?){
        titleView = rootView?.findViewById(R.id.tv_title)
        tipsView = rootView?.findViewById(R.id.tv_tips)
        nameTitleView = rootView?.findViewById(R.id.tv_name_title)
        nameView = rootView?.findViewById(R.id.tv_name)
        phoneTitleView = rootView?.findViewById(R.id.tv_phone_title)
        phoneView = rootView?.findViewById(R.id.tv_phone)
        addressTitleView = rootView?.findViewById(R.id.tv_address_title)
        addressView = rootView?.findViewById(R.id.tv_address)
    }

    @SuppressLint("SetTextI18n")
    private fun bindTexts(){
        titleView?.text = getLanguageString(R.string.new_address_wait_audio, "order_new_address_wait_audio")
        tipsView?.text = getLanguageString(R.string.new_address_result_tip, "order_new_address_result_tip")
        // Each label has a colon and space appended, so a label "Name" shows as "Name: ", while
        // the value sits in its own view.
        nameTitleView?.text = getLanguageString(R.string.name, "member\$account_appeal\$name") + ": "
        phoneTitleView?.text = getLanguageString(R.string.phone, "order_change_address_phone") + ": "
        addressTitleView?.text = getLanguageString(R.string.auth_address, "order_address") + ": "

        nameView?.text = nameValue
        phoneView?.text = phoneValue
        addressView?.text = addressValue
    }

    companion object{
        /**
         * A null argument is stored as null in the bundle and read back as an empty string in
         * onAttach. The class name is used as the fragment tag.
         */
        fun show(mActivity : FragmentActivity, name : String?, phone : String?, address : String?){
            val dialog = OrderViewAddressBottomDialog()
            val bundle = Bundle()
            bundle.putString("name", name)
            bundle.putString("phone", phone)
            bundle.putString("address", address)
            dialog.arguments = bundle
            dialog.showFromActivity(mActivity, "OrderViewAddressBottomDialog")
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            // getString with a default returns "" when the key is absent or its value is null, so
            // these fields never hold null.
            nameValue = it.getString("name", "")
            phoneValue = it.getString("phone", "")
            addressValue = it.getString("address", "")
        }
    }
    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    override fun getWindowFeature(): Int? {
        return STYLE_NO_TITLE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // bindTexts must run after initView, because it writes only through the view fields that
        // initView fills.
        val mView = inflater.inflate(R.layout.module_dialog_order_view_address_layout, container, false)
        initView(mView)
        bindTexts()
        return mView
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // The modified attributes are assigned back so the window applies them. The height is
            // not changed here.
            val params = attributes
            params.gravity = Gravity.BOTTOM
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            this.attributes = params
        }
    }
}
