package com.belvitro.common.analysis

import android.app.Activity

import androidx.fragment.app.Fragment

/**
 * Holds the latest page-jump analysis. Each activity or fragment update replaces it, and reads
 * return whatever was stored last, which may be null.
 */
object JumpAnalysisStore {
    private var currentJump: JumpAnalysisBean? = null

    fun getCurrentJump(): JumpAnalysisBean? = currentJump

    fun updateFromActivity(activity: Activity?) {
        currentJump = PageAnalyzer.getJumpAnalysis(activity)
    }

    fun updateFromFragment(fragment: Fragment?) {
        currentJump = PageAnalyzer.getFragmentJumpAnalysis(fragment)
    }
}
