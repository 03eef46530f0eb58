/*
 * Plain holder for the outcome of an apply request: result type, reason and a day count, all
 * stored as strings with no parsing or checks, so each getter returns null until its setter runs.
 */
package com.belvitro.obridex.bean;

public class GroundApplyResultBean {
    private String noParticipationDays;
    private String reason;
    private String resultType;

    public String getNoParticipationDays() {
        return noParticipationDays;
    }

    public String getReason() {
        return reason;
    }

    public String getResultType() {
        return resultType;
    }

    public void setNoParticipationDays(String noParticipationDays) {
        this.noParticipationDays = noParticipationDays;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }
}
