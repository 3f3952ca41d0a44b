/*
 * One promoted app entry, holding a remote icon url, a local drawable resource id, a title and a
 * link. It is Serializable so it can be stored inside the saved CrossPromoSet.
 */
package com.ixtanor.aquarium.crosspromo;

import java.io.Serializable;

public class CrossPromoItem implements Serializable {
	public String ico_url;
	public int ico_local;
	public String title;
	public String url;

	public CrossPromoItem() {

	}

	public CrossPromoItem(String ico_url, int ico_local, String title, String url) {
		this.ico_url = ico_url;
		this.ico_local = ico_local;
		this.title = title;
		this.url = url;
	}
	
	public String toString() {
		return "ico_url="+ico_url + ";ico_local="+ico_local+";title="+title+";url="+url+"\n";
	}
}
