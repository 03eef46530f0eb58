/*
 * Shows the outcome of a face check by placing one fragment into fl_fragment, chosen from the
 * FaceStatusBean passed under extra_key_bean. initData reads the bean and picks a fragment from
 * authStatus; for status "4" it also looks at authMethod and faceCheckNm. The same bean is handed
 * on as fragment arguments so FaceResultBaseFragment subclasses can read it. The title bar's right
 * text opens customer chat, and showIngFragment is public so a child fragment can switch the page
 * after resubmitting.
 */
package com.belvitro.auth.ui.credit

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.auth.bean.FaceStatusBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.UdeskHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar

/**
 * 人脸识别结果
 */
class FaceRecordResultActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null

    private var faceStatus: FaceStatusBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_face_record_result
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener{
            override fun onClicked(view: View, clickType: Int, content: String?) {
                if (clickType == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }else if(clickType == CommonTitleBar.ACTION_RIGHT_TEXT){
                    // Which chat entry opens depends on SessionCacheHelper.isPrivacyNotAccepted:
                    // true starts it through UdeskHelper with type "5", and false goes through the
                    // "/home/main/customer/chat" route.
                    if(SessionCacheHelper.isPrivacyNotAccepted()) {
                        UdeskHelper.startChatByType(
                            this@FaceRecordResultActivity,
                            "5"
                        )
                    }else{
                        ARouter.getInstance().build("/home/main/customer/chat").navigation()
                    }
                }
            }
        })
    }

    override fun initData() {

        intent?.extras?.let {
            faceStatus = it.getParcelable("extra_key_bean")
        }

        // A missing bean, or an authStatus other than "2", "4" or "16", leaves the container
        // empty.
        faceStatus?.also {
           when(it.authStatus){
               "2" ->{
                   showIngFragment()
               }
               "4" ->{
                   val bundle = Bundle()
                   // The key must stay "extra_key_bean", the same key FaceResultBaseFragment reads
                   // in onAttach.
                   bundle.putParcelable("extra_key_bean", it)

                   when(it.authMethod){
                       //人工审核未通过
                       1 ->{
                           val fragment: Fragment = FaceResultManualNotPassedFragment()
                           fragment.arguments = bundle
                           val ft = supportFragmentManager.beginTransaction()
                           ft.replace(R.id.fl_fragment, fragment)
                           // commitAllowingStateLoss lets the replace go through even after the
                           // activity state has been saved, at the cost that the change can be
                           // lost if the activity is recreated.
                           ft.commitAllowingStateLoss()
                       }
                       2 ->{
                          // Example: authMethod 2 with faceCheckNm 3 shows
                          // FaceResultNotPassedFragment, while faceCheckNm 0 or less shows
                          // FaceResultFailedFragment. An authMethod other than 1 or 2 attaches
                          // nothing.
                          if(it.faceCheckNm > 0){
                              val fragment: Fragment = FaceResultNotPassedFragment()
                              fragment.arguments = bundle
                              val ft = supportFragmentManager.beginTransaction()
                              ft.replace(R.id.fl_fragment, fragment)
                              ft.commitAllowingStateLoss()
                          }else{
                              val fragment: Fragment = FaceResultFailedFragment()
                              fragment.arguments = bundle
                              val ft = supportFragmentManager.beginTransaction()
                              ft.replace(R.id.fl_fragment, fragment)
                              ft.commitAllowingStateLoss()
                          }
                       }
                   }

               }
               "16" ->{
                   val bundle = Bundle()
                   bundle.putParcelable("extra_key_bean", it)
                   val fragment: Fragment = FaceResultRefusedFragment()
                   fragment.arguments = bundle
                   val ft = supportFragmentManager.beginTransaction()
                   ft.replace(R.id.fl_fragment, fragment)
                   ft.commitAllowingStateLoss()
               }
           }
        }

        // queryCoinsConfig runs whatever the status, even when no fragment was attached.
        queryCoinsConfig()
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.auth_face_apply_result,"identity_face_RecordResult")
        titleBar?.rightTextView?.text = getLanguageString(R.string.service_online_support,"customerService_button_support")
    }

    override fun widgetClick(view: View) {
    }

    override fun releaseResources() {
    }


    /**
     * Called from initData for status "2" and from FaceResultBaseFragment after a successful
     * resubmission. Unlike the other results, this fragment gets no arguments, since
     * FaceResultIngFragment reads no bean.
     */
    fun showIngFragment(){
        val ft = supportFragmentManager.beginTransaction()
        ft.replace(R.id.fl_fragment, FaceResultIngFragment())
        ft.commitAllowingStateLoss()
    }
}
