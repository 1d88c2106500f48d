/*
 * Two constants in ordinal order: Female (0), then Male (1).
 */
package com.fenvario.health.risk;

public  enum Sex{
	
	
	Female,
	Male
}
