/*
 * Record of one vehicle: id, year, make, model, connector type and vehicle type.
 */
package com.callanor.Class;

public class EV {

    public int evId = 0;
    public String year = "";
    public String make = "";
    public String model = "";

    public String connectorType = "";
    public String vehicleType = "";
}
