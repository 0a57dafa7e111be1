/*
 * Drives the launcher activity through TestApp.launch, which clears ContextProvider and waits
 * until the update text leaves its checking message. The first test goes through the welcome
 * notice across three launches and shows that only OK is remembered. The second reads the update
 * count and which buttons show. The third recreates the screen and waits for the count again.
 */
package com.garterex.phonelister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.garterex.phonelister.ui.LoadingScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launcher activity: first-run notice and the update count from the service. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void firstRunNoticeCancelClosesAndOkIsRemembered() throws Exception {
		Activity first = TestApp.launch();
		assertTrue(first instanceof LoadingScreen);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		assertEquals("Welcome", shadowOf(notice).getTitle().toString());
		notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Cancel has to finish the launcher, so the test waits for isFinishing instead of checking
		// at once.
		TestApp.settle(first::isFinishing);

		TestApp.launch();
		notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("Cancel does not remember the notice", notice.isShowing());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog accepted = notice;
		TestApp.settle(() -> !accepted.isShowing());

		// Reset clears the latest dialog, so null after the third launch means it showed no
		// notice, not that the accepted one was found again.
		ShadowAlertDialog.reset();
		TestApp.launch();
		assertSame(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void updateCountFromTheServiceReachesTheScreen() throws Exception {
		Activity first = TestApp.launch();
		assertEquals("4 updates found", TestApp.text(first, R.id.updateText));
		assertEquals(View.VISIBLE, first.findViewById(R.id.updateImButton).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.SkipImButton).getVisibility());
		assertFalse(first.findViewById(R.id.CancelUpdate).isShown());
	}

	@Test
	public void aRecreatedScreenStillShowsTheCountAndItsButtons() {
		TestApp.startCatalog();
		// launch() is not used here, so the test starts the catalog and clears the context itself.
		ContextProvider.clear();
		ActivityController<LoadingScreen> controller = Robolectric.buildActivity(LoadingScreen.class).setup();
		// controller.get then returns the recreated instance, so the count has to reach that new
		// screen, not just the first one.
		controller.recreate();
		LoadingScreen again = controller.get();
		TestApp.settle(() -> TestApp.text(again, R.id.updateText).equals("4 updates found"));
		assertEquals(View.VISIBLE, again.findViewById(R.id.updateImButton).getVisibility());
	}
}
