/*
 * Stand-in for Google Analytics v3's GAServiceManager: there is no queue to dispatch, so the
 * dispatch period is accepted and not used.
 */
package com.google.analytics.tracking.android;

public class GAServiceManager {

	private static final GAServiceManager INSTANCE = new GAServiceManager();

	public static GAServiceManager getInstance() {
		return INSTANCE;
	}

	public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
	}
}
