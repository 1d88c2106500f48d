/*
 * Plain holder whose public fields RiskCalculator.calculate fills and screens read. With no
 * methods of its own, any field that is not set stays at zero, null or false.
 */
package com.fenvario.health.risk;

/**
 * What RiskCalculator.calculate returns. success is true only when every step ran.
 */
public class RiskResult {
	public double bmi;
	public double risk;
	public double optimalRisk;
	public double normalRisk;
	public int estimatedAge;
	public double idealBodyWeight;
	public double diabetesRisk;
	public PatientMeasurements hypertensionRisk;
	public double hypertensiveFiveYearRisk;
	public double cardiovascularRisk;
	public int heartAge;
	public double maleScore;
	public double femaleScore;
	public double riskLow;
	public double riskMedium;
	public double riskHigh;
	public String message;
	public boolean success;
}
