/*
 * Shows a bottom-anchored dialog where a user picks one of six fixed coin amounts and tips a
 * community post, or, for the post's own publisher, sees how many people tipped and the total
 * received. The post bean arrives through the fragment arguments in onAttach, and onCreateView
 * then finds the views, binds the post's reward data, wires clicks and starts a balance request.
 * The balance response and each amount selection both go through updateRewardState, which compares
 * the balance with the chosen amount to relabel the submit button. The submit click either retries
 * the balance load, sends the reward request, or leaves for the check-in screen. On dismissal, a
 * callback registered by the caller learns whether a reward went through.
 */
package com.belvitro.obridex.weight.dialog

import com.alibaba.android.arouter.launcher.ARouter
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.account.bean.UserMessageBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.CommunityPeopleAdapter
import com.belvitro.obridex.adapters.CommunityRewardAdapter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.api2.CustomerApi
import com.belvitro.obridex.bean.CommunityDetailBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.SpanTextFormatter
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.util.ResourceHelper
import app.http.client.HttpManager
import lib.view.tag.ChangeTagItem

class CommunityRewardDialog : BaseDialogFragment() {

    /**
     * Built by setOnDismissAction and fired from onDismiss; stays null if the caller never
     * registers an action.
     */
    private var onDismissListener: DialogInterface.OnDismissListener? = null
    /**
     * Read from the arguments in onAttach; while null, bindRewardViews shows nothing and the
     * submit click sends nothing.
     */
    private var communityDetailBean: CommunityDetailBean? = null

    private lateinit var ivClose: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvTcoinsTitle: TextView
    private lateinit var tvTcoinsNum: TextView
    private lateinit var rv: RecyclerView
    private lateinit var cslReward: ConstraintLayout
    private lateinit var tvReward: TextView
    private lateinit var rvPeople: RecyclerView
    private lateinit var ivMore: ImageView
    private lateinit var tvPeople: TextView
    private lateinit var tvNoPeople: TextView
    private lateinit var group: Group
    private lateinit var rewardAdapter: CommunityRewardAdapter

    /**
     * Kept as the server's string and parsed with toInt at each comparison; stays "0" if the
     * response carries an empty balance.
     */
    private var integralBalance: String = "0" // 用户积分余额
    /**
     * Set to "10", the first tier, in initView, and replaced on each grid click.
     */
    private var selectedReward: String = "" // 当前选中的奖励积分
    /**
     * Set only after a successful reward response, and read when the dialog is dismissed.
     */
    private var rewardSucceeded: Boolean = false // 标记是否打赏成功
    /**
     * While false, the submit click reloads the balance instead of comparing amounts, so a failed
     * first load gets retried.
     */
    private var balanceLoaded: Boolean = false // 余额是否已成功获取

