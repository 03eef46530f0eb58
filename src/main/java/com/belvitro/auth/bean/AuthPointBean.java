/*
 * Describes one item of verification material: a type key, a review state, and a title, a content
 * label and a numeric id derived from them. setType matches the key against the TYPE constants and
 * sets a localized title plus an id that is a distinct power of two for each key. setState stores
 * the state and sets content to a localized status label. The two-argument constructor runs both,
 * so a bean built that way has title, id and content filled, while the no-arg constructor leaves
 * them unset until the setters run.
 */
package com.belvitro.auth.bean;

import com.belvitro.common.utils.LocalizedStrings;
import com.thaifintech.obridex.R;

import java.util.List;

/**
 * 认证资料项
 */
public class AuthPointBean {

    /**
     * setType matches these keys by exact, case-sensitive string equality; any other key keeps a
     * null title and typeId 0.
     */
    public static final String TYPE_AUTO = "auto_licence";//车主行驶证
    public static final String TYPE_COST = "cost";//平均开销
    public static final String TYPE_DRIVER = "driver_licence";//驾驶证
    public static final String TYPE_FAMILY = "family";
    public static final String TYPE_FAMILY_INCOME = "family_income";//家庭月流水
    public static final String TYPE_HOUSE = "house";//房产证明
    public static final String TYPE_LIFE = "life";//人身保险
    public static final String TYPE_MONTH = "month";//平均收入
    public static final String TYPE_PARTTIME = "part-time";//兼职信息
    public static final String TYPE_PASSPORT = "passport";//护照
    public static final String TYPE_SOCIETY = "society";//社保证明
    public static final String TYPE_STUDENT = "student";//学生证
    public static final String TYPE_TRAINING = "training";//培训证明
    public static final String TYPE_TRANSCRIPT = "transcript";//成绩单

    /**
     * setState gives each of these codes its own content label; any other int is stored but leaves
     * content as it was.
     */
    public static final int STATE_BLANK = 0;//未填写
    public static final int STATE_NOT_APPLY = 1;//已填写未提交
    public static final int STATE_ING = 2;//已提交审核中
    public static final int STATE_FAILED = 3;//审核未通过
    public static final int STATE_SUCCESS = 4;//审核通过

    private String title;//标题
    private String type;//类型
    private String content;//内容
    /**
     * The initializer bypasses setState, so content stays null on a bean made with the no-arg
     * constructor.
     */
    private int state = STATE_BLANK;//状态
    /**
     * 0 matches no listed key, since every id that setType assigns is a power of two from 4
     * upward.
     */
    private int typeId = 0;//类型标识
    /**
     * Stays null until setReason is called; nothing here fills it from the state.
     */
    private List<AuthErrorBean> reason;//审核未通过原因

    public AuthPointBean() {
    }

    /**
     * Same as passing STATE_BLANK, so content becomes the unfilled label.
     */
    public AuthPointBean(String type) {
        this(type, STATE_BLANK);
    }

    /**
     * The two setters write separate fields, title and typeId versus content, so calling them in
     * either order gives the same bean.
     */
    public AuthPointBean(String type, int state) {
        setType(type);
        setState(state);
    }

    public String getContent() {
        return content;
    }

    public List<AuthErrorBean> getReason() {
        return reason;
    }

    public int getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReason(List<AuthErrorBean> reason) {
        this.reason = reason;
    }


