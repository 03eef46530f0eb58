package com.belvitro.common.ui

import android.app.Activity
import android.content.Intent
import android.provider.ContactsContract
import com.belvitro.common.ui.base.ThisCommonFragment

/**
 * Fragment base of the screens that take a phone number from the address book: [pickContact] or
 * [openContactView] asks for the contacts permission (request code 9999), opens the system's
 * phone picker, and hands the chosen number, without spaces, dashes or the +66 prefix, to
 * [onPhoneSelected] with the request code it was opened with.
 */
abstract class BaseContactFragment : ThisCommonFragment() {

    private var contactRequestCode = 0

    fun pickContact() = openContactView(0)

    fun selectContact() = openContactView(0)

    fun openContactView(requestCode: Int) {
        contactRequestCode = requestCode
        if (hasPermission(PERMISSION_CODE)) {
            startPicker()
        }
    }

    override fun onGranted(requestCode: Int, perms: List<String>) {
        super.onGranted(requestCode, perms)
        if (requestCode == PERMISSION_CODE) {
            startPicker()
        }
    }

    private fun startPicker() {
        try {
            setLoading(true)
            startActivityForResult(Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), PICK_CODE)
        } catch (e: Exception) {
            setLoading(false)
            e.printStackTrace()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PICK_CODE) setLoading(false)
        if (requestCode != PICK_CODE || resultCode != Activity.RESULT_OK) return
        val uri = data?.data ?: return
        try {
            requireContext().contentResolver.query(uri, arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val phone = normalize(cursor.getString(0).orEmpty())
                    if (phone.isNotEmpty()) {
                        onPhoneSelected(contactRequestCode, phone)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun normalize(number: String): String {
        var digits = number.filter { it.isDigit() }
        if (number.trim().startsWith("+66") && digits.startsWith("66")) {
            digits = "0" + digits.substring(2)
        }
        return digits
    }

    /** The number the user picked, for the request code the picker was opened with. */
    open fun onPhoneSelected(requestCode: Int, phone: String) {}

    /** True while the system's phone picker is open, false once it has returned. */
    open fun setLoading(loading: Boolean) {}

    companion object {
        private const val PERMISSION_CODE = 9999
        private const val PICK_CODE = 9998
    }
}
