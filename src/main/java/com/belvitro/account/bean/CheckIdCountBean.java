/*
 * Two public string fields, read and written directly without accessors.
 */
package com.belvitro.account.bean;

public class CheckIdCountBean {


    /**
     *  校验结果
     */
    public String checkResult;
    /**
     * 剩余的使用次数
     */
    public String residueDegree;


}
