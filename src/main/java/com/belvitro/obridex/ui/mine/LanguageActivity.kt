/*
 * Lets the user pick Thai, Chinese or English as the app language. The base activity's setup hooks
 * bind the views, set the row labels and mark the stored language. Tapping a row moves the
 * selection to that row, and checkSelectedLanguage decides whether the choice really changed. If
 * it did not, the screen just closes. If it did, the code saves it to AppPrefs, applies it to
 * LocalizedStrings and posts an EventPoster event before closing. Which language is selected lives
 * only in each row's isSelected flag and its end drawable.
 */
package com.belvitro.obridex.ui.mine

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.utils.AppPrefs
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.BuildConfig
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar

/**
 * @ClassName LanguageActivity
 * Des:语言切换界面
 */
class LanguageActivity : BaseActivity() {
    /**
     * The view fields are nullable and filled in initViews, and all later access uses safe calls,
     * so a missing view makes its step a no-op.
     */
    private var titleBar: CommonTitleBar? = null
    private var thTextView: TextView? = null
    private var cnTextView: TextView? = null
    /**
     * This divider under the Chinese row is shown or hidden together with that row.
     */
    private var cnLineView: View? = null
    private var enTextView: TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.module_activity_mine_language_layout
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        thTextView = findViewById(R.id.tv_th)
        cnTextView = findViewById(R.id.tv_cn)
        cnLineView = findViewById(R.id.v_line_cn)
        enTextView = findViewById(R.id.tv_en)
    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener {
            finish()
        }
        thTextView?.setOnClickListener(this)
        cnTextView?.setOnClickListener(this)
        enTextView?.setOnClickListener(this)
    }

    override fun initParams() {
        // Only the title passes a key string as the second argument; the three row labels pass an
        // empty one.
        titleBar?.centerTextView?.text = getLanguageString(R.string.lan_choose,"member\$language\$title_label")
        thTextView?.text = getLanguageString(R.string.thai_lan, "")
        cnTextView?.text = getLanguageString(R.string.china_lan, "")
        enTextView?.text = getLanguageString(R.string.english_lan, "")
    }

    override fun initData() {
        // All rows are cleared first, so a stored language other than th, en or cn leaves no row
        // marked.
        setLanguageSelected(thTextView,false)
        setLanguageSelected(cnTextView,false)
        setLanguageSelected(enTextView,false)

        when(LocalizedStrings.getLanguage()){
            "th" -> {
                setLanguageSelected(thTextView,true)
            }
            "en" -> {
                setLanguageSelected(enTextView,true)
            }
            "cn" -> {
                setLanguageSelected(cnTextView,true)
            }
        }
        //禁止显示中文
        if (BuildConfig.FLAVOR == "release") {
            cnTextView?.visibility = View.GONE
            cnLineView?.visibility = View.GONE
        }else{
            cnTextView?.visibility = View.VISIBLE
            cnLineView?.visibility = View.VISIBLE
        }
    }

    override fun releaseResources() {

    }

    /**
     * Each branch marks the tapped row, clears the other two and then lets checkSelectedLanguage
     * decide whether to save anything.
     */
    override fun widgetClick(v: View) {
        when(v.id){
            R.id.tv_th -> {
                setLanguageSelected(thTextView,true)
                setLanguageSelected(cnTextView,false)
                setLanguageSelected(enTextView,false)
                checkSelectedLanguage()
            }
            R.id.tv_cn->{
                setLanguageSelected(thTextView,false)
                setLanguageSelected(cnTextView,true)
                setLanguageSelected(enTextView,false)
                checkSelectedLanguage()
            }
            R.id.tv_en->{
                setLanguageSelected(thTextView,false)
                setLanguageSelected(cnTextView,false)
                setLanguageSelected(enTextView,true)
                checkSelectedLanguage()
            }
        }
    }

    /**
     * Compares the row now selected with the stored preference, or with the default language when
     * nothing is stored, and closes the screen without saving when they match.
     */
    private fun checkSelectedLanguage(){
        val isThChecked = thTextView?.isSelected
        val isCnChecked = cnTextView?.isSelected
        val isEnChecked = enTextView?.isSelected
        if (TextUtils.isEmpty(AppPrefs.getInstance().getLanguage())) {
            val systemLan = AppPrefs.getInstance().getDefaultLanguage()
            // With no stored language, only th and en are compared with the default. Picking the
            // matching row stores that default and closes without posting the event. Picking cn,
            // or a row that differs from the default, goes through saveLanguageAndExit.
            if (isThChecked == true && systemLan == "th") {
                setLanguageSelected(thTextView,true)
                AppPrefs.getInstance().setLanguage(AppPrefs.getInstance().getDefaultLanguage())
                finish()
            } else if (isEnChecked == true && systemLan == "en") {
                setLanguageSelected(enTextView,true)
                AppPrefs.getInstance().setLanguage(AppPrefs.getInstance().getDefaultLanguage())
                finish()
            }else{
                saveLanguageAndExit()
            }
        }else{
            val selectLanString = AppPrefs.getInstance().getLanguage()
            // Here a language is already stored. For example, with "en" stored, tapping English
            // just finishes with nothing written, while tapping Thai saves "th" and posts the
            // event.
            if (isThChecked == true && selectLanString == "th") {
                setLanguageSelected(thTextView,true)
                finish()
            } else if (isCnChecked == true && selectLanString == "cn") {
                setLanguageSelected(cnTextView,true)
                finish()
            } else if (isEnChecked == true && selectLanString == "en") {
                setLanguageSelected(enTextView,true)
                finish()
            }else{
                saveLanguageAndExit()
            }
        }
    }

    /**
     * A null view leaves this a no-op, because the drawable argument is read only inside the safe
     * call.
     */
    private fun setLanguageSelected(view: TextView?,selected: Boolean){
        view?.isSelected  = selected
        if (selected){
            // Index 0 of the relative drawables is the start drawable, which is kept. The end slot
            // gets the ic_choose mark, and the top and bottom slots are cleared.
            view?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                view.compoundDrawablesRelative[0],
                null,
                ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_choose
                ),
                null
            )
        }else{
            view?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                view.compoundDrawablesRelative[0],
                null,
                null,
                null
            )
        }
    }

    /**
     * Writes the code of the selected row; if no row is selected, the stored preference stays as
     * it was.
     */
    private fun saveLanguageAndExit(){
        if (thTextView?.isSelected == true){
            AppPrefs.getInstance().setLanguage("th")
        }else if (cnTextView?.isSelected == true){
            AppPrefs.getInstance().setLanguage("cn")
        }else if (enTextView?.isSelected == true){
            AppPrefs.getInstance().setLanguage("en")
        }
        // The language is read back from AppPrefs rather than taken from the row, so
        // LocalizedStrings always receives the stored value.
        LocalizedStrings.setLanguage(AppPrefs.getInstance().getLanguage())
        // Event 1026 is posted only on this path; the unchanged-choice exits in
        // checkSelectedLanguage finish without it.
        EventPoster.postWhat(1026)
        finish()
    }
}
