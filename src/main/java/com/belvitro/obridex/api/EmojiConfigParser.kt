/*
 * Parses a JSON config response into a ChatFaceBean that holds two paged sets of face items: the
 * "emoji" set and the "thisshop" set. parse reads an outer object whose "configValue" field is
 * itself a JSON string, parses that string a second time, and for each set keeps only the names
 * that appear in the set's name array and also have a non-empty file in the set's map, ordered by
 * each name's first appearance in the array. Emoji items get a full URL plus a local drawable ID
 * from getEmojiResId, and the flat emoji list is handed to FaceEmojiUtils.setFaceList. Both lists
 * are then split into pages of 20 and 8 items. Any exception is printed, and the bean is returned
 * with whatever was set before the failure.
 */
package com.belvitro.obridex.api

import android.text.TextUtils
import com.belvitro.common.net.parser.ApiRequest
import com.belvitro.obridex.bean.ChatFaceBean
import com.belvitro.obridex.bean.FaceItemBean
import com.belvitro.obridex.utils.FaceEmojiUtils
import com.thaifintech.obridex.R
import org.json.JSONObject

/**
 * Each call to parse builds a new ChatFaceBean from local maps and lists, so no parse state is
 * carried from one call to the next.
 */
class EmojiConfigParser : ApiRequest() {

