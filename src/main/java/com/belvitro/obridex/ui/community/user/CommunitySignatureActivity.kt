/*
 * Edits a user's signature, limited to 100 characters, and posts it to the server. initViews takes
 * the user id, a type (default 2) and the current signature from the extras. initData fills the
 * editor and opens the keyboard. On complete, unchanged text just closes the screen, while changed
 * text is sent through updateCustBaseInfo. On success the new text goes to the callback registered
 * with registerListener, and the screen closes. The callback sits in the companion object, so the
 * caller has to register before this screen reports back.
 */
package com.belvitro.obridex.ui.community.user

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.format.KeyboardUtils
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.interfaces.ToggleCallback
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager as HttpClient

/**
 * @Package: com.belvitro.obridex.ui.community.user
 * @Description: 签名编辑页面
 */
class CommunitySignatureActivity : BaseActivity() {

    private var userId:String?=null
    /**
     * Passed unchanged as the first argument of updateCustBaseInfo, and 2 when the extra is
     * absent.
     */
    private var type:Int =2
    private var signature:String?=null

    private var titleBar: CommonTitleBar?=null
    private var tipsText:TextView?=null
    private var signatureEdit:EditText?=null
    private var countText:TextView?=null
    private var completeText:TextView?=null

    override fun initViews() {
        intent?.extras?.let {
            userId = it.getString("id",null)
            type = it.getInt("type",2)
            signature = it.getString("signature",null)
        }
        titleBar = findViewById(R.id.title_bar)
        tipsText = findViewById(R.id.tv_signature_tips)
        signatureEdit = findViewById(R.id.et_signature)
        countText = findViewById(R.id.tv_signature_indicator)
        completeText = findViewById(R.id.tv_complete)
    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener { onBackClick() }
        // The activity itself is the click listener for the complete button.
        completeText?.setOnClickListener(this)
        signatureEdit?.addTextChangedListener(object :TextWatcher{
            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s)){
                    countText?.text = "100"
                }
                // Remaining characters: for example, 37 typed shows 63.
                countText?.text = (100-s!!.length).toString()
                // Text over 100 characters is cut to the first 100 and set back. setText runs this
                // watcher again, and that pass computes 100 - 100 = 0 remaining.
                if (s!!.length>100){
                    countText?.text = "0"
                    s.subSequence(0,100).apply {
                        signatureEdit?.setText(this)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.community_signature,"community_userHome_signTitle")
        tipsText?.text = getLanguageString(R.string.community_signature_tips,"community_userHome_signTips")
        // This is the starting count before the editor is filled, and the watcher recomputes it
        // when initData sets the text.
        countText?.text = "100"
        completeText?.text = getLanguageString(R.string.auth_complete,"my_button_complete")
    }

    override fun initData() {
        // Setting the text fires the watcher, so the counter reflects the existing signature.
        signatureEdit?.setText(UrlParser.nullToEmpty(signature))
        // The !! assumes initViews found et_signature in the layout.
        KeyboardUtils.showKeyboard(signatureEdit!!)
    }

    override fun getLayoutId(): Int =R.layout.module_activity_community_signature_layout

    override fun widgetClick(v: View) {
        when(v.id){
            R.id.tv_complete->{
                KeyboardUtils.hideKeyboard(signatureEdit!!)
                val newSignature = UrlParser.nullToEmpty(signatureEdit?.text?.toString())
                // Comparing against the original text avoids a request when nothing changed.
                if (newSignature == UrlParser.nullToEmpty(signature)){
                    finish()
                }else{
                    submitSignature(newSignature)
                }
            }
        }
    }

    override fun releaseResources() {
    }

    /**
     *点击返回
     */
    private fun onBackClick(){
        finish()
    }

    private fun submitSignature(newSignature:String){
        showProgressDialog()
        addHttpHandler(HttpClient.getInstance().post(CommunityRequest.updateCustBaseInfo(type,
            signature = newSignature, csId = userId),object: ResultListener<ResponseHandler<*>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                dismissProgressDialog()
                if (resultData.handleServerError()) {
                    // The callback receives the new text and whether it is empty, and nothing is
                    // called when no listener is registered.
                    signatureCallback?.onToggle(newSignature,TextUtils.isEmpty(newSignature))
                    // The screen closes only when handleServerError returns true, and otherwise
                    // stays open with the edited text.
                    finish()
                }
            }

            override fun onFailure(e: HttpException, s: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }

        }))
    }

    companion object{
        /**
         * Held statically so the result reaches whoever registered; the last registration wins and
         * it is cleared when the owner that registered it is destroyed, unless another has
         * registered since.
         */
        private var signatureCallback: ToggleCallback?=null

        /**
         * Example: screen A registers and then screen B registers, so B's callback replaces A's.
         * When A is destroyed, the identity check finds B's callback and keeps it; when B is
         * destroyed, the field is cleared.
         */
        fun registerListener(owner: LifecycleOwner, action: (String?, Boolean) -> Unit){
            val callback = object : ToggleCallback {
                // Adapts the Kotlin lambda to the ToggleCallback interface.
                override fun onToggle(text: String, empty: Boolean) {
                    action.invoke(text, empty)
                }
            }
            signatureCallback = callback
            owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY && signatureCallback === callback) {
                    signatureCallback = null
                }
            })
        }
    }
}
