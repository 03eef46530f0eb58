/*
 * Mutable record for one vote option, combining a text flag (bolSelect) with numeric tallies and
 * two boolean flags. No field is derived: selectRate is stored as given rather than computed from
 * selectCount, so the two can disagree unless callers set both.
 */
package com.belvitro.obridex.bean;

public class CommunityVoteListBean {
    private String bolSelect;
    private String optionId;
    private String optionName;
    private boolean isShowMore;
    private int selectCount;
    private boolean isUserSelect;//用户手动选择的结果
    private float selectRate;

    public String getBolSelect() {
        return bolSelect;
    }

    public String getOptionId() {
        return optionId;
    }

    public String getOptionName() {
        return optionName;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public float getSelectRate() {
        return selectRate;
    }

    public boolean isShowMore() {
        return isShowMore;
    }

    public boolean isUserSelect() {
        return isUserSelect;
    }

    public void setBolSelect(String bolSelect) {
        this.bolSelect = bolSelect;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public void setSelectRate(float selectRate) {
        this.selectRate = selectRate;
    }

    /**
     * The boolean setters drop the is prefix: setShowMore writes isShowMore and setUserSelect
     * writes isUserSelect.
     */
    public void setShowMore(boolean showMore) {
        isShowMore = showMore;
    }

    public void setUserSelect(boolean userSelect) {
        isUserSelect = userSelect;
    }
}
