/*
 * Tests LoadingScreen's update, skip and cancel buttons, and what happens when there is no
 * writable storage, under Robolectric. setUp launches the app, presses the positive button of the
 * dialog shown at launch and keeps the status text view. Each test then clicks a button, waits
 * with TestApp.settle or TestApp.next for the background work or the next activity, and checks the
 * status, the screen that follows and what DeviceManager has stored.
 */
package com.garterex.phonelister.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garterex.phonelister.R;
import com.garterex.phonelister.TestApp;
import com.garterex.phonelister.bl.DeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Paths;

/** LoadingScreen's update, skip (and the empty tabs after it) and cancel, and the no-storage message. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private Activity first;
	private TextView status;

	@Before
	public void setUp() throws Exception {
		first = TestApp.launch();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// This is the status line that the update writes its progress and errors to.
		status = first.findViewById(R.id.updateText);
	}

	@Test
	public void updateShowsProgressOpensTheMenuAndLeavesNothingToUpdate() throws Exception {
		first.findViewById(R.id.updateImButton).performClick();
		TestApp.next(first, MenuScreen.class);
		// The last status and a full progress bar show the download ran to its end before the menu
		// opened.
		assertEquals("Downloading 8 of 8", status.getText().toString());
		assertEquals(100, ((ProgressBar) first.findViewById(R.id.ProgressBar01)).getProgress());
		// LoadingScreen closes itself once it has opened the menu.
		assertTrue(first.isFinishing());

		Activity again = TestApp.launch();
		// A second launch finds nothing new, because the first update stored every device.
		assertEquals("0 updates found", TestApp.text(again, R.id.updateText));
		TestApp.next(again, MenuScreen.class);
	}

	@Test
	public void aDeviceWhoseImageCannotBeSavedIsLeftOutWithAToastAndTheRestAreStored() {
		// a folder where the third device's front image should go makes its download fail
		new File(Environment.getExternalStorageDirectory(), "data/data/com.garterex.phonelister/front3").mkdirs();
		first.findViewById(R.id.updateImButton).performClick();
		TestApp.next(first, MenuScreen.class);
		// One of the four devices fails on its image, so only the other three are kept.
		assertEquals(3, new DeviceManager().getAllDevices().size());
		// The toast shows up after the menu opens, so the test waits for it before reading its
		// text.
		TestApp.settle(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Could not download the device images", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void skipOpensTheMenuWithoutUpdating() {
		first.findViewById(R.id.SkipImButton).performClick();
		TestApp.next(first, MenuScreen.class);
		// Skipping stores nothing, so all four devices are still reported as updates.
		assertEquals(4, new DeviceManager().getUpdatedDevicesCount());
	}

	@Test
	public void afterASkippedFirstUpdateTheTabsOpenEmpty() {
		first.findViewById(R.id.SkipImButton).performClick();
		PhoneLister lister = TestApp.openTab(TestApp.next(first, MenuScreen.class), R.id.GalleryMenu).get();
		// The Gallery menu item opens the second tab, index 1.
		assertEquals(1, lister.getTabHost().getCurrentTab());
		assertEquals("No phones yet", TestApp.text(lister, R.id.browseTabBrandText));
		assertEquals(0, ((ListView) lister.findViewById(R.id.ListView02)).getCount());
		assertEquals("No favorites", TestApp.text(lister, R.id.favTabDeviceText));
	}

	@Test
	public void cancelStopsARunningUpdate() throws Exception {
		first.findViewById(R.id.updateImButton).performClick();
		// The test waits until downloading has begun, so that cancel stops an update that is
		// actually running.
		TestApp.settle(() -> status.getText().toString().startsWith("Downloading"));
		first.findViewById(R.id.CancelUpdate).performClick();
		// This gives the background download time to see the cancel before pending work runs.
		Thread.sleep(300);
		TestApp.settle(() -> true);
		// No activity was started, so a cancelled update does not open the menu.
		assertNull(shadowOf(first).peekNextStartedActivity());
		assertTrue(new DeviceManager().getAllDevices().size() < 4);
	}

	@Test
	public void withoutWritableStorageItAsksForACard() {
		// The storage path does not exist, so the update cannot write there.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/nonexistent/sdcard"));
		first.findViewById(R.id.updateImButton).performClick();
		TestApp.settle(() -> status.getText().toString().equals("Please insert a writable SD card"));
		// Both buttons are hidden while the screen asks for a card.
		assertEquals(View.INVISIBLE, first.findViewById(R.id.updateImButton).getVisibility());
		assertEquals(View.INVISIBLE, first.findViewById(R.id.SkipImButton).getVisibility());
	}
}
