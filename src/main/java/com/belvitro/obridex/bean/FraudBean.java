/*
 * Public fields for a check result: raw context, third error code and message, and a nested action
 * string.
 */
package com.belvitro.obridex.bean;

public class FraudBean {
    public String responseContext;
    public String thirdErrorCode;
    public String thirdErrorMsg;
    public Bean cosNeteaseCommonCheckSubDTO;


    public static class Bean {
        public String action;

    }
}
