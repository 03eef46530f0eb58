package com.belvitro.common.utils

/**
 * The notification checks under the name these callers use: the same object as
 * [NotificationPermissionUtils.NotificationStatusUtils].
 */
typealias NotificationStatusUtils = NotificationPermissionUtils.NotificationStatusUtils
