/*
 * Holds one exchangeable wish-tree product for a multi-type list adapter. getItemType returns
 * mItemType, which starts at 0 and is a public transient field, so callers must assign it to pick
 * a different view type.
 */
package com.belvitro.tree.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 心愿树兑换奖品Bean类
 */
public class WishProductBean implements MultiItemEntity {

    public String awardId; //奖品id
    public String itemId; //物品id
    public String itemTitle; //物品标题
    public String itemPrice;//物品价格
    public String mainPic; //主图
    public String waterTotal; //所需总量
    public List<String> awardPicList;
    public String typAward; //物品类型
    public String stock; //库存
    public String isExchange;// 是否可兑换
    public String hotValue; // 热度
    public String isSelf; //是否自营
    public String bolEffective; //有效性

    public transient int mItemType = 0;

    @Override
    public int getItemType() {
        return mItemType;
    }

}
