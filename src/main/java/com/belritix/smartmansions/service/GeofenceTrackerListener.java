package com.belritix.smartmansions.service;

/**
 * Defines all call-backs that a consumer of GeofenceTracker can expect to
 * receive.
 * <p>
 */
public interface GeofenceTrackerListener {

	/**
	 * Call-back that gets invoked when a GeofenceArea has been approached.
	 * 
	 * @param a_GeofenceAreaId
	 *            : the ID of the approached GeofenceArea
	 */
	public void onGeofenceReached(int a_GeofenceAreaId);

	/**
	 * Call-back that gets invoked when a cross point has been approached.
	 * 
	 * @param a_CrosspointId
	 *            : the ID of the approached cross point
	 */
	public void onCrossPointReached(int a_CrosspointId);

}
