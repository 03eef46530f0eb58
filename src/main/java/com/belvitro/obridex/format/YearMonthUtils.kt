/*
 * Splits "year-month" strings into a two-item list of year and month text, with the month's
 * leading zero removed, and steps a month forward or back across year ends. Input with no "-"
 * gives "0" as the month. Non-numeric parts make the stepping methods throw NumberFormatException.
 */
package com.belvitro.obridex.format

/**
 * 年月工具类
 */
object YearMonthUtils {

    /**
     * current = "2022-02"
     * 解析日期
     */
    fun parseYearMonth(current: String): ArrayList<String> {
        val split: List<String> = current.split("-")
        val date: ArrayList<String> = ArrayList()
        // Example: "2022-02" gives ["2022","2"]. Only one zero is removed, so "00" gives "0", and
        // "2022" alone gives ["2022","0"].
        date.add(0, split[0])
        if (split.size > 1) {
            //"0"去掉
            if (split[1].startsWith("0")) {
                date.add(1, split[1].removePrefix("0"))
            } else {
                date.add(1, split[1])
            }
        } else {
            date.add(1, "0")
        }
        return date
    }

    /**
     * current = "2022-02"
     * 下一个月
     */
    fun nextMonth(current: String): ArrayList<String> {
        val split: List<String> = current.split("-")
        val date: ArrayList<String> = ArrayList()
        if (split.size > 1) {
            // Example: "2022-12" gives ["2023","1"] and "2022-05" gives ["2022","6"]. Months are
            // not checked, so "2022-13" gives ["2022","14"].
            if (split[1].toInt() + 1 == 13) {
                date.add(0, (split[0].toInt() + 1).toString())
                date.add(1, "1")
            } else {
                date.add(0, split[0])
                date.add(1, (split[1].toInt() + 1).toString())
            }
        } else {
            // Without a month part, the year goes up by one and the month is "0".
            date.add(0, (split[0].toInt() + 1).toString())
            date.add(1, "0")
        }
        return date
    }

    /**
     * current = "2022-02"
     * 上一个月
     */
    fun previousMonth(current: String): ArrayList<String> {
        val split: List<String> = current.split("-")
        val date: ArrayList<String> = ArrayList()
        if (split.size > 1) {
            // Example: "2022-01" gives ["2021","12"] and "2022-05" gives ["2022","4"]. Without a
            // month part, the year goes down by one and the month is "0".
            if (split[1].toInt() - 1 == 0) {
                date.add(0, (split[0].toInt() - 1).toString())
                date.add(1, "12")
            } else {
                date.add(0, split[0])
                date.add(1, (split[1].toInt() - 1).toString())
            }
        } else {
            date.add(0, (split[0].toInt() - 1).toString())
            date.add(1, "0")
        }
        return date
    }

}
