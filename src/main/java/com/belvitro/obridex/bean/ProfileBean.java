/*
 * Models one row of a profile checklist for a multi-type list adapter, where itemType marks the
 * row as either a content row or a blank row. For content rows, setType maps the type string to a
 * localized title and a numeric typeId, and setState maps the numeric state to localized status
 * text in content. The two-argument constructor runs both mappings, so a row built with a type and
 * a state is ready to show. The no-argument constructor runs neither mapping.
 */
package com.belvitro.obridex.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.belvitro.common.utils.LocalizedStrings;
import com.thaifintech.obridex.R;

public class ProfileBean implements MultiItemEntity {
    public static final int STATE_BLANK = 0;
    public static final int STATE_NOT_APPLY = 1;
    public static final int STATE_ING = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_SUCCESS = 4;


    public static final String PROFILE_IDENTITY = "Identity";  // 0 身份验证
    public static final String PROFILE_PASSPORT = "passport";  // 4 护照
    public static final String PROFILE_DRIVER_LICENCE = "driver_licence";  // 8 驾驶证
    public static final String PROFILE_AUTO_LICENCE = "autolicence";  // 16 行驶证
    public static final String PROFILE_TRAINING = "training";  // 32 培训
    public static final String PROFILE_PART_TIME = "part-time";  // 64 工作
    public static final String PROFILE_TRANSCRIPT = "transcript";  // 128 成绩
    public static final String PROFILE_LIFE = "life";  // 256 居住
    public static final String PROFILE_FAMILY = "family"; // 512 家庭


    /**
     * Stays 0 when the type string matches no constant, which is also the value given to
     * PROFILE_IDENTITY.
     */
    private int typeId = 0; // 由 type 决定, 见上方常量

    public static final int ITEM_TYPE_CONTENT = 0;
    public static final int ITEM_TYPE_BLANK = 1;

    private String type;

    private String title; // 标题
    private String content; // 内容 (状态)
    /**
     * Starts as an empty string rather than null.
     */
    private String reason = "";
    private int state; // 状态 0 空 1 未申请 2 审核中 3 失败 4 成功

    private int itemType = ITEM_TYPE_CONTENT;

    public ProfileBean(){

    }

    /**
     * Builds a content row in STATE_BLANK, so its content is the localized blank text.
     */
    public ProfileBean(String type) {
        this(type, STATE_BLANK);
    }

    public ProfileBean(String type, int state) {
        setType(type);
        setState(state);
        // Restates the field's default, so a row built by this constructor is a content row.
        itemType = ITEM_TYPE_CONTENT;
    }

    /**
     * Sets only the item type, leaving type, title and content null and typeId 0, so it suits rows
     * like ITEM_TYPE_BLANK that show no profile data.
     */
    public ProfileBean(int itemType) {
        this.itemType = itemType;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getReason() {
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

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Only STATE_BLANK, STATE_FAILED and STATE_SUCCESS write content; STATE_NOT_APPLY, STATE_ING
     * and any other value leave content as it was. For example, new ProfileBean("passport",
     * STATE_ING) keeps content null, while moving a row from STATE_SUCCESS to STATE_ING keeps
     * showing the passed text.
     */
    public void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_BLANK:
                setContent(LocalizedStrings.INSTANCE.getString(R.string.blank, "identity$improve_points$blank"));
                break;
            case STATE_FAILED:
                setContent(LocalizedStrings.INSTANCE.getString(R.string.profile_apply_failed_upload,
                    "identity$improve_points$apply_failed_tips"));
                break;
            case STATE_SUCCESS:
                setContent(LocalizedStrings.INSTANCE.getString(R.string.passed, "identity$improve_points$passed"));
                break;
            default:
                break;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Each known type sets both a title, fetched through LocalizedStrings with a resource id and a
     * key, and a fixed typeId; for example "driver_licence" gives typeId 8. An unknown type stores
     * the string but leaves title and typeId untouched. A null type throws NullPointerException,
     * because a switch on a null String does.
     */
    public void setType(String type) {
        this.type = type;
        switch (type) {
            case PROFILE_IDENTITY:
                setTitle(LocalizedStrings.INSTANCE.getString(R.string.identity_verification, "identity$improve_points$identity_verification"));
                setTypeId(0);
                break;
            case PROFILE_PASSPORT:
                setTitle(LocalizedStrings.INSTANCE.getString(R.string.passport, "identity$improve_points$passport"));
                setTypeId(4);
                break;
            case PROFILE_DRIVER_LICENCE:
                setTitle(LocalizedStrings.INSTANCE.getString(R.string.driver_licence, "identity$improve_points$driver_licence"));
                setTypeId(8);
                break;
            case PROFILE_AUTO_LICENCE:
                setTitle(LocalizedStrings.INSTANCE.getString(R.string.auto_licence, "identity$improve_points$auto_licence"));
                setTypeId(16);
                break;
            case PROFILE_TRAINING:
                setTitle(LocalizedStrings.INSTANCE.getString(R.string.training, "identity$improve_points$training"));
                setTypeId(32);
                break;
            case PROFILE_PART_TIME:
                setTitle(LocalizedStrings.INSTANCE.getString(R.string.part_time, "identity$improve_points$part_time"));
                setTypeId(64);
                break;
            case PROFILE_TRANSCRIPT:
                setTitle(LocalizedStrings.INSTANCE.getString(R.string.transcript, "identity$improve_points$transcript"));
                setTypeId(128);
                break;
            case PROFILE_LIFE:
                setTitle(LocalizedStrings.INSTANCE.getString(R.string.life_insurance, "identity$improve_points$life_insurance"));
                setTypeId(256);
                break;
            case PROFILE_FAMILY:
                setTitle(LocalizedStrings.INSTANCE.getString(R.string.family, "identity$improve_points$family"));
                setTypeId(512);
                break;
            default:
                break;
        }
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
