/*
 * Holds the first-run preference key and the frame delays for each background; row lengths set the
 * frame counts, 34 for the first background and 36 for the others.
 */
package com.ixtanor.aquarium;

import java.util.Arrays;

public class Consts {
	public static final String VERSION = "1_2_0_0";
	
	/**
	 * Indexed as [background][frame]; each value is passed to postDelayed as milliseconds.
	 */
	public static int[][] frameAnimationTimes;
	static{
		frameAnimationTimes = new int[3][36];
		frameAnimationTimes[0] = new int[34];
		Arrays.fill(frameAnimationTimes[0], 80);
		frameAnimationTimes[1] = new int[36];
		Arrays.fill(frameAnimationTimes[1], 80);
		frameAnimationTimes[2] = new int[36];
		Arrays.fill(frameAnimationTimes[2], 80);
	}
}