    /**
     * The label replaces content on every listed state, so text set earlier with setContent is
     * lost; for example, setState(STATE_FAILED) stores 3 and sets the not-passed label.
     */
    public void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_BLANK:
                // Each label is looked up through LocalizedStrings with a string resource id and a
                // key.
                setContent(LocalizedStrings.INSTANCE.getString2(R.string.auth_point_apply_blank, "identity$improve_points$unfilled"));
                break;
            case STATE_ING:
                setContent(LocalizedStrings.INSTANCE.getString2(R.string.auth_point_apply_ing, "identity$improve_points$under_review"));
                break;
            case STATE_NOT_APPLY:
                setContent(LocalizedStrings.INSTANCE.getString2(R.string.auth_point_apply_input, "identity$improve_points$filled_in"));
                break;
            case STATE_FAILED:
                setContent(LocalizedStrings.INSTANCE.getString2(R.string.auth_point_apply_failed, "identity$improve_points$not_passed"));
                break;
            case STATE_SUCCESS:
                setContent(LocalizedStrings.INSTANCE.getString2(R.string.auth_point_apply_success, "identity$improve_points$passed"));
                break;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
        // A switch on a String calls hashCode on it, so a null type throws NullPointerException
        // after the field has already been assigned. For example, setType(TYPE_HOUSE) sets the
        // house-proof title and typeId 16384, which is 1 shifted left by 14.
        switch (type) {
            case TYPE_AUTO:
                setTitle(LocalizedStrings.INSTANCE.getString2(R.string.auth_point_asset_auto, "identity$improve_points$auto_licence"));
                setTypeId(16);
                break;
            case TYPE_COST:
                setTitle(LocalizedStrings.INSTANCE.getString2(R.string.auth_point_occ_cost, "identity$improve_points$average_cost"));
                setTypeId(131072);
                break;
            case TYPE_DRIVER:
                setTitle(LocalizedStrings.INSTANCE.getString2(R.string.auth_point_asset_driver, "identity$improve_points$driver_licence"));
                setTypeId(8);
                break;
            case TYPE_FAMILY:
                setTitle(LocalizedStrings.INSTANCE.getString2(R.string.auth_point_asset_family, "identity$improve_points$account_book"));
                setTypeId(512);
                break;
            case TYPE_FAMILY_INCOME:
                setTitle(LocalizedStrings.INSTANCE.getString2(R.string.auth_point_asset_family_income, "identity$improve_points$family_income"));
                setTypeId(32768);
                break;
            case TYPE_HOUSE:
                setTitle(LocalizedStrings.INSTANCE.getString2(R.string.auth_point_asset_house, "identity$improve_points$house_proof"));
                setTypeId(16384);
                break;
            case TYPE_LIFE:
                setTitle(LocalizedStrings.INSTANCE.getString2(R.string.auth_point_asset_life, "identity$improve_points$life_insurance"));
                setTypeId(256);
                break;
            case TYPE_MONTH:
                setTitle(LocalizedStrings.INSTANCE.getString2(R.string.auth_point_occ_month, "identity$improve_points$average_income"));
                setTypeId(65536);
                break;
            case TYPE_PARTTIME:
                setTitle(LocalizedStrings.INSTANCE.getString2(R.string.auth_point_occ_part, "identity$improve_points$part_time"));
                setTypeId(64);
                break;
            case TYPE_PASSPORT:
                setTitle(LocalizedStrings.INSTANCE.getString2(R.string.auth_point_asset_passport, "identity$improve_points$passport"));
                setTypeId(4);
                break;
            case TYPE_SOCIETY:
                setTitle(LocalizedStrings.INSTANCE.getString2(R.string.auth_point_occ_society, "identity$improve_points$social_insurance"));
                setTypeId(262144);
                break;
            case TYPE_STUDENT:
                setTitle(LocalizedStrings.INSTANCE.getString2(R.string.auth_point_occ_student,"identity_improvePoints_studentCardInfo"));
                // The largest id here, 1 shifted left by 21.
                setTypeId(2097152);
                break;
            case TYPE_TRAINING:
                setTitle(LocalizedStrings.INSTANCE.getString2(R.string.auth_point_occ_training, "identity$improve_points$training"));
                setTypeId(32);
                break;
            case TYPE_TRANSCRIPT:
                setTitle(LocalizedStrings.INSTANCE.getString2(R.string.auth_point_occ_transcript, "identity$improve_points$transcript"));
                setTypeId(128);
                break;
        }
    }

    /**
     * Changes only the id, so a direct call can leave typeId out of step with type and title.
     */
    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
