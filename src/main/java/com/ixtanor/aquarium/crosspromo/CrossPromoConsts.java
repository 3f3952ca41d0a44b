package com.ixtanor.aquarium.crosspromo;

/**
 * The activities pass the same app id as a literal.
 */
public class CrossPromoConsts {
	
	
	public static final String appId = "wp-aquarium";
	
	/**
	 * The system property crosspromo.endpoint points the promo downloads at another server.
	 */
	public static final String endpointUrl = System.getProperty("crosspromo.endpoint", "https://promo.example/crosspromo");
	
	/**
	 * File in app-private storage, written and read by CrossPromoLogic.
	 */
	public static final String dataFilename = "set.data";

}
