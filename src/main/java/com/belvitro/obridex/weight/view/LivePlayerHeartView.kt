package com.belvitro.obridex.weight.view

import android.content.Context
import android.util.AttributeSet
import com.thaifintech.obridex.R

/**
 * 直播间点赞飘心：单次 [emitHeart]，连发 [startBurst]，心型图片取自播放器的点赞图。
 */
class LivePlayerHeartView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseHeartView(context, attrs, defStyleAttr) {

    override fun getDrawableResList(): Array<Int> = arrayOf(R.drawable.ic_player_1)
}
