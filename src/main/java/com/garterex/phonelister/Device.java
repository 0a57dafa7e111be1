package com.garterex.phonelister;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain data holder for one catalog entry. Numeric fields start at -1 and strings at "" to mean
 * not set; toString shows those, and 0, as "N.A.". Ordering is by brand only, see compareTo.
 */
public class Device implements Comparable<Object> {

	protected int id = -1;
	protected String name = "";
	protected String devicetype = "";
	protected String screensize = "";
	protected String androidversion = "";
	protected int ram = -1;
	protected int rom = -1;
	protected String touchscreen = "";
	protected int weight = -1;
	/**
	 * Double fields use -1 as not set as well, which valueOrNa(Double, String) checks for.
	 */
	protected double displaysize = -1;
	protected String brand = "";
	protected String releasedate = "";
	protected String processor = "";
	protected int processorspeed = -1;
	protected String keyboard = "";
	protected String usbtype = "";
	protected String bluetooth = "";
	protected int gps = -1;
	protected int infra = -1;
	protected double photoresolution = -1;
	protected String videoresolution = "";
	protected int autofocus = -1;
	protected String flash = "";
	protected int accelerometer = -1;
	protected int dimension_width = -1;
	protected int dimension_height = -1;
	protected int dimension_depth = -1;
	protected int extmemorycapacity = -1;
	protected String releasestatus = "";
	protected String headphones = "";
	protected String battery = "";
	protected int last_updated = -1;
	/**
	 * favorite, rating_count and rating_average default to 0, unlike the -1 used for the other
	 * numeric fields.
	 */
	protected int favorite = 0;
	protected String image_front = "";
	protected String image_back = "";
	protected String image_small_front = "";
	protected int rating_count = 0;
	protected float rating_average = 0.0f;
	protected String videourl="";
	
	/**
	 * Image Uris stay null and their widths stay -1 until the setters run.
	 */
	protected Uri frontUri=null;
	protected int frontWidth = -1;
	protected Uri backUri=null;
	protected int backWidth = -1;
	protected Uri smallFrontUri = null;
	protected int smallFrontWidth = -1;
	
	
	
	/**
	 * Lists start empty, so toString can call size() on them without a null check.
	 */
	protected ArrayList<String> color = new ArrayList<String>(); 
	protected ArrayList<String> carrier = new ArrayList<String>(); 
	protected ArrayList<String> extmemorytype = new ArrayList<String>(); 
	protected ArrayList<String> network = new ArrayList<String>(); 
	protected ArrayList<String> wifi = new ArrayList<String>(); 

	
	
	
	public int getFrontWidth() {
		return frontWidth;
	}

	public void setFrontWidth(int frontWidth) {
		this.frontWidth = frontWidth;
	}

	public int getSmallFrontWidth() {
		return smallFrontWidth;
	}

	public void setSmallFrontWidth(int smallFrontWidth) {
		this.smallFrontWidth = smallFrontWidth;
	}

