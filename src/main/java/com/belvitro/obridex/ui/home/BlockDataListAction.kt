/*
 * Turns a list of block data beans into a list of typed holders for the home page. Each bean's
 * modelId picks one of the fragment's build methods, and a non-null result is wrapped with a fixed
 * item type number. The fragment supplies the builders, the index-based neighbour checks, the
 * installment state, the countdown helper and the fetchDynamicBlockIds collection this class
 * appends to, so invoke changes the fragment as well as producing the list. Because the class is
 * itself a () -> Unit, it can be passed wherever a plain task is expected. dataSource decides
 * whether two of the block kinds are built at all and whether dynamic block ids are recorded.
 */
package com.belvitro.obridex.ui.home

import android.text.TextUtils
import com.belvitro.obridex.bean.BlockManageDataBean
import com.belvitro.obridex.model.ItemTypeHolder
import com.belvitro.obridex.utils.SettingsStore

/**
 * Builds the home page items from the block data, one per known model id,
 * refreshes the countdown on the UI thread and hands the items to [action].
 */
class BlockDataListAction (
    private val dataList: MutableList<BlockManageDataBean>?,
    private val fragment: BaseHomePageFragment,
    private val action: (( MutableList<ItemTypeHolder>)-> Unit),
    private val dataSource: String,
    private val curMillTimes : Long
    ) : ()-> Unit{
    /**
     * Builds the list in the same order as dataList, so the position of each holder follows the
     * order of the source blocks. A block that yields nothing leaves no gap and no placeholder.
     */
    override fun invoke() {
        val tempList: MutableList<ItemTypeHolder> = ArrayList()
        // A type-22 holder with a null payload always comes first, even when dataList is null or
        // empty. In that case the callback still receives this one-element list.
        tempList.add(ItemTypeHolder(22, null))
        // isNullOrEmpty also smart-casts dataList to non-null inside the block, so the loop can
        // iterate it without a null check.
        if (!dataList.isNullOrEmpty()) {
            // The index is passed to checkPrevBlockSpecial and checkNextBlockSpecial, which take
            // only an index and so presumably look at dataList itself. The index must therefore
            // match the position in that same list, which is why the loop uses withIndex rather
            // than a plain iteration.
            for ((index, blockDataBean) in dataList.withIndex()) {
                // Any modelId not listed here, and "2015", which has an empty branch, adds
                // nothing. Only the listed ids can produce holders.
                when (blockDataBean.modelId) {
                    "1151" -> try {
                        // Every branch follows the same pattern. A null result from the builder
                        // adds nothing. Any Throwable thrown while building is caught and ignored,
                        // so only that one block is dropped and the loop goes on to the next
                        // index.
                        val temPair =
                            fragment.buildBannerHighBlock(
                                blockDataBean, fragment.checkPrevBlockSpecial(index),
                                fragment.checkNextBlockSpecial(index)
                            )
                        if (temPair != null) tempList.add(ItemTypeHolder(2, temPair))
                    } catch (e: Throwable) {
                    }
                    "1152" -> try {
                        val naviconPair =
                            fragment.buildNaviconBlock(
                                blockDataBean, fragment.checkPrevBlockSpecial(index),
                                fragment.checkNextBlockSpecial(index)
                            )
                        if (naviconPair != null) tempList.add(ItemTypeHolder(3, naviconPair))
                    } catch (e: Throwable) {
                    }
                    "1153" -> try {
                        val temPair =
                            fragment.buildImageTwoAndTwoBlock(
                                blockDataBean, fragment.checkPrevBlockSpecial(index),
                                fragment.checkNextBlockSpecial(index)
                            )
                        if (temPair != null) tempList.add(ItemTypeHolder(4, temPair))
                    } catch (e: Throwable) {
                    }
                    "1154" -> try {
                        // With dataSource "0" this block kind is never built, so it contributes no
                        // holder. Any other value, such as "1" or "2", builds it.
                        if (dataSource != "0") {
                            // This builder also receives curMillTimes, the time value passed in by
                            // the creator of this action, instead of reading the clock itself. All
                            // blocks built in one call therefore share one reference time.
                            val temPair = fragment.buildFlashBlock(
                                blockDataBean, fragment.checkPrevBlockSpecial(index),
                                fragment.checkNextBlockSpecial(index),
                                curMillTimes
                            )
                            if (temPair != null) {
                                tempList.add(ItemTypeHolder(5, temPair))
                                // A block id is recorded only when dataSource is exactly "1" and
                                // isDynamic is exactly "y", and only after a holder was added. For
                                // example, dataSource "2" with isDynamic "y" still shows the block
                                // but records no id. The same rule is repeated for the 2002/2010,
                                // 2020 and 2019 branches.
                                if (dataSource == "1" && blockDataBean.isDynamic == "y") fragment.fetchDynamicBlockIds.add(
                                    blockDataBean.blockId
                                )
                            }
                        }
                    } catch (e: Throwable) {
                    }
                    "1155" -> try {
                        val temPair =
                            fragment.buildTitleImageBlock(
                                blockDataBean, fragment.checkPrevBlockSpecial(index),
                                fragment.checkNextBlockSpecial(index)
                            )
                        if (temPair != null) tempList.add(ItemTypeHolder(6, temPair))
                    } catch (e: Throwable) {
                    }
                    "1156" -> try {
                        val temPair =
                            fragment.buildSideCommodityBlock(
                                blockDataBean, fragment.checkPrevBlockSpecial(index),
                                fragment.checkNextBlockSpecial(index)
                            )
                        if (temPair != null) tempList.add(ItemTypeHolder(8, temPair))
                    } catch (e: Throwable) {
                    }
                    "1157" -> try {
                        val temPair =
                            fragment.buildImageOneBlock(
                                blockDataBean, fragment.checkPrevBlockSpecial(index),
                                fragment.checkNextBlockSpecial(index)
                            )
                        if (temPair != null) tempList.add(ItemTypeHolder(9, temPair))
                    } catch (e: Throwable) {
                    }
                    "1158" -> try {
                        val temPair =
                            fragment.buildImageTwoBlock(
                                blockDataBean, fragment.checkPrevBlockSpecial(index),
                                fragment.checkNextBlockSpecial(index)
                            )
                        if (temPair != null) tempList.add(ItemTypeHolder(10, temPair))
                    } catch (e: Throwable) {
                    }
                    "1159" -> try {
                        val temPair =
                            fragment.buildTopCommodityBlock(
                                blockDataBean, fragment.checkPrevBlockSpecial(index),
                                fragment.checkNextBlockSpecial(index)
                            )
                        if (temPair != null) tempList.add(ItemTypeHolder(11, temPair))
                    } catch (e: Throwable) {
                    }

                    "1160" -> try {
                        val temPair =
                            fragment.buildSideCommodityJumpBlock(
                                blockDataBean, fragment.checkPrevBlockSpecial(index),
                                fragment.checkNextBlockSpecial(index)
                            )
                        if (temPair != null) tempList.add(ItemTypeHolder(13, temPair))
                    } catch (e: Throwable) {
                    }

                    "1161" -> try {
                        val temPair = fragment.buildTabCommodityBlock(
                            blockDataBean, fragment.checkPrevBlockSpecial(index),
                            fragment.checkNextBlockSpecial(index)
                        )
                        if (temPair != null) tempList.add(ItemTypeHolder(14, temPair))
                    } catch (e: Throwable) {
                    }

                    "1162" -> try {
                        val temPair =
                            fragment.buildJumpBlock(
                                blockDataBean, fragment.checkPrevBlockSpecial(index),
                                fragment.checkNextBlockSpecial(index)
                            )
                        if (temPair != null) {
                            // The item type depends on the built result. TextUtils.isEmpty is true
                            // for both null and "", so a title of null or "" gives type 16, and
                            // any other title gives type 17.
                            if (!TextUtils.isEmpty(temPair.title)) tempList.add(
                                ItemTypeHolder(
                                    17,
                                    temPair
                                )
                            ) else tempList.add(ItemTypeHolder(16, temPair))
                        }
                    } catch (e: Throwable) {
                    }

                    "1163" -> try {
                        val temPair =
                            fragment.buildEmptyBlock(
                                blockDataBean, fragment.checkPrevBlockSpecial(index),
                                fragment.checkNextBlockSpecial(index)
                            )
                        if (temPair != null) tempList.add(ItemTypeHolder(18, temPair))
                    } catch (e: Throwable) {
                    }
                    "1173" -> try {
                        // This uses the same dataSource "0" gate as the 1154 branch. Unlike that
                        // branch, it never records a dynamic block id, even for isDynamic "y".
                        if (dataSource != "0") {
                            val temPair = fragment.buildMarketingBlock(
                                blockDataBean, fragment.checkPrevBlockSpecial(index),
                                fragment.checkNextBlockSpecial(index),
                                curMillTimes
                            )
                            if (temPair != null) tempList.add(ItemTypeHolder(25, temPair))
                        }
                    } catch (e: Throwable) {
                    }
                    "1175" -> try {
                        val temPair =
                            fragment.buildLiveBlock(
                                blockDataBean, fragment.checkPrevBlockSpecial(index),
                                fragment.checkNextBlockSpecial(index)
                            )
                        if (temPair != null) tempList.add(ItemTypeHolder(24, temPair))
                    } catch (e: Throwable) {
                    }
                    "2002", "2010" -> try {
                        // Both model ids "2002" and "2010" go through the same builder and end up
                        // as the same item type 26.
                        val temPair =
                            fragment.buildFourGridBlock(
                                blockDataBean, fragment.checkPrevBlockSpecial(index),
                                fragment.checkNextBlockSpecial(
                                    index
                                ), curMillTimes
                            )
                        if (temPair != null) {
                            tempList.add(ItemTypeHolder(26, temPair))
                            if (dataSource == "1" && blockDataBean.isDynamic == "y") fragment.fetchDynamicBlockIds.add(
                                blockDataBean.blockId
                            )
                        }
                    } catch (e: Throwable) {
                    }
                    "2004" -> try {
                        val temPair =
                            fragment.buildHotSpotBlock(
                                blockDataBean, fragment.checkPrevBlockSpecial(index),
                                fragment.checkNextBlockSpecial(index)
                            )
                        if (temPair != null) tempList.add(ItemTypeHolder(28, temPair))
                    } catch (e: Throwable) {
                    }
                    "2015" -> {}
                    "2020" -> try {
                        val temPair =
                            fragment.buildBannerMixedBlock(
                                blockDataBean, fragment.checkPrevBlockSpecial(index),
                                fragment.checkNextBlockSpecial(
                                    index
                                ), curMillTimes
                            )
                        if (temPair != null) {
                            tempList.add(ItemTypeHolder(31, temPair))
                            if (dataSource == "1" && blockDataBean.isDynamic == "y") fragment.fetchDynamicBlockIds.add(
                                blockDataBean.blockId
                            )
                        }
                    } catch (e: Throwable) {
                    }

                    "2023" -> try {
                        // Skipped for a logged-in user while no installment is selected
                        if (SettingsStore.getInstance()
                                .hasUserToken() && fragment.currInstallment == 0
                        ) continue
                        // This uses the same builder and item type 9 as the "1157" branch, so the
                        // two model ids render alike. The only difference is the skip condition
                        // above it. The continue there moves to the next block before the builder
                        // is called.
                        val temPair =
                            fragment.buildImageOneBlock(
                                blockDataBean, fragment.checkPrevBlockSpecial(index),
                                fragment.checkNextBlockSpecial(index)
                            )
                        if (temPair != null) tempList.add(ItemTypeHolder(9, temPair))
                    } catch (e: Throwable) {
                    }
                    "2018" -> try {
                        val temPair =
                            fragment.buildSideImageBlock(
                                blockDataBean, fragment.checkPrevBlockSpecial(index),
                                fragment.checkNextBlockSpecial(index)
                            )
                        if (temPair != null) tempList.add(ItemTypeHolder(33, temPair))
                    } catch (e: Throwable) {
                    }
                    "2019" -> try {
                        val temPair =
                            fragment.buildBannerGridBlock(
                                blockDataBean, fragment.checkPrevBlockSpecial(index),
                                fragment.checkNextBlockSpecial(
                                    index
                                ), curMillTimes
                            )
                        if (temPair != null) {
                            tempList.add(ItemTypeHolder(32, temPair))
                            if (dataSource == "1" && blockDataBean.isDynamic == "y") fragment.fetchDynamicBlockIds.add(
                                blockDataBean.blockId
                            )
                        }
                    } catch (e: Throwable) {
                    }
                    "2026" -> try {
                        val temPair =
                            fragment.buildSubsidyBlock(
                                blockDataBean, fragment.checkPrevBlockSpecial(index),
                                fragment.checkNextBlockSpecial(index)
                            )
                        if (temPair != null) tempList.add(ItemTypeHolder(34, temPair))
                    } catch (e: Throwable) {
                    }
                    "2025" -> try {
                        val temPair =
                            fragment.buildRankBlock(
                                blockDataBean, fragment.checkPrevBlockSpecial(index),
                                fragment.checkNextBlockSpecial(index)
                            )
                        if (temPair != null) tempList.add(ItemTypeHolder(35, temPair))
                    } catch (e: Throwable) {
                    }
                }
            }
        }
        // activity is null once the fragment is detached; in that case the countdowns are not
        // started but the callback below still runs. runOnUiThread runs the task at once only if
        // the caller is already on the UI thread. Otherwise it posts the task, and the countdowns
        // may start after action has received the list.
        fragment.activity?.runOnUiThread {
            fragment.countDownHelper?.startAll()
        }
        // The callback is called on whatever thread ran invoke, not necessarily the UI thread. It
        // receives the same list instance that was built here.
        action(tempList)
    }
}
