/*
 * One chart point: a day label with its amount and kWh as floats.
 */
package com.callanor.Class;

public class GraphData {
    public String day = "";
    public float amount = 0;
    public float kWh = 0;
}
