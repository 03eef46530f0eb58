/*
 * Holds optional title, subtitle and content text, plus a color resource chosen at random from a
 * fixed set of four.
 */
package com.belvitro.obridex.model

import com.thaifintech.obridex.R
import kotlin.random.Random

class ColorCard(val title: String?, val subtitle: String?, val content: String?) {

    private val colors = arrayOf(R.color._FFFED0D0, R.color._FF7EDDFD, R.color._FFDAFEB8, R.color._FFFFBF19)
    /**
     * Chosen once when the card is built, so two cards with the same text may still get different
     * colors.
     */
    val color: Int = pickRandomColor()

    private fun pickRandomColor() = colors[Random.nextInt(colors.size)]
}
