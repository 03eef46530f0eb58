/*
 * Tries to open a mini app through AgreementOpener. If that fails, it falls back to a download
 * link, shown either behind a confirmation PointsDialog or opened directly. Separately, it sends a
 * payment result as an explicit broadcast to a mini app's package.
 */
package com.belvitro.obridex.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.common.utils.LocalizedStrings
import com.thaifintech.obridex.R

object AppLaunchUtils {

    /**
     * Returns true only when a fallback was taken: either the dialog was shown, or a non-empty
     * downloadUrl was handed to the system with survive false. A successful open returns false,
     * and so does a failed open with survive false and no URL.
     */
    fun openAppOrDownload(
        activity: Activity,
        miniAppId: String? = "",
        path: String? = "",
        downloadUrl: String? = "",
        survive: Boolean = true,
    ): Boolean {
        val openSuccess = AgreementOpener.tryOpenAgreement(activity, miniAppId, path)
        if (!openSuccess) {
            if (survive) {
                val pointsDialog = PointsDialog(
                    activity,
                    LocalizedStrings.getString2(
                        R.string.game_down_tips,
                        "order_order_GameDownTips"
                    ),
                    LocalizedStrings.getString2(
                        R.string.cancel,
                        "common\$common\$cancel",
                    ),
                    LocalizedStrings.getString2(
                        R.string.game_down_go,
                        "order_order_GameDownGo"
                    )
                )
                // A click dismisses the dialog and then opens downloadUrl; a long click only
                // dismisses it.
                pointsDialog.setOperateListener(object : ViewActionListener {
                    override fun onViewClick(v: View) {
                        pointsDialog?.dismiss()
                        // A null or empty URL just closes the dialog. Parse or launch errors, such
                        // as no app handling ACTION_VIEW, are caught and printed.
                        if (!TextUtils.isEmpty(downloadUrl)) {
                            try {
                                val uri = Uri.parse(downloadUrl)
                                val intent = Intent(Intent.ACTION_VIEW, uri)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                activity.startActivity(intent)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                    override fun onViewLongClick(v: View) {
                        pointsDialog?.dismiss()
                    }
                })
                pointsDialog?.show()
                // Returns before the user answers, so true here means the dialog appeared, not
                // that a download began.
                return true
            } else {
                if (!TextUtils.isEmpty(downloadUrl)) {
                    try {
                        val uri = Uri.parse(downloadUrl)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        activity.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Still true when startActivity threw, because the exception is swallowed
                    // above.
                    return true
                }
            }
        }
        return false
    }

    fun sendPayBroadcast(
        context: Context,
        miniAppId: String?,
        outTradeNo: String?,
        payCode: Int,
    ) {
        // Nothing is sent for a null or empty miniAppId. Otherwise miniAppId names both the
        // package and the receiver component, so only that receiver class gets the intent,
        // carrying outTradeNo as order_id and payCode as result_code.
        if (!TextUtils.isEmpty(miniAppId)) {
            val intent = Intent("com.thaifintech.tft.pay")
            intent.setPackage(miniAppId)
            intent.component = ComponentName(miniAppId!!, "com.thaifintech.tft.PayReceiver")
            intent.putExtra("order_id", outTradeNo)
            intent.putExtra("result_code", payCode)
            context.sendBroadcast(intent)
        }
    }
}
