/*
 * Shows one review: avatar, name, star rating, date, content, a spec line and a picture grid. XML
 * attributes supply initial values, and the public setters replace them from CommentListBean data,
 * each returning this so that calls can be chained. setSpecs, setPictures and setContent hide
 * their section with GONE when given no data. The setters do not depend on each other and can be
 * called in any order.
 */
package com.belvitro.obridex.weight.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.thaifintech.obridex.R.styleable as StyleableAttrs
import com.belvitro.obridex.adapters.CommentViewImgListAdapter
import com.belvitro.obridex.bean.CommentListBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.weight.ratingstar.RatingStarView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class EvaluationCommonView : ConstraintLayout {

    private var avatarView: ImageView? = null
    private var nameText: TextView? = null
    private var ratingStar: RatingStarView? = null
    private var dateText: TextView? = null
    private var contentText: TextView? = null
    private var specText: TextView? = null
    private var picsList: RecyclerView? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.custom_evaluation_common_layout, this, true)
        avatarView = findViewById(R.id.iv_head_portrait)
        nameText = findViewById(R.id.tv_evaluation_name)
        ratingStar = findViewById(R.id.rsv_evaluation)
        dateText = findViewById(R.id.tv_evaluation_date)
        contentText = findViewById(R.id.tv_evaluation_content)
        picsList = findViewById(R.id.rv_pics)
        specText = findViewById(R.id.tv_evaluation_spec)

        // Styleable indices map as 2 to the avatar drawable, 3 to the name, 4 to the rating with
        // default 5, 1 to the date, 0 to the content and 5 to the spec text.
        val typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.EvaluationCommonView)
        val rid = typedArray.getResourceId(2, R.drawable.ic_personal_profile)
        avatarView?.setImageResource(rid)

        var text = typedArray.getString(3)
        nameText?.text = text

        var float = typedArray.getFloat(4, 5f)
        ratingStar?.setRating(float)

        text = typedArray.getString(1)
        dateText?.text = text

        text = typedArray.getString(0)
        contentText?.text = text

        text = typedArray.getString(5)
        specText?.text = text
        typedArray.recycle()
    }

    /**
     * The old text is cleared first because entries are appended. Each entry becomes "nameLocal:
     * attrValue" followed by two spaces, or just the value when nameLocal is empty; for example,
     * Size M and Color Red give "Size: M  Color: Red  ", trailing spaces included.
     */
    fun setSpecs(attrList: List<CommentListBean.DataListBeanX.AttrListBean>?): EvaluationCommonView {
        specText?.text = ""
        if (attrList.isNullOrEmpty()){
            specText?.visibility = View.GONE
        } else {

            attrList.forEach {
                val sb = StringBuilder(if (TextUtils.isEmpty(it.nameLocal)) "" else "${it.nameLocal}: ")
                    .append(UrlParser.nullToEmpty(it.attrValue))
                specText?.append(sb.toString())
                specText?.append("  ")
            }
            specText?.visibility = View.VISIBLE
        }

        return this
    }

    fun setPictures(
        context: FragmentActivity,
        content: String?,
        userIcon: String?,
        pics: ArrayList<String>?,
        imagesURLs: MutableList<CommentListBean.DataListBeanX>?
    ): EvaluationCommonView {
        // A null or empty list hides the grid; otherwise a new four-column GridLayoutManager and a
        // new adapter are set on every call, so the grid shows only the latest pictures.
        if (pics.isNullOrEmpty()){
            picsList?.visibility = View.GONE
        } else {
            picsList?.layoutManager = GridLayoutManager(context, 4)
            val adapter = CommentViewImgListAdapter(context, content, userIcon, pics, imagesURLs)
            picsList?.adapter = adapter
            picsList?.visibility = View.VISIBLE
        }
        return this
    }

    /**
     * A null rating shows zero stars instead of keeping the previous value.
     */
    fun setRating(rating: Float?): EvaluationCommonView {
        ratingStar?.setRating(rating?: 0f)
        return this
    }

    fun setAvatar(url: String?): EvaluationCommonView {
        // The image is loaded as a circle, with the default profile drawable passed for both
        // drawable arguments; the URL first goes through resolveImageUrl together with an
        // image-processing query suffix.
        ImageLoader.loadCircle(
            context,
            ImageLoader.resolveImageUrl(url, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"),
            avatarView!!,
            R.drawable.ic_personal_profile,
            R.drawable.ic_personal_profile
        )
        return this
    }

    fun setName(name: String?): EvaluationCommonView {
        nameText?.text = name
        return this
    }

    /**
     * Null or empty content hides the text view entirely instead of leaving a blank line.
     */
    fun setContent(content: String?): EvaluationCommonView {
        if (TextUtils.isEmpty(content)){
            contentText?.visibility = View.GONE
        } else {
            contentText?.text = content
            contentText?.visibility = View.VISIBLE
        }

        return this
    }

    fun setDate(date: String?): EvaluationCommonView {
        dateText?.text = date
        return this
    }

}
