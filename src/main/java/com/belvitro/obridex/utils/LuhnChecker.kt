package com.belvitro.obridex.utils

/**
 * Bank card number check by the Luhn (mod 10) rule. Spaces and dashes are ignored.
 */
object LuhnChecker {
    fun isValid(cardNumber: String?): Boolean {
        val digits = cardNumber?.replace(" ", "")?.replace("-", "") ?: return false
        if (digits.length < 2 || !digits.all { it.isDigit() }) return false
        var sum = 0
        var double = false
        for (i in digits.length - 1 downTo 0) {
            var d = digits[i] - '0'
            if (double) {
                d *= 2
                if (d > 9) d -= 9
            }
            sum += d
            double = !double
        }
        return sum % 10 == 0
    }
}
