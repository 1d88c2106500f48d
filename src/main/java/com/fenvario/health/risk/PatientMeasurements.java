/*
 * Groups six public lab-value fields; each stays 0.0 until assigned.
 */
package com.fenvario.health.risk;

public class PatientMeasurements {
    public double totalCholesterol;
    public double hdlCholesterol;
    public double ldlCholesterol;
    public double triglycerides;
    public double glucose;
    public double creatinine;
}
