/*
 * Opens the security-code and identity-way screens through ARouter, with phone, email, user id and
 * view type packed into a Bundle. Public entry points fix the type, 1 for phone code and 2 for
 * email code. They then either build a fresh bundle or patch one the caller supplies. For the code
 * screen, extra_other_flag records whether the other contact is present: the email for type 1, the
 * phone otherwise.
 */
package app.nav.security

import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter

object SecurityCodeNavigator {

    /**
     * Writes the same keys that the bundle path expects to find. For example, type 2 with phone ""
     * gives extra_other_flag false, because TextUtils.isEmpty treats null and empty alike.
     */
    private fun buildArguments(
        type: Int,
        viewType: Int,
        userId: String?,
        phone: String?,
        email: String?
    ) = Bundle().apply {
        putInt("extra_type", type)
        putString("extra_phone", phone)
        putString("extra_email", email)
        putString("extra_user_id", userId)
        // type 1 flags whether an email is present, other types whether a phone is
        if (type == 1) {
            putBoolean("extra_other_flag", !TextUtils.isEmpty(email))
        } else {
            putBoolean("extra_other_flag", !TextUtils.isEmpty(phone))
        }
        putInt("extra_key_view_type", viewType)
    }

    /**
     * Each call builds a new request for the code route and navigates at once.
     */
    private fun navigateToCode(
        type: Int,
        viewType: Int,
        userId: String?,
        phone: String?,
        email: String?
    ) {
        val request = ARouter.getInstance().build("/home/main/security/code")
        request.with(buildArguments(type, viewType, userId, phone, email))
        request.navigation()
    }

    /**
     * Writes into the caller's bundle in place instead of copying it. A null bundle skips every
     * put and still navigates, with no extras. The flag reads the stored string with a default of
     * "", so a missing or null value yields false.
     */
    private fun navigateToCodeWithBundle(type: Int, bundle: Bundle?) {
        bundle?.putInt("extra_type", type)
        if (type == 1) {
            bundle?.putBoolean(
                "extra_other_flag", !TextUtils.isEmpty(bundle.getString(
                    "extra_email", ""
                ))
            )
        } else {
            bundle?.putBoolean(
                "extra_other_flag", !TextUtils.isEmpty(bundle.getString(
                    "extra_phone", ""
                ))
            )
        }
        val request = ARouter.getInstance().build("/home/main/security/code")
        request.with(bundle)
        request.navigation()
    }

    /**
     * The identity-way screen receives no extra_type or extra_other_flag, only the raw contact
     * fields and view type.
     */
    fun navigateToIdentityWay(viewType: Int, userId: String?, phone: String?, email: String?) {
        val request = ARouter.getInstance().build("/home/main/security/identity_way")
        request.with(Bundle().apply {
            putString("extra_phone", phone)
            putString("extra_email", email)
            putString("extra_user_id", userId)
            putInt("extra_key_view_type", viewType)
        })
        request.navigation()
    }

    /**
     * Forwards the bundle untouched, unlike the code-screen bundle variant, which adds the type
     * and flag.
     */
    fun navigateToIdentityWayWithBundle(bundle: Bundle?) {
        val request = ARouter.getInstance().build("/home/main/security/identity_way")
        request.with(bundle)
        request.navigation()
    }

    /**
     * Phone code requests use type 1, so the flag tracks the email.
     */
    fun navigateToPhoneCode(viewType: Int, userId: String?, phone: String?, email: String?) =
        navigateToCode(1, viewType, userId, phone, email)

    /**
     * Type 1 bundle path, which derives the flag from extra_email.
     */
    fun navigateToPhoneCodeWithBundle(bundle: Bundle?) =
        navigateToCodeWithBundle(1, bundle)

    /**
     * Email code requests use type 2, so the flag tracks the phone.
     */
    fun navigateToEmailCode(viewType: Int, userId: String?, phone: String?, email: String?) =
        navigateToCode(2, viewType, userId, phone, email)

    /**
     * Type 2 bundle path, which derives the flag from extra_phone.
     */
    fun navigateToEmailCodeWithBundle(bundle: Bundle?) =
        navigateToCodeWithBundle(2, bundle)
}
