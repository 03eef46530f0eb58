/*
 * Binds a list row holding a GeneralVideoPlayer for an ItemCardState. subtitle supplies the
 * thumbnail and the payload's string form supplies the video source, which is set up lazily rather
 * than started. The row is tagged with a fixed string and given its data position. Exceptions
 * while binding are printed and ignored.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.TypedWrapper
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.weight.player.GeneralVideoPlayer
import com.thaifintech.obridex.R

class GeneralVideoProvider(mFragment: BaseFragment, private val viewType: Int) :
    BaseItemProvider<TypedWrapper>() {

    override val itemViewType: Int get() = viewType

    override val layoutId: Int get() = R.layout.module_recycle_item_general_video_layout

    override fun convert(helper: BaseViewHolder, item: TypedWrapper) {
        try {
            val data = item.any
            if (data is ItemCardState) {
                val player = helper.getView<GeneralVideoPlayer>(R.id.video_player)
                player.loadThumb(data.subtitle)
                player.setEnlargeImageRes(R.drawable.ic_amplification)
                player.setShrinkImageRes(R.drawable.ic_narrow)
                val payload = data.payload
                // A null payload passes null as the source.
                player.setUpLazy(payload?.toString(), false, null, null, "")
                player.fullscreenButton?.setOnClickListener { player.startWindowFullscreen(context, false, true) }
                player.setPlayTag("GeneralVideo")
                // Header rows are subtracted so the position matches the data index. For example,
                // layout position 3 with one header gives 2. With no adapter, the header count is
                // taken as 0.
                player.setPlayPosition(helper.layoutPosition - (getAdapter()?.headerLayoutCount ?: 0))
                player.setAutoFullWithSize(true)
                player.setReleaseWhenLossAudio(false)
                player.setShowFullAnimation(true)
                player.setIsTouchWiget(false)
                player.setNeedShowWifiTip(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
