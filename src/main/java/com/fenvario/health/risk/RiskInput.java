package com.fenvario.health.risk;

/**
 * The values a screen hands to RiskCalculator.calculate. Height and waist are in metres, weight in
 * kg, pressures in mmHg and the lab values in mmol/l (creatinine in umol/l). The yes/no answers
 * start as No and the parent history as None (the calculator calls ordinal() on smoker and
 * diabetic), so an answer the screen does not set counts as No. Every screen sets sex.
 */
public class RiskInput {
	public double age;
	public Sex sex;
	public double height;
	public double weight;
	public double waist;
	public double systolicBp;
	public double diastolicBp;
	public double glucose;
	public double hdlCholesterol;
	public double totalCholesterol;
	public double lipidLevel;
	public double creatinine;
	public YesNo smoker = YesNo.No;
	public YesNo diabetic = YesNo.No;
	public YesNo hypertensive = YesNo.No;
	public YesNo bpTreated = YesNo.No;
	public YesNo diabetesHistory = YesNo.No;
	public YesNo physicallyActive = YesNo.No;
	public ParentDiabetesHistory parentHistory = ParentDiabetesHistory.None;
}
