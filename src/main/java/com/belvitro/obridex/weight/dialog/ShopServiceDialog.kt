/*
 * Bottom-sheet dialog that lists shop services in a RecyclerView and closes on a tap on the blank
 * area or the close icon. The caller hands in the list with setServices before the view is built.
 * onCreateView then inflates the layout, and initView copies that list into a ShopServiceAdapter.
 * onStart runs later and stretches the window to full size, pinned to the bottom, with a
 * transparent status bar.
 */
package com.belvitro.obridex.weight.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.ShopServiceAdapter
import com.belvitro.obridex.bean.ShopServiceBean
import com.thaifintech.obridex.R

class ShopServiceDialog : BaseDialogFragment() {
    /**
     * Read only once, in initView, when the adapter is made, so a list set after onCreateView
     * never reaches the screen. A null list is passed on to the adapter as null.
     */
    private var services: List<ShopServiceBean.ArrayStartParentBean>? = null

    private var titleView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.dialog_shop_service_layout, null)
        initView(rootView)
        bindServices()
        return rootView
    }

    @SuppressLint("SetTextI18n")
    private fun initView(rootView: View) {
        val blankView = rootView.findViewById<View>(R.id.v_blank)
        val closeView = rootView.findViewById<ImageView>(R.id.iv_close)
        titleView = rootView.findViewById(R.id.tv_title)
        titleView?.text = getLanguageString(R.string.Service, "commodity\$commodity_detail\$service_title")
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.rl)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // toMutableList makes a copy, so later changes to the caller's list do not show up in the
        // adapter.
        val shopServiceAdapter = ShopServiceAdapter(services?.toMutableList())
        recyclerView.adapter = shopServiceAdapter
        blankView.setOnClickListener { onBlankClick(this, it) }
        closeView.setOnClickListener { onCloseClick(this, it) }
    }

    private fun bindServices() {
        // Writes the current field back into itself. The adapter keeps the copy made in initView.
        setServices(services)
    }


    private fun onBlankClick(dialog: ShopServiceDialog, view: android.view.View?) {
        dialog.dismiss()
    }

    private fun onCloseClick(dialog: ShopServiceDialog, view: android.view.View?) {
        dialog.dismiss()
    }


    fun setServices(services: List<ShopServiceBean.ArrayStartParentBean>?) {
        this.services = services
    }


    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    override fun onStart() {
        super.onStart()
        dialog?.let { dialog ->
            dialog.window?.let { window ->
                val params = window.attributes.apply {
                    gravity = Gravity.BOTTOM
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                window.apply {
                    attributes = params
                    addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    // statusBarColor exists only from API 21, hence the version check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        statusBarColor = Color.TRANSPARENT
                    }
                }
            }
        }
    }


}
