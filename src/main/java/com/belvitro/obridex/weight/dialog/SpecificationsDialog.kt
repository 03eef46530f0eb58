/*
 * Bottom-sheet dialog that lists product specification attributes in a RecyclerView backed by
 * SpecificationsAdapter. onCreateView builds the whole view: the title, close handlers on the
 * blank area and the close icon, and the list filled from skuAttributes. onStart then stretches
 * the window to full size at the bottom with a transparent status bar.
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
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.SpecificationsAdapter
import com.belvitro.obridex.weight.sku.bean.SkuAttribute
import com.thaifintech.obridex.R

class SpecificationsDialog : BaseDialogFragment() {
    
    private var adapter: SpecificationsAdapter? = null
    /**
     * Handed to the adapter once, in onCreateView. A null value is passed through as is.
     */
    private var skuAttributes: MutableList<SkuAttribute>? = null
    
    override fun getWindowFeature(): Int? = Window.FEATURE_NO_TITLE
    
    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_specifications_layout, container, false)
        
        view.findViewById<TextView>(R.id.tv_title).text = getLanguageString(R.string.specifications, "commodity\$commodity_detail\$specifications_title")
        
        view.findViewById<View>(R.id.v_blank).setOnClickListener { onBlankClick(this, it) }
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener { onCloseClick(this, it) }
        
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter starts with an empty list and is attached to the RecyclerView before its
        // data is replaced with skuAttributes.
        adapter = SpecificationsAdapter(mutableListOf()).apply {
            recyclerView.adapter = this
        }
        adapter?.setNewInstance(skuAttributes)
        // Redraws the list after its data has been swapped.
        adapter?.notifyDataSetChanged()
        return view
    }

    private fun onBlankClick(dialog: SpecificationsDialog, view: android.view.View) {
        dialog.dismiss()
    }

    private fun onCloseClick(dialog: SpecificationsDialog, view: android.view.View) {
        dialog.dismiss()
    }
    
    override fun getThemeResId(): Int = R.style.Theme_Dialog_BottomSheetDialog
    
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
                    // statusBarColor needs API 21 or newer, hence the check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        statusBarColor = Color.TRANSPARENT
                    }
                }
            }
        }
    }
}
