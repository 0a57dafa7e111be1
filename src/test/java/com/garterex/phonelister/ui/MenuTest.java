/*
 * Checks from the main menu that each button opens PhoneLister on the tab with the same index.
 * Also checks that the screens report their page names to the analytics tracker, and that the Menu
 * key finishes PhoneLister.
 */
package com.garterex.phonelister.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.garterex.phonelister.R;
import com.garterex.phonelister.TestApp;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The main menu's four buttons, page tracking, and the Menu key on the tabs. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void eachButtonOpensPhoneListerOnItsTab() throws Exception {
		Activity menu = TestApp.updateToMenu();
		int[] buttons = { R.id.BrandsMenu, R.id.GalleryMenu, R.id.SearchMenu, R.id.FavzMenu };
		for (int tab = 0; tab < buttons.length; tab++) {
			menu.findViewById(buttons[tab]).performClick();
			PhoneLister lister = TestApp.next(menu, PhoneLister.class);
			// The buttons are listed in tab order, so each index is its expected tab: Brands 0,
			// Gallery 1, Search 2, Favorites 3.
			assertEquals(tab, lister.getTabHost().getCurrentTab());
		}
	}

	@Test
	public void screensReportTheirPagesAndMenuKeyClosesTheTabs() throws Exception {
		Activity menu = TestApp.updateToMenu();
		menu.findViewById(R.id.GalleryMenu).performClick();
		PhoneLister lister = TestApp.next(menu, PhoneLister.class);
		lister.getTabHost().setCurrentTab(2);
		List<String> pages = GoogleAnalyticsTracker.getInstance().getPageViews();
		// Moving to tab 2 adds the Search tab page; containsAll ignores the order and any extra
		// pages.
		assertTrue(pages.toString(), pages.containsAll(List.of("/LoadingScreen", "/MenuScreen", "/MainScreen",
				"/MainScreen/TAB-Search")));

		lister.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(lister.isFinishing());
	}
}