    /**
     * parse never returns null. The caller can only tell failure from an empty config by checking
     * which of the bean's two list fields were assigned.
     */
    override fun parse(json: String?): ChatFaceBean {
        val faceBean = ChatFaceBean()
        try {
            // 解析thisshop配置
            val thisshopList = ArrayList<FaceItemBean>()

            // 解析emoji配置
            val emojiList = ArrayList<FaceItemBean>()

            // For null or empty input the bean is returned before either emojiList or thisshopList
            // is assigned.
            if (TextUtils.isEmpty(json)) return faceBean

            val jsonObject = JSONObject(json)
            // optString yields "" when "configValue" is missing. JSONObject("") then throws, and
            // the catch below turns that into an untouched bean.
            val configValue = jsonObject.optString("configValue")
            val configObj = JSONObject(configValue)

            // 解析thisshop表情
            val shopNameArray = configObj.optJSONArray("thisshopName")
            // optJSONArray and optJSONObject return null when a key is missing or holds the wrong
            // JSON type. The ?.let blocks below then skip that source, and the set ends up with no
            // items.
            val shopMapObj = configObj.optJSONObject("thisshopMap")
            // The base URLs fall back to "" when missing. An empty base drops every entry of its
            // set in the map loops below.
            val shopBaseUrl = configObj.optString("thisshopUrl")

            // 解析emoji表情
            val emojiNameArray = configObj.optJSONArray("emojiName")
            val emojiMapObj = configObj.optJSONObject("emojiMap")
            val emojiBaseUrl = configObj.optString("emojiUrl")

            // 构建完整的URL映射
            val originUrlfileMap = LinkedHashMap<String, String>()
            val fileUrlMap = LinkedHashMap<String, String>()

            // 处理emoji映射
            emojiMapObj?.let { mapObj ->
                mapObj.keys().forEach { key ->
                    if (!TextUtils.isEmpty(key)) {
                        // Only the file name is stored here, not a URL. The full URL is built
                        // after filtering, so that the raw file name can also be passed to
                        // getEmojiResId.
                        val fileValue = mapObj.optString(key)
                        // The emptiness of emojiBaseUrl is checked per entry, so a config without
                        // "emojiUrl" produces no emoji items even when the map is filled.
                        if (!TextUtils.isEmpty(fileValue) && !TextUtils.isEmpty(emojiBaseUrl)) {
                            originUrlfileMap[key] = fileValue
                        }
                    }
                }
            }

            // 解析emoji名称
            emojiNameArray?.let { nameArray ->
                for (i in 0 until nameArray.length()) {
                    // The name array fixes the display order. Names that are not in the map are
                    // skipped. A repeated name keeps its first position, because the LinkedHashMap
                    // only overwrites the value. For example, names ["a","b","a"] with map {a:
                    // x.png} give fileUrlMap {a: x.png}.
                    val originUrl = nameArray.optString(i, "")
                    if (!TextUtils.isEmpty(originUrl)) {
                        val file = originUrlfileMap[originUrl]
                        if (!TextUtils.isEmpty(file)) {
                            // TextUtils.isEmpty is true for null, so file is non-null once the
                            // check passes.
                            fileUrlMap[originUrl] = file!!
                        }
                    }
                }
            }

            for (key in fileUrlMap.keys) {
                val file = fileUrlMap[key]
                val fullUrl = emojiBaseUrl + file
                // 获取本地资源ID
                val resId = getEmojiResId(file)
                emojiList.add(FaceItemBean(key, fullUrl, resId, 1)) // type = 1 (emoji)
            }

            // The flat, ungrouped list is registered before paging. The pages below reuse the same
            // FaceItemBean objects rather than copies.
            FaceEmojiUtils.setFaceList(emojiList)
            // 将emoji分组，每20个一组
            val emojiGroups = ArrayList<ArrayList<FaceItemBean>>()
            // Integer division and remainder split the list into full pages of 20 plus one short
            // page. For 45 items, groupCount is 2 and remainder is 5, giving pages of 20, 20 and
            // 5.
            val groupCount = emojiList.size / 20
            val remainder = emojiList.size % 20

            // 创建完整的分组
            for (i in 0 until groupCount) {
                val group = ArrayList<FaceItemBean>()
                for (j in 0 until 20) {
                    // The flat index i * 20 + j walks the items in order, so page 1 holds items 0
                    // to 19, page 2 holds items 20 to 39, and so on.
                    group.add(emojiList[i * 20 + j])
                }
                emojiGroups.add(group)
            }

            // 处理剩余的表情（如果有）
            if (remainder > 0) {
                val lastGroup = ArrayList<FaceItemBean>()
                for (i in 0 until remainder) {
                    // The short page starts right after the last full page. For 45 items that is
                    // index 40, and it takes items 40 to 44.
                    lastGroup.add(emojiList[groupCount * 20 + i])
                }
                emojiGroups.add(lastGroup)
            }

            // The list is assigned even when it is empty (zero items give no pages), unlike the
            // early return for empty input.
            faceBean.emojiList = emojiGroups

            // 处理thisshop表情
            val originMap = LinkedHashMap<String, String>()
            // Unlike the emoji path, urlMap stores the finished URL directly, because shop items
            // need no local drawable lookup. originMap then filters and reorders it by
            // "thisshopName".
            val urlMap = LinkedHashMap<String, String>()

            shopMapObj?.let { mapObj ->
                mapObj.keys().forEach { key ->
                    if (!TextUtils.isEmpty(key)) {
                        val fileValue = mapObj.optString(key)
                        if (!TextUtils.isEmpty(fileValue) && !TextUtils.isEmpty(shopBaseUrl)) {
                            // As with emoji entries, a missing "thisshopUrl" drops every shop
                            // entry.
                            urlMap[key] = shopBaseUrl + fileValue
                        }
                    }
                }
            }

            shopNameArray?.let { nameArray ->
                for (i in 0 until nameArray.length()) {
                    val originUrl = nameArray.optString(i, "")
                    if (!TextUtils.isEmpty(originUrl)) {
                        // Lookups by name again drop names that are not in the map. Repeated names
                        // keep the position where they first appeared.
                        val fullUrl = urlMap[originUrl]
                        if (!TextUtils.isEmpty(fullUrl)) {
                            originMap[originUrl] = fullUrl!!
                        }
                    }
                }
            }

            for (key in originMap.keys) {
                val fullUrl = originMap[key]
                // The three-argument constructor is used here, so shop items carry no drawable ID.
                thisshopList.add(FaceItemBean(key, fullUrl, 1)) // type = 1
            }

            // 将thisshop分组，每8个一组
            val thisshopGroups = ArrayList<ArrayList<FaceItemBean>>()
            // Pages hold 8 items here. For 19 items, shopGroupCount is 2 and shopRemainder is 3,
            // giving pages of 8, 8 and 3.
            val shopGroupCount = thisshopList.size / 8
            val shopRemainder = thisshopList.size % 8

            // 创建完整的分组
            for (i in 0 until shopGroupCount) {
                val group = ArrayList<FaceItemBean>()
                for (j in 0 until 8) {
                    group.add(thisshopList[i * 8 + j])
                }
                thisshopGroups.add(group)
            }

            // 处理剩余的表情（如果有）
            if (shopRemainder > 0) {
                val lastGroup = ArrayList<FaceItemBean>()
                for (i in 0 until shopRemainder) {
                    // The short page starts at index shopGroupCount * 8. For 19 items that is
                    // index 16, and it takes items 16 to 18.
                    lastGroup.add(thisshopList[shopGroupCount * 8 + i])
                }
                thisshopGroups.add(lastGroup)
            }

            // This list is set last. An exception thrown in the shop steps leaves the bean with
            // emojiList set but thisshopList not set.
            faceBean.thisshopList = thisshopGroups

        } catch (e: Exception) {
            // Errors are only printed and never rethrown, so a bad config still reaches the caller
            // as a normally returned bean.
            e.printStackTrace()
        }
        return faceBean
    }

