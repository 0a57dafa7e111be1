package com.garterex.phonelister;

/**
 * A device's rating: the number of votes and their average on the 0 to 100 scale. A new Rating
 * holds no votes, which is what callers get when the service cannot be asked.
 */
public class Rating {

	protected int deviceId = -1;
	protected int count = 0;
	protected float average = 0.0f;

	/**
	 * @param deviceId the deviceId to set
	 */
	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * @param count the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * @return the average
	 */
	public float getAverage() {
		return average;
	}

	/**
	 * @param average the average to set
	 */
	public void setAverage(float average) {
		this.average = average;
	}
}
