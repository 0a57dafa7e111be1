/*
 * Builds the phone catalogue's main screen with four tabs: a manufacturer list with its gallery, a
 * gallery of all devices, a search form and a favorites gallery. onCreate loads device data from
 * DeviceManager, builds the three image adapters on a worker thread and hands them back to the UI
 * thread through a Handler, which attaches them and dismisses the loading dialog. The manufacturer
 * tab switches between brand names and one brand's devices through the shared mainScreen flag,
 * which the Back key, the tab-change listener and the click listeners read or reset. Gallery
 * selections schedule a delayed unbind of the selected position through Handlers that read the
 * shared pos field, and item clicks put the chosen device id into one reused details intent.
 */
package com.garterex.phonelister.ui;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.garterex.phonelister.Device;
import com.garterex.phonelister.R;
import com.garterex.phonelister.SearchDevice;
import com.garterex.phonelister.bl.DeviceManager;

import java.util.ArrayList;
import java.util.List;

public class PhoneLister extends TabActivity {
	/**
	 * Tab container taken from getTabHost in onCreate; four tabs are added to it there.
	 */
	TabHost mTabHost;

	/**
	 * Search-tab spinners read by the search button and set back to position 0 by the reset
	 * button; for all of them except width, height and depth, position 0 becomes "no filter" (-1
	 * or an empty string) in the search.
	 */
	Spinner gps, infra, accel, af, touchscreen, bluetooth, screenRes,
			androidVersion, ram, rom, displaySize, procSpeed, usbType,
			photoRes, height, width, depth, extMemory, release, battery, keyboard,
			headphones, videoRes, rating;
	
	Button detailsButton, searchButton, resetButton, addToFav, remFavButton;

	/**
	 * unbindHandler serves the all-devices gallery, unbindHandler2 the manufacturer gallery, and
	 * adapterHandle receives the message sent once the adapter-building thread finishes.
	 */
	Handler unbindHandler, unbindHandler2, adapterHandle;
	
	/**
	 * Number of delayed unbinds waiting for the all-devices gallery; raised when one is posted and
	 * lowered by unbindHandler, which keeps at most one pending.
	 */
	int postDelayedCount;
	
	/**
	 * DetailsScreenIntent is reused for every device click, so its "selectedId" extra is
	 * overwritten each time; SearchScreenIntent carries the "ids" array of search results.
	 */
	Intent DetailsScreenIntent, LoadingScreenIntent, SearchScreenIntent, FullScreenIntent;

	AutoCompleteTextView filterCarrierAuto;

	AutoCompleteTextView devSearchText;

	EditText weight, depthValue, heightValue, widthValue;

	AutoCompleteTextView procTypeAuto;

	/**
	 * devices is the full list from getAllDevices and backs both the browse gallery and the brand
	 * gallery on the main screen; favDevices is read again on every resume.
	 */
	ArrayList<Device> devices, favDevices;
	
	Gallery brandTabGallery, favGallery;
	
	TextView brandTabDeviceText, browseTabDeviceText, favTabDeviceText;
	
	ListView brandTabListView;
	
	Integer Id;
	
	int rightPos, leftPos;
	
	/**
	 * Built on the worker thread in onCreate and replaced by a new adapter in onResume.
	 */
	ImageAdapter favAdapter;

	DetailsScreen details;

	/**
	 * Shared search object used by the manufacturer list to filter by brand; the search button
	 * builds its own local instance.
	 */
	SearchDevice sd;

	/**
	 * Adapter over all brand names, put back on the manufacturer list when the user leaves the
	 * Brand tab.
	 */
	ArrayAdapter<String> adapterBrand;

	/**
	 * Recreated in onResume before favorites are reloaded.
	 */
	DeviceManager dm, dmThread;

	ArrayList<String> brandNames, allDevNames, allProcTypes, allCarriers;

	/**
	 * Devices of the brand picked in the manufacturer list; list and gallery positions index into
	 * it only while mainScreen is false.
	 */
	ArrayList<Device> selectedDevices;
	
	ArrayList<Device> noDevices;
	
	List<Device> devicesPart;
	
	Gallery browseTabGallery;

	ImageAdapter brandAdapter, browseAdapter;

	/**
	 * Same list object as devices (assigned in onCreate); used by manufacturer gallery clicks
	 * while mainScreen is true.
	 */
	ArrayList<Device> brandGalleryDevs;

	GoogleAnalyticsTracker tracker;
	
