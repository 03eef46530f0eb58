package com.belvitro.obridex.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

/**
 * Opens other apps: this app's page in the app store (to rate or update it), or a partner app by
 * its package name, optionally at a path inside it.
 */
object AgreementOpener {

    /** This app's store page, where the user rates it. */
    fun open(context: Context?) {
        openStorePage(context)
    }

    /** This app's store page, where the user installs the new version. */
    fun openUpdatePage(context: Context?) {
        openStorePage(context)
    }

    private fun openStorePage(context: Context?) {
        if (context == null) return
        val packageName = context.packageName
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            // No store app: the store's web page instead.
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
        }
    }

    /** Opens the partner app; nothing happens when it is not installed. */
    fun openAgreement(context: Context, packageName: String?, path: String?) {
        tryOpenAgreement(context, packageName, path)
    }

    /**
     * Opens the partner app at [path] (a link it handles) or at its start screen.
     * @return false when the app is not installed or cannot be opened
     */
    fun tryOpenAgreement(context: Context, packageName: String?, path: String?): Boolean {
        if (TextUtils.isEmpty(packageName)) return false
        return try {
            val intent = if (!TextUtils.isEmpty(path)) {
                Intent(Intent.ACTION_VIEW, Uri.parse(path)).setPackage(packageName)
            } else {
                context.packageManager.getLaunchIntentForPackage(packageName!!) ?: return false
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (intent.resolveActivity(context.packageManager) == null) return false
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
