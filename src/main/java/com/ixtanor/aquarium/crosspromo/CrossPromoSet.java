/*
 * Serializable bundle of promoted-app lists for one app id, together with the time it was
 * downloaded. CrossPromoLogic writes and reads it whole in its data file, and the download
 * callback receives one built from the server response. The launcher screen shows the launcher
 * list and the full-screen promo screen shows the wall list. initial builds the built-in fallback
 * that is shown before any download succeeds.
 */
package com.ixtanor.aquarium.crosspromo;

import com.ixtanor.aquarium.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * No serialVersionUID is declared, so the default one is derived from the class structure.
 * Changing fields here or in CrossPromoItem makes a previously stored file fail to deserialize,
 * and CrossPromoLogic.refreshSet then returns false.
 */
public class CrossPromoSet implements Serializable {

	public String appId;
	/**
	 * Null means the data was never downloaded, which makes ifDownloadNewData request a download.
	 */
	public Date downloadDate;
	public List<CrossPromoItem> launcher;
	public List<CrossPromoItem> settings;
	public List<CrossPromoItem> wall;

	/**
	 * Lists start empty rather than null, so toString can iterate them and the screens receive a
	 * list even when nothing is added.
	 */
	public CrossPromoSet() {
		downloadDate = new Date();
		launcher = new ArrayList<CrossPromoItem>();
		settings = new ArrayList<CrossPromoItem>();
		wall = new ArrayList<CrossPromoItem>();
	}
	
