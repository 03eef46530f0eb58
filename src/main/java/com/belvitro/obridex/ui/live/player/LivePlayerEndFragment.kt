/*
 * Shows the page after a live broadcast has ended, with the host's avatar, name and a follow
 * button, plus a three-column grid of other live broadcasts. loadData starts two requests in
 * parallel. The scene detail request goes through the base class, which reports back in
 * onPlayerDetailLoaded, where playerDetail is stored. The live list request fills the grid. Clicks
 * on follow, avatar and close arrive through onViewClicked, and tapping a grid item opens the
 * player route for that item's scene.
 */
package com.belvitro.obridex.ui.live.player

import app.http.client.HttpManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.HomeLiveAdapter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.LiveAdvanceBean
import com.belvitro.obridex.bean.LivePlayerDetailBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.ui.live.LivePlayerBaseFragment
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.view.CircleImageView
import com.obridex.baselib.utils.ImageLoader
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 *  Post-play page
 */
class LivePlayerEndFragment : LivePlayerBaseFragment() {

    private lateinit var ivHead: CircleImageView
    private lateinit var tvName: TextView
    private lateinit var tvTitle: TextView
    private lateinit var tvTips: TextView
    private lateinit var tvFollow: TextView
    private lateinit var tvMoreTitle: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var ivClose: ImageView
    private lateinit var groupTitle: Group

    private var homeLiveAdapter: HomeLiveAdapter? = null


    override fun initViews(v: View) {
        ivHead = v.findViewById(R.id.iv_head)
        tvName = v.findViewById(R.id.tv_name)
        tvTitle = v.findViewById(R.id.tv_title)
        tvTips = v.findViewById(R.id.tv_tips)
        tvFollow = v.findViewById(R.id.tv_follow)
        tvMoreTitle = v.findViewById(R.id.tv_more_title)
        recyclerView = v.findViewById(R.id.rv)
        ivClose = v.findViewById(R.id.iv_close)
        groupTitle = v.findViewById(R.id.group_title)
        // The views above are bound before this check, so a detached fragment still gets its view
        // fields but no layout manager or adapter, and homeLiveAdapter stays null.
        val context = context ?: return
        val layoutManager = GridLayoutManager(context, 3)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(SpacingItemDecoration(23, DensityUtils.dpToPx(context, 8f)))
        homeLiveAdapter = HomeLiveAdapter(this, null)
        recyclerView.adapter = homeLiveAdapter
    }

    override fun initListeners(v: View) {
        tvFollow.setOnClickListener(this)
        ivHead.setOnClickListener(this)
        ivClose.setOnClickListener(this)
        homeLiveAdapter?.setOnItemClickListener { adapter, _, position ->
            if (position < 0 || position >= adapter.data.size) {
                return@setOnItemClickListener
            }
            val liveBean = adapter.data[position] as LiveAdvanceBean
            val request = ARouter.getInstance().build("/home/live/live/player")
            request.withString("sceneId", liveBean.sceneId)
            request.navigation()
        }
    }

    override fun onPlayerDetailLoaded(bean: LivePlayerDetailBean?, isFollow: Boolean) {
        val detail = bean ?: return
        // The stored detail is used by the avatar click in onViewClicked, which returns early
        // while playerDetail is null.
        playerDetail = detail
        // The URL gets image-processing parameters that request a WebP image at width 120 and
        // quality 80 for the avatar.
        ImageLoader.loadCircle(this, ImageLoader.resolveImageUrl(detail.header,
            "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"), ivHead)
        tvName.text = detail.nickName
        val account = SettingsStore.getInstance().userAccount
        // The isFollow argument is ignored here. The button shows only when the bean's flag is not
        // "y" and the viewer is not the room owner. For example, flag "n" with the viewer's
        // account equal to roomCustId hides it.
        val showFollow = detail.isFollow != "y" && account != detail.roomCustId
        tvFollow.visibility = if (showFollow) View.VISIBLE else View.GONE
    }

    override fun initData(v: View) {
        tvFollow.text = getLanguageString(R.string.shop_follow, "member_home_attention")
        tvTitle.text = getLanguageString(R.string.live_end, "live_detail_live_end")
        tvTips.text = getLanguageString(R.string.live_end_tips, "live_detail_live_end_tips")
        tvMoreTitle.text = getLanguageString(R.string.more_live,
            "live_detail_live_end_more")
    }

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_live_player_end_layout
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.tv_follow -> {
                // Without a user token, following is replaced by a jump to the login route.
                if (SettingsStore.getInstance().hasUserToken()) {
                    followOperate()
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }
            R.id.iv_head -> {
                val liveBean = playerDetail ?: return
                val request = ARouter.getInstance().build("/home/main/community/user")
                request.withInt("userType", 1)
                request.withString("customerId", liveBean.roomCustId)
                request.navigation()
            }
            R.id.iv_close -> {
                activity?.finish()
            }
        }
    }

    override fun onFollowChanged(isFollow: Boolean, canFollow: Boolean) {
        // This only acts when isFollow is true: canFollow true hides the button and false shows
        // it. With isFollow false, the visibility stays as it was.
        if (isFollow) tvFollow.visibility = if (canFollow) View.GONE else View.VISIBLE
    }

    override fun loadData() {
        queryLivePlayerDetail(sceneId)
        requestLiveList()
    }

    override fun releaseResources() {

    }

    /**
     * Request live broadcast
     */
    private fun requestLiveList() {
        val json = CommunityRequest.getLiveBlockList()
        addHttpHandler(HttpManager.getInstance().post(json, object : ResultListener<ResponseHandler<List<LiveAdvanceBean>>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<LiveAdvanceBean>>) {
                dismissProgressDialog()
                // When handleError returns false, the response is treated as failed and the grid
                // is left unchanged.
                if (!resultData.handleError(null)) return
                val list = resultData.data
                // A null or empty list hides the title group, so no heading shows above an empty
                // grid.
                if (list == null || list.size == 0) {
                    groupTitle.visibility = View.GONE
                    return
                }
                // The list is copied into a mutable list before it replaces the adapter's data.
                homeLiveAdapter?.setNewInstance(resultData.data?.toMutableList())
                groupTitle.visibility = View.VISIBLE
            }

            override fun onFailure(e: HttpException, s: String?) {
                // The progress dialog is dismissed on failure too, and the grid and title keep
                // their previous state.
                dismissProgressDialog()
            }
        }))
    }

}
