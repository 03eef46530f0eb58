/*
 * Shows a bottom-sheet share dialog. The companion factory packs the share content, channel type,
 * earn info and title settings into fragment arguments and setters, and onAttach reads them back.
 * onViewCreated builds the grid of targets from channelType and shareBean, asks for a short link
 * and, if requested, looks up a coins task. It then routes each item click by record type to
 * ShareManager, an SMS intent, a gallery save or router navigation before calling the optional
 * callback. coinsTask is shared state: fetchCoinsTask fills it, and the dismiss action registered
 * with ShareManager reports it before closing.
 */
package com.belvitro.obridex.weight.dialog

import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.CoinsTaskBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.LoginGuard
import com.belvitro.obridex.ObridexApp
import com.belvitro.obridex.adapters.ShareComponentAdapter
import com.belvitro.obridex.api2.CustomerServiceApi
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.bean.ShareBean
import com.belvitro.obridex.bean.ShortLinkBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.StatusRecord
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ShareManager
import com.belvitro.obridex.utils.TextFormatHelper
import com.belvitro.obridex.weight.view.CoinsView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.FileUtils
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class ShareComponentDialog : BaseDialogFragment() {
	/**
	 * Called once per grid click with the clicked record, after the type-specific handling, even
	 * when that handling has already called dismiss.
	 */
	interface ShareItemCallback {
		fun onItemSelected(item: StatusRecord)
	}

	companion object {
		/**
		 * A null bean skips the page-name and route stamping and is stored as null. A null
		 * titleType is not put in the bundle, so onAttach keeps the null set by setTitleConfig,
		 * and onViewCreated then takes the plain-text title branch.
		 */
		private fun present(
			activity: FragmentActivity,
			bean: ShareBean?,
			channelType: Int,
			autoLoadCoins: Boolean,
			earnAmount: String?,
			earnLabel: String?,
			titleText: String?,
			titleType: Int?,
			coinsText: String?,
			callback: ShareItemCallback?
		) {
			val dialog = ShareComponentDialog()
			val bundle = Bundle()
			bean?.pgName = PageAnalyzer.getPageTitle(activity)
			bean?.rgName = PageAnalyzer.getActivityRoute(activity)
			bundle.putParcelable("shareBean", bean)
			bundle.putInt("channelType", channelType)
			bundle.putBoolean("autoLoadCoins", autoLoadCoins)
			bundle.putString("earnAmount", earnAmount)
			bundle.putString("earnLabel", earnLabel)
			bundle.putString("titleText", titleText)
			titleType?.let { bundle.putInt("titleType", it) }
			bundle.putString("coinsText", coinsText)
			dialog.arguments = bundle
			// Earn info, title config and the coins flag are also kept in the bundle and read
			// back in onAttach; the callback is only a field and is not restored on recreation.
			dialog.setAutoLoadCoins(autoLoadCoins)
			dialog.setEarnInfo(earnAmount, earnLabel)
			dialog.setTitleConfig(titleText, titleType, coinsText)
			dialog.setItemCallback(callback)
			dialog.showFromActivity(activity, "share")
		}

		/**
		 * [bean] 分享内容
		 */
		fun show(
			mActivity: FragmentActivity,
			bean: ShareBean?,
			channelType: Int = 0,
			autoLoadCoins: Boolean = false,
			callback: ShareItemCallback? = null
		) {
			// Passing -1 as titleType and an empty coinsText keeps the localized default title and
			// leaves the coins view hidden unless the coins lookup fills it.
			present(mActivity, bean, channelType, autoLoadCoins, "", "", "", -1, "", callback)
		}

		/**
		 * 分销详情逻辑
		 *
		 * [bean] 分享内容
		 */
		fun showWithTitle(
			mActivity: FragmentActivity,
			bean: ShareBean?,
			channelType: Int,
			autoLoadCoins: Boolean,
			earnAmount: String?,
			earnLabel: String?,
			callback: ShareItemCallback?
		) {
			present(mActivity, bean, channelType, autoLoadCoins, earnAmount, earnLabel, "", -1, "", callback)
		}

		/**
		 * Coins样式逻辑
		 *
		 * [bean] 分享内容
		 */
		fun showWithCoins(
			mActivity: FragmentActivity,
			bean: ShareBean?,
			autoLoadCoins: Boolean = false,
			titleText: String?,
			titleType: Int?,
			coinsText: String?,
			callback: ShareItemCallback? = null
		) {
			// Always uses channel type 2, so none of the channel-specific grid items are added,
			// and the coins lookup uses the activity task code.
			present(mActivity, bean, 2, autoLoadCoins, "", "", titleText, titleType, coinsText, callback)
		}
	}

	private var shareBean: ShareBean? = null
	/**
	 * Decides which grid items appear and which coins task code is used: 1 and 3 add save-image,
	 * 4, 7 and 9 add community items, 5 adds QR, 6 adds generate-card, and 3 and 8 select the
	 * goods task.
	 */
	private var channelType: Int? = 0
	private var earnAmount: String? = null
	private var earnLabel: String? = null
	private var autoLoadCoins: Boolean = false
	private var titleText: String? = null
	/**
	 * -1 keeps the localized title, 1 renders titleText as HTML, and any other value, including
	 * null, shows titleText or falls back to the default.
	 */
	private var titleType: Int? = -1
	private var coinsText: String? = null
	private var itemCallback: ShareItemCallback? = null

	private lateinit var titleView: TextView
	private lateinit var coinsView: CoinsView
	private lateinit var tipsView: TextView
	private lateinit var recyclerView: RecyclerView
	private lateinit var closeView: TextView
	private var adapter: ShareComponentAdapter? = null
	/**
	 * Set only when the lookup returns a non-zero integralValue, and read by the dismiss action
	 * registered with ShareManager.
	 */
	private var coinsTask: CoinsTaskBean? = null

	fun setTitleConfig(titleText: String?, titleType: Int?, coinsText: String?) {
		this.titleText = titleText
		this.titleType = titleType
		this.coinsText = coinsText
	}

	fun setEarnInfo(amount: String?, label: String?) {
		earnAmount = amount
		earnLabel = label
	}

	fun setItemCallback(callback: ShareItemCallback?) {
		itemCallback = callback
	}

	fun setAutoLoadCoins(autoLoadCoins: Boolean) {
		this.autoLoadCoins = autoLoadCoins
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		arguments?.let {
			shareBean = it.getParcelable("shareBean")
			// Falls back to 0 when the key is missing, whatever the field held before.
			channelType = it.getInt("channelType", 0)
			// The current field values act as defaults here, so values from the setters survive
			// when a key is absent.
			autoLoadCoins = it.getBoolean("autoLoadCoins", autoLoadCoins)
			earnAmount = it.getString("earnAmount", earnAmount)
			earnLabel = it.getString("earnLabel", earnLabel)
			titleText = it.getString("titleText", titleText)
			if (it.containsKey("titleType")) titleType = it.getInt("titleType")
			coinsText = it.getString("coinsText", coinsText)
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.module_dialog_share_component_layout, container, false)
	}

	override fun onStart() {
		super.onStart()
		// Pins the window to the bottom at full width, with height wrapping the content.
		dialog?.window?.let { window ->
			val attributes = window.attributes
			attributes.gravity = Gravity.BOTTOM
			attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
			attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
			window.attributes = attributes
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		titleView = view.findViewById(R.id.tv_title)
		coinsView = view.findViewById(R.id.coins_view)
		val llTitle: LinearLayout = view.findViewById(R.id.ll_title)
		tipsView = view.findViewById(R.id.tv_tips)
		recyclerView = view.findViewById(R.id.rv)
		closeView = view.findViewById(R.id.tv_close)

		titleView.text = getLanguageString(R.string.share, "common\$common\$share_title")
		tipsView.text = getLanguageString(R.string.share_tips, "common\$common\$share_tips")
		closeView.text = getLanguageString(R.string.share_close, "common\$common\$share_close")

		// The empty -1 branch leaves the localized title set just above.
		if (titleType == -1) {
		} else if (titleType == 1) {
			titleView.text = Html.fromHtml(titleText)
		} else {
			titleView.text = if (!TextUtils.isEmpty(titleText)) titleText else getLanguageString(R.string.share, "common\$common\$share_title")
		}
		// coinsText is shown only when titleType is not -1, so the plain show path never displays
		// it.
		if (titleType != -1 && activity != null && !TextUtils.isEmpty(coinsText)) {
			coinsView.setCoins(coinsText, activity?.resources?.getDimension(R.dimen.sp_15)!!, R.color._FFFEAC2C)
			coinsView.visibility = View.VISIBLE
		}

		context?.let {
			recyclerView.layoutManager = GridLayoutManager(it, 4)
			val records = buildShareItems()
			adapter = ShareComponentAdapter(records)
			recyclerView.adapter = adapter
			// 分享回调：上报金币任务后关闭弹窗
			ShareManager.setDismissAction {
				coinsTask?.let { it1 -> reportCoinsTask(it1) }
				dismiss()
			}
		}

		shareBean?.let {
			val link = it.link
			var shareMsg = ""
			// Builds a query string in which the title is cut to 512 characters and the subtitle
			// to 300, both URL-encoded. The content part is added only when a subtitle exists.
			// Because shareMsg is never empty, whether the short-link request runs depends only on
			// link.
			shareMsg = if (!TextUtils.isEmpty(it.subtitle)) {
				"title=${TextFormatHelper.urlEncode(truncateText(it.title, 512))}&url=thisshop.com&srcUrl=${TextFormatHelper.urlEncode(it.imageUrlStr.toString())}&content=${TextFormatHelper.urlEncode(truncateText(it.subtitle, 300))}"
			} else
				"title=${TextFormatHelper.urlEncode(truncateText(it.title, 512))}&url=thisshop.com&srcUrl=${TextFormatHelper.urlEncode(it.imageUrlStr.toString())}"
			fetchShortLink(link, shareMsg)
		}

		// The coins lookup needs both the caller's flag and a logged-in token.
		if (autoLoadCoins && SettingsStore.getInstance().hasUserToken()) {
			fetchCoinsTask()
		}

		closeView.setOnClickListener {
			dismiss()
		}

		// Types 30, 31, 32, 33 and 34 log and share but do not dismiss in this handler. The
		// channel letters passed to logging are f, l, i, m, s, c and q.
		adapter?.setOnItemClickListener { adapter, _, position ->
			val record = adapter.data[position] as StatusRecord
			val act = activity ?: return@setOnItemClickListener
			when (record.type) {
				30 -> {
					logShareEvent(shareBean?.uuid, "f", shareBean?.pgName, shareBean?.rgName, shareBean?.pgId)
					ShareManager.share(act, ShareManager.facebookType, shareBean)
				}
				31 -> {
					logShareEvent(shareBean?.uuid, "l", shareBean?.pgName, shareBean?.rgName, shareBean?.pgId)
					ShareManager.share(act, ShareManager.lineType, shareBean)
				}
				32 -> {
					logShareEvent(shareBean?.uuid, "i", shareBean?.pgName, shareBean?.rgName, shareBean?.pgId)
					// For channel types 3 and 8 the Instagram tap is logged, but
					// ShareManager.share is not called.
					if (channelType != 3 && channelType != 8) {
						ShareManager.share(act, ShareManager.instagramType, shareBean)
					}
				}
				33 -> {
					logShareEvent(shareBean?.uuid, "m", shareBean?.pgName, shareBean?.rgName, shareBean?.pgId)
					ShareManager.share(act, ShareManager.messengerType, shareBean)
				}
				38 -> {
					// If starting the SMS activity throws, the exception is swallowed and dismiss
					// below still runs. The body is the title plus a space plus the
					// language-tagged link.
					try {
						logShareEvent(shareBean?.uuid, "s", shareBean?.pgName, shareBean?.rgName, shareBean?.pgId)
						val uri: Uri = Uri.parse("smsto:")
						val intent = Intent(Intent.ACTION_SENDTO, uri)
						intent.putExtra("sms_body", UrlParser.nullToEmpty(shareBean?.title) + " " + UrlParser.nullToEmpty(shareBean?.addLangToLinks))
						startActivity(intent)
					} catch (e: Exception) {
					}
					dismiss()
				}
				34 -> {
					logShareEvent(shareBean?.uuid, "c", shareBean?.pgName, shareBean?.rgName, shareBean?.pgId)
					ShareManager.share(act, ShareManager.copyType, shareBean)
				}
				35 -> {
					//保存图片
					if (channelType == 1 && LoginGuard.requestPermissionsForActivity(act, 6666)) {
						if (!TextUtils.isEmpty(shareBean?.imageStr)) {
							val context = ObridexApp.app
							FileUtils.saveImageToGallery(context, shareBean?.imageStr, "Thisshop")
							showToast(getLanguageString(R.string.payment_qr_save_success_tips, "payment_result_savePhotoTips"))
						}
					}
					dismiss()
				}
				36 -> {
					// Item 36 carries earnLabel as its payload, and that is sent on as itemId.
					if (SettingsStore.getInstance().hasUserToken()) {
						ARouter.getInstance().build("/home/main/distribution/detail/share/product")
							.withString("itemId", record.payload?.toString())
							.navigation()
					} else {
						ARouter.getInstance().build("/home/login/login").navigation()
					}
					dismiss()
				}
				39 -> {
					logShareEvent(shareBean?.uuid, "q", shareBean?.pgName, shareBean?.rgName, shareBean?.pgId)
					dismiss()
				}
				else -> {
					dismiss()
				}
			}
			itemCallback?.onItemSelected(record)
		}
	}

	/**
	 * Sends a report without waiting for the result, and it is not registered through
	 * addHttpHandler. It is skipped without a token or when integralValue parses to 0. Channel
	 * types 3 and 8 report the goods task code, and every other type reports the activity code.
	 */
	private fun reportCoinsTask(coinsTaskBean: CoinsTaskBean?) {
		if (SettingsStore.getInstance().hasUserToken() && DecimalUtils.parseInt(coinsTaskBean?.integralValue) != 0) {
			HttpManager.getInstance().post(
				MmsApi.maintainIntegralTaskAward(
					when (channelType) {
						3 -> "INTE_SHARING_GOODS_ACT"
						8 -> "INTE_SHARING_GOODS_ACT"
						else -> "INTE_SHARING_ACTIVITY"
					}
				), object : ResultListener<ResponseHandler<*>> {
					override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
					}

					override fun onFailure(e: HttpException, s: String?) {
					}
				}
			)
		}
	}

	private fun fetchCoinsTask() {
		// Clearing first means a failed or zero-value lookup leaves nothing to be reported by the
		// dismiss action.
		coinsTask = null
		addHttpHandler(
			HttpManager.getInstance().post(
				MmsApi.queryIntegralRuleInfo(
					when (channelType) {
						3 -> "INTE_SHARING_GOODS_ACT"
						8 -> "INTE_SHARING_GOODS_ACT"
						else -> "INTE_SHARING_ACTIVITY"
					}
				), object : ResultListener<ResponseHandler<CoinsTaskBean>> {
					override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CoinsTaskBean>) {
						// The bean is used only when handleError(null) returns true.
						if (resultData.handleError(null)) {
							val bean: CoinsTaskBean = resultData.data ?: return
							// If the fragment is no longer attached to an activity, the result is
							// dropped.
							val hostActivity: Activity = activity ?: return
							if (DecimalUtils.parseInt(bean.integralValue) != 0) {
								coinsTask = bean
								coinsView.setCoins(bean.integralValue, hostActivity.resources?.getDimension(R.dimen.sp_15)!!, R.color._FFFEAC2C)
								coinsView.visibility = View.VISIBLE
							}
						}
					}

					override fun onFailure(error: HttpException, msg: String?) {
					}
				}
			)
		)
	}

	/**
	 * Builds the grid in a fixed order: generate-card (channel 6), Facebook, Line, Instagram (only
	 * with a photo bean or imageStr), Messenger, SMS, QR (channel 5), Copy Link, then the channel
	 * extras, then earn. For example, channel 1 with an imageStr gives seven items, which fill two
	 * rows of the four-column grid.
	 */
	private fun buildShareItems(): ArrayList<StatusRecord> {
		val records = ArrayList<StatusRecord>()
		if (channelType == 6) {
			records.add(StatusRecord(40, "Generate Card", R.drawable.pic_generate_card))
		}
		records.add(StatusRecord(30, "Facebook", R.drawable.pic_facebook))
		records.add(StatusRecord(31, "Line", R.drawable.pic_line))
		if (shareBean?.sharePhotoBean != null || !TextUtils.isEmpty(shareBean?.imageStr)) {
			records.add(StatusRecord(32, "Instagram", R.drawable.pic_instagram, payload = channelType.toString()))
		}
		records.add(StatusRecord(33, "Messenger", R.drawable.pic_messenger))
		records.add(StatusRecord(38, "SMS", R.drawable.pic_sms))
		if (channelType == 5) {
			records.add(StatusRecord(39, "QR Code", R.drawable.pic_qrcode))
		}
		records.add(StatusRecord(34, "Copy Link", R.drawable.pic_copy_link))

		when (channelType) {
			1 -> records.add(
				StatusRecord(
					35,
					getLanguageString(R.string.save_image, "distribution_Button_saveImage"),
					R.drawable.ic_save
				)
			)
			3 -> records.add(
				StatusRecord(
					35,
					getLanguageString(R.string.save_image, "distribution_Button_saveImage"), R.drawable.ic_save, payload = channelType.toString()
				)
			)
			4 -> {
				records.add(
					StatusRecord(
						37,
						getLanguageString(R.string.community_feedback, "community_feedback_title"),
						R.drawable.ic_community_feedback
					)
				)
				records.add(
					StatusRecord(
						41,
						getLanguageString(R.string.no_like, "community_common_dislike"),
						R.drawable.ic_community_dislike
					)
				)
			}
			7 -> {
				records.add(
					StatusRecord(
						41,
						if ("y" == shareBean?.commonStr) getLanguageString(
							R.string.cancel_shield_author,
							"community_common_remove_shielding"
						) else getLanguageString(
							R.string.shield_author,
							"community_shield_author"
						),
						R.drawable.ic_community_shield
					)
				)
			}
			9 -> {
				records.add(
					StatusRecord(
						37,
						getLanguageString(R.string.community_feedback, "community_feedback_title"),
						R.drawable.ic_community_feedback
					)
				)
			}
		}
		// A non-empty earnAmount has to be numeric because it goes through toFloat. For example,
		// "12.5" adds an earn item labelled with the formatted amount, while "0" adds nothing.
		if (!TextUtils.isEmpty(earnAmount) && (earnAmount?.toFloat() ?: 0f) > 0f) {
			records.add(
				StatusRecord(
					36,
					NumberFormatter.formatMoney(earnAmount),
					R.drawable.ic_distribution_share_earn,
					payload = earnLabel ?: ""
				)
			)
		}
		return records
	}

	/**
	 * Null or empty input returns an empty string, and longer text keeps only its first maxLen
	 * characters. For example, "abcdef" with 3 gives "abc".
	 */
	private fun truncateText(text: String?, maxLen: Int): String {
		if (text == null || TextUtils.isEmpty(text)) {
			return ""
		} else {
			if (text.length > maxLen) {
				return text.take(maxLen)
			}
			return text
		}
	}

	private fun logShareEvent(
		uuid: String?,
		channel: String,
		pgName: String?,
		rgName: String?,
		pgId: String?
	) {
		// Logs a business event of type "sh" carrying the page name, route, channel letter, page
		// id and uuid, with every other slot null.
		AnalysisLogFileUtils.logBusinessEventDefault(
			"sh",
			pgName,
			rgName,
			null,
			null,
			channel,
			pgId,
			null,
			null,
			uuid,
			null
		)
	}

	/**
	 * On success with a non-empty shortUrl, this replaces shareBean.shareLink. On failure or an
	 * empty result the original link stays, and a share tapped before the response arrives uses
	 * whatever link is set at that moment.
	 */
	private fun fetchShortLink(link: String?, shareMsg: String?) {
		if (!TextUtils.isEmpty(link) && !TextUtils.isEmpty(shareMsg)) {
			addHttpHandler(
				HttpManager.getInstance().post(
					CustomerServiceApi.buildShareRequest(link!!, shareMsg!!),
					object : ResultListener<ResponseHandler<ShortLinkBean>> {
						override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<ShortLinkBean>) {
							if (resultData.handleError(null) && resultData.data != null) {
								if (!TextUtils.isEmpty(resultData.data?.shortUrl)) {
									shareBean?.shareLink = resultData.data?.shortUrl
								}
							}
						}

						override fun onFailure(error: HttpException, msg: String?) {
						}
					}
				)
			)
		}
	}

	override fun isDialogCancelable(): Boolean = true

	override fun getThemeResId(): Int = R.style.Theme_Dialog_BottomSheetDialog
}
