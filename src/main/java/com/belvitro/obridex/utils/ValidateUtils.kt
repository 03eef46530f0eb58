/*
 * Validation and formatting helpers for Thai-locale input: Thai script, the national ID checksum,
 * phone numbers, email, PIN, password length and dotted version strings. The phone helpers build
 * on each other. normalizePhone and maskPhone both rely on isValidPhone, and formatWithSeparator
 * formats whatever normalizePhone returns. Null or empty input gives false, null, an empty string
 * or the input back, depending on the method.
 */
package com.belvitro.obridex.utils

import android.text.TextUtils
import java.util.regex.Pattern
import kotlin.math.min

object ValidateUtils {

    // 是否是泰语
    fun isThaiText(text: String?): Boolean {
        if (TextUtils.isEmpty(text)) {
            return false
        }
        // Thai characters and whitespace only, with at least one Thai character.
        val regex = "[\u0E00-\u0E7F\\s]*[\u0E00-\u0E7F][\u0E00-\u0E7F\\s]*"
        return Pattern.matches(regex, text)
    }

    // 是否是有效的泰国身份证
    fun isValidThaiId(input: String?): Boolean {
        if (TextUtils.isEmpty(input)) {
            return false
        }

        if (input!!.length != 13) {
            return false
        }

        try {
            // 对固定位数通过模运算计算checksum
            val checksum: Int = Integer.parseInt(input.substring(input.length - 1))
            var sum = 0
            for (i in 0 until 12) {
                sum += Integer.parseInt(input.substring(i, i + 1)) * (13 - i)
            }

            var mod = sum % 11
            mod = if (mod <= 1) {
                1 - mod
            } else {
                11 - mod
            }
            return checksum == mod
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    // 字符串中间用-分割
    fun formatWithSeparator(value: String?, split: String = "-"): String? {
        // Dashes go before the 4th and 7th digits of the normalized number: "+66 81 234 5678"
        // becomes "081-234-5678". Input that does not normalize is returned unchanged.
        val v = normalizePhone(value)
        if (TextUtils.isEmpty(v)) {
            return value
        }
        val sb = StringBuilder()
        var index = 0
        for (c in v!!) {
            if (index == 3 || index == 6) {
                sb.append(split).append(c)
            } else {
                sb.append(c)
            }
            index ++
        }
        return sb.toString()
    }

    // 版本号比较,v1小于v2时，返回true
    fun isVersionLower(v1: String?, v2: String?): Boolean {
        if (TextUtils.isEmpty(v1) || TextUtils.isEmpty(v2)) {
            return false
        }
        try {
            // 版本号格式：主版本号.次版本号.修订号，
            val versionArr1 = v1!!.split(".")
            val versionArr2 = v2!!.split(".")
            //取最小长度值
            val versionLen = min(versionArr1.size, versionArr2.size)
            for (i in 0 until versionLen) {
                if (versionArr1[i].toInt() < versionArr2[i].toInt()) {
                    return true
                }
                // The condition reduces to "greater than", which ends the loop with false.
                if (!(versionArr1[i].toInt() == versionArr2[i].toInt()) && (versionArr1[i].toInt() > versionArr2[i].toInt())) {
                    return false
                }
            }
            //如果前面的版本号都一样,则版本号长度是版本号大小的判断因素
            return versionArr2.size > versionArr1.size
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    fun addPrefixIfMissing(number: String?, prefix: String? = "66-"): String? {
        var phoneNumber = number
        if (TextUtils.isEmpty(phoneNumber)) {
            return phoneNumber
        } else if (!phoneNumber!!.contains(prefix!!)) {
            phoneNumber = prefix + phoneNumber
        }
        return phoneNumber
    }

    // 隐藏手机号部分字符成****，泰国手机号固定为10位
    fun maskPhone(phone: String?): String {
        if (TextUtils.isEmpty(phone)) {
            return ""
        }
        // "66-0812345678" strips to "0812345678" and masks to "081****678". Anything that is not a
        // valid 10-digit mobile number is returned as given.
        var phoneNumber = phone!!.replace("66-", "")
        if (!isValidPhone(phoneNumber)) {
            return phone
        }
        if (phoneNumber.length > 10) {
            phoneNumber = phoneNumber.substring(phoneNumber.length - 10)
        }
        return phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7)  //隐藏手机号中间四位
    }

    // 是否是有效的邮箱
    fun isValidEmail(email: String?): Boolean {
        if (TextUtils.isEmpty(email)) {
            return false
        }
        val regex = "^[a-zA-Z0-9_.-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z0-9]{2,6}$"
        return Pattern.matches(regex, email)
    }

    // 是否是有效的泰国电话，泰国手机号固定为10位
    fun isValidPhone(phoneNumber: String?): Boolean {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false
        }

        // Exactly 10 digits starting 06, 08 or 09.
        val regex = "^[0][689]\\d{8}$" // 泰国手机号正则

        return Pattern.matches(regex, phoneNumber)
    }

    // 是否是有效的密码
    fun isValidPin(pin: String?): Boolean {
        if (TextUtils.isEmpty(pin)) {
            return false
        }

        // 正则表达式，匹配不包含连续递增或递减的6位数字
        val regex1 = "^(?:(\\d)(?!((?<=9)8|(?<=8)7|(?<=7)6|(?<=6)5|(?<=5)4|(?<=4)3|(?<=3)2|(?<=2)1|(?<=1)0){5})(?!\\1{5})(?!((?<=0)1|(?<=1)2|(?<=2)3|(?<=3)4|(?<=4)5|(?<=5)6|(?<=6)7|(?<=7)8|(?<=8)9){5})){6}\$"

        // Only 6 digits pass. Runs of six digits that climb or fall by one, such as 123456 or
        // 987654, fail, and so does a single repeated digit such as 444444; 135790 passes.
        if (Pattern.matches(regex1, pin)) {
            // 正则表达式，匹配6位数字组成的PIN，并且不能包含连续重复数字
            val regex2 = "^(?=.*\\d+)(?!.*?([\\d])\\1{5})[\\d]{6}$"

            return Pattern.matches(regex2, pin)
        }
        return false
    }

    // 判断密码长度是否是6~16位
    fun isValidPasswordLength(password: String?): Boolean {
        if (TextUtils.isEmpty(password)) {
            return false
        }
        // The length counts UTF-16 characters.
        return password!!.length in 6..16
    }

    // 归一化泰国号码
    fun normalizePhone(input: String?): String? {
        if (TextUtils.isEmpty(input)) {
            return null
        }
        // Every non-digit is stripped, so "+66 81-234-5678" becomes the 11 digits "66812345678".
        val clean = input!!.replace("[^\\d]+".toRegex(), "")
        return when (clean.length) {
            // A 9-digit number missing its leading zero, such as "812345678", becomes
            // "0812345678".
            9 -> if (isValidPhone("0$clean")) "0$clean" else null // 省略首0
            10 -> if (isValidPhone(clean)) clean else null // 标准手机格式
            11 -> {
                if (clean.substring(0, 2) == "66") {
                    if (clean.substring(2).length <= 9) {
                        // "66812345678" drops the country code and gains a leading zero, giving
                        // "0812345678".
                        if (isValidPhone("0" + clean.substring(2))) "0" + clean.substring(2) else null // +66 省略首0
                    } else {
                        if (isValidPhone(clean.substring(2))) clean.substring(2) else null // +66 保留首0
                    }
                } else null
            }
            12 -> {
                if (clean.substring(0, 2) == "66") {
                    // "660812345678" keeps its own leading zero after the country code, giving
                    // "0812345678".
                    if (isValidPhone(clean.substring(2))) clean.substring(2) else null // +66 保留首0
                } else null
            }
            else -> null
        }
    }
}
