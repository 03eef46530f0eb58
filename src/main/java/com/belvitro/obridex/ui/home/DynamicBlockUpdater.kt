/*
 * Applies a server map of block key to JSON onto cards already shown in the fragment's home list,
 * as a no-argument function object. Each entry is parsed into a BlockManageDataBean, its modelId
 * selects one of the fragment's block builders, and a task posted to the UI thread finds the first
 * list item whose ItemCardState label equals the key. If that item has one of four item types, the
 * built fields are copied into its existing state and only that position is redrawn. Each map
 * entry posts its own UI task.
 */
package com.belvitro.obridex.ui.home

import com.alibaba.fastjson.JSONObject
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.bean.BlockManageDataBean
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.utils.JsonUtils

class DynamicBlockUpdater(
    private val resultData: ResponseHandler<HashMap<String, JSONObject>>,
    private val fragment: BaseHomePageFragment
) : () -> Unit {

    override fun invoke() {
        resultData.data?.forEach { (key, value) ->
            try {
                val blockBean = JsonUtils.parseBean(value, BlockManageDataBean::class.java)
                // Four modelId groups map to builders, each called with the same flags and 0L. Any
                // other modelId gives null, and a matching card then has its title and subtitle
                // set to empty, its payload and adapters to null, and its position to 0.
                val itemCardState = when (blockBean.modelId) {
                    "1154" -> fragment.buildFlashBlock(blockBean, true, true, 0L)
                    "2002", "2010" -> fragment.buildFourGridBlock(blockBean, true, true, 0L)
                    "2019" -> fragment.buildBannerGridBlock(blockBean, true, true, 0L)
                    "2020" -> fragment.buildBannerMixedBlock(blockBean, true, true, 0L)
                    else -> null
                }
                // The card is looked up, updated and redrawn on the UI thread, which owns the
                // list; if the fragment has no activity, nothing is applied.
                fragment.activity?.runOnUiThread {
                    // Position of the first card bound to this block key
                    var needRefreshIndex = -1
                    // The scan runs over every item, but the -1 check keeps only the first match.
                    fragment.homeAdapter?.data?.forEachIndexed { index, itemTypeHolder ->
                        if (needRefreshIndex == -1 && (itemTypeHolder.any as? ItemCardState)?.label == key) {
                            needRefreshIndex = index
                        }
                    }
                    // When no item matched, the index is -1, getOrNull returns null, and nothing
                    // is changed.
                    val preState = fragment.homeAdapter?.data?.getOrNull(needRefreshIndex)
                    // Only items of these four types are updated; other item types with a matching
                    // label are left as they are.
                    if (preState?.itemType == 26
                        || preState?.itemType == 5
                        || preState?.itemType == 32
                        || preState?.itemType == 31
                    ) {
                        (preState?.any as? ItemCardState)?.let {
                            // Fields are copied into the holder's existing state object instead of
                            // swapping the holder, so the adapter keeps the same item and
                            // notifyItemChanged redraws it in place.
                            it.title = itemCardState?.title.orEmpty()
                            it.subtitle = itemCardState?.subtitle.orEmpty()
                            it.payload = itemCardState?.payload
                            it.primaryAdapter = itemCardState?.primaryAdapter
                            it.secondaryAdapter = itemCardState?.secondaryAdapter
                            it.position = itemCardState?.position ?: 0
                            fragment.homeAdapter?.notifyItemChanged(needRefreshIndex)
                        }
                    }
                }
            } catch (e: Throwable) {
                // A block that fails to parse or build is skipped
            }
        }
    }
}