	/**
	 * Shown while the adapters are built and before a details screen is launched from the gallery
	 * or manufacturer list.
	 */
	ProgressDialog pDialog;

	int limit = 10;

	/**
	 * Offset added to browse-gallery positions when indexing devices; with 0, position 3 maps to
	 * devices.get(3).
	 */
	int cursor = 0;

	/**
	 * Passed to startActivityForResult; onActivityResult does not look at it.
	 */
	int requestCode = 0;

	/**
	 * True while the manufacturer tab shows brand names, false after a brand has been picked and
	 * its devices are listed.
	 */
	boolean mainScreen = true;

	boolean isFirstRun = true;
	
	/**
	 * Last selected position in either gallery; the unbind handlers read it when their delayed
	 * message runs, so a later selection changes which position gets unbound.
	 */
	int pos;
	
	/**
	 * Stops the analytics tracker and releases what both gallery adapters hold through unbindAll;
	 * both adapters are assigned by the worker thread started in onCreate.
	 */
	public void onDestroy() {
		super.onDestroy();
		tracker.stop();
		
		browseAdapter.unbindAll();
		brandAdapter.unbindAll();
	}
	
	public void onResume() {
		super.onResume();

		// A fresh DeviceManager and favorites list on every resume, so the favorites gallery shows
		// whatever is stored now, not what was loaded in onCreate.
		dm = new DeviceManager();
		favDevices = dm.getFavoriteDevices();

		favAdapter = new ImageAdapter(getApplicationContext(), true, favDevices);
		favGallery.setAdapter(favAdapter);
		favGallery.setSelection(0);

		// With no favorites the gallery has nothing to select, so the empty message is set here
		// instead of by the selection listener.
		if (favDevices.size() == 0)
			favTabDeviceText.setText(getText(R.string.NoFavorites));

		isFirstRun = false;

	}

	/**
	 * A launched activity returning result code 1 closes this screen as well; every other code,
	 * and the request code, is ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1)
			finish();
	}

	/**
	 * Menu always closes the screen; Back closes it only from the brand list, otherwise it
	 * restores the brand list and the all-devices gallery and sets mainScreen back to true. The
	 * method returns false for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_MENU)
			finish();

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (mainScreen)
				finish();
			else {
				/***** reset the list to the main screen ********/
				ArrayAdapter<String> adapterBrand = new ArrayAdapter<String>(
						this, R.layout.list_item, brandNames);
				brandTabListView.setAdapter(adapterBrand);

				/** reset the gallery to the main screen ********/
				brandAdapter = new ImageAdapter(getApplicationContext(), false,
						devices);
				brandTabGallery.setAdapter(brandAdapter);

