package com.belvitro.obridex

import com.belvitro.obridex.bean.LiveAnchorBean

object AppHolder {
    var inForeground = false
    var lastTime: Long = 0
    /**
     * 0 means not yet recorded. ObridexApp checks for 0L before setting it from the community
     * page.
     */
    var startTime: Long = 0
    var count = 0
    var pendingLive = false
    var liveAnchor: LiveAnchorBean? = null
    var liveRoom = false

    /** Progress (0..100) of the community publish upload; 0 or 100 means none is running. */
    private var uploadProgress = 0
    private var blackFlag = false
    /** Creator certified (auth type "8") or above grade 2. */
    private var seniorFlag = false

    fun getUploadProgress(): Int = uploadProgress
    fun isBlackUser(): Boolean = blackFlag
    fun setBlackUser(black: Boolean) {
        blackFlag = black
    }
    fun isSeniorUser(): Boolean = seniorFlag
    fun setSeniorUser(senior: Boolean) {
        seniorFlag = senior
    }
    fun setTrustedUser(senior: Boolean) = setSeniorUser(senior)
    fun setHighRisk(senior: Boolean) = setSeniorUser(senior)
    fun setPreCreditFlag(preCredit: Boolean) {
        AnchorRoomCache.creditRefreshFlag = preCredit
    }

    /**
     * The live anchor, community rank and publish progress held for the running app.
     */
    object AnchorRoomCache {
        /** Set when the user has a pre-credit; the credit tab reloads once and clears it. */
        var creditRefreshFlag = false

        fun getLiveAnchor(): LiveAnchorBean? = liveAnchor
        fun getCurrentAnchor(): LiveAnchorBean? = liveAnchor
        fun getAnchorBean(): LiveAnchorBean? = liveAnchor
        fun getAnchor(): LiveAnchorBean? = liveAnchor
        fun setShowAnchorToast(senior: Boolean) = setSeniorUser(senior)
        fun setAuthorized(senior: Boolean) = setSeniorUser(senior)
        fun setPrivilegedUser(senior: Boolean) = setSeniorUser(senior)
        fun setPublishProgress(progress: Int) {
            uploadProgress = progress
        }
        fun setStatus(progress: Int) = setPublishProgress(progress)
    }

    object NullHolder {
        val nothing = null
    }
}
