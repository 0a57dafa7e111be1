package com.garterex.phonelister.bl;

import android.content.Context;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.garterex.phonelister.ContextProvider;
import com.garterex.phonelister.Device;
import com.garterex.phonelister.R;
import com.garterex.phonelister.Rating;
import com.garterex.phonelister.SearchDevice;
import com.garterex.phonelister.bc.DbConnector;
import com.garterex.phonelister.bc.JsonConnector;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Tartalmazza a modul interface-kent elerhero metodusokat. Az uzleti logikat
 * irjak le.
 *
 */
public class DeviceManager {
	
	/**
	 * Az alkalmazas eleresi utvonala. A kepek a root ala, ezen az uton kerulnek,
	 * az adatbazis is ez alatt van.
	 */
	private final String PATH = "/data/data/com.garterex.phonelister/";
	private final Context context = ContextProvider.getContext();
	private final int NOSDCARD = -1;
	/**
	 * Only ever set to true by stopSynchronize, so once stopped, this instance skips every device
	 * in later synchronize calls too.
	 */
	boolean stopped = false;
/**
 * Az SD kartya root konyvtara, ahova az adatb. kepei kerulnek:
 * "root/data/data/com.garterex.phonelister/imageneve...".
 */
	File root = Environment.getExternalStorageDirectory();

	/**
	 * Lekerdezi, hogy van-e elerheto halozat
	 */
	private boolean checkNet() {
		boolean result = false;
		try {
			ConnectivityManager connec = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo networkInfo = connec.getActiveNetworkInfo();
			// Any non-null active network counts as available; exceptions from the service lookup
			// count as no network.
			result = networkInfo != null;
		} catch (Exception e) {
			result = false;
		}

		return result;
	}

	/**
	 * Egy tesztfajlt ir az SD kartyara, majd torli. Ha sikerul, true-t ad,
	 * kulonben false-t.
	 */
	public boolean isSdCard() {
		boolean result = false;

		try {
			// Writes and deletes a probe file at the storage root, so true means the storage is
			// writable, not merely present.
			FileWriter fstream = new FileWriter(Environment.getExternalStorageDirectory().toString() + "/try.out");
			File f = new File(Environment.getExternalStorageDirectory().toString() + "/try.out");
			BufferedWriter out = new BufferedWriter(fstream);
			out.write("Hello");
			out.close();
			f.delete();
			result = true;
		} catch (Exception e) {
			result = false;
		}

		return result;
	}

