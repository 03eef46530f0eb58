/*
 * Two public string fields, one flag and one token, with no accessors.
 */
package com.belvitro.account.bean;

public class CheckPasswordBean {

    /**
     * 身份证校验标识
     */
    public String verificationFlag;
    public String token;
}
