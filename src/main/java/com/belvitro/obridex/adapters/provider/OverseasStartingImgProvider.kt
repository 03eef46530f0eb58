/*
 * Binds a home-page row of up to five promotional images. convert takes the row's ValueHolder
 * value, treats it as a list of BlockManage entries, and fills the views iv_1 to iv_5 by list
 * position. An entry is used only when its dataType is "2". When its dataResult is a String, it
 * becomes an image URL with a resize and quality suffix, and loadUrl puts that URL into the
 * matching ImageView. If the entry has a jump with a non-null type, a click listener that opens
 * jump.url through PageUtils is attached. Any exception during binding is printed, and the row
 * stays as far as it got.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.NewHomeDataBean
import com.belvitro.obridex.model.ValueHolder
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.PageUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * The activity is the context both for loading images and for opening the page on click.
 */
class OverseasStartingImgProvider(private val mActivity: BaseActivity) :
    BaseItemProvider<ValueHolder>() {

    /**
     * This layout is inflated for each row of this type. It must contain iv_1 to iv_5, because
     * convert looks up all five views before it reads any data.
     */
    override val layoutId: Int get() {
        return R.layout.module_recycle_item_overseas_starting_img_layout
    }

    /**
     * The multi-type adapter sends items whose type is 111 to this provider, so this number has to
     * differ from the other providers' types, such as 1019 and 1026.
     */
    override val itemViewType: Int get() {
        return 111
    }

    override fun convert(helper: BaseViewHolder, item: ValueHolder) {
        try {
            // value is untyped, so the row binds only when value is an ArrayList. Anything else,
            // including null, leaves all five views untouched.
            val itemDatas = item.value

            if (itemDatas is ArrayList<*>) {
                // The cast is unchecked, so elements are cast only when the loop reads them. An
                // element of another type throws at that point, and the catch below stops binding
                // for the remaining slots.
                val datas = itemDatas as ArrayList<NewHomeDataBean.BlockManageDataBean.BlockManage>

                val imageView1 = helper.getView<ImageView>(R.id.iv_1)
                val imageView2 = helper.getView<ImageView>(R.id.iv_2)
                val imageView3 = helper.getView<ImageView>(R.id.iv_3)
                val imageView4 = helper.getView<ImageView>(R.id.iv_4)
                val imageView5 = helper.getView<ImageView>(R.id.iv_5)

                // The first slot is the large banner and loads a wider image than the others
                datas.forEachIndexed { index, blockManage ->
                    if (blockManage.dataType == "2") {
                        // List position picks the slot: index 0 goes to iv_1, and so on up to
                        // index 4 in iv_5. Entries at index 5 or later are ignored, and a
                        // three-entry list fills only iv_1 to iv_3. An entry whose dataType is not
                        // "2" gets no image load and no listener.
                        when (index) {
                            0 -> {
                                // If dataResult is not a String, url1 stays empty and is still
                                // passed to loadUrl.
                                var url1 = ""
                                if (blockManage.dataResult is String) {
                                    // The suffix asks for a 1080-wide WebP at quality 80. How it
                                    // is joined to the raw value is decided inside
                                    // resolveImageUrl.
                                    url1 = ImageLoader.resolveImageUrl(
                                        blockManage.dataResult.toString(),
                                        "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                                    )
                                }
                                ImageLoader.loadUrl(
                                    mActivity,
                                    url1,
                                    imageView1
                                )
                                // A listener is set only when jump and jump.type are both
                                // non-null. The type's value is not checked further. The url is
                                // read from blockManage when the click happens, so a null url goes
                                // straight to openActivityUrl.
                                if (null != blockManage.jump) {
                                    if (blockManage.jump?.type != null) {
                                        imageView1.setOnClickListener {
                                            PageUtils.openActivityUrl(mActivity, blockManage.jump?.url)
                                        }
                                    }
                                }
                            }
                            // Slots 1 to 4 repeat the slot 0 steps with their own view and a
                            // 720-wide suffix. Any change to the loading or click rules has to be
                            // made in all five branches.
                            1 -> {
                                var url2 = ""
                                if (blockManage.dataResult is String) {
                                    url2 = ImageLoader.resolveImageUrl(
                                        blockManage.dataResult.toString(),
                                        "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"
                                    )
                                }
                                ImageLoader.loadUrl(
                                    mActivity,
                                    url2,
                                    imageView2
                                )
                                if (null != blockManage.jump) {
                                    if (blockManage.jump?.type != null) {
                                        imageView2.setOnClickListener {
                                            PageUtils.openActivityUrl(mActivity, blockManage.jump?.url)
                                        }
                                    }
                                }
                            }
                            2 -> {
                                var url3 = ""
                                if (blockManage.dataResult is String) {
                                    url3 = ImageLoader.resolveImageUrl(
                                        blockManage.dataResult.toString(),
                                        "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"
                                    )
                                }
                                ImageLoader.loadUrl(
                                    mActivity,
                                    url3,
                                    imageView3
                                )
                                if (null != blockManage.jump) {
                                    if (blockManage.jump?.type != null) {
                                        imageView3.setOnClickListener {
                                            PageUtils.openActivityUrl(mActivity, blockManage.jump?.url)
                                        }
                                    }
                                }
                            }
                            3 -> {
                                var url4 = ""
                                if (blockManage.dataResult is String) {
                                    url4 = ImageLoader.resolveImageUrl(
                                        blockManage.dataResult.toString(),
                                        "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"
                                    )
                                }
                                ImageLoader.loadUrl(
                                    mActivity,
                                    url4,
                                    imageView4
                                )
                                if (null != blockManage.jump) {
                                    if (blockManage.jump?.type != null) {
                                        imageView4.setOnClickListener {
                                            PageUtils.openActivityUrl(
                                                mActivity,
                                                blockManage.jump?.url
                                            )
                                        }
                                    }
                                }
                            }
                            4 -> {
                                var url5 = ""
                                if (blockManage.dataResult is String) {
                                    url5 = ImageLoader.resolveImageUrl(
                                        blockManage.dataResult.toString(),
                                        "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"
                                    )
                                }
                                ImageLoader.loadUrl(
                                    mActivity,
                                    url5,
                                    imageView5
                                )
                                if (null != blockManage.jump) {
                                    if (blockManage.jump?.type != null) {
                                        imageView5.setOnClickListener {
                                            PageUtils.openActivityUrl(
                                                mActivity,
                                                blockManage.jump?.url
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions are printed rather than rethrown, so a bad entry does not propagate out
            // of convert. Slots bound before the failure keep their image and listener.
            e.printStackTrace()
        }
    }

}
