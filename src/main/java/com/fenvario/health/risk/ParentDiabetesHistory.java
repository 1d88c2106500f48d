/*
 * Three constants in ordinal order: None (0), One (1), Both (2).
 */
package com.fenvario.health.risk;

public  enum ParentDiabetesHistory{
	
	
	None,
	One,
	Both

}
