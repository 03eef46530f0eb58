package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.MultiItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 文件描述：商品标签
 **/
class GoodsTagAdapter(datas: MutableList<MultiItem>?) :
    BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder>(datas) {

    /**
     * The numbers are the item types MultiItem reports; each one must match a case in convert, or
     * that row binds nothing.
     */
    init {
        addItemType(3, R.layout.module_item_recycle_goods_tag_layout)
        addItemType(4, R.layout.module_item_recycle_goods_tag_2_layout)
        addItemType(1, R.layout.module_item_recycle_goods_tag_img_layout)
        addItemType(5, R.layout.module_item_recycle_goods_tag_plus_layout)
        addItemType(6, R.layout.module_item_recycle_goods_tag_free_stage_layout)
    }

    /**
     * Only one of activity and fragment is expected to be set. If both are set, image rows load
     * twice; if neither is set, they load nothing.
     */
    var activity: BaseActivity? = null
    var fragment: BaseFragment? = null

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: MultiItem) {
        // All views use getViewOrNull, so a layout missing an id leaves that view unset instead of
        // throwing.
        when (holder.itemViewType) {
            3 -> {
                val tvTag = holder.getViewOrNull<TextView>(R.id.tv_tag)
                val data = item.data
                if (data is GoodsDataListBean.DataTagBean) {
                    // Any typPlay other than 2, 3, 11 or 13 leaves the text as it was, so a
                    // recycled holder can still show an older tag.
                    when (data.typPlay) {
                        2 -> {//免费
                            tvTag?.text = LocalizedStrings.getString(
                                R.string.label_free,
                                "commodity\$commodity\$label_free"
                            )
                        }

                        // participateRule 2 or 3 marks the newcomer price; other values show the
                        // plain special price label.
                        3 ->
                            if (data.participateRule == 2 || data.participateRule == 3) {
                                //新人特价
                                tvTag?.text =
                                    LocalizedStrings.getString(R.string.new_comer_title, "activity_newComer_title")
                            } else {
                                //特价
                                tvTag?.text = LocalizedStrings.getString(
                                    R.string.special,
                                    "commodity\$commodity\$label_special"
                                )
                            }

                        13 -> {//Tcoin
                            // If integralMultiple is null, this shows "TCoin xnull".
                            tvTag?.text = "TCoin" + " x" + data.integralMultiple
                        }

                        11 -> {
                            tvTag?.text = LocalizedStrings.getString(
                                R.string.activity_fullReduction_title,
                                "activity_fullReduction_title"
                            )
                        }
                    }
                } else if (data is GoodsDataListBean.OperationsTagBean) {
                    // Only the exact language "en" uses the English name; every other language
                    // falls back to the local name.
                    tvTag?.text = if (LocalizedStrings.getLanguage() == "en") {
                        UrlParser.nullToEmpty(data.txtNameEn)
                    } else {
                        UrlParser.nullToEmpty(data.txtNameLocal)
                    }
                }
            }

            1 -> {
                val ivImg = holder.getViewOrNull<ImageView>(R.id.iv_img)
                val data = item.data
                if (data is GoodsDataListBean.OperationsTagBean) {
                    // When there is no image path, the local drawable in resId is shown instead.
                    if (!TextUtils.isEmpty(data.codImagePath)) {
                        if (activity != null) {
                            ImageLoader.loadUrl(
                                activity!!,
                                ImageLoader.resolveImageUrl(
                                    data.codImagePath,
                                    "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"
                                ),
                                ivImg,
                                0
                            )
                        }
                        if (fragment != null) {
                            ImageLoader.loadUrl(
                                fragment!!,
                                ImageLoader.resolveImageUrl(
                                    data.codImagePath,
                                    "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"
                                ),
                                ivImg,
                                0
                            )
                        }
                    } else {
                        if (activity != null) {
                            ImageLoader.loadResource(activity!!, data.resId, ivImg, 0)
                        }
                        if (fragment != null) {
                            ImageLoader.loadResource(fragment!!, data.resId, ivImg, 0)
                        }
                    }
                }
            }

            4 -> {
                val tvTag = holder.getViewOrNull<TextView>(R.id.tv_tag)
                val data = item.data
                if (data is GoodsDataListBean.OperationsTagBean) {
                    tvTag?.text = if (LocalizedStrings.getLanguage() == "en") {
                        UrlParser.nullToEmpty(data.txtNameEn)
                    } else {
                        UrlParser.nullToEmpty(data.txtNameLocal)
                    }
                }
            }

            5 -> {
                val tvTag = holder.getViewOrNull<TextView>(R.id.tv_plus)
                val data = item.data
                if (data is GoodsDataListBean.OperationsTagBean) {
                    tvTag?.text = if (LocalizedStrings.getLanguage() == "en") {
                        // Unlike types 3 and 4, there is no null guard here, so a null name
                        // appears as the text "null".
                        data.txtNameEn.toString()
                    } else {
                        data.txtNameLocal.toString()
                    }
                }
            }

            6 -> {
                val tvFreeNum = holder.getViewOrNull<TextView>(R.id.tv_free_num)
                val llFree = holder.getViewOrNull<LinearLayoutCompat>(R.id.ll_free)
                val data = item.data
                if (data is GoodsDataListBean.OperationsTagBean) {
                    // A null stageNum shows as "xnull".
                    tvFreeNum?.text = "x${data.stageNum}"
                    // A stageNum longer than one character, such as "12", gets the wider
                    // background. A null or one-character value gets the normal one.
                    val bgResId = if ((data.stageNum?.length ?: 0) > 1) {
                        R.drawable.ic_free_tag_2
                    } else {
                        R.drawable.ic_free_tag
                    }
                    llFree?.setBackgroundResource(bgResId)
                }
            }

        }//end when
    }

    fun setActivity(activity: BaseActivity?) {
        this.activity = activity
    }

    fun setFragment(fragment: BaseFragment?) {
        this.fragment = fragment
    }

}
