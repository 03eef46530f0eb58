/*
 * Row model for a record list that mixes title rows and content rows in one adapter. getItemType
 * tells the BaseRecyclerViewAdapterHelper multi-type adapter which layout each row uses. The item
 * type is fixed through the constructor, and the other fields are plain getters and setters filled
 * per row.
 */
package com.belvitro.obridex.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class RecordBean implements MultiItemEntity {
    /**
     * Record kinds stored in type. They are a separate scale from the item-type constants below,
     * even though both sets start at 1.
     */
    public static final int TYPE_CONSUME = 1;
    public static final int TYPE_PAY = 2;
    public static final int ITEM_TYPE_TITLE = 1;
    public static final int ITEM_TYPE_CONTENT = 2;
    private String id;
    /**
     * 时间标题
     */
    private String title;

    /**
     * Display-only flag that starts false. Being transient keeps it out of Java serialization and
     * out of serializers that skip transient fields.
     */
    private transient boolean showLine = false;
    private String repaymentAppId;
    /**
     * 1-消费，2-还款
     */
    private int type;
    /**
     * 申请编号
     */
    private String invoiceNo;
    /**
     * 金额
     */
    private String money;
    /**
     * 状态描述 1已转账,2处理中,3失败4无记录
     */
    private String statusName;
    private String status;
    /**
     * The sole constructor overwrites this default, so each instance built through it gets the
     * type passed in.
     */
    private int itemType = ITEM_TYPE_CONTENT;

    public RecordBean(int itemType) {
        this.itemType = itemType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getRepaymentAppId() {
        return repaymentAppId;
    }

    public void setRepaymentAppId(String repaymentAppId) {
        this.repaymentAppId = repaymentAppId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isShowLine() {
        return showLine;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }
}
