/*
 * Retrofit callback for the asynchronous promo download: on success it stamps the set with the
 * current time, then stores and reloads it through CrossPromoLogic. Failures are ignored, leaving
 * the set already held in place.
 */
package com.ixtanor.aquarium.crosspromo;

import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CrossPromoCallback implements Callback<CrossPromoSet> {

	private CrossPromoLogic logic;
	
	public CrossPromoCallback(CrossPromoLogic logic) {
		this.logic = logic;
	}
	
	@Override
	public void success(CrossPromoSet crossPromoSet, Response response) {
		crossPromoSet.downloadDate = new Date();
		if (logic != null) {
			logic.saveCrossPromoSet(crossPromoSet);
			logic.refreshSet();
		}
	}
	
	@Override
	public void failure(RetrofitError error) {
		
	}

}