    private fun getEmojiResId(file: String?): Int {
        return when (file) {
            "emoji_0@2x.png" -> R.drawable.emoji_no
            "emoji_1@2x.png" -> R.drawable.emoji_ok
            "emoji_2@2x.png" -> R.drawable.emoji_xiayu
            "emoji_3@2x.png" -> R.drawable.emoji_memeda
            "emoji_4@2x.png" -> R.drawable.emoji_pinpang
            "emoji_5@2x.png" -> R.drawable.emoji_bianbian
            "emoji_6@2x.png" -> R.drawable.emoji_xinfeng
            "emoji_7@2x.png" -> R.drawable.emoji_touxiao
            "emoji_8@2x.png" -> R.drawable.emoji_aoman
            "emoji_9@2x.png" -> R.drawable.emoji_zaijian
            "emoji_10@2x.png" -> R.drawable.emoji_lenghan
            "emoji_11@2x.png" -> R.drawable.emoji_diaoxie
            "emoji_12@2x.png" -> R.drawable.emoji_dao
            "emoji_13@2x.png" -> R.drawable.emoji_shanchu
            "emoji_14@2x.png" -> R.drawable.emoji_gouyin
            "emoji_15@2x.png" -> R.drawable.emoji_fadai
            "emoji_16@2x.png" -> R.drawable.emoji_fadou
            "emoji_17@2x.png" -> R.drawable.emoji_kelian
            "emoji_18@2x.png" -> R.drawable.emoji_keai
            "emoji_19@2x.png" -> R.drawable.emoji_youhengheng
            "emoji_20@2x.png" -> R.drawable.emoji_youtaiji
            "emoji_21@2x.png" -> R.drawable.emoji_youchetou
            "emoji_22@2x.png" -> R.drawable.emoji_tu
            "emoji_23@2x.png" -> R.drawable.emoji_xia
            "emoji_24@2x.png" -> R.drawable.emoji_zhouma
            "emoji_25@2x.png" -> R.drawable.emoji_kafei
            "emoji_26@2x.png" -> R.drawable.emoji_pijiu
            "emoji_27@2x.png" -> R.drawable.emoji_xu
            "emoji_28@2x.png" -> R.drawable.emoji_huitou
            "emoji_29@2x.png" -> R.drawable.emoji_kun
            "emoji_30@2x.png" -> R.drawable.emoji_huaixiao
            "emoji_31@2x.png" -> R.drawable.emoji_duoyun
            "emoji_32@2x.png" -> R.drawable.emoji_dabin
            "emoji_33@2x.png" -> R.drawable.emoji_daku
            "emoji_34@2x.png" -> R.drawable.emoji_taiyang
            "emoji_35@2x.png" -> R.drawable.emoji_fendou
            "emoji_36@2x.png" -> R.drawable.emoji_naipin
            "emoji_37@2x.png" -> R.drawable.emoji_weiqu
            "emoji_38@2x.png" -> R.drawable.emoji_haixiu
            "emoji_39@2x.png" -> R.drawable.emoji_ganga
            "emoji_40@2x.png" -> R.drawable.emoji_zuohengheng
            "emoji_41@2x.png" -> R.drawable.emoji_zuotaiji
            "emoji_42@2x.png" -> R.drawable.emoji_zuochetou
            "emoji_43@2x.png" -> R.drawable.emoji_chajin
            "emoji_44@2x.png" -> R.drawable.emoji_ruo
            "emoji_45@2x.png" -> R.drawable.emoji_qiang
            "emoji_46@2x.png" -> R.drawable.emoji_caidai
            "emoji_47@2x.png" -> R.drawable.emoji_caiqiu
            "emoji_48@2x.png" -> R.drawable.emoji_deyi
            "emoji_49@2x.png" -> R.drawable.emoji_weixiao
            "emoji_50@2x.png" -> R.drawable.emoji_xinsuile
            "emoji_51@2x.png" -> R.drawable.emoji_kuaikule
            "emoji_52@2x.png" -> R.drawable.emoji_ouhuo
            "emoji_53@2x.png" -> R.drawable.emoji_nu
            "emoji_54@2x.png" -> R.drawable.emoji_jinkong
            "emoji_55@2x.png" -> R.drawable.emoji_jinya
            "emoji_56@2x.png" -> R.drawable.emoji_hanxiao
            "emoji_57@2x.png" -> R.drawable.emoji_shouqiang
            "emoji_58@2x.png" -> R.drawable.emoji_dahaqian
            "emoji_59@2x.png" -> R.drawable.emoji_zhuakuang
            "emoji_60@2x.png" -> R.drawable.emoji_zhemo
            "emoji_61@2x.png" -> R.drawable.emoji_koubi
            "emoji_62@2x.png" -> R.drawable.emoji_baobao
            "emoji_63@2x.png" -> R.drawable.emoji_baoquan
            "emoji_64@2x.png" -> R.drawable.emoji_quantou
            "emoji_65@2x.png" -> R.drawable.emoji_huishou
            "emoji_66@2x.png" -> R.drawable.emoji_woshou
            "emoji_67@2x.png" -> R.drawable.emoji_piezui
            "emoji_68@2x.png" -> R.drawable.emoji_cahan
            "emoji_69@2x.png" -> R.drawable.emoji_qiaoda
            "emoji_70@2x.png" -> R.drawable.emoji_yun
            "emoji_71@2x.png" -> R.drawable.emoji_yueliang
            "emoji_72@2x.png" -> R.drawable.emoji_bangbangtang
            "emoji_73@2x.png" -> R.drawable.emoji_qiche
            "emoji_74@2x.png" -> R.drawable.emoji_shafa
            "emoji_75@2x.png" -> R.drawable.emoji_liuhan
            "emoji_76@2x.png" -> R.drawable.emoji_liulei
            "emoji_77@2x.png" -> R.drawable.emoji_jidong
            "emoji_78@2x.png" -> R.drawable.emoji_dengpao
            "emoji_79@2x.png" -> R.drawable.emoji_zhadan
            "emoji_80@2x.png" -> R.drawable.emoji_xiongmao
            "emoji_81@2x.png" -> R.drawable.emoji_baojing
            "emoji_82@2x.png" -> R.drawable.emoji_aini
            "emoji_83@2x.png" -> R.drawable.emoji_aixin
            "emoji_84@2x.png" -> R.drawable.emoji_aiqing
            "emoji_85@2x.png" -> R.drawable.emoji_zhutou
            "emoji_86@2x.png" -> R.drawable.emoji_maomi
            "emoji_87@2x.png" -> R.drawable.emoji_xianwen
            "emoji_88@2x.png" -> R.drawable.emoji_meigui
            "emoji_89@2x.png" -> R.drawable.emoji_piaochong
            "emoji_90@2x.png" -> R.drawable.emoji_yiwen
            "emoji_91@2x.png" -> R.drawable.emoji_baiyan
            "emoji_92@2x.png" -> R.drawable.emoji_piqiu
            "emoji_93@2x.png" -> R.drawable.emoji_shuijiao
            "emoji_94@2x.png" -> R.drawable.emoji_ketou
            "emoji_95@2x.png" -> R.drawable.emoji_shiai
            "emoji_96@2x.png" -> R.drawable.emoji_lipingdai
            "emoji_97@2x.png" -> R.drawable.emoji_liwu
            "emoji_98@2x.png" -> R.drawable.emoji_lanqiu
            "emoji_99@2x.png" -> R.drawable.emoji_mifan
            "emoji_100@2x.png" -> R.drawable.emoji_qiudale
            "emoji_101@2x.png" -> R.drawable.emoji_hongshuangxi
            "emoji_102@2x.png" -> R.drawable.emoji_hongdenglong
            "emoji_103@2x.png" -> R.drawable.emoji_zhijin
            "emoji_104@2x.png" -> R.drawable.emoji_shenli
            "emoji_105@2x.png" -> R.drawable.emoji_se
            "emoji_106@2x.png" -> R.drawable.emoji_yao
            "emoji_107@2x.png" -> R.drawable.emoji_caidao
            "emoji_108@2x.png" -> R.drawable.emoji_dangao
            "emoji_109@2x.png" -> R.drawable.emoji_lazhu
            "emoji_110@2x.png" -> R.drawable.emoji_jiewu
            "emoji_111@2x.png" -> R.drawable.emoji_shuai
            "emoji_112@2x.png" -> R.drawable.emoji_xigua
            "emoji_113@2x.png" -> R.drawable.emoji_tiaopi
            "emoji_114@2x.png" -> R.drawable.emoji_xiangqi
            "emoji_115@2x.png" -> R.drawable.emoji_tiaosheng
            "emoji_116@2x.png" -> R.drawable.emoji_tiaotiao
            "emoji_117@2x.png" -> R.drawable.emoji_chexiang
            "emoji_118@2x.png" -> R.drawable.emoji_zhuanquan
            "emoji_119@2x.png" -> R.drawable.emoji_bishi
            "emoji_120@2x.png" -> R.drawable.emoji_ku
            "emoji_121@2x.png" -> R.drawable.emoji_chaopiao
            "emoji_122@2x.png" -> R.drawable.emoji_zuanjie
            "emoji_123@2x.png" -> R.drawable.emoji_shandian
            "emoji_124@2x.png" -> R.drawable.emoji_bizui
            "emoji_125@2x.png" -> R.drawable.emoji_naozhong
            "emoji_126@2x.png" -> R.drawable.emoji_yinxian
            "emoji_127@2x.png" -> R.drawable.emoji_nanguo
            "emoji_128@2x.png" -> R.drawable.emoji_yusan
            "emoji_129@2x.png" -> R.drawable.emoji_qingwa
            "emoji_130@2x.png" -> R.drawable.emoji_miantiao
            "emoji_131@2x.png" -> R.drawable.emoji_bianpao
            "emoji_132@2x.png" -> R.drawable.emoji_fengche
            "emoji_133@2x.png" -> R.drawable.emoji_feiwen
            "emoji_134@2x.png" -> R.drawable.emoji_feiji
            "emoji_135@2x.png" -> R.drawable.emoji_jie
            "emoji_136@2x.png" -> R.drawable.emoji_xiangjiao
            "emoji_137@2x.png" -> R.drawable.emoji_kulou
            "emoji_138@2x.png" -> R.drawable.emoji_maikefeng
            "emoji_139@2x.png" -> R.drawable.emoji_majiang
            "emoji_140@2x.png" -> R.drawable.emoji_guzhang
            "emoji_141@2x.png" -> R.drawable.emoji_ziya
            else -> 0
        }
    }

}
