/*
 * Lets the task report to the object that connected it: percent done from 0 to 100, a message on
 * failure, then finished with the result.
 */
package com.ixtanor.aquarium.scaleandcrop;

/**
 * Callbacks of a ScaleAndCropTask, run on the main thread.
 */
public interface ScaleAndCropTaskInterface {
	void scaleAndCropProgress(Integer progress);

	void scaleAndCropError(String message);

	void scaleAndCropFinished(Boolean result);
}
