/*
 * Walks the Brands, Gallery and Favorites tabs of PhoneLister as a user would, after setUp has
 * launched the app, accepted the notice and updated to the menu. rows() reads a ListView's adapter
 * items as strings. TestApp.next checks that a tap started DetailsScreen and builds it from the
 * started intent, whose selectedId extra names the device. The small gallery follows the brand
 * list: it holds every device until a brand is chosen, and it goes back to all of them on Back or
 * on leaving the tab.
 */
package com.garterex.phonelister.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garterex.phonelister.Device;
import com.garterex.phonelister.R;
import com.garterex.phonelister.TestApp;
import com.garterex.phonelister.bc.DbConnector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The Brands, Gallery and Favorites tabs. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	private Activity menu;

	@Before
	public void setUp() throws Exception {
		menu = TestApp.updateToMenu();
	}

	private static List<String> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) rows.add(adapter.getItem(i).toString());
		return rows;
	}

	@Test
	public void brandListsItsDevicesWhichOpenDetailsAndBackReturnsToBrands() {
		PhoneLister lister = TestApp.openTab(menu, R.id.BrandsMenu).get();
		ListView list = lister.findViewById(R.id.ListView02);
		Gallery small = lister.findViewById(R.id.gallery2);
		assertEquals(List.of("Acme", "Zeta"), rows(list));
		assertEquals(4, small.getAdapter().getCount());

		// Row 1 is Zeta: the list then shows its devices and the small gallery narrows to those
		// two.
		shadowOf(list).performItemClick(1);
		assertEquals(List.of("Breeze", "Slate 7"), rows(list));
		assertEquals(2, small.getAdapter().getCount());
		// Row 1 of the Zeta list is Slate 7, device 4.
		shadowOf(list).performItemClick(1);
		assertEquals(4, TestApp.next(lister, DetailsScreen.class).getIntent().getIntExtra("selectedId", -1));
		// Position 0 of the narrowed gallery is Breeze, device 3, which shows that the gallery
		// shares the list's brand filter.
		small.performItemClick(null, 0, 0);
		assertEquals(3, TestApp.next(lister, DetailsScreen.class).getIntent().getIntExtra("selectedId", -1));

		// Back while a brand is open restores the brand names and the full gallery instead of
		// closing the screen.
		lister.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(List.of("Acme", "Zeta"), rows(list));
		assertEquals(4, small.getAdapter().getCount());
	}

	@Test
	public void leavingTheBrandsTabPutsItsGalleryBackToEveryDevice() {
		PhoneLister lister = TestApp.openTab(menu, R.id.BrandsMenu).get();
		Gallery small = lister.findViewById(R.id.gallery2);
		shadowOf((ListView) lister.findViewById(R.id.ListView02)).performItemClick(1);
		// Moving to tab 1 and back resets the filter, so position 0 is then device 2, Nova Mini,
		// and not Breeze.
		lister.getTabHost().setCurrentTab(1);
		lister.getTabHost().setCurrentTab(0);
		assertEquals(4, small.getAdapter().getCount());
		small.performItemClick(null, 0, 0);
		assertEquals(2, TestApp.next(lister, DetailsScreen.class).getIntent().getIntExtra("selectedId", -1));
	}

	@Test
	public void galleryCaptionFollowsTheSelectionAndATapOpensDetails() {
		PhoneLister lister = TestApp.openTab(menu, R.id.GalleryMenu).get();
		Gallery big = lister.findViewById(R.id.BigGallery);
		assertEquals(4, big.getAdapter().getCount());
		// The caption is waited on, not read at once; the first selected item is Nova Mini.
		TestApp.settle(() -> TestApp.text(lister, R.id.browseTabBrandText).equals("Acme Nova Mini"));
		big.setSelection(2);
		TestApp.settle(() -> TestApp.text(lister, R.id.browseTabBrandText).equals("Zeta Breeze"));
		// Position 3 is Slate 7, device 4.
		big.performItemClick(null, 3, 3);
		assertEquals(4, TestApp.next(lister, DetailsScreen.class).getIntent().getIntExtra("selectedId", -1));
	}

	@Test
	public void eachGalleryKeepsItsOwnWindowOfLoadedImages() {
		DbConnector db = new DbConnector();
		db.open();
		Device copy = db.getDevice(1);
		// Six copies of device 1 under ids 11 to 16 make ten devices, so the selections at 5 in
		// the small gallery and 3 in the big one fall at different points of the list.
		for (int id = 11; id < 17; id++) {
			copy.setId(id);
			db.replaceDevice(copy);
		}
		db.close();
		PhoneLister lister = TestApp.openTab(menu, R.id.BrandsMenu).get();
		((Gallery) lister.findViewById(R.id.gallery2)).setSelection(5);
		// settle(() -> true) idles the main looper once; idleFor then moves the clock on so that
		// delayed posts run.
		TestApp.settle(() -> true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		lister.getTabHost().setCurrentTab(1);
		Gallery big = lister.findViewById(R.id.BigGallery);
		big.setSelection(3);
		TestApp.settle(() -> true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Positions 0 to 6 around the big gallery's selection at 3 must each show a loaded image
		// and not R.drawable.loading, even though the small gallery was moved to 5 first.
		for (int i = 0; i <= 6; i++) {
			ImageView view = (ImageView) big.getAdapter().getView(i, null, big);
			assertNotEquals("image " + i, R.drawable.loading, shadowOf(view.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void favoritesToggleOnDetailsAndShowInTheTab() {
		ActivityController<PhoneLister> controller = TestApp.openTab(menu, R.id.FavzMenu);
		PhoneLister lister = controller.get();
		Gallery favs = lister.findViewById(R.id.FavGallery);
		// No favorite exists yet, so the tab shows its empty text and an empty gallery.
		assertEquals("No favorites", TestApp.text(lister, R.id.favTabDeviceText));
		assertEquals(0, favs.getAdapter().getCount());

		((Gallery) lister.findViewById(R.id.BigGallery)).performItemClick(null, 1, 1);
		DetailsScreen details = TestApp.next(lister, DetailsScreen.class);
		ImageButton fav = details.findViewById(R.id.addToFavButton);
		// The button's image shows the state: add_to_fav while the device is not a favorite,
		// rem_from_fav after it is added.
		assertEquals(R.drawable.add_to_fav, shadowOf(fav.getDrawable()).getCreatedFromResId());
		fav.performClick();
		assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.rem_from_fav, shadowOf(fav.getDrawable()).getCreatedFromResId());

		// The tab takes up the change made on DetailsScreen after a pause and resume; the gallery
		// is looked up again after that.
		controller.pause().resume();
		favs = lister.findViewById(R.id.FavGallery);
		assertEquals(1, favs.getAdapter().getCount());
		TestApp.settle(() -> TestApp.text(lister, R.id.favTabDeviceText).equals("Acme Nova One"));
		favs.performItemClick(null, 0, 0);
		assertEquals(1, TestApp.next(lister, DetailsScreen.class).getIntent().getIntExtra("selectedId", -1));

		// The same button on the still-open DetailsScreen removes the favorite, and after another
		// resume the tab is empty again.
		fav.performClick();
		assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.add_to_fav, shadowOf(fav.getDrawable()).getCreatedFromResId());
		controller.pause().resume();
		assertEquals(0, ((Gallery) lister.findViewById(R.id.FavGallery)).getAdapter().getCount());
	}
}
