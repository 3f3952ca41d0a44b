/*
 * Lets CrossPromoLogic tell a screen to rebuild its list after loading data.
 */
package com.ixtanor.aquarium.crosspromo;

public interface CrossPromoRefreshable {

	public void refreshData();
	
}
