/*
 * Retrofit description of the promo data request, a GET of /{appId}/data.json on the configured
 * endpoint, in an asynchronous callback form and a blocking form that returns the set.
 */
package com.ixtanor.aquarium.crosspromo;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface CrossPromoService {

	@GET("/{appId}/data.json")
	void crossPromoAsync(@Path("appId") String appId, Callback<CrossPromoSet> callback);
	
	@GET("/{appId}/data.json")
	CrossPromoSet crossPromoSync(@Path("appId") String appId);
	
}
