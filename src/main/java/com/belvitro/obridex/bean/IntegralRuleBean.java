/*
 * Wraps one public int result, 0 by default, with no methods.
 */
package com.belvitro.obridex.bean;

public class IntegralRuleBean {

    public int result;
}
