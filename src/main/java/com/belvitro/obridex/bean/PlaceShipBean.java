/*
 * Holds a shipment place id and name, plus a transient selection flag that starts as "n".
 */
package com.belvitro.obridex.bean;

public class PlaceShipBean {
    public String placeShipmentId;
    public String placeShipmentName;
    public transient String isSelect = "n";
}
