package com.belvitro.account.ui.base

import android.app.Activity
import androidx.core.app.NotificationManagerCompat

/**
 * Clears the app's notifications from the status bar, so the messages of the account that was
 * logged in do not stay on screen for the next one.
 */
fun Activity.cancelAllNotifications() {
    NotificationManagerCompat.from(this).cancelAll()
}

/**
 * Clears the notifications when another account than the stored one logs in; a login of the same
 * account keeps them.
 */
fun Activity.cancelNotificationsIfChanged(storedAccount: String?, newAccount: String?) {
    if (storedAccount != newAccount) {
        cancelAllNotifications()
    }
}