	public static CrossPromoSet initial (String appId) {
		CrossPromoSet set = new CrossPromoSet();
		set.appId = appId;
		// This clears the date the constructor set to now, so a set built here always counts as
		// stale and the first screen that loads it requests a download.
		set.downloadDate = null;

		// Entries carry a null ico_url and a bundled drawable resource id, so none of them relies
		// on a remote icon.
		set.launcher.add(new CrossPromoItem(null, R.drawable.birds,
				"Birds Live Wallpaper",
				"https://play.google.com/store/apps/details?id=com.example.promo.birdsfree"));

		set.launcher.add(new CrossPromoItem(null, R.drawable.rose,
				"Rose Magic Touch!",
				"https://play.google.com/store/apps/details?id=com.example.promo.rosefree"));
		set.launcher.add(new CrossPromoItem(null, R.drawable.space,
				"Galaxy and Space",
				"https://play.google.com/store/apps/details?id=com.example.promo.galaxyandspacefree"));
		set.launcher.add(new CrossPromoItem(null, R.drawable.electric2,
				"Electric Screen Touch",
				"https://play.google.com/store/apps/details?id=com.example.promoapps.electricscreen"));
		set.launcher.add(new CrossPromoItem(null, R.drawable.fire,
				"Fire Live Wallpaper",
				"https://play.google.com/store/apps/details?id=com.example.promo.firefree"));
		set.launcher.add(new CrossPromoItem(null,
				R.drawable.mountains_water_clouds, "Mountains Live Wallpaper",
				"https://play.google.com/store/apps/details?id=com.example.promo.mountainsfree"));
		set.launcher.add(new CrossPromoItem(null, R.drawable.fire_clock,
				"Fire Clock",
				"https://play.google.com/store/apps/details?id=com.example.promo.fireclock"));
		set.launcher.add(new CrossPromoItem(null, R.drawable.rain_drop,
				"Raindrop Live Wallpaper",
				"https://play.google.com/store/apps/details?id=com.example.promo.raindropfree"));
		set.launcher.add(new CrossPromoItem(null, R.drawable.flowers_magic_touch, 
				"Flowers Magic Touch!",
				"https://play.google.com/store/apps/details?id=com.example.promo.flowersmagictouchfree"));

		// The settings list repeats the same nine entries, in the same order, as the launcher
		// list.
		set.settings.add(new CrossPromoItem(null, R.drawable.birds,
				"Birds Live Wallpaper",
				"https://play.google.com/store/apps/details?id=com.example.promo.birdsfree"));
		set.settings.add(new CrossPromoItem(null, R.drawable.rose,
				"Rose Magic Touch!",
				"https://play.google.com/store/apps/details?id=com.example.promo.rosefree"));
		set.settings.add(new CrossPromoItem(null, R.drawable.space,
				"Galaxy and Space",
				"https://play.google.com/store/apps/details?id=com.example.promo.galaxyandspacefree"));
		set.settings.add(new CrossPromoItem(null, R.drawable.electric2,
				"Electric Screen Touch",
				"https://play.google.com/store/apps/details?id=com.example.promoapps.electricscreen"));
		set.settings.add(new CrossPromoItem(null, R.drawable.fire,
				"Fire Live Wallpaper",
				"https://play.google.com/store/apps/details?id=com.example.promo.firefree"));
		set.settings.add(new CrossPromoItem(null,
				R.drawable.mountains_water_clouds, "Mountains Live Wallpaper",
				"https://play.google.com/store/apps/details?id=com.example.promo.mountainsfree"));
		set.settings.add(new CrossPromoItem(null, R.drawable.fire_clock,
				"Fire Clock",
				"https://play.google.com/store/apps/details?id=com.example.promo.fireclock"));
		set.settings.add(new CrossPromoItem(null, R.drawable.rain_drop,
				"Raindrop Live Wallpaper",
				"https://play.google.com/store/apps/details?id=com.example.promo.raindropfree"));
		set.settings.add(new CrossPromoItem(null, R.drawable.flowers_magic_touch, 
				"Flowers Magic Touch!",
				"https://play.google.com/store/apps/details?id=com.example.promo.flowersmagictouchfree"));

		// The wall list repeats them a third time; the three lists are separate ArrayLists holding
		// separate item objects, so changing one list leaves the others unchanged.
		set.wall.add(new CrossPromoItem(null, R.drawable.birds,
				"Birds Live Wallpaper",
				"https://play.google.com/store/apps/details?id=com.example.promo.birdsfree"));
		set.wall.add(new CrossPromoItem(null, R.drawable.rose,
				"Rose Magic Touch!",
				"https://play.google.com/store/apps/details?id=com.example.promo.rosefree"));
		set.wall.add(new CrossPromoItem(null, R.drawable.space,
				"Galaxy and Space",
				"https://play.google.com/store/apps/details?id=com.example.promo.galaxyandspacefree"));
		set.wall.add(new CrossPromoItem(null, R.drawable.electric2,
				"Electric Screen Touch",
				"https://play.google.com/store/apps/details?id=com.example.promoapps.electricscreen"));
		set.wall.add(new CrossPromoItem(null, R.drawable.fire,
				"Fire Live Wallpaper",
				"https://play.google.com/store/apps/details?id=com.example.promo.firefree"));
		set.wall.add(new CrossPromoItem(null,
				R.drawable.mountains_water_clouds, "Mountains Live Wallpaper",
				"https://play.google.com/store/apps/details?id=com.example.promo.mountainsfree"));
		set.wall.add(new CrossPromoItem(null, R.drawable.fire_clock,
				"Fire Clock",
				"https://play.google.com/store/apps/details?id=com.example.promo.fireclock"));
		set.wall.add(new CrossPromoItem(null, R.drawable.rain_drop,
				"Raindrop Live Wallpaper",
				"https://play.google.com/store/apps/details?id=com.example.promo.raindropfree"));
		set.wall.add(new CrossPromoItem(null, R.drawable.flowers_magic_touch, 
				"Flowers Magic Touch!",
				"https://play.google.com/store/apps/details?id=com.example.promo.flowersmagictouchfree"));
		
		return set;
	}

	/**
	 * Builds a multi-line debug string: a header with appId and date, then each list's name
	 * followed by its items. Because each item's own text ends in a newline, every item appears as
	 * a line of its fields followed by a line holding only a semicolon; for the initial set, the
	 * launcher block has nine such pairs.
	 */
	public String toString() {
		String s = "< appId="+appId+"; date="+downloadDate+"\n";
 		s += "launcher=\n";
		for(CrossPromoItem cpi : launcher) {
			s += cpi.toString()+";\n";
		}
		s += "settings=\n";
		for(CrossPromoItem cpi : settings) {
			s += cpi.toString()+";\n";
		}
		s += "wall=\n";
		for(CrossPromoItem cpi : wall) {
			s += cpi.toString()+";\n";
		}
		// The closing marker sits on its own line after a blank line.
		s += "\n >";
		return s;
	}
}
