/*
 * Holds five strings for one entry: codAgentName, codAgentPic, codToTalNum, custmasterId and
 * datUsed. codToTalNum is kept as text, so sorting entries by it as a string puts "10" before "9".
 */
package com.belvitro.obridex.bean;

public class GroundPushPastBean {
    private String codAgentName;
    private String codAgentPic;
    /**
     * Stored exactly as given; no numeric check is made.
     */
    private String codToTalNum;
    private String custmasterId;
    private String datUsed;

    public String getCodAgentName() {
        return codAgentName;
    }

    public String getCodAgentPic() {
        return codAgentPic;
    }

    public String getCodToTalNum() {
        return codToTalNum;
    }

    public String getCustmasterId() {
        return custmasterId;
    }

    public String getDatUsed() {
        return datUsed;
    }

    public void setCodAgentName(String codAgentName) {
        this.codAgentName = codAgentName;
    }

    public void setCodAgentPic(String codAgentPic) {
        this.codAgentPic = codAgentPic;
    }

    public void setCodToTalNum(String codToTalNum) {
        this.codToTalNum = codToTalNum;
    }

    public void setCustmasterId(String custmasterId) {
        this.custmasterId = custmasterId;
    }

    public void setDatUsed(String datUsed) {
        this.datUsed = datUsed;
    }
}
