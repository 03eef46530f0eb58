/*
 * Shows community search results for one keyword under two tabs, content and topic, with a back
 * button and the keyword in the search bar. The keyword comes from the launching intent and is
 * copied into the arguments of whichever fragment is shown. Tab taps go through widgetClick, which
 * updates the tab highlight and underline, then calls showTabFragment. showTabFragment keeps both
 * fragments in one container and swaps between them with show and hide, so each fragment keeps its
 * state while the other tab is visible.
 */
package com.belvitro.obridex.ui.community.search

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import lib.statusbar.util.StatusBarUtils
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

/**
 * @description:社区内容和话题搜索结果
 *
 */
class CommunitySearchResultActivity : BaseActivity(){

    private var ivBack: ImageView? = null
    private var tvSearch: TextView? = null
    private var tvContent: TextView? = null
    private var vLineContent: View? = null
    private var tvTopic: TextView? = null
    private var vLineTopic: View? = null

    /**
     * Each fragment is created lazily the first time its tab is chosen, or picked up from the
     * fragment manager in initViews. It is added once, tagged with its class name, and after that
     * it is only shown or hidden.
     */
    private var contentFragment: CommunityContentFragment? = null
    private var topicFragment: CommunityTopicFragment? = null
    /**
     * Index of the visible tab: 0 for content, 1 for topic. Starting at -1 lets the first
     * selection in initData get past the already-selected guard.
     */
    private var tabIndex: Int = -1
    //搜索关键字
    private var searchTitle = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_community_search_result
    }


    override fun getPageReferrer(): String? = "community_se_r"


    override fun releaseResources() {
    }

    override fun setStatusBar(statusBarColor: Int, statusBarStyle: Int) {
        StatusBarUtils.setColor(this, statusBarColor, statusBarStyle)
    }


    override fun initViews() {
        intent?.extras?.let {
            // If the extras or the key are missing, the keyword stays an empty string, which is
            // then shown in the search bar and passed to both fragments.
            searchTitle = it.getString("extra_key_log_search_keyword", "")
        }
        ivBack = findViewById(R.id.iv_back)
        tvSearch = findViewById(R.id.tv_search)
        tvContent = findViewById(R.id.tv_content)
        vLineContent = findViewById(R.id.v_line_content)
        tvTopic = findViewById(R.id.tv_topic)
        vLineTopic = findViewById(R.id.v_line_topic)
        // Looks for fragments the manager already holds under the class-name tags used in
        // showTabFragment, so a recreated activity reuses them instead of adding duplicates.
        contentFragment = supportFragmentManager.findFragmentByTag(CommunityContentFragment::class.java.name) as? CommunityContentFragment
        topicFragment = supportFragmentManager.findFragmentByTag(CommunityTopicFragment::class.java.name) as? CommunityTopicFragment
    }

    override fun initListeners() {
        tvSearch?.setOnClickListener(this)
        tvContent?.setOnClickListener(this)
        tvTopic?.setOnClickListener(this)
        ivBack?.setOnClickListener(this)
    }

    override fun initParams() {
        tvContent?.text = getLanguageString(R.string.community_search_content, "community_search_content")
        tvTopic?.text = getLanguageString(R.string.community_search_topic, "community_search_topic")
    }

    override fun initData() {
        tvSearch?.text = searchTitle
        // Selects the content tab at start. This needs tvContent to have been bound in initViews,
        // or the non-null assertion throws.
        widgetClick(tvContent!!)
    }

    override fun widgetClick(v: View) {
        when(v.id){
            // Both the back icon and the search text close this screen.
            R.id.iv_back,
            R.id.tv_search ->{
                finish()
            }
            R.id.tv_content ->{
                // Tapping the tab that is already shown does nothing, so the same transaction is
                // not run twice.
                if(tabIndex == 0){
                    return
                }
                tvContent?.isSelected = true
                tvTopic?.isSelected = false
                vLineContent?.visibility = View.VISIBLE
                vLineTopic?.visibility = View.GONE
                showTabFragment(0)
            }
            R.id.tv_topic ->{
                if(tabIndex == 1){
                    return
                }
                tvContent?.isSelected = false
                tvTopic?.isSelected = true
                vLineContent?.visibility = View.GONE
                vLineTopic?.visibility = View.VISIBLE
                showTabFragment(1)
            }
        }
    }


    private fun showTabFragment(index: Int) {
        // Example: index 1 creates the topic fragment if it is null, gives it the keyword, adds it
        // to fl_fragment on first use, and hides the content fragment if one exists.
        tabIndex = index
        var showFragment : Fragment? = null
        var hideFragment : BaseFragment? = null
        when(tabIndex){
            0 ->{
                if (contentFragment == null) {
                    contentFragment = CommunityContentFragment()
                }
                val bundle = Bundle()
                bundle.putString("searchTitle", searchTitle)
                contentFragment?.arguments = bundle
                showFragment = contentFragment
                hideFragment = topicFragment
            }
            1 ->{
                if (topicFragment == null) {
                    topicFragment = CommunityTopicFragment()
                }
                val bundle = Bundle()
                bundle.putString("searchTitle", searchTitle)
                topicFragment?.arguments = bundle
                showFragment = topicFragment
                hideFragment = contentFragment
            }
            else ->{
                if (contentFragment == null) {
                    contentFragment = CommunityContentFragment()
                }
                val bundle = Bundle()
                bundle.putString("searchTitle", searchTitle)
                contentFragment?.arguments = bundle
                showFragment = contentFragment
                hideFragment = topicFragment
            }
        }
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // showFragment is non-null here, because every branch creates its fragment when it is
        // missing.
        if (showFragment!!.isAdded) {
            fragmentTransaction.show(showFragment)
        } else {
            fragmentTransaction.add(R.id.fl_fragment, showFragment, showFragment.javaClass.name)
            fragmentTransaction.show(showFragment)
        }
        // The other tab's fragment stays null until that tab is first chosen, and until then there
        // is nothing to hide.
        if (hideFragment != null) {
            fragmentTransaction.hide(hideFragment)
        }
        fragmentTransaction.commit()
    }
}
