/*
 * Empty type with no fields or methods; an instance carries no data.
 */
package com.belvitro.obridex.bean;

public class GroundPushActivityBean {
}
