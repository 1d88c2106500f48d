/*
 * Two constants in ordinal order: No (0), then Yes (1).
 */
package com.fenvario.health.risk;

public  enum YesNo{
	
	
	No, Yes

}
