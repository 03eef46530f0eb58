package com.belvitro.common.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 数据库记录  我的界面 我的积分 和充值记录 是否已读状态
 * 未读 0    已读 1
 */
@Entity
public class ProfileReadEntity {
    @Id
    private Long id;
    private String userId = "";
    private String type = "";//我的积分与充值记录的类型
    private int readState = 1;//未读 0    已读 1

    @Generated(hash = 393109108)
    public ProfileReadEntity(Long id, String userId, String type, int readState) {
        this.id = id;
        this.userId = userId;
        this.type = type;
        this.readState = readState;
    }

    @Generated(hash = 1524020212)
    public ProfileReadEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public int getReadState() {
        return this.readState;
    }

    public String getType() {
        return this.type;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    //我的界面 我的积分 与  充值记录的状态标识  ,是否已读  0为未读  1已读
    public static transient int STATE_NOT_READ = 0;
    public static transient int STATE_READED = 1;

    //我的界面  充值记录模块  充值申请中 状态
    public static transient String TYPE_APPLY_ING = "apply_ing";

    //我的界面  充值记录模块  充值成功状态

    public static transient String TYPE_APPLY_SUCCESS = "apply_success";
}
