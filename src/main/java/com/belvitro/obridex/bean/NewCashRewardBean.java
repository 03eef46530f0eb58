/*
 * Holds the data for a cash-reward and invitation page as public string fields and typed lists,
 * and moves it between Android components through a Parcel. writeToParcel writes every field in
 * one fixed sequence, and the Parcel constructor reads them back in that same sequence. CREATOR is
 * the hook Android calls to rebuild an instance. The parcel sequence differs from the declaration
 * order, so a new field must go in at the same position in both methods, or every later value is
 * read into the wrong field.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NewCashRewardBean implements Parcelable {

    public List<CashRewardRotationUserBean> rotationUserList;//滚动列表用户信息
    public List<CashRewardBannerBean> indexBannerList;//轮播图
    public List<CashRewardRotationUserBean> rankingUserList;//排行用户信息
    public List<CashRewardExtraRewardBean> extraAwardDataList;
    public List<CashRewardUserUnReadBean> uerUnReadList;//弹窗用户信息
    public List<CashRewardExtraRewardBean> userCashAwardExtraDTOS;//用户提额记录
    public List<CashRewardInviteInfoBean> inviteInfoList;//邀请记录
    public List<CashRewardForwardUrlBean> forwardUrls;
    public List<CashRewardInviteMissionBean> missionList;//任务列表
    public String marketStatus;//0 关闭 1 打开
    public String rcmdCode;//邀请码
    public String forWardUrl;
    public String userCashValue;//当前额度
    public String extraRecivedNum;//当前已领取提额次数
    public String cardType;
    public String isNewUser;//评级是否第一次访问 0 不是 1 是
    public String newUserTask;//评级是否第一次访问 使用新用户任务 0 不用 1 用
    public String newUserAwardStatus;//新手弹窗领没领过 0 没领 1 领了
    public String newUserAward;//新人有礼提额
    public String firstClassAward;//一级奖励
    public String secondClassAward;//二级奖励
    public String creditCertificationValue;//个人资质认证完成后可拥有回扣线
    /**
     * Parceled between newUserAwardStatus and newUserAward, not in its declared position.
     */
    public String datMaturify;
    public String amtCouponValuable;//优惠券价值
    public String langPageUrl;//语言落地页
    public String inviterAwawrdStatus;//用户邀请弹窗领没领过 0 没领 1 领了
    public String amtBenefit;//你当前新增权益点
    public String extraAwardTimeStart;//提额倒计时开始时间
    public String extraAwardTimeEnd;//提额倒计时结束时间
    public String extraInviteNum;//当前可获得积分
    public String nowTime;//当前时间
    public String firstOrderAmtThreshold;//首单利润阀值
    public String extraAwardStatus;//充值提额弹窗领没领过 0 没领 1 领了
    public String bolStudentAward;//是否领取过客单价值大于客单阀
    public String studentAwardAmt;//现多得到利润

    /**
     * Leaves every field null; callers fill the public fields directly after construction.
     */
    public NewCashRewardBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.marketStatus);
        dest.writeString(this.rcmdCode);
        dest.writeString(this.forWardUrl);
        dest.writeString(this.userCashValue);
        dest.writeString(this.extraRecivedNum);
        dest.writeString(this.isNewUser);
        dest.writeString(this.newUserTask);
        dest.writeString(this.newUserAwardStatus);
        dest.writeString(this.datMaturify);
        dest.writeString(this.newUserAward);
        dest.writeString(this.firstClassAward);
        dest.writeString(this.secondClassAward);
        dest.writeString(this.amtCouponValuable);
        dest.writeString(this.creditCertificationValue);
        dest.writeString(this.langPageUrl);
        dest.writeString(this.inviterAwawrdStatus);
        dest.writeString(this.firstOrderAmtThreshold);
        dest.writeString(this.cardType);
        dest.writeString(this.amtBenefit);
        // Each list element must itself be Parcelable, and the element type written here has to
        // match the CREATOR used for the same slot in the Parcel constructor.
        dest.writeTypedList(this.rotationUserList);
        dest.writeTypedList(this.indexBannerList);
        dest.writeTypedList(this.rankingUserList);
        dest.writeString(this.extraAwardTimeStart);
        dest.writeString(this.extraAwardTimeEnd);
        dest.writeString(this.extraInviteNum);
        dest.writeTypedList(this.extraAwardDataList);
        dest.writeTypedList(this.uerUnReadList);
        dest.writeTypedList(this.userCashAwardExtraDTOS);
        dest.writeString(this.nowTime);
        dest.writeTypedList(this.inviteInfoList);
        dest.writeString(this.extraAwardStatus);
        dest.writeTypedList(this.forwardUrls);
        dest.writeString(this.bolStudentAward);
        dest.writeString(this.studentAwardAmt);
        dest.writeTypedList(this.missionList);
    }

    /**
     * Mirrors writeToParcel read for read. For example, swapping the first two writeString calls
     * there without swapping these lines would put the rcmdCode value into marketStatus and the
     * reverse.
     */
    protected NewCashRewardBean(Parcel in) {
        this.marketStatus = in.readString();
        this.rcmdCode = in.readString();
        this.forWardUrl = in.readString();
        this.userCashValue = in.readString();
        this.extraRecivedNum = in.readString();
        this.isNewUser = in.readString();
        this.newUserTask = in.readString();
        this.newUserAwardStatus = in.readString();
        this.datMaturify = in.readString();
        this.newUserAward = in.readString();
        this.firstClassAward = in.readString();
        this.secondClassAward = in.readString();
        this.amtCouponValuable = in.readString();
        this.creditCertificationValue = in.readString();
        this.langPageUrl = in.readString();
        this.inviterAwawrdStatus = in.readString();
        this.firstOrderAmtThreshold = in.readString();
        this.cardType = in.readString();
        this.amtBenefit = in.readString();
        // createTypedArrayList builds a fresh ArrayList through the element CREATOR, or yields
        // null when a null list was written.
        this.rotationUserList = in.createTypedArrayList(CashRewardRotationUserBean.CREATOR);
        this.indexBannerList = in.createTypedArrayList(CashRewardBannerBean.CREATOR);
        // Ranking entries share the element type of rotationUserList, so both slots use
        // CashRewardRotationUserBean.CREATOR.
        this.rankingUserList = in.createTypedArrayList(CashRewardRotationUserBean.CREATOR);
        this.extraAwardTimeStart = in.readString();
        this.extraAwardTimeEnd = in.readString();
        this.extraInviteNum = in.readString();
        this.extraAwardDataList = in.createTypedArrayList(CashRewardExtraRewardBean.CREATOR);
        this.uerUnReadList = in.createTypedArrayList(CashRewardUserUnReadBean.CREATOR);
        // Uses the same element type and CREATOR as extraAwardDataList.
        this.userCashAwardExtraDTOS = in.createTypedArrayList(CashRewardExtraRewardBean.CREATOR);
        this.nowTime = in.readString();
        this.inviteInfoList = in.createTypedArrayList(CashRewardInviteInfoBean.CREATOR);
        this.extraAwardStatus = in.readString();
        this.forwardUrls = in.createTypedArrayList(CashRewardForwardUrlBean.CREATOR);
        this.bolStudentAward = in.readString();
        this.studentAwardAmt = in.readString();
        this.missionList = in.createTypedArrayList(CashRewardInviteMissionBean.CREATOR);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild a bean from a parcel, and newArray when it needs
     * an array of them.
     */
    public static final Creator<NewCashRewardBean> CREATOR = new Creator<NewCashRewardBean>() {
        @Override
        public NewCashRewardBean createFromParcel(Parcel source) {
            return new NewCashRewardBean(source);
        }

        @Override
        public NewCashRewardBean[] newArray(int size) {
            return new NewCashRewardBean[size];
        }
    };
}
