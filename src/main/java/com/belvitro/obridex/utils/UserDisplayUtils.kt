/*
 * Maps message type codes and chooses the name to show for a user.
 */
package com.belvitro.obridex.utils

import android.text.TextUtils
import com.belvitro.account.bean.UserMessageBean

object UserDisplayUtils {

    /**
     * 1 and unknown codes give 1, and 2 gives 3. 4 gives 2 only when lookValue is exactly "y",
     * otherwise 4, so (4, "Y") gives 4.
     */
    fun resolveMessageType(messageType: Int, lookValue: String?): Int {
        return when (messageType) {
            1 -> {
                1
            }
            2 -> {
                3
            }

            4 -> {
                if (lookValue == "y") {
                    2
                } else {
                    4
                }
            }

            else -> {
                1
            }
        }
    }

    /**
     * Prefers the nickname, then the name, then the phone number masked by
     * ValidateUtils.maskPhone. A null bean, or all three empty, gives an empty string.
     */
    fun getDisplayName(bean: UserMessageBean?): String {
        return if (bean == null) {
            ""
        } else {
            if (TextUtils.isEmpty(bean.customerNickname)) {
                if (TextUtils.isEmpty(bean.customerName)) {
                    if (TextUtils.isEmpty(bean.phoneNumber)) {
                        ""
                    } else {
                        ValidateUtils.maskPhone(bean.phoneNumber)
                    }
                } else {
                    bean.customerName
                }
            } else {
                bean.customerNickname
            }
        }
    }
}
