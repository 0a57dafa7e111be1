/*
 * Runs DeviceManager and CommentManager against the catalog server started by TestApp, with
 * ContextProvider reset before each test. sync() calls synchronize with a handler on the main
 * looper, then idles the looper so each posted progress message lands in the list as arg1/arg2.
 * goOffline removes the active network through Robolectric's ConnectivityManager shadow, which
 * switches rating and comment reads from the service to what SQLite holds.
 */
package com.garterex.phonelister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garterex.phonelister.bc.DbConnector;
import com.garterex.phonelister.bc.JsonConnector;
import com.garterex.phonelister.bl.CommentManager;
import com.garterex.phonelister.bl.DeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Update, rating and comments through DeviceManager and CommentManager against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	private final List<String> progress = new ArrayList<String>();

	/**
	 * Bound to the main looper, so its messages wait in the queue until sync idles it.
	 */
	private final Handler progressHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			progress.add(msg.arg1 + "/" + msg.arg2);
		}
	};

	@Before
	public void setUp() {
		TestApp.startCatalog();
		ContextProvider.clear();
		ContextProvider.setContext(RuntimeEnvironment.getApplication());
	}

	private void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private void sync() {
		// The return value of synchronize is checked first; the queued progress is only delivered
		// by the idle that follows.
		assertEquals(0, new DeviceManager().synchronize(progressHandler));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void updateCountDropsToZeroOnceEverythingIsFetched() {
		DeviceManager dm = new DeviceManager();
		// Before any sync the service reports four devices to fetch; after one full sync none
		// remain.
		assertEquals(4, dm.getUpdatedDevicesCount());
		sync();
		assertEquals(0, dm.getUpdatedDevicesCount());
	}

	@Test
	public void synchronizeStoresDevicesListsAndImagesAndReportsProgress() {
		sync();
		// Eight messages for four devices, numbered 1 to 8 against a total of 8.
		assertEquals(Arrays.asList("1/8", "2/8", "3/8", "4/8", "5/8", "6/8", "7/8", "8/8"), progress);
		DeviceManager dm = new DeviceManager();
		assertEquals(Arrays.asList("Acme", "Zeta"), dm.getBrandNames(dm.getAllDevices()));
		Device one = dm.getDevice(1);
		assertEquals(Arrays.asList("T-Mobile", "Vodafone"), one.getCarrier());
		assertEquals(Arrays.asList("GSM", "UMTS"), one.getNetwork());
		assertEquals(250, one.getFrontWidth());
		assertEquals(3, one.getRating_count());
		assertTrue(new File(one.getBackUri().getPath()).length() > 0);
		assertTrue(new File(one.getSmallFrontUri().getPath()).length() > 0);
		Device mini = dm.getDevice(2);
		// Device 2 has no back image, so its back URI is null while its front image is still
		// written to a file.
		assertEquals(null, mini.getBackUri());
		assertTrue(new File(mini.getFrontUri().getPath()).length() > 0);
		assertEquals(new ArrayList<String>(), dm.getDevice(3).getColor());

		progress.clear();
		// A second sync posts no progress and still leaves four devices, so nothing is added twice
		// once the data is up to date.
		sync();
		assertEquals(new ArrayList<String>(), progress);
		assertEquals(4, dm.getAllDevices().size());
	}

	@Test
	public void ratingIsStoredOnlineAndReadFromSqliteOffline() {
		sync();
		DbConnector db = new DbConnector();
		db.open();
		Rating none = new Rating();
		// The stored rating is overwritten with an empty Rating, so the 3 votes read offline later
		// can only come from the online getRating storing them.
		db.updateRating(1, none);
		db.close();
		DeviceManager dm = new DeviceManager();
		Rating online = dm.getRating(1);
		assertEquals(3, online.getCount());
		assertEquals(80f, online.getAverage(), 0.001f);
		goOffline();
		Rating offline = dm.getRating(1);
		assertEquals(3, offline.getCount());
		assertEquals(80f, offline.getAverage(), 0.001f);
	}

	@Test
	public void commentsAreStoredOnlineAndReadNewestFirstOffline() {
		sync();
		assertEquals(2, new CommentManager().getComments(1).size());
		assertEquals(0, new CommentManager().getComments(3).size());
		goOffline();
		List<HashMap<String, String>> offline = new CommentManager().getComments(1);
		assertEquals(2, offline.size());
		assertEquals("Battery", offline.get(0).get("title"));
		assertEquals("bob", offline.get(0).get("user"));
		assertEquals("Great screen", offline.get(1).get("title"));

		DbConnector db = new DbConnector();
		db.open();
		// Comment 12 is read and written back under its own id; the count staying at 2 shows that
		// this replaces the row and adds no duplicate.
		db.replaceComment(db.getComment(12));
		db.close();
		assertEquals(2, new CommentManager().getComments(1).size());
	}

	@Test
	public void aServiceNumberThatIsNotANumberGivesNoDevicesInsteadOfThrowing() throws Exception {
		Path catalog = TestApp.catalogFile("catalog.json");
		String data = new String(Files.readAllBytes(catalog), "UTF-8");
		// A numeric displaysize is replaced by an empty string in the server's copy of the data.
		// The finally block restores the file because every test in the JVM shares that copy.
		Files.write(catalog, data.replace("\"displaysize\": 3.2", "\"displaysize\": \"\"").getBytes("UTF-8"));
		try {
			assertEquals(0, new JsonConnector().getUpdatedDevicesAfter(null).size());
		} finally {
			Files.write(catalog, data.getBytes("UTF-8"));
		}
	}
}