	public void stopSynchronize(){
		stopped = true;
	}
	/**
	 * Web-rol atszinkronizalja az eszkoz adatbazist.
	 * 
	 * @param pbHandle
	 *            : Az adatbazis feltoltesenek folyamatat mutato progressbar
	 *            lefutasa.
	 * @return : 0 akkor, ha sikerul feltoltes, akkor is, ha nincs halozat,
	 *         vagy hiba eseten.
	 *         </br>
	 *         -1, ha nincs meg az sd kartya.
	 */
	public int synchronize(Handler pbHandle) {
		// The storage is probed first; without it the method returns -1 before touching the
		// network or the database.
		boolean sdCard = isSdCard();
		DbConnector mDbConnector = new DbConnector();
		try {

			if (!sdCard) {
				return NOSDCARD;
			}
			JsonConnector mJsonConnector = new JsonConnector();
			mDbConnector.open();
			ImageManager im = new ImageManager();
			// Only devices updated after the last stored update date are requested.
			Date lastDeviceUpdate = mDbConnector.getLastDeviceUpdate();

			if (checkNet()) {
				ArrayList<Device> devices = mJsonConnector
						.getUpdatedDevicesAfter(lastDeviceUpdate);
				// Each device is counted twice in the total: once after its back image and once
				// after it is stored. For example, 5 devices give ossz = 10.
				int eddig=0; int ossz = (devices.size()*2);
				for (Device dev : devices){
					// Once stopped is set, the remaining devices are skipped without progress
					// messages, so the bar stops short of ossz.
					if (!stopped){
					boolean dlok = true;
					if (dev.getImage_back() != null
							&& !dev.getImage_back().equals("")) {
						// Files are named by image kind plus device id, for example "back42" under
						// PATH, so a later sync overwrites the same device's image.
						dlok = im.DownloadFromUrl(dev.getImage_back(),PATH+"back" + dev.getId());
						if (dlok) {
							Uri backUri = Uri.parse(root.toString() + PATH
									+ "back" + dev.getId());
							dev.setBackUri(backUri);
						}
					}
					eddig++;
					Message progressMsg = new Message();
					progressMsg.arg1 = eddig;
					progressMsg.arg2 = ossz;
					pbHandle.sendMessage(progressMsg);
					if (dev.getImage_front() != null
							&& !dev.getImage_front().equals("")) {
						// After a failed download dlok stays false, so the device's later images
						// are not fetched and their URIs stay unset.
						if (dlok) {
							dlok = im.DownloadFromUrl(dev.getImage_front(), PATH+"front"
									+ dev.getId());
						}
						if (dlok) {
							Uri frontUri = Uri.parse(root.toString() + PATH
									+ "front" + dev.getId());
							dev.setFrontUri(frontUri);
						}
					}
					if (dev.getImage_small_front() != null
							&& !dev.getImage_small_front().equals("")) {
						if (dlok) {
							dlok = im.DownloadFromUrl(dev.getImage_small_front(),
									PATH+"smallfront" + dev.getId());
						}
						if (dlok) {
							Uri smallUri = Uri.parse(root.toString() + PATH
									+ "smallfront" + dev.getId());
							dev.setSmallFrontUri(smallUri);
						}
					}
					// A device is stored only if all of its images were downloaded; otherwise it
					// is left out and a toast is shown, through pbHandle, since this may run on a
					// thread without a looper.
					if (dlok) {
						mDbConnector.replaceDevice(dev);
					}
					else{
						pbHandle.post(new Runnable() {
							public void run() {
								Toast.makeText(ContextProvider.getContext(),
										R.string.dl_error, Toast.LENGTH_LONG).show();
							}
						});
					}
					eddig++;
					progressMsg = new Message();
					progressMsg.arg1 = eddig;
					progressMsg.arg2 = ossz;
					pbHandle.sendMessage(progressMsg);
				}
				}
				mDbConnector.close();

			}
		} catch(Exception e){
			// On any failure the database is closed and its file deleted if it is writable, and
			// the method still returns 0.
			mDbConnector.close();
			File adatb = new File(PATH+"/databases/PhoneListerDB");
			if (adatb.exists() && adatb.canWrite())
				adatb.delete();
	}
		return 0;
	}


	/**
	 * Visszaadja a telefonok listajat az adatbazisbol.
	 * 
	 * @return A telefonokat tartalmazo devices tip. lista, hiba eseten ures
	 *         lista.
	 */
	public ArrayList<Device> getAllDevices() {
		try {
			DbConnector mDbConnector = new DbConnector();
			mDbConnector.open();
			ArrayList<Device> devList = mDbConnector.getAllDevices();
			mDbConnector.close();
			return devList;
		} catch (SQLException e) {
			return new ArrayList<Device>();
		}
	}

	/**
	 * 
	 * @param deviceId
	 *            : A kivant eszkoz azonosito szama.
	 * @return Device-dal ter vissza, hiba eseten egy ures Device-dal.
	 */
	public Device getDevice(int deviceId) {
		try {
			DbConnector mDbConnector = new DbConnector();
			mDbConnector.open();
			Device device = mDbConnector.getDevice(deviceId);
			mDbConnector.close();
			return device;
		} catch (SQLException e) {
			return new Device();
		}
	}
	
