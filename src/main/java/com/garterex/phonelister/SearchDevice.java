/*
 * Holds a search template for devices: it pairs each device attribute with a comparison operator
 * string, stored in a field ending in Dimension, while the compared values such as favorite and
 * rating_average are inherited from Device. A caller sets values on the inherited fields and picks
 * operators through the setters, and a reader fetches each operator through the matching getter.
 * Each setter checks its argument against one of two whitelists built in the constructor and keeps
 * the old operator when the check fails, so the setters can only store one of the six listed
 * symbols. Five attributes (color, carrier, extmemorytype, network, wifi) are limited to equality
 * and inequality.
 */
package com.garterex.phonelister;

import java.util.ArrayList;

/**
 * Adds only the operator fields, their accessors and the two whitelists on top of Device.
 */
public class SearchDevice extends Device {
	
	/**
	 * Every operator starts as equality, so a template whose operators are never changed asks for
	 * exact matches on each attribute; the only exceptions are weight and rating_average below.
	 */
	protected String idDimension = "=";
	protected String nameDimension = "=";
	protected String devicetypeDimension = "=";
	protected String screensizeDimension = "=";
	protected String androidversionDimension = "=";
	protected String ramDimension = "=";
	protected String romDimension = "=";
	protected String touchscreenDimension = "=";
	/**
	 * Weight defaults to strictly less than, so unless a caller changes it the weight value acts
	 * as an upper bound that is itself excluded.
	 */
	protected String weightDimension = "<";
	protected String displaysizeDimension = "=";
	protected String brandDimension = "=";
	protected String releasedateDimension = "=";
	protected String processorDimension = "=";
	protected String processorspeedDimension = "=";
	protected String keyboardDimension = "=";
	protected String usbtypeDimension = "=";
	protected String bluetoothDimension = "=";
	protected String gpsDimension = "=";
	protected String infraDimension = "=";
	protected String photoresolutionDimension = "=";
	protected String videoresolutionDimension = "=";
	protected String autofocusDimension = "=";
	protected String flashDimension = "=";
	protected String accelerometerDimension = "=";
	protected String dimension_widthDimension = "=";
	protected String dimension_heightDimension = "=";
	protected String dimension_depthDimension = "=";
	protected String extmemorycapacityDimension = "=";
	protected String releasestatusDimension = "=";
	protected String headphonesDimension = "=";
	protected String batteryDimension = "=";
	protected String last_updatedDimension = "=";
	protected String favoriteDimension = "=";
	protected String rating_countDimension = "=";
	/**
	 * Rating average defaults to greater-or-equal, which makes its value a lower bound; with the
	 * -1 set in the constructor, a fresh template's rating_average bound is -1.
	 */
	protected String rating_averageDimension = ">=";
	/**
	 * This field and the four after it are validated against inoperators rather than operators, so
	 * their setters accept only = or <>.
	 */
	protected String colorDimension = "=";
	protected String carrierDimension = "=";
	protected String extmemorytypeDimension = "=";
	protected String networkDimension = "=";
	protected String wifiDimension = "=";
	// comparison operators accepted by the setters; inoperators only allow equality checks
	protected ArrayList<String> operators = new ArrayList<String>();
	/**
	 * Both lists are per instance and are filled only in the constructor; nothing in this class
	 * adds or removes entries afterwards.
	 */
	protected ArrayList<String> inoperators = new ArrayList<String>();
	
	/**
	 * Calls the Device constructor first, then replaces two inherited numbers and fills both
	 * whitelists. Every setter depends on this filling, since contains on an empty list would
	 * reject every argument.
	 */
	public SearchDevice (){
		super();
		// favorite and rating_average are inherited fields set to -1 after Device's constructor
		// has run, so any value Device gave them is replaced.
		this.favorite = -1;
		this.rating_average = -1;
		// Order in the lists has no effect because the setters only call contains; adding a symbol
		// here makes every setter that checks operators accept it.
		this.operators.add("<");
		this.operators.add("<=");
		this.operators.add(">");
		this.operators.add(">=");
		this.operators.add("=");
		this.operators.add("<>");
		// Only equality and inequality are listed, so a range symbol such as < passed to one of
		// the five restricted setters is dropped.
		this.inoperators.add("=");
		this.inoperators.add("<>");
	}
		