				mainScreen = true;
			}
		}
		return false;
	}

	/**
	 * Records a page view each time the activity becomes visible, including returns from other
	 * screens.
	 */
	public void onStart() {
		super.onStart();
		tracker.trackPageView("/MainScreen");
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tracker = GoogleAnalyticsTracker.getInstance();

		DetailsScreenIntent = new Intent(getApplicationContext(),
				DetailsScreen.class);
		SearchScreenIntent = new Intent(getApplicationContext(),
				SearchResults.class);

		dm = new DeviceManager();

		// All device data and option lists are loaded on the UI thread before the layout is set;
		// only the image adapters are built on a separate thread.
		devices = dm.getAllDevices();
		favDevices = dm.getFavoriteDevices();
		brandGalleryDevs = devices;

		brandNames = dm.getBrandNames(devices);
		allDevNames = dm.getOptions("name");
		allProcTypes = dm.getOptions("processor");
		allCarriers = dm.getOptions("carrier");

		sd = new SearchDevice();

		Intent i = getIntent();
		// Tab index requested by whoever started this activity, or -1 when the extra is absent; it
		// is applied once all four tabs exist.
		int currentTab = i.getIntExtra("currentTab", -1);

		setContentView(R.layout.main);

		// Define the Typeface to use for Device Name captions
		Typeface face = Typeface.createFromAsset(getAssets(),
				"fonts/CanarsieSlab.ttf");

		/** Tab for Manufacturer browsing ******************/

		LinearLayout BrandTab = (LinearLayout) findViewById(R.id.BrandTab);
		BrandTab.setBackgroundResource(R.drawable.greenbright);

		brandTabListView = (ListView) findViewById(R.id.ListView02);

		brandTabDeviceText = (TextView) findViewById(R.id.BrandnType2);

		brandTabGallery = (Gallery) findViewById(R.id.gallery2);
		brandTabGallery.setBackgroundResource(R.drawable.greendark);
		brandTabGallery.setSpacing(15);

		// An empty device list leaves the gallery without a selection, so the caption shows the
		// "no phones" text instead.
		if (devices.size() == 0)
			brandTabDeviceText.setText(getText(R.string.NoPhonesYet));
		else
			brandTabGallery.setSelection(0);

		/** Tab for all devices browsing *****************/

		browseTabGallery = (Gallery) findViewById(R.id.BigGallery);
		browseTabGallery.setBackgroundResource(R.drawable.greendark);
		browseTabGallery.setSpacing(15);

		browseTabDeviceText = (TextView) findViewById(R.id.browseTabBrandText);
		browseTabDeviceText.setTypeface(face);

		if (devices.size() == 0)
			browseTabDeviceText.setText(getText(R.string.NoPhonesYet));
		else
			browseTabGallery.setSelection(0);

		/******* Tab for favorites devices **********************************/
		favGallery = (Gallery) findViewById(R.id.FavGallery);
		favGallery.setBackgroundResource(R.drawable.greendark);
		favGallery.setSpacing(15);

		favTabDeviceText = (TextView) findViewById(R.id.favTabDeviceText);
		favTabDeviceText.setTypeface(face);

		/** Create waiting screen dialog ********/
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getText(R.string.Loading));
		pDialog.show();

		/** Thread for managing all the heavy processing
		 *  of the Adapters*******************************************/
		adapterHandle = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				brandTabGallery.setAdapter(brandAdapter);
				brandTabGallery.setSelection(0);

				browseTabGallery.setAdapter(browseAdapter);
				browseTabGallery.setSelection(0);

				favGallery.setAdapter(favAdapter);

				if (favDevices.size() == 0)
					favTabDeviceText.setText(getText(R.string.NoFavorites));

				pDialog.dismiss();
			}
		};

		// Builds the three ImageAdapters off the UI thread and then sends one empty message;
		// adapterHandle must not run before these assignments, which the send order guarantees.
		Thread adapterThread = new Thread(new Runnable() {
			public void run() {

				brandAdapter = new ImageAdapter(getApplicationContext(), false,
						devices);
				browseAdapter = new ImageAdapter(getApplicationContext(), true,
						devices);
				favAdapter = new ImageAdapter(getApplicationContext(), true,
						favDevices);

				adapterHandle.sendMessage(new Message());
			}
		});

		adapterThread.start();

		mTabHost = getTabHost();

		// Inflate Tabs

		// Tab for Manufacturer browsing
		TabSpec tab1 = mTabHost.newTabSpec("Brand");
		tab1.setIndicator(getResources().getString(R.string.ByManufact),
				getResources().getDrawable(R.drawable.ic_tab_list));
		// Kept in a field so the tab-change listener can put the brand list back without building
		// a new adapter.
		adapterBrand = new ArrayAdapter<String>(this, R.layout.list_item, brandNames);

		brandTabListView.setAdapter(adapterBrand);
		tab1.setContent(R.id.BrandTab);

		// Inflate Tab for all devices browsing
		LinearLayout BrowseTab = (LinearLayout) findViewById(R.id.BrowseTab);
		BrowseTab.setBackgroundResource(R.drawable.greenbright);
		TabSpec tab2 = mTabHost.newTabSpec("Gallery");
		tab2.setIndicator(getResources().getString(R.string.AllPhones),
				getResources().getDrawable(R.drawable.ic_tab_all));
		tab2.setContent(R.id.BrowseTab);

		// Inflate Favorites Tab
		LinearLayout FavoritesTab = (LinearLayout) findViewById(R.id.FavoritesTab);
		FavoritesTab.setBackgroundResource(R.drawable.greenbright);

		// Inflate Search Tab
		LinearLayout SearchTab = (LinearLayout) findViewById(R.id.SearchTab);
		SearchTab.setBackgroundResource(R.drawable.greenbright);

		/*********** Init the Search Tab *****************************/

		// Dimension: width
		widthValue = (EditText) findViewById(R.id.WidthValue);
		width = (Spinner) findViewById(R.id.LessMoreEqualWidthSpinner);
		// Each dimension spinner lists the LessMoreEqual labels; the search listener turns the
		// "Less than" label into "<" and any other label into ">".
		ArrayAdapter<String> adapterWidth = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.LessMoreEqual));
		adapterWidth
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		width.setAdapter(adapterWidth);

		// Dimension: height
		heightValue = (EditText) findViewById(R.id.HeightValue);
		height = (Spinner) findViewById(R.id.LessMoreEqualHeightSpinner);
		ArrayAdapter<String> adapterHeight = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.LessMoreEqual));
		adapterHeight
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		height.setAdapter(adapterHeight);

		// Dimension: depth
		depthValue = (EditText) findViewById(R.id.DepthValue);
		depth = (Spinner) findViewById(R.id.LessMoreEqualDepthSpinner);
		ArrayAdapter<String> adapterDepth = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.LessMoreEqual));
		adapterDepth
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		depth.setAdapter(adapterDepth);

		devSearchText = (AutoCompleteTextView) findViewById(R.id.devSearchText);

		ArrayAdapter<String> allDevicesText = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, allDevNames);
		devSearchText.setAdapter(allDevicesText);

		// GPS:
		gps = (Spinner) findViewById(R.id.GpsIn);
		// One adapter is shared by the GPS, infrared, accelerometer and autofocus spinners; the
		// search sends position minus one, so position 0 gives -1 and position 2 gives 1.
		ArrayAdapter<String> adapterOptions = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getResources()
						.getStringArray(R.array.options));
		adapterOptions
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		gps.setAdapter(adapterOptions);

		// INFRA RED:
		infra = (Spinner) findViewById(R.id.InfraIn);
		infra.setAdapter(adapterOptions);

		// ACCELEROMETER:
		accel = (Spinner) findViewById(R.id.GsensorIn);
		accel.setAdapter(adapterOptions);

		// AUTO FOCUS:
		af = (Spinner) findViewById(R.id.AutofocusIn);
		af.setAdapter(adapterOptions);

		// TOUCHSCREEN:
		touchscreen = (Spinner) findViewById(R.id.TouchscreenIn);
		// Spinner option lists come from dm.getOptions with a column key; the search treats each
		// spinner's first entry as "no filter".
		ArrayList<String> tscreen = dm.getOptions("touchscreen");
		ArrayAdapter<String> adaptertscreen = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, tscreen);
		adaptertscreen
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		touchscreen.setAdapter(adaptertscreen);

		// BLUETOOTH:
		bluetooth = (Spinner) findViewById(R.id.BluetoothIn);
		ArrayList<String> bluetoothOptions = dm.getOptions("bluetooth");
		ArrayAdapter<String> adapterBluetooth = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, bluetoothOptions);
		adapterBluetooth
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bluetooth.setAdapter(adapterBluetooth);

		// SCREEN RESOLUTION:
		screenRes = (Spinner) findViewById(R.id.ScreenResSpinner);
		ArrayList<String> screenResOptions = dm.getOptions("screensize");
		ArrayAdapter<String> adapterScreenRes = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, screenResOptions);
		adapterScreenRes
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		screenRes.setAdapter(adapterScreenRes);

		// ANDROID VERSION:
		androidVersion = (Spinner) findViewById(R.id.AndroidVersionSpinner);
		ArrayList<String> androidVerOptions = dm
				.getOptions("androidversion");
		ArrayAdapter<String> adapterAndroidVer = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, androidVerOptions);
		adapterAndroidVer
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		androidVersion.setAdapter(adapterAndroidVer);

		// RAM:
		ram = (Spinner) findViewById(R.id.RamSpinner);
		ArrayList<String> ramOptions = dm.getOptions("ram");
		ArrayAdapter<String> adapterRam = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, ramOptions);
		adapterRam
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ram.setAdapter(adapterRam);

		// ROM:
		rom = (Spinner) findViewById(R.id.RomSpinner);
		ArrayList<String> romOptions = dm.getOptions("rom");
		ArrayAdapter<String> adapterRom = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, romOptions);
		adapterRom
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		rom.setAdapter(adapterRom);

		// WEIGHT:
		weight = (EditText) findViewById(R.id.WeightMax);

		// DISPLAY SIZE:
		displaySize = (Spinner) findViewById(R.id.DisplaySizeSpinner);
		ArrayList<String> displayOptions = dm.getOptions("displaysize");
		ArrayAdapter<String> adapterDisplaySize = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, displayOptions);
		adapterDisplaySize
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		displaySize.setAdapter(adapterDisplaySize);

		// PROCESOR TYPE:
		procTypeAuto = (AutoCompleteTextView) findViewById(R.id.procTypeAuto);
		ArrayAdapter<String> procTypeTxt = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, allProcTypes);
		procTypeAuto.setAdapter(procTypeTxt);

		// CARRIER:
		filterCarrierAuto = (AutoCompleteTextView) findViewById(R.id.carrierFilter);
		ArrayAdapter<String> filterCarrier = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, allCarriers);
		filterCarrierAuto.setAdapter(filterCarrier);

		// USB TYPE:
		usbType = (Spinner) findViewById(R.id.UsbTypeSpinner);
		ArrayList<String> usbTypeOptions = dm.getOptions("usbtype");
		ArrayAdapter<String> adapterUsbType = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, usbTypeOptions);
		adapterUsbType
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		usbType.setAdapter(adapterUsbType);

		// PROCESOR SPEED
		procSpeed = (Spinner) findViewById(R.id.ProcSpeedSpinner);
		ArrayList<String> procSpeedOptions = dm.getOptions("processorspeed");
		ArrayAdapter<String> adapterProcSpeed = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, procSpeedOptions);
		adapterProcSpeed
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		procSpeed.setAdapter(adapterProcSpeed);

		// PHOTO RESOLUTION
		photoRes = (Spinner) findViewById(R.id.PhotoResSpinner);
		ArrayList<String> photoResOptions = dm.getOptions("photoresolution");
		ArrayAdapter<String> adapterPhotoRes = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, photoResOptions);
		adapterPhotoRes
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		photoRes.setAdapter(adapterPhotoRes);

		// VIDEO RESOLUTION:
		videoRes = (Spinner) findViewById(R.id.VideoResSpinner);
		ArrayList<String> videoResOptions = dm.getOptions("videoresolution");
		ArrayAdapter<String> adapterVideoRes = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, videoResOptions);
		adapterVideoRes
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		videoRes.setAdapter(adapterVideoRes);

		// HEADPHONES:
		headphones = (Spinner) findViewById(R.id.HeadphonesSpinner);
		ArrayList<String> headphonesOptions = dm.getOptions("headphones");
		ArrayAdapter<String> adapterHeadphones = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, headphonesOptions);
		adapterHeadphones
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		headphones.setAdapter(adapterHeadphones);

		// KEYBOARD TYPE:
		keyboard = (Spinner) findViewById(R.id.KeyboradTypeSpinner);
		ArrayList<String> keyboardOptions = dm.getOptions("keyboard");
		ArrayAdapter<String> adapterKeyboard = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, keyboardOptions);
		adapterKeyboard
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		keyboard.setAdapter(adapterKeyboard);

		// EXTERNAL MEMORY CAPACITY:
		extMemory = (Spinner) findViewById(R.id.ExtMemCapSpinner);
		ArrayList<String> extMemOptions = dm
				.getOptions("extmemorycapacity");
		ArrayAdapter<String> adapterExtMem = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, extMemOptions);
		adapterExtMem
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		extMemory.setAdapter(adapterExtMem);

		// RELEASE STATUS:
		release = (Spinner) findViewById(R.id.ReleasedSpinner);
		ArrayList<String> releaseOptions = dm.getOptions("releasestatus");
		ArrayAdapter<String> adapterRelease = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, releaseOptions);
		adapterRelease
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		release.setAdapter(adapterRelease);

		// BATTERY:
		battery = (Spinner) findViewById(R.id.BatterySpinner);
		ArrayList<String> batteryOptions = dm.getOptions("battery");
		ArrayAdapter<String> adapterBattery = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, batteryOptions);
		adapterBattery
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		battery.setAdapter(adapterBattery);

		// RATING:
		rating = (Spinner) findViewById(R.id.RatingSpinner);
		ArrayAdapter<String> adapterRating = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getResources()
						.getStringArray(R.array.ratings));
		adapterRating
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		rating.setAdapter(adapterRating);

		// RESET BUTTON:
		resetButton = (Button) findViewById(R.id.ResetButton);
		// Puts every spinner on its first entry and empties the text fields, which the search
		// listener then reads as "no filter".
		resetButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				rating.setSelection(0);
				battery.setSelection(0);
				release.setSelection(0);
				extMemory.setSelection(0);
				gps.setSelection(0);
				infra.setSelection(0);
				accel.setSelection(0);
				photoRes.setSelection(0);
				width.setSelection(0);
				height.setSelection(0);
				depth.setSelection(0);
				videoRes.setSelection(0);
				keyboard.setSelection(0);
				headphones.setSelection(0);
				af.setSelection(0);
				touchscreen.setSelection(0);
				bluetooth.setSelection(0);
				screenRes.setSelection(0);
				androidVersion.setSelection(0);
				ram.setSelection(0);
				rom.setSelection(0);
				displaySize.setSelection(0);
				procSpeed.setSelection(0);
				usbType.setSelection(0);
				devSearchText.setText("");
				filterCarrierAuto.setText("");
				weight.setText("");
				widthValue.setText("");
				heightValue.setText("");
				depthValue.setText("");
			}

		});

		// SEARCH BUTTON:
		searchButton = (Button) findViewById(R.id.SearchButton);
		// Builds a new SearchDevice from the form and opens the results screen with the ids of the
		// matches. Unset spinners become "" or -1, and empty text fields become -1.
		searchButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				SearchDevice sd = new SearchDevice();

				sd.setName(devSearchText.getText().toString());

				// Position 0 maps to -1; later positions map to 0, 1 and so on in list order.
				sd.setGps(gps.getSelectedItemPosition() - 1);
				sd.setInfra(infra.getSelectedItemPosition() - 1);
				sd.setAccelerometer(accel.getSelectedItemPosition() - 1);
				sd.setAutofocus(af.getSelectedItemPosition() - 1);
				sd
						.setTouchscreen(touchscreen.getSelectedItemPosition() == 0 ? ""
								: (String) touchscreen.getSelectedItem());
				sd
						.setBluetooth(bluetooth.getSelectedItemPosition() == 0 ? ""
								: (String) bluetooth.getSelectedItem());
				sd
						.setScreensize(screenRes.getSelectedItemPosition() == 0 ? ""
								: (String) screenRes.getSelectedItem());
				sd
						.setAndroidversion(androidVersion.getSelectedItemPosition() == 0 ? ""
								: (String) androidVersion.getSelectedItem());
				// Numeric options are parsed from the selected label, so every entry after the
				// first in these spinners must be a plain integer or decimal string.
				sd
						.setRom(rom.getSelectedItemPosition() == 0 ? -1
								: Integer.parseInt(rom.getSelectedItem()
										.toString()));
				sd
						.setRam(ram.getSelectedItemPosition() == 0 ? -1
								: Integer.parseInt(ram.getSelectedItem()
										.toString()));
				// An empty weight field becomes -1; any other text is parsed as an int.
				sd
						.setWeight(weight.getText().toString().compareTo("") == 0 ? -1
								: Integer.parseInt(weight.getText().toString()));
				sd
						.setDisplaysize(displaySize.getSelectedItemPosition() == 0 ? -1
								: Double.parseDouble((String) displaySize
										.getSelectedItem()));
				sd.setProcessor(procTypeAuto.getText().toString());
				// The carrier text is added even when it is empty.
				sd.addCarrier(filterCarrierAuto.getText().toString());
				sd
						.setUsbtype(usbType.getSelectedItemPosition() == 0 ? ""
								: (String) usbType.getSelectedItem());
				sd
						.setProcessorspeed(procSpeed.getSelectedItemPosition() == 0 ? -1
								: Integer.parseInt(procSpeed.getSelectedItem()
										.toString()));
				sd
						.setPhotoresolution(photoRes.getSelectedItemPosition() == 0 ? -1
								: Double.parseDouble((String) photoRes
										.getSelectedItem()));
				sd
						.setVideoresolution(videoRes.getSelectedItemPosition() == 0 ? ""
								: (String) videoRes.getSelectedItem());
				sd
						.setHeadphones(headphones.getSelectedItemPosition() == 0 ? ""
								: (String) headphones.getSelectedItem());
				sd
						.setKeyboard(keyboard.getSelectedItemPosition() == 0 ? ""
								: (String) keyboard.getSelectedItem());
				sd.setDimension_width(widthValue.getText().toString().compareTo("") == 0 ? -1
						: Integer.parseInt(widthValue.getText().toString()));
				// The label is compared exactly with "Less than". That choice sends "<", and every
				// other choice sends ">".
				sd.setDimension_widthDimension((width.getSelectedItem()
						.toString().compareTo("Less than") == 0 ? "<" : ">"));
				sd.setDimension_height(heightValue.getText().toString()
						.compareTo("") == 0 ? -1 : Integer
						.parseInt(heightValue.getText().toString()));
				sd.setDimension_heightDimension(height.getSelectedItem()
						.toString().compareTo("Less than") == 0 ? "<" : ">");
				sd.setDimension_depth(depthValue.getText().toString()
						.compareTo("") == 0 ? -1 : Integer
						.parseInt(depthValue.getText().toString()));
				sd.setDimension_depthDimension(depth.getSelectedItem()
						.toString().compareTo("Less than") == 0 ? "<" : ">");
				sd
						.setExtmemorycapacity(extMemory.getSelectedItemPosition() == 0 ? -1
								: Integer.parseInt(extMemory
										.getSelectedItem().toString()));
				sd
						.setReleasestatus(release.getSelectedItemPosition() == 0 ? ""
								: (String) release.getSelectedItem());
				sd
						.setBattery(battery.getSelectedItemPosition() == 0 ? ""
								: (String) battery.getSelectedItem());
				// Rating labels are scaled by 20, so selecting "3" sends 60.
				sd
						.setRating_average(rating.getSelectedItemPosition() == 0 ? -1
								: Integer.parseInt(rating
										.getSelectedItem().toString()) * 20);

				// Only the matching ids travel to the results screen, as an int array under "ids".
				ArrayList<Device> results = dm.searchDevices(sd);
				int ids[] = dm.getIds(results);

				SearchScreenIntent.putExtra("ids", ids);
				startActivity(SearchScreenIntent);
			}
		});

		mTabHost.addTab(tab1);
		mTabHost.addTab(tab2);

		mTabHost.addTab(mTabHost
				.newTabSpec("Search")
				.setIndicator(
						getResources().getString(R.string.Search),
						getResources().getDrawable(R.drawable.ic_tab_search))
				.setContent(R.id.SearchTab));

		mTabHost.addTab(mTabHost
				.newTabSpec("Favorites")
				.setIndicator(
						getResources().getString(R.string.Favorites),
						getResources().getDrawable(R.drawable.ic_tab_fav))
				.setContent(R.id.FavoritesTab));

		// Runs after all four tabs are added, so an index from 0 to 3 selects Brand, Gallery,
		// Search or Favorites in that order.
		mTabHost.setCurrentTab(currentTab);

		// Leaving for any tab other than Brand restores the brand list and a full-device brand
		// gallery and sets mainScreen to true, so returning to Brand always starts at the brand
		// list; each change is also recorded as a page view.
		mTabHost.setOnTabChangedListener(new OnTabChangeListener() {
			public void onTabChanged(String tabId) {

				// If the tab has changed from 'Manufacturers' tab then reset the
				// Manufacturer tab to initial state
				if (tabId.compareTo("Brand") != 0) {
					mainScreen = true;

					tracker.trackPageView("/MainScreen/TAB-" + tabId);

					brandTabListView.setAdapter(adapterBrand);

					brandAdapter = new ImageAdapter(getApplicationContext(), false,
							devices);
					brandTabGallery.setAdapter(brandAdapter);
				}
			}
		});

		/************ Set the appropriate activity on click event for the manufacturers tab elements
		 * ******/
		brandTabListView.setOnItemClickListener(new OnItemClickListener() {

			// On the brand list, a click filters devices by that brand through the shared sd and
			// shows their names and images; on the device list, a click opens details for
			// selectedDevices.get(position), which assumes getDevicesName keeps the order of
			// selectedDevices.
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (mainScreen == true) {
					sd.setBrand((String) brandTabListView.getAdapter().getItem(
							position));

					selectedDevices = dm.searchDevices(sd);
					ArrayList<String> devNames = dm
							.getDevicesName(selectedDevices);

					ArrayAdapter<String> adapterDevNames = new ArrayAdapter<String>(
							PhoneLister.this, R.layout.list_item, devNames);
					brandTabListView.setAdapter(adapterDevNames);

					brandAdapter = new ImageAdapter(getApplicationContext(),
							false, selectedDevices);
					brandTabGallery.setAdapter(brandAdapter);

					mainScreen = false;
				} else {

					int devId = selectedDevices.get(position).getId();

					DetailsScreenIntent.putExtra("selectedId", devId);

					pDialog.show();

					// The details launch and the dialog dismissal run on a new thread started
					// after the dialog is shown.
					Thread loadingThread = new Thread() {
						public void run() {
							startActivityForResult(DetailsScreenIntent, requestCode);
							pDialog.dismiss();
						}
					};

					loadingThread.start();
				}

			}
		});

		// Runs on the UI thread, unbinds the image at pos in the brand adapter and refreshes the
		// gallery.
		unbindHandler2 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				brandAdapter.unbind(pos);
				brandAdapter.notifyDataSetChanged();
			}
		};
		
		// The caption comes from devices on the brand list and from selectedDevices after a brand
		// is chosen, so the index must match whichever list the gallery adapter was built from.
		brandTabGallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int i,
					long id) {

				if (mainScreen) {
					brandTabDeviceText.setText(devices.get(i).getBrand() + " "
							+ devices.get(i).getName());
				} else {
					brandTabDeviceText.setText(selectedDevices.get(i)
							.getBrand()
							+ " " + selectedDevices.get(i).getName());
				}
				
				pos=i;
				
				// The Thread is never started; postDelayed only calls its run method on the UI
				// thread after 500 ms, which sends the message to unbindHandler2. One such post is
				// queued for every selection.
				final Thread unbindThreadBrand = new Thread(){
					public void run(){
						synchronized( brandAdapter ) {
							unbindHandler2.sendMessage(new Message());
						}
					}
				};
				
				brandTabGallery.postDelayed(unbindThreadBrand, 500);
				
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		/******************** Set the appropriate activity for on click event for
		 * manufacturer tab gallery items *******************************/
		brandTabGallery.setOnItemClickListener(new OnItemClickListener() {

			// Maps the clicked position to a device id through brandGalleryDevs on the brand list
			// or selectedDevices after a brand is picked, then launches details as the list click
			// does.
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				int devId;

				if (mainScreen)
					devId = brandGalleryDevs.get(position).getId();
				else
					devId = selectedDevices.get(position).getId();

				DetailsScreenIntent.putExtra("selectedId", devId);

				pDialog.show();

				Thread loadingThread = new Thread() {
					public void run() {
						startActivityForResult(DetailsScreenIntent,
								requestCode);
						pDialog.dismiss();
					}
				};

				loadingThread.start();
			}
		});

		/** Set the appropriate activity for onItemSelected event for browsing all tab
		 * gallery items *********/
		
		unbindHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				browseAdapter.unbind(pos);
				browseAdapter.notifyDataSetChanged();
				
				postDelayedCount--;				
			}
		};
		
		postDelayedCount = 0;
		
		browseTabGallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int i,
					long id) {

				// The gallery position is offset by cursor to find the device in the full list.
				browseTabDeviceText.setText(devices.get(cursor + i).getBrand()
						+ " " + devices.get(cursor + i).getName());
				
				pos=i;
				
				// Like the brand gallery, this Thread only serves as a Runnable for postDelayed
				// and runs on the UI thread.
				final Thread unbindThread = new Thread(){
					public void run(){
							synchronized( browseAdapter ) {
							unbindHandler.sendMessage(new Message());
						}
					}
				};
				
				// Only one delayed unbind is pending at a time; selections within the 1000 ms wait
				// post nothing new, but they update pos. Selecting 2 and then 5 within a second
				// sends one message, which unbinds 5.
				if (postDelayedCount<1){
					postDelayedCount++;
					browseTabGallery.postDelayed(unbindThread, 1000);
				}

			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		/** Set the appropriate activity for onItemClick event for browsing all tab
		 * gallery items *********/
		
		browseTabGallery.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Same cursor offset as the selection listener, so a click and the caption refer
				// to the same device.
				int devId = devices.get(cursor + position).getId();
				DetailsScreenIntent.putExtra("selectedId", devId);

				pDialog.show();

				Thread loadingThread = new Thread() {
					public void run() {
						startActivityForResult(DetailsScreenIntent,
								requestCode);
						pDialog.dismiss();
					}
				};

				loadingThread.start();
			}
		});

		/** Set the appropriate activity for onItemSelected event for
		 * favorites tab gallery items *********************/
		favGallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// With an empty favorites list, the fixed message is shown instead of a device
				// name.
				if (favDevices.size() == 0)
					favTabDeviceText.setText(getText(R.string.NoFavorites));
				else
					favTabDeviceText.setText(favDevices.get(position)
							.getBrand()
							+ " " + favDevices.get(position).getName());
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		/** Set the appropriate activity for onItemClick event for
		 * favorites tab gallery items *************************/
		favGallery.setOnItemClickListener(new OnItemClickListener() {
			// Unlike the other galleries, this launches details directly on the UI thread and
			// shows no loading dialog.
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int devId = favDevices.get(position).getId();
				DetailsScreenIntent.putExtra("selectedId", devId);

				startActivityForResult(DetailsScreenIntent, requestCode);
			}
		});
	}
}
