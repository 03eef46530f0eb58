/*
 * Maps push type strings to where the app should go. Each entry point first normalizes the raw
 * type, then matches it against fixed groups of codes for orders, cart and account.
 * resolveActivity acts on the group, and resolveUrl picks a web page for the same groups.
 */
package com.belvitro.obridex.weight.googlepush

import android.text.TextUtils
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.obridex.ui.NewMainActivity
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.order.OrderActivity
import com.belvitro.obridex.utils.SettingsStore

/**
 * 推送路由
 */
object PushRouter {

    private fun normalizeType(extras: String?): String {
        if (!TextUtils.isEmpty(extras)) {
            // The markers are removed wherever they appear, not only at the ends, so
            // "PUSH_MMBG_EN" becomes "MMBG". Null or empty input gives "", which matches no
            // branch.
            return extras!!.replace("ZN_", "")
                .replace("PUSH_", "")
                .replace("_TH", "")
                .replace("_EN", "")
                .replace("_CN", "")

        } else {
            return ""
        }
    }

    /**
     * 根据type获取目标Activity
     */
    fun resolveActivity(extras: String?, isRouter: Boolean): Class<out BaseActivity>? {
        // In router mode, order types return OrderActivity and the other groups post an event.
        // Otherwise the group is recorded in SettingsStore.pushJumpType. Every other path falls
        // through to NewMainActivity, so the result is never null.
        val pushType = normalizeType(extras)
        when (pushType) {
            // TYPES_ORDER(订单)
            "SLSHTG",
            "SQSHSL",
            "SLSHWTG",
            "DDDFK",
            "DDZFCGDFH",
            "DDYFHDSH",
            "DDCLZZFSB"
            -> {

                if (isRouter) {
                    return OrderActivity::class.java

                } else {
                    SettingsStore.getInstance().pushJumpType = "push_order_list"
                }
            }

            // TYPES_CART(购物车)
            "YTJSPJJ",
            "ZSPDH"
            -> {

                if (isRouter) {
                    EventPoster.postWhatSticky(1041)

                } else {
                    SettingsStore.getInstance().pushJumpType = "push_cart"
                }
            }

            // TYPES_USER(账户)
            "MMBG",
            "YXBG",
            "SJHBG"
            -> {

                if (isRouter) {
                    EventPoster.postWhat(1027)

                } else {
                    SettingsStore.getInstance().pushJumpType = "push_user_center"
                }
            }

            "SMTG"    -> {

                // "SMTG" has only a router-mode action; outside router mode nothing is stored for
                // it.
                if (isRouter) {
                    EventPoster.postWhat(1051)
                }
            }

            // 不做额外处理
            "SMRZSB",
            "SMZLBQ",
            "ZDHKCG",
            "SMRZBTG",
            "FQZF",
            "YQTX",
            "ZDCZ",
            "ZDFQ",
            "ZDHQ",
            "ZHHKRCK",
            "DDSHWC"
            -> {
            }
        }

        return NewMainActivity::class.java
    }

    fun resolveUrl(extras: String?): String {
        val pushType = normalizeType(extras)
        // The order, cart and account codes here are the same ones grouped in resolveActivity, and
        // any other or empty type gets the site's base address.
        return when (pushType) {
            "SLSHTG" -> "https://m1.store.example/app/order/index.html"
            "SQSHSL" -> "https://m1.store.example/app/order/index.html"
            "SLSHWTG" -> "https://m1.store.example/app/order/index.html"

            "YTJSPJJ" -> "https://m1.store.example/app/shopcart/index.html"

            "MMBG" -> "https://m1.store.example/app/personal/index.html"
            "YXBG" -> "https://m1.store.example/app/personal/index.html"

            "DDDFK" -> "https://m1.store.example/app/order/index.html"
            "SJHBG" -> "https://m1.store.example/app/personal/index.html"

            "ZSPDH" -> "https://m1.store.example/app/shopcart/index.html"
            "DDZFCGDFH" -> "https://m1.store.example/app/order/index.html"
            "DDYFHDSH" -> "https://m1.store.example/app/order/index.html"
            "DDCLZZFSB" -> "https://m1.store.example/app/order/index.html"
            else -> "https://m1.store.example"
        }
    }
}