	public String getIdDimension() {
		return idDimension;
	}
	/**
	 * Matching uses String.equals on the exact text, so a padded value like " = " or a null
	 * argument finds no match and the current operator stays as it was. No exception or return
	 * value tells the caller that the request was ignored, and every setter below follows this
	 * pattern.
	 */
	public void setIdDimension(String idDimension) {
		if (this.operators.contains(idDimension))
			this.idDimension = idDimension;
	}
	public String getNameDimension() {
		return nameDimension;
	}
	public void setNameDimension(String nameDimension) {
		if (this.operators.contains(nameDimension))
			this.nameDimension = nameDimension;
	}
	public String getDevicetypeDimension() {
		return devicetypeDimension;
	}
	public void setDevicetypeDimension(String devicetypeDimension) {
		if (this.operators.contains(devicetypeDimension))
			this.devicetypeDimension = devicetypeDimension;
	}
	public String getScreensizeDimension() {
		return screensizeDimension;
	}
	public void setScreensizeDimension(String screensizeDimension) {
		if (this.operators.contains(screensizeDimension))
			this.screensizeDimension = screensizeDimension;
	}
	public String getAndroidversionDimension() {
		return androidversionDimension;
	}
	public void setAndroidversionDimension(String androidversionDimension) {
		if (this.operators.contains(androidversionDimension))
			this.androidversionDimension = androidversionDimension;
	}
	public String getRamDimension() {
		return ramDimension;
	}
	public void setRamDimension(String ramDimension) {
		if (this.operators.contains(ramDimension))
			this.ramDimension = ramDimension;
	}
	public String getRomDimension() {
		return romDimension;
	}
	public void setRomDimension(String romDimension) {
		if (this.operators.contains(romDimension))
			this.romDimension = romDimension;
	}
	public String getTouchscreenDimension() {
		return touchscreenDimension;
	}
	public void setTouchscreenDimension(String touchscreenDimension) {
		if (this.operators.contains(touchscreenDimension))
			this.touchscreenDimension = touchscreenDimension;
	}
	public String getWeightDimension() {
		return weightDimension;
	}
	/**
	 * Example: on a new object weightDimension is <; setWeightDimension(">=") stores >=, and a
	 * following setWeightDimension("=<") is not in the list, so the field stays >=.
	 */
	public void setWeightDimension(String weightDimension) {
		if (this.operators.contains(weightDimension))
			this.weightDimension = weightDimension;
	}
	public String getDisplaysizeDimension() {
		return displaysizeDimension;
	}
	public void setDisplaysizeDimension(String displaysizeDimension) {
		if (this.operators.contains(displaysizeDimension))
			this.displaysizeDimension = displaysizeDimension;
	}
	public String getBrandDimension() {
		return brandDimension;
	}
	public void setBrandDimension(String brandDimension) {
		if (this.operators.contains(brandDimension))
			this.brandDimension = brandDimension;
	}
	public String getReleasedateDimension() {
		return releasedateDimension;
	}
	public void setReleasedateDimension(String releasedateDimension) {
		if (this.operators.contains(releasedateDimension))
			this.releasedateDimension = releasedateDimension;
	}
	public String getProcessorDimension() {
		return processorDimension;
	}
	public void setProcessorDimension(String processorDimension) {
		if (this.operators.contains(processorDimension))
			this.processorDimension = processorDimension;
	}
	public String getProcessorspeedDimension() {
		return processorspeedDimension;
	}
	public void setProcessorspeedDimension(String processorspeedDimension) {
		if (this.operators.contains(processorspeedDimension))
			this.processorspeedDimension = processorspeedDimension;
	}
	public String getKeyboardDimension() {
		return keyboardDimension;
	}
	public void setKeyboardDimension(String keyboardDimension) {
		if (this.operators.contains(keyboardDimension))
			this.keyboardDimension = keyboardDimension;
	}
	public String getUsbtypeDimension() {
		return usbtypeDimension;
	}
	public void setUsbtypeDimension(String usbtypeDimension) {
		if (this.operators.contains(usbtypeDimension))
			this.usbtypeDimension = usbtypeDimension;
	}
	public String getBluetoothDimension() {
		return bluetoothDimension;
	}
	public void setBluetoothDimension(String bluetoothDimension) {
		if (this.operators.contains(bluetoothDimension))
			this.bluetoothDimension = bluetoothDimension;
	}
	public String getGpsDimension() {
		return gpsDimension;
	}
	public void setGpsDimension(String gpsDimension) {
		if (this.operators.contains(gpsDimension))
			this.gpsDimension = gpsDimension;
	}
	public String getInfraDimension() {
		return infraDimension;
	}
	public void setInfraDimension(String infraDimension) {
		if (this.operators.contains(infraDimension))
			this.infraDimension = infraDimension;
	}
	public String getPhotoresolutionDimension() {
		return photoresolutionDimension;
	}
	public void setPhotoresolutionDimension(String photoresolutionDimension) {
		if (this.operators.contains(photoresolutionDimension))
			this.photoresolutionDimension = photoresolutionDimension;
	}
	public String getVideoresolutionDimension() {
		return videoresolutionDimension;
	}
	public void setVideoresolutionDimension(String videoresolutionDimension) {
		if (this.operators.contains(videoresolutionDimension))
			this.videoresolutionDimension = videoresolutionDimension;
	}
	public String getAutofocusDimension() {
		return autofocusDimension;
	}
	public void setAutofocusDimension(String autofocusDimension) {
		if (this.operators.contains(autofocusDimension))
			this.autofocusDimension = autofocusDimension;
	}
	public String getFlashDimension() {
		return flashDimension;
	}
	public void setFlashDimension(String flashDimension) {
		if (this.operators.contains(flashDimension))
			this.flashDimension = flashDimension;
	}
	public String getAccelerometerDimension() {
		return accelerometerDimension;
	}
	public void setAccelerometerDimension(String accelerometerDimension) {
		if (this.operators.contains(accelerometerDimension))
			this.accelerometerDimension = accelerometerDimension;
	}
	public String getDimension_widthDimension() {
		return dimension_widthDimension;
	}
	/**
	 * The parameter is spelled without the underscore, but the method name and the field keep it,
	 * as do the other underscored attributes below.
	 */
	public void setDimension_widthDimension(String dimensionWidthDimension) {
		if (this.operators.contains(dimensionWidthDimension))
			this.dimension_widthDimension = dimensionWidthDimension;
	}
	public String getDimension_heightDimension() {
		return dimension_heightDimension;
	}
	public void setDimension_heightDimension(String dimensionHeightDimension) {
		if (this.operators.contains(dimensionHeightDimension))
			this.dimension_heightDimension = dimensionHeightDimension;
	}
	public String getDimension_depthDimension() {
		return dimension_depthDimension;
	}
	public void setDimension_depthDimension(String dimensionDepthDimension) {
		if (this.operators.contains(dimensionDepthDimension))
			this.dimension_depthDimension = dimensionDepthDimension;
	}
	public String getExtmemorycapacityDimension() {
		return extmemorycapacityDimension;
	}
	public void setExtmemorycapacityDimension(String extmemorycapacityDimension) {
		if (this.operators.contains(extmemorycapacityDimension))
			this.extmemorycapacityDimension = extmemorycapacityDimension;
	}
	public String getReleasestatusDimension() {
		return releasestatusDimension;
	}
	public void setReleasestatusDimension(String releasestatusDimension) {
		if (this.operators.contains(releasestatusDimension))
			this.releasestatusDimension = releasestatusDimension;
	}
	public String getHeadphonesDimension() {
		return headphonesDimension;
	}
	public void setHeadphonesDimension(String headphonesDimension) {
		if (this.operators.contains(headphonesDimension))
			this.headphonesDimension = headphonesDimension;
	}
	public String getBatteryDimension() {
		return batteryDimension;
	}
	public void setBatteryDimension(String batteryDimension) {
		if (this.operators.contains(batteryDimension))
			this.batteryDimension = batteryDimension;
	}
	public String getLast_updatedDimension() {
		return last_updatedDimension;
	}
	public void setLast_updatedDimension(String lastUpdatedDimension) {
		if (this.operators.contains(lastUpdatedDimension))
			this.last_updatedDimension = lastUpdatedDimension;
	}
	public String getFavoriteDimension() {
		return favoriteDimension;
	}
	public void setFavoriteDimension(String favoriteDimension) {
		if (this.operators.contains(favoriteDimension))
			this.favoriteDimension = favoriteDimension;
	}
	public String getRating_countDimension() {
		return rating_countDimension;
	}
	public void setRating_countDimension(String ratingCountDimension) {
		if (this.operators.contains(ratingCountDimension))
			this.rating_countDimension = ratingCountDimension;
	}
	public String getRating_averageDimension() {
		return rating_averageDimension;
	}
	/**
	 * Checks the full operators list, so the >= default can be narrowed to > or replaced by any of
	 * the other five symbols; a rejected value leaves >= in place on a fresh object.
	 */
	public void setRating_averageDimension(String ratingAverageDimension) {
		if (this.operators.contains(ratingAverageDimension))
			this.rating_averageDimension = ratingAverageDimension;
	}
	public String getColorDimension() {
		return colorDimension;
	}
	public void setColorDimension(String colorDimension) {
		// Checked against inoperators: setColorDimension("<>") is stored, but
		// setColorDimension("<") fails the check and colorDimension keeps its current value, which
		// is = on a new object.
		if (this.inoperators.contains(colorDimension))
			this.colorDimension = colorDimension;
	}
	public String getCarrierDimension() {
		return carrierDimension;
	}
	public void setCarrierDimension(String carrierDimension) {
		if (this.inoperators.contains(carrierDimension))
			this.carrierDimension = carrierDimension;
	}
	public String getExtmemorytypeDimension() {
		return extmemorytypeDimension;
	}
	public void setExtmemorytypeDimension(String extmemorytypeDimension) {
		if (this.inoperators.contains(extmemorytypeDimension))
			this.extmemorytypeDimension = extmemorytypeDimension;
	}
	public String getNetworkDimension() {
		return networkDimension;
	}
	public void setNetworkDimension(String networkDimension) {
		if (this.inoperators.contains(networkDimension))
			this.networkDimension = networkDimension;
	}
	public String getWifiDimension() {
		return wifiDimension;
	}
	public void setWifiDimension(String wifiDimension) {
		// The last restricted setter; like the other four it differs from the rest only in
		// checking inoperators, so moving an attribute between the two groups means changing just
		// this list reference.
		if (this.inoperators.contains(wifiDimension))
			this.wifiDimension = wifiDimension;
	}
	
	
}
