/*
 * Maps a rating score from 1 to 5 to its localized tip text through LocalizedStrings.getString2,
 * passing both a resource id and a string key.
 */
package com.belvitro.obridex.utils

import com.belvitro.common.utils.LocalizedStrings
import com.thaifintech.obridex.R

object RatingTips {


    /**
     * Scores outside 1 to 5, including 0 and negative values, give an empty string.
     */
    fun getRatingTip(score: Int) : String {
        return when(score) {
            1 -> LocalizedStrings.getString2(R.string.evaluation_rating_tips_very_poor, "evaluation_rating_tips_VeryPoor")
            2 -> LocalizedStrings.getString2(R.string.evaluation_rating_tips_poor, "evaluation_rating_tips_Poor")
            3 -> LocalizedStrings.getString2(R.string.evaluation_rating_tips_fair, "evaluation_rating_tips_Fair")
            4 -> LocalizedStrings.getString2(R.string.evaluation_rating_tips_good, "evaluation_rating_tips_Good")
            5 -> LocalizedStrings.getString2(R.string.evaluation_rating_tips_very_good, "evaluation_rating_tips_VeryGood")
            else -> ""
        }
    }
}