	public ArrayList<String> getDevicesName(ArrayList<Device> devList) {
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < devList.size(); i++) {
			names.add(devList.get(i).getName());
		}
		return names;
	}

	/**
	 * 
	 * @param devList
	 *            : A lekerdezett devicok listaja
	 * @return A gyartok nevei ismetles nelkul, rendezve.
	 */
	public ArrayList<String> getBrandNames(ArrayList<Device> devList) {
		ArrayList<String> brands = new ArrayList<String>();
		for (int i = 0; i < devList.size(); i++) {
			// Duplicates are dropped by a linear search before sorting; a null brand would make
			// the sort throw.
			if (!brands.contains(devList.get(i).getBrand())) {
				brands.add(devList.get(i).getBrand());
			}
		}
		Collections.sort(brands);
		return brands;
	}

	/**
	 * Asks the web service how many devices changed since the last stored update; a database error
	 * gives 0.
	 */
	public int getUpdatedDevicesCount() {
		try {
			DbConnector mDbConnector = new DbConnector();
			JsonConnector mJsonConnector = new JsonConnector();
			mDbConnector.open();
			int count = mJsonConnector.getUpdatedDevicesCount(mDbConnector
					.getLastDeviceUpdate());
			mDbConnector.close();
			return count;
		} catch (SQLException e) {
			return 0;
		}
	}

	/**
	 * Database errors are ignored, so the caller gets no sign that the favorite was not saved.
	 */
	public void addToFavorite(int deviceId) {
		try {
			DbConnector mDbConnector = new DbConnector();
			mDbConnector.open();
			mDbConnector.addFavorite(deviceId);
			mDbConnector.close();
		} catch (SQLException e) {

		}
	}

	public ArrayList<Device> getFavoriteDevices() {
		try {
			DbConnector mDbConnector = new DbConnector();
			mDbConnector.open();
			ArrayList<Device> devList = mDbConnector.getFavoriteDevices();
			mDbConnector.close();
			return devList;
		} catch (SQLException e) {
			return new ArrayList<Device>();
		}

	}

	public void removeFavorite(int deviceId) {
		try {
			DbConnector mDbConnector = new DbConnector();
			mDbConnector.open();
			mDbConnector.removeFavorite(deviceId);
			mDbConnector.close();
		} catch (SQLException e) {

		}
	}

	public Rating getRating(int devId) {
		DbConnector mDbConnector = new DbConnector();
		try {
			JsonConnector mJsonConnector = new JsonConnector();
			mDbConnector.open();
			Device dev = mDbConnector.getDevice(devId);

			// Offline, the rating is rebuilt from the stored average and count. Online, the
			// fetched rating is first saved so later offline calls see it.
			if (!checkNet()) {
				Rating r = new Rating();
				r.setAverage(dev.getRating_average());
				r.setDeviceId(devId);
				r.setCount(dev.getRating_count());
				mDbConnector.close();
				return r;
			} else {
				Rating r = mJsonConnector.getRating(devId);
				mDbConnector.updateRating(devId, r);
				mDbConnector.close();
				return r;
			}

		} catch (SQLException e) {
			mDbConnector.close();
			return new Rating();
		}
	}

	public ArrayList<Device> searchDevices(SearchDevice device) {
		try {
			DbConnector mDbConnector = new DbConnector();
			mDbConnector.open();
			ArrayList<Device> devices = mDbConnector.searchDevices(device);
			mDbConnector.close();
			return devices;
		} catch (SQLException e) {
			return new ArrayList<Device>();
		}

	}

	public ArrayList<String> getBrandTypeDevices(ArrayList<Device> devList) {
		ArrayList<String> lista = new ArrayList<String>();
		// A null list gives an empty result instead of an exception.
		if (devList != null) {
			for (int i = 0; i < devList.size(); i++) {
				lista.add(devList.get(i).getBrand() + " "
						+ devList.get(i).getName());
			}
			return lista;
		} else {
			return lista;
		}
	}

	public int[] getIds(ArrayList<Device> devList) {
		int[] results = new int[devList.size()];
		for (int i = 0; i < devList.size(); i++) {
			results[i] = devList.get(i).getId();
		}
		return results;
	}

	public ArrayList<Device> getDevices(int[] deviceIds) {
		try {
			DbConnector mDbConnector = new DbConnector();
			ArrayList<Device> results = new ArrayList<Device>();
			mDbConnector.open();
			if (deviceIds != null) {
				for (int i = 0; i < deviceIds.length; i++) {
					results.add(mDbConnector.getDevice(deviceIds[i]));
				}
			}
			mDbConnector.close();
			// Sorted by Device's natural order, so the result need not follow the order of
			// deviceIds.
			Collections.sort(results);
			return results;
		} catch (SQLException e) {
			return new ArrayList<Device>();
		}

	}

	public ArrayList<String> getOptions(String str) {
		try {
			DbConnector mDbConnector = new DbConnector();
			mDbConnector.open();
			ArrayList<String> result = new ArrayList<String>();
			// "Any" always comes first, ahead of the database values; a database error gives an
			// empty list without it.
			result.add("Any");
			result.addAll(mDbConnector.getOptions(str));
			mDbConnector.close();
			return result;
		} catch (SQLException e) {
			return new ArrayList<String>();
		}
	}

}