	public String getDevicetype() {
		return devicetype;
	}

	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}

	public String getVideourl() {
		return videourl;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public String getImage_small_front() {
		return image_small_front;
	}

	public void setImage_small_front(String image_small_front) {
		this.image_small_front = image_small_front;
	}

	public Uri getSmallFrontUri() {
		return smallFrontUri;
	}

	public void setSmallFrontUri(Uri smallFrontUri) {
		this.smallFrontUri = smallFrontUri;
	}

	/**
	 * Returns the live list, not a copy, so changes made through it show in this Device.
	 */
	public ArrayList<String> getColor() {
		return color;
	}

	
	/**
	 * Appends without checking for duplicates or null; entries appear in toString output as given.
	 */
	public void addColor(String color) {
		this.color.add(color);
	}

	
	public ArrayList<String> getCarrier() {
		return carrier;
	}

	
	public void addCarrier(String carrier) {
		this.carrier.add(carrier);
	}

	
	public ArrayList<String> getExtmemorytype() {
		return extmemorytype;
	}

	
	public void addExtmemorytype(String extmemorytype) {
		this.extmemorytype.add(extmemorytype);
	}

	
	public ArrayList<String> getNetwork() {
		return network;
	}

	
	public void addNetwork(String network) {
		this.network.add(network);
	}

	
	public ArrayList<String> getWifi() {
		return wifi;
	}

	
	public void addWifi(String wifi) {
		this.wifi.add(wifi);
	}

	
	public Uri getBackUri() {
		return backUri;
	}

	/**
	 * @param backUri the backUri to set
	 */
	public void setBackUri(Uri backUri) {
		this.backUri = backUri;
	}

	/**
	 * @return the rating_count
	 */
	public int getRating_count() {
		return rating_count;
	}

	/**
	 * @param rating_count the rating_count to set
	 */
	public void setRating_count(int rating_count) {
		this.rating_count = rating_count;
	}

	/**
	 * @return the rating_average
	 */
	public float getRating_average() {
		
		return rating_average;
	}

	/**
	 * @param rating_average the rating_average to set
	 */
	public void setRating_average(float rating_average) {
		this.rating_average = rating_average;
	}

	/**
	 * @return the image_front
	 */
	public String getImage_front() {
		return image_front;
	}

	/**
	 * @param image_front the image_front to set
	 */
	public void setImage_front(String image_front) {
		this.image_front = image_front;
	}

	/**
	 * @return the image_back
	 */
	public String getImage_back() {
		return image_back;
	}

	/**
	 * @param image_back the image_back to set
	 */
	public void setImage_back(String image_back) {
		this.image_back = image_back;
	}

	/**
	 * @return the favorite
	 */
	public int getFavorite() {
		return favorite;
	}

	/**
	 * @param favorite the favorite to set
	 */
	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	/**
	 * @return the last_updated
	 */
	public int getLast_updated() {
		return last_updated;
	}

	/**
	 * @param last_updated the last_updated to set
	 */
	public void setLast_updated(int last_updated) {
		this.last_updated = last_updated;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the screensize
	 */
	public String getScreensize() {
		return screensize;
	}

	/**
	 * @param screensize the screensize to set
	 */
	public void setScreensize(String screensize) {
		this.screensize = screensize;
	}

	/**
	 * @return the androidversion
	 */
	public String getAndroidversion() {
		return androidversion;
	}

	/**
	 * @param androidversion the androidversion to set
	 */
	public void setAndroidversion(String androidversion) {
		this.androidversion = androidversion;
	}

	/**
	 * @return the ram
	 */
	public int getRam() {
		return ram;
	}

	/**
	 * @return the width of the backUri image
	 */
	public int getBackWidth() {
		return backWidth;
	}

	/**
	 * @param backWidth sets the width of the image
	 */
	public void setBackWidth(int backWidth) {
		this.backWidth = backWidth;
	}
	
	
	/**
	 * @param ram the ram to set
	 */
	public void setRam(int ram) {
		this.ram = ram;
	}

	/**
	 * @return the rom
	 */
	public int getRom() {
		return rom;
	}

	/**
	 * @param rom the rom to set
	 */
	public void setRom(int rom) {
		this.rom = rom;
	}

	/**
	 * @return the touchscreen
	 */
	public String getTouchscreen() {
		return touchscreen;
	}

	/**
	 * @param touchscreen the touchscreen to set
	 */
	public void setTouchscreen(String touchscreen) {
		this.touchscreen = touchscreen;
	}

	/**
	 * @return the weight
	 */
	public int getWeight() {
		return weight;
	}

	/**
	 * @param weight the weight to set
	 */
	public void setWeight(int weight) {
		this.weight = weight;
	}

	/**
	 * @return the displaysize
	 */
	public double getDisplaysize() {
		return displaysize;
	}

	/**
	 * @param displaysize the displaysize to set
	 */
	public void setDisplaysize(double displaysize) {
		this.displaysize = displaysize;
	}

	/**
	 * @return the brand
	 */
	public String getBrand() {
		return brand;
	}

	/**
	 * @param brand the brand to set
	 */
	public void setBrand(String brand) {
		this.brand = brand;
	}

	/**
	 * @return the releasedate
	 */
	public String getReleasedate() {
		return releasedate;
	}

	/**
	 * @param releasedate the releasedate to set
	 */
	public void setReleasedate(String releasedate) {
		this.releasedate = releasedate;
	}

	/**
	 * @return the processor
	 */
	public String getProcessor() {
		return processor;
	}

	/**
	 * @param processor the processor to set
	 */
	public void setProcessor(String processor) {
		this.processor = processor;
	}

	/**
	 * @return the processorspeed
	 */
	public int getProcessorspeed() {
		return processorspeed;
	}

	/**
	 * @param processorspeed the processorspeed to set
	 */
	public void setProcessorspeed(int processorspeed) {
		this.processorspeed = processorspeed;
	}

	/**
	 * @return the keyboard
	 */
	public String getKeyboard() {
		return keyboard;
	}

	/**
	 * @param keyboard the keyboard to set
	 */
	public void setKeyboard(String keyboard) {
		this.keyboard = keyboard;
	}

	/**
	 * @return the usbtype
	 */
	public String getUsbtype() {
		return usbtype;
	}

	/**
	 * @param usbtype the usbtype to set
	 */
	public void setUsbtype(String usbtype) {
		this.usbtype = usbtype;
	}

	/**
	 * @return the bluetooth
	 */
	public String getBluetooth() {
		return bluetooth;
	}

	/**
	 * @param bluetooth the bluetooth to set
	 */
	public void setBluetooth(String bluetooth) {
		this.bluetooth = bluetooth;
	}

	/**
	 * @return the gps
	 */
	public int getGps() {
		return gps;
	}

	/**
	 * @param gps the gps to set
	 */
	public void setGps(int gps) {
		this.gps = gps;
	}

	/**
	 * @return the infra
	 */
	public int getInfra() {
		return infra;
	}

	/**
	 * @param infra the infra to set
	 */
	public void setInfra(int infra) {
		this.infra = infra;
	}

	/**
	 * @return the photoresolution
	 */
	public double getPhotoresolution() {
		return photoresolution;
	}

	/**
	 * @param photoresolution the photoresolution to set
	 */
	public void setPhotoresolution(double photoresolution) {
		this.photoresolution = photoresolution;
	}

	/**
	 * @return the videoresolution
	 */
	public String getVideoresolution() {
		return videoresolution;
	}

	/**
	 * @param videoresolution the videoresolution to set
	 */
	public void setVideoresolution(String videoresolution) {
		this.videoresolution = videoresolution;
	}

	/**
	 * @return the autofocus
	 */
	public int getAutofocus() {
		return autofocus;
	}

	/**
	 * @param autofocus the autofocus to set
	 */
	public void setAutofocus(int autofocus) {
		this.autofocus = autofocus;
	}

	/**
	 * @return the flash
	 */
	public String getFlash() {
		return flash;
	}

	/**
	 * @param flash the flash to set
	 */
	public void setFlash(String flash) {
		this.flash = flash;
	}

	/**
	 * @return the accelerometer
	 */
	public int getAccelerometer() {
		return accelerometer;
	}

	/**
	 * @param accelerometer the accelerometer to set
	 */
	public void setAccelerometer(int accelerometer) {
		this.accelerometer = accelerometer;
	}

	/**
	 * @return the dimension_width
	 */
	public int getDimension_width() {
		return dimension_width;
	}

	/**
	 * @param dimension_width the dimension_width to set
	 */
	public void setDimension_width(int dimension_width) {
		this.dimension_width = dimension_width;
	}

	/**
	 * @return the dimension_height
	 */
	public int getDimension_height() {
		return dimension_height;
	}

	/**
	 * @param dimension_height the dimension_height to set
	 */
	public void setDimension_height(int dimension_height) {
		this.dimension_height = dimension_height;
	}

	/**
	 * @return the dimension_depth
	 */
	public int getDimension_depth() {
		return dimension_depth;
	}

	/**
	 * @param dimension_depth the dimension_depth to set
	 */
	public void setDimension_depth(int dimension_depth) {
		this.dimension_depth = dimension_depth;
	}

	/**
	 * @return the extmemorycapacity
	 */
	public int getExtmemorycapacity() {
		return extmemorycapacity;
	}

	/**
	 * @param extmemorycapacity the extmemorycapacity to set
	 */
	public void setExtmemorycapacity(int extmemorycapacity) {
		this.extmemorycapacity = extmemorycapacity;
	}

	/**
	 * @return the releasestatus
	 */
	public String getReleasestatus() {
		return releasestatus;
	}

	/**
	 * @param releasestatus the releasestatus to set
	 */
	public void setReleasestatus(String releasestatus) {
		this.releasestatus = releasestatus;
	}

	/**
	 * @return the headphones
	 */
	public String getHeadphones() {
		return headphones;
	}

	/**
	 * @param headphones the headphones to set
	 */
	public void setHeadphones(String headphones) {
		this.headphones = headphones;
	}

	/**
	 * @return the battery
	 */
	public String getBattery() {
		return battery;
	}

	/**
	 * @param battery the battery to set
	 */
	public void setBattery(String battery) {
		this.battery = battery;
	}
	
	public Uri getFrontUri() {
		return frontUri;
	}
	public void setFrontUri(Uri frontUri) {
		this.frontUri = frontUri;
	}


	/**
	 * Convert numeric value to String
	 * If numeric value is empty use "N.A." instead
	 * 
	 * @param value the numeric value
	 * @return result 
	 */
	private String valueOrNa(int value){
		// 0 and -1 both count as unset, so a real value of 0 also prints as N.A.
		if (value == 0 || value == -1){
			return "N.A.";
		}
		else{
			// For example, 512 becomes "512".
			return value + "";
		}
	}
	
	/**
	 * Convert numeric value to String
	 * If numeric value is empty use "N.A." instead
	 * Adds the unit as well
	 * 
	 * @param value the numeric value
	 * @param unit the unit added after the value
	 * @return result 
	 */
	private String valueOrNa(int value, String unit){
		if (value == 0 || value == -1){
			return "N.A.";
		}
		else{
			// For example, (512, "MB") gives "512 MB", with one space before the unit.
			return value +" " +unit;
		}
	}
	
	/**
	 * Convert String value to String
	 * If String value is empty use "N.A." instead
	 * 
	 * @param value the String value
	 * @return result
	 */
	private String valueOrNa(String value){
		// An empty string means unset. The argument must not be null, because length() would throw
		// a NullPointerException, so a null passed to any String setter breaks toString.
		if (value.length() == 0){
			return "N.A.";
		}
		else{
			return value;
		}
	}
	
	/**
	 * Appends the unit to a String value
	 * If String value is empty use "N.A." instead
	 * @param value the String value
	 * @param unit the unit added after the value
	 * @return result
	 */
	private String valueOrNa(String value, String unit){
		// For example, ("1500", "mAh") gives "1500 mAh".
		if (value.length() == 0){
			return "N.A.";
		}
		else{
			return value +" "+ unit;
		}
	}
	
	/**
	 * Convert list to String
	 * If list is empty use "N.A." instead
	 * 
	 * @param list the list of values
	 * @return result
	 */
	private String valueOrNa(List <String> list){
		// List.toString puts entries in brackets, for example [Black, White]; an empty list prints
		// N.A. instead of [].
		if (list.size() == 0){
			return "N.A.";
		}
		else{
			return list+"";
		}
	}
	
	/**
	 * Convert numeric value to String
	 * If numeric value is empty use "N.A." instead
	 * 
	 * @param value the numeric value
	 * @param unit the unit added after the value
	 * @return result
	 */
	private String valueOrNa(Double value, String unit){
		// The double field is boxed on the call and unboxed for these comparisons, and 0.0 and
		// -1.0 count as unset. For example, 3.7 with "inches" gives "3.7 inches", and a whole
		// value keeps its decimal, so 5.0 with "MP" gives "5.0 MP".
		if (value==0 || value==-1){
			return "N.A.";
		}
		else{
			return value+" "+unit;
		}
	}

	/**
	 * Formats the details to a String
	 * 
	 * @return A string representing all the details
	 */
	@Override
	public String toString() {
		// Builds an HTML fragment with bold labels and <br> line breaks. Most fields go through
		// valueOrNa so unset values read N.A.; the yes/no fields print No only when the value is
		// exactly 0.
		return "<b>Carrier:</b> "+ valueOrNa(carrier) 
				+" <br><b>Network:</b> "+ valueOrNa(network)
				+"<br><b>Android version:</b> "+ valueOrNa(androidversion)
				+"<br><b>Display size: </b> "+valueOrNa(displaysize, "inches")
				+"<br><b>Screen size:</b> "+valueOrNa(screensize,"pixels")
				+"<br><b>Touch screen:</b> "+valueOrNa(touchscreen)
				+"<br><b>Processor type:</b> "+valueOrNa(processor)
				+"<br><b>Processor speed:</b> "+valueOrNa(processorspeed,"Mhz")
				+"<br><b>Ram:</b> "+valueOrNa(ram,"MB")
				+"<br><b>Rom: </b>"+valueOrNa(rom,"MB")
				+"<br><br>"+"<b>WiFi:</b> "+valueOrNa(wifi)
				+"<br><b>GPS:</b>\t"+ (gps==0 ? "No" : "Yes")
				+"<br><b>Infra:</b>\t" + (infra==0 ? "No" : "Yes")
				+"<br><b>Accelerometer:</b> "+ (accelerometer==0 ? "No" : "Yes")
				+"<br><b>Bluetooth:</b> "+ valueOrNa(bluetooth)
				+"<br><b>Keyboard:</b> "+valueOrNa(keyboard)
				+"<br><br>"+"<b>Camera details:</b><br>"+"<b>Photo resolution: </b>"+valueOrNa(photoresolution,"MP")
				+"<br><b>Video resolution: </b>"+valueOrNa(videoresolution,"Pixels")
				+"<br><b>Auto focus: </b>" + (autofocus==0 ? "No": "Yes")
				+"<br><b>Camera flash:</b> "+valueOrNa(flash)
				
				+"<br><br>"+"<b>Usb type:</b> "+valueOrNa(usbtype)
				+"<b><br>Headphone jack:</b> "+valueOrNa(headphones)
				+"<br><br>"+"<b>Dimensions:<br>Width:</b>\t"+valueOrNa(dimension_width, "mm") 
				+" <br><b>Height:</b>\t"+valueOrNa(dimension_height, "mm")
				+"<br><b>Depth:</b>\t"+valueOrNa(dimension_depth, "mm")
				+"<br><br>"+"<b>Weight: </b>"+ valueOrNa(weight, "gramms")
				+"<br><b>Colors: </b>"+ valueOrNa(color)
				+"<br><b>External Memory type:</b> "+ valueOrNa(extmemorytype)
				+"<br><b>External Memory capacity:</b> "+ valueOrNa(extmemorycapacity,"Gb")
				+"<br><b>Battery:</b> "+ valueOrNa(battery,"mAh")
				+"<br><b>Release status: </b>"+ valueOrNa(releasestatus)
				+"<br><b>Release date:</b> "+ valueOrNa(releasedate);
						
	}
	
	/**
	 * <p>
	 * Compares the current object to a given object for ordering purposes.
	 * The device objects are compared by their brand
	 * </p>
	 * 
	 * @param obj the device object to compare this object with.
	 */
	@Override
	public int compareTo(Object obj) {
	
		// The cast throws ClassCastException for an argument that is not a Device; a null
		// argument, or a null brand on either side, throws NullPointerException.
		Device dev = (Device)obj;	
		// The comparison ignores case and looks at brand alone, so two devices of the same brand
		// compare equal, and a TreeSet or TreeMap ordered this way keeps only one of them.
		// Collections.sort is stable, so same-brand devices keep their input order.
		return this.brand.compareToIgnoreCase(dev.brand);
	}

}