    // 设置消失监听器
    fun setOnDismissAction(action: (Boolean) -> Unit) {
        // Wraps the caller's action so it receives rewardSucceeded as it stands at dismissal time;
        // calling this again replaces the earlier action.
        onDismissListener = DialogInterface.OnDismissListener { _ ->
            action(rewardSucceeded)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let { bundle ->
            communityDetailBean = bundle.getParcelable("communityDetailBean")
        }
    }

    /**
     * The order matters: initView fills the lateinit views and rewardAdapter, which
     * bindRewardViews and initListener then use, and the balance request starts last because its
     * callback writes to tvTcoinsNum.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_community_reward_layout, container, false)
        initView(view)
        bindRewardViews()
        initListener()
        loadUserBalance() // 加载用户积分余额
        return view
    }

    // 获取用户积分余额并更新UI
    private fun loadUserBalance() {
        addHttpHandler(
            HttpManager.getInstance().post(CustomerApi.getUserBasicInfo(), object : ResultListener<ResponseHandler<UserMessageBean>> {
                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<UserMessageBean>) {
                    // Only a response that passes handleServerError with a non-null body marks the
                    // balance as loaded and refreshes the button state.
                    if (resultData.handleServerError()) {
                        val basicInfo = resultData.data
                        if (basicInfo != null) {
                            // Hands the fresh user info to the session cache before the dialog
                            // reads the balance from it.
                            SessionCacheHelper.handleWakeupMessage(basicInfo)
                            balanceLoaded = true
                            if (!TextUtils.isEmpty(basicInfo.integralBalance)) {
                                integralBalance = basicInfo.integralBalance
                            }
                            updateRewardState()
                        }
                    }
                }

                // The flag stays false here, so the next submit click repeats this request instead
                // of submitting.
                override fun onFailure(e: HttpException, s: String?) {
                    showNetFailure(e)
                }
            })
        )
    }

    // 从 CommunityDetailBean 中绑定打赏相关数据到视图
    private fun bindRewardViews() {
        // Two layouts: a viewer who is not the publisher gets the reward controls (group) and a
        // count line, while the publisher gets no controls and a count-plus-total line with a coin
        // icon.
        communityDetailBean?.let { bean ->
            if (bean.publisherId != SettingsStore.getInstance().userAccount) {
                // 不是作者
                group.visibility = View.VISIBLE
                // Puts the reward count into the {T} placeholder of the localized text, drawn in
                // its own color.
                context?.let { ctx ->
                    SpanTextFormatter
                        .setTextWithConfigArray(tvPeople,
                            getLanguageString(R.string.community_reward_author, "community_common_DetailRewardAuthor"),
                            ChangeTagItem("{T}", bean.rewardNum.toString(),
                                ResourceHelper.getColor(ctx, R.color._FFF34602)
                            )
                        )
                }
                val communityPeopleAdapter = CommunityPeopleAdapter(this, bean.rewardHearUrlList)
                rvPeople.adapter = communityPeopleAdapter

                if (bean.rewardNum > 0) {
                    rvPeople.visibility = View.VISIBLE
                    tvPeople.visibility = View.VISIBLE
                    // More than ten tippers shows the more icon: rewardNum 12 shows it, rewardNum
                    // 10 hides it.
                    if (bean.rewardNum > 10) {
                        // 显示更多图标
                        ivMore.visibility = View.VISIBLE
                    } else {
                        ivMore.visibility = View.GONE
                    }
                } else {
                    rvPeople.visibility = View.GONE
                    tvPeople.visibility = View.GONE
                }
            } else {
                // The publisher cannot tip their own post, so the selection grid and button are
                // hidden.
                group.visibility = View.GONE
                context?.let { ctx ->
                    SpanTextFormatter
                        .setTextWithConfigArray(tvPeople,
                            getLanguageString(R.string.community_reward_author_tcoin, "community_common_DetailRewardAuthor_Tcoin"),
                            ChangeTagItem("{T}", bean.rewardNum.toString(),
                                ResourceHelper.getColor(ctx, R.color._FFF34602)
                            ),
                            ChangeTagItem("{T1}", bean.amtRewardTotal.toString(),
                                ResourceHelper.getColor(ctx, R.color._FF333333)
                            )
                        )
                    // Appends a 15dp coin image span after the formatted text, next to the {T1}
                    // total.
                    tvPeople.append(SpannableUtils.createImageSpanFromResource(ctx, R.drawable.ic_coins_2, DensityUtils.dpToPx(ctx, 15f)))
                }
                val communityPeopleAdapter = CommunityPeopleAdapter(this, bean.rewardHearUrlList)
                rvPeople.adapter = communityPeopleAdapter

                if (bean.rewardNum > 0) {
                    rvPeople.visibility = View.VISIBLE
                    tvPeople.visibility = View.VISIBLE
                    tvNoPeople.visibility = View.GONE
                    if (bean.rewardNum > 10) {
                        // 显示更多图标
                        ivMore.visibility = View.VISIBLE
                    } else {
                        ivMore.visibility = View.GONE
                    }
                } else {
                    rvPeople.visibility = View.GONE
                    tvPeople.visibility = View.GONE
                    // Only the publisher's layout shows the no-reward hint when nobody has tipped
                    // yet.
                    tvNoPeople.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun initView(view: View) {
        ivClose = view.findViewById(R.id.iv_close)
        tvTitle = view.findViewById(R.id.tv_title)
        tvTcoinsTitle = view.findViewById(R.id.tv_tcoins_title)
        tvTcoinsNum = view.findViewById(R.id.tv_tcoins_num)
        rv = view.findViewById(R.id.rv)
        cslReward = view.findViewById(R.id.csl_reward)
        tvReward = view.findViewById(R.id.tv_reward)
        rvPeople = view.findViewById(R.id.rv_people)
        ivMore = view.findViewById(R.id.iv_more)
        tvPeople = view.findViewById(R.id.tv_people)
        tvNoPeople = view.findViewById(R.id.tv_no_people)
        group = view.findViewById(R.id.group)
        rvPeople.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        tvTitle.text = getLanguageString(R.string.community_reward, "community_common_DetailReward")
        // RecyclerView 初始化
        rv.layoutManager = GridLayoutManager(context, 3)
        context?.let {
            rv.addItemDecoration(SpacingItemDecoration(2, DensityUtils.dpToPx(it, 7f)))
        }
        // The adapter and selectedReward each get their own new list from getRewardData; index 0
        // of both is "10", so the highlight and the stored amount agree.
        rewardAdapter = CommunityRewardAdapter(getRewardData())
        rv.adapter = rewardAdapter
        rewardAdapter.setSelectedPosition(0)
        selectedReward = getRewardData()[0] // 默认选中第一个奖励

        // 初始化文本内容
        tvTcoinsTitle.text = getLanguageString(R.string.check_in_tcoin, "member_checkin_MyTcoin") + "："
        tvReward.text = getLanguageString(R.string.reward, "community_common_reward")
        tvNoPeople.text = getLanguageString(R.string.no_reward, "community_common_noReward")
    }

    // 可选的打赏积分档位
    private fun getRewardData(): ArrayList<String> {
        // Builds a new list on every call, in ascending order from 10 to 1000.
        val list = ArrayList<String>()
        list.add("10")
        list.add("50")
        list.add("100")
        list.add("200")
        list.add("500")
        list.add("1000")
        return list
    }

    private fun initListener() {
        ivClose.setOnClickListener { dismiss() }
        // 提交打赏
        cslReward.setOnClickListener {
            // Example: balance "80" with "100" selected fails the check, so the dialog closes and
            // routes to the check-in screen, while "50" selected submits the reward.
            if (!TextUtils.isEmpty(selectedReward)) {
                if (!balanceLoaded) {
                    loadUserBalance()
                } else if (integralBalance.toInt() >= selectedReward.toInt()) {
                    communityDetailBean?.let {
                        submitReward(it.contentId, selectedReward)
                    }
                } else {
                    dismiss()
                    // The dialog is dismissed first, so the dismiss action runs with
                    // rewardSucceeded still false.
                    ARouter.getInstance().build("/home/mine/coins/check_in").navigation()
                }
            }
        }
        // 奖励选择监听
        rewardAdapter.setOnItemClickListener { adapter, _, position ->
            selectedReward = adapter.data[position] as String
            rewardAdapter.setSelectedPosition(position)
            updateRewardState()
        }
    }

    // 提交打赏请求
    private fun submitReward(contentId: String, amount: String) {
        // The progress dialog is cleared on failure and after every success response, whether or
        // not it passes handleServerError.
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.rewardContent(contentId, amount), object : ResultListener<ResponseHandler<*>> {
            override fun onFailure(e: HttpException, s: String?) {
                dismissProgressDialog()
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                if (resultData.handleServerError()) {
                    // 打赏成功，提示后关闭弹窗
                    rewardSucceeded = true
                    showToast(getLanguageString(R.string.reward_success, "community_detail_rewardSuccess"))
                    dismiss()
                }
                dismissProgressDialog()
            }
        }))
    }

    // 根据积分余额更新按钮和文本的显示状态
    private fun updateRewardState() {
        // Shows the balance as the raw string the server returned.
        tvTcoinsNum.text = integralBalance
        if (!TextUtils.isEmpty(selectedReward)) {
            // With enough coins the label is the plain reward text with no icon; otherwise it
            // shows the not-enough text with a coin icon at the end.
            if (integralBalance.toInt() >= selectedReward.toInt()) {
                tvReward.text = getLanguageString(R.string.reward, "community_common_reward")
                tvReward.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            } else {
                tvReward.text = getLanguageString(R.string.reward_no_enough, "community_common_rewardNoEnough")
                tvReward.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_tcoin_community_2, 0)
            }
        }
    }

    /**
     * Window attributes are set in onStart, when the dialog's window exists; if there is no window
     * the defaults stay.
     */
    override fun onStart() {
        super.onStart()
        dialog?.let {
            val window = it.window ?: return@let
            val params = window.attributes
            params.gravity = Gravity.BOTTOM
            params?.width = ViewGroup.LayoutParams.MATCH_PARENT
            val wm = activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // Integer math: on a 2400-pixel-tall display, 2400 * 3 / 5 gives 1440 pixels.
            params?.height = wm.defaultDisplay.height * 3 / 5
            window.attributes = params
        }
    }

    /**
     * The base dismissal runs first, then the caller's action gets the reward result.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // 调用外层设置的回调
        onDismissListener?.onDismiss(dialog)
    }

    override fun getThemeResId(): Int = R.style.Theme_Dialog_BottomSheetDialog
}
