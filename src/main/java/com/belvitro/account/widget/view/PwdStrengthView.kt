/*
 * Maps a typed password to a strength meter: a score built from length, letter case, digits and
 * symbols selects one of four levels, and each level sets the progress bar's drawable and fill,
 * the label text and the label colour. Inflating the layout writes the fixed heading and then
 * calls setPwdStrength with an empty string, so the view starts with an empty bar and a hidden
 * label. Callers pass each new password to setPwdStrength, which redraws from scratch every time.
 */
package com.belvitro.account.widget.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.DebugLog
import app.util.ResourceHelper
import com.belvitro.common.utils.LocalizedStrings
import com.thaifintech.obridex.R

class PwdStrengthView : LinearLayout {
    private var tipsView: TextView? = null
    private var progressBar: ProgressBar? = null

    constructor(context: Context) : super(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs)

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_pwd_strength, this, true)
        val tips = view?.findViewById<TextView>(R.id.tv_pwd_strength)
        progressBar = view?.findViewById(R.id.pb_progress)
        tipsView = view?.findViewById(R.id.tv_strength_tips)
        tips?.text = LocalizedStrings.getString(R.string.pwd_strength, "as_pwdStrength") + ": "
        // An empty string takes the reset branch below, which empties the bar and hides the tips
        // label.
        setPwdStrength("")
    }

    fun setPwdStrength(pwd: String?) {
        // The !! cannot throw here because isEmpty returns false only for a non-null, non-empty
        // value; a value of only whitespace takes the reset branch.
        if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(pwd!!.trim())) {
            // score the password by length, letter case, digits and other characters
            var score = 0
            val p = pwd.trim()
            tipsView?.visibility = View.VISIBLE
            // Scoring works on the trimmed value, so leading or trailing spaces add nothing to the
            // length or symbol checks.
            if (p.length >= 8) {
                score += 10
            }
            if (p.matches(".*[a-zA-Z]+.*".toRegex())) {
                if (p.matches(".*[a-z]+.*".toRegex()) && p.matches(".*[A-Z]+.*".toRegex())) {
                    score += 20
                } else if (p.matches(".*[a-z]+.*".toRegex()) || p.matches(".*[A-Z]+.*".toRegex())) {
                    score += 10
                }
            }

            // Digits score 10 when there are one or two of them or the password is all digits, and
            // 20 when there are three or more mixed with other characters; "12345678" scores 10
            // here and 10 for length, 20 in total.
            if (p.matches(".*[0-9]+.*".toRegex())) {
                val num = p.replace("[^\\d]+".toRegex(), "")
                if (num.length in 1..2 || p == num) {
                    score += 10
                } else if (num.length >= 3 && p != num) {
                    score += 20
                }
            }

            // Bonus for mixing character kinds: lower, upper and digit together score 5, and
            // letters of a single case plus digits score 2.
            if (p.matches(".*[a-z]+.*".toRegex()) && p.matches(".*[0-9]+.*".toRegex()) && p.matches(".*[A-Z]+.*".toRegex())) {
                score += 5
            } else if (p.matches(".*[a-zA-Z]+.*".toRegex()) && p.matches(".*[0-9]+.*".toRegex())) {
                score += 2
            }

            // Any character outside ASCII letters and digits, including an inner space, adds 10.
            if (!p.matches("^[a-z0-9A-Z]+$".toRegex())) {
                score += 10
            }

            DebugLog.log("PwdStrengthView", "total score: $score")

            // Worked example "Abc12345": 10 for length, 20 for both cases, 20 for five mixed
            // digits and 5 for the three-kind bonus gives 55, which is strong; a score of exactly
            // 50 is general.
            if (score > 50) { //STRONG
                progressBar?.progressDrawable = ContextCompat.getDrawable(
                    context, R.drawable.layer_list_progress_strong
                )
                progressBar?.progress = 100
                tipsView?.text = LocalizedStrings.getString(
                    R.string.pwd_strength_strong, "as_pwdStrength_strong"
                )
                tipsView?.setTextColor(ResourceHelper.getColor(context, R.color._FF2DB32B))
            } else if (score > 20) { //GENERAL
                progressBar?.progressDrawable = ContextCompat.getDrawable(
                    context, R.drawable.layer_list_progress_general
                )
                progressBar?.progress = 75
                tipsView?.text = LocalizedStrings.getString(
                    R.string.pwd_strength_general, "as_pwdStrength_ordinary"
                )
                tipsView?.setTextColor(ResourceHelper.getColor(context, R.color._FFFB8E0E))
            } else if (score > 10) { //WEAK
                progressBar?.progressDrawable = ContextCompat.getDrawable(
                    context, R.drawable.layer_list_progress_weak
                )
                progressBar?.invalidate()
                progressBar?.progress = 50
                tipsView?.text =
                    LocalizedStrings.getString(R.string.pwd_strength_weak, "as_pwdStrength_weak")
                tipsView?.setTextColor(ResourceHelper.getColor(context, R.color._FFF76000))
            } else {  //VERY WEAK
                progressBar?.progressDrawable = ContextCompat.getDrawable(
                    context, R.drawable.layer_list_progress_very_weak
                )
                progressBar?.progress = 25
                tipsView?.text = LocalizedStrings.getString(
                    R.string.pwd_strength_very_weak, "as_pwdStrength_veryWeak"
                )
                tipsView?.setTextColor(ResourceHelper.getColor(context, R.color._DD4137))
            }
        } else {
            // The bar keeps the very-weak drawable at zero progress, so the next input starts from
            // an empty bar.
            progressBar?.progressDrawable = ContextCompat.getDrawable(
                context, R.drawable.layer_list_progress_very_weak
            )
            progressBar?.progress = 0
            tipsView?.visibility = View.GONE
        }
    }
}
