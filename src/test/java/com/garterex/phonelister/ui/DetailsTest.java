/*
 * Opens DetailsScreen from the big gallery on the Gallery tab and checks what it shows and how its
 * buttons and keys behave. open() taps a position, builds the activity that the tap started, and
 * waits until both the vote text and the comments header are filled, since these are not set when
 * the screen is created. Offline cases turn off the network through the ConnectivityManager shadow
 * and then open a new DetailsScreen, which shows what the online visit stored.
 */
package com.garterex.phonelister.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garterex.phonelister.R;
import com.garterex.phonelister.TestApp;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DetailsScreen: specs, images, rating, comments, video and its keys. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

	private PhoneLister lister;

	@Before
	public void setUp() throws Exception {
		lister = TestApp.openTab(TestApp.updateToMenu(), R.id.GalleryMenu).get();
	}

	/** Taps the gallery at the position (0 Nova Mini, 1 Nova One, 2 Breeze, 3 Slate 7). */
	private DetailsScreen open(int position) {
		((Gallery) lister.findViewById(R.id.BigGallery)).performItemClick(null, position, position);
		DetailsScreen details = TestApp.next(lister, DetailsScreen.class);
		TextView votes = details.findViewById(R.id.RatingText);
		TextView comments = details.findViewById(R.id.NoCommentsText);
		TestApp.settle(() -> votes.length() > 0 && comments.length() > 0);
		return details;
	}

	@Test
	public void showsTitleSpecsAndFlipsBetweenFrontAndBack() {
		DetailsScreen details = open(1);
		assertEquals("Acme Nova One", TestApp.text(details, R.id.titleBar));
		assertTrue(TestApp.text(details, R.id.detailsText).contains("Android version: 2.2"));
		assertTrue(TestApp.text(details, R.id.detailsText).contains("Colors: [Black, White]"));
		// Opening the screen records its page with the analytics tracker.
		assertTrue(GoogleAnalyticsTracker.getInstance().getPageViews().contains("/DetailsScreen"));
		ImageView image = details.findViewById(R.id.fullImage);
		View flip = details.findViewById(R.id.flip);
		// The front image shows first with a max width of 198; flip switches to the back at 190
		// and then to the front again.
		assertEquals(198, image.getMaxWidth());
		flip.performClick();
		assertEquals(190, image.getMaxWidth());
		flip.performClick();
		assertEquals(198, image.getMaxWidth());

		// Nova Mini at position 0 has no back image, so the flip control is GONE.
		assertEquals(View.GONE, open(0).findViewById(R.id.flip).getVisibility());
	}

	@Test
	public void ratingAndCommentsComeOnlineAndStayOffline() {
		DetailsScreen details = open(1);
		// An 80 average over 3 votes shows as 4 stars, because the 0 to 100 average is shown out
		// of five (80 / 20 = 4).
		assertEquals(4.0f, ((RatingBar) details.findViewById(R.id.RatingBar01)).getRating(), 0.01f);
		assertEquals("from 3 votes", TestApp.text(details, R.id.RatingText));
		assertEquals("Comments from users", TestApp.text(details, R.id.NoCommentsText));
		assertEquals(2, ((ListView) details.findViewById(R.id.CommentsList)).getAdapter().getCount());

		ConnectivityManager cm = (ConnectivityManager) details.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// Opened again with no network, the screen still shows the 3 votes and the stored comments
		// newest first, with Battery by bob at the top.
		Activity offline = open(1);
		assertEquals("from 3 votes", TestApp.text(offline, R.id.RatingText));
		ListView list = offline.findViewById(R.id.CommentsList);
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("Battery", ((TextView) newest.findViewById(R.id.Title)).getText().toString());
		assertEquals("bob", ((TextView) newest.findViewById(R.id.Username)).getText().toString());

		// Breeze has no comments, so the header shows its empty text.
		assertEquals("No comments yet", TestApp.text(open(2), R.id.NoCommentsText));
	}

	@Test
	public void videoButtonOpensAnHttpUrlAndOtherwiseNoVideo() {
		DetailsScreen details = open(1);
		View play = details.findViewById(R.id.startVideoButton);
		assertEquals(View.VISIBLE, play.getVisibility());
		// Play starts an ACTION_VIEW intent on the device's video URL.
		play.performClick();
		Intent video = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://videos.example/nova-one", video.getDataString());

		DetailsScreen none = open(2);
		assertEquals("No video for this device", TestApp.text(none, R.id.NoVideoText));
		// Breeze has no video: the button is INVISIBLE, so it keeps its space, and a note says
		// there is none.
		assertEquals(View.INVISIBLE, none.findViewById(R.id.startVideoButton).getVisibility());
	}

	@Test
	public void backClosesDetailsAndMenuUnwindsTheChain() {
		DetailsScreen details = open(1);
		// Back finishes only DetailsScreen.
		details.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestApp.settle(details::isFinishing);

		DetailsScreen again = open(1);
		// The Menu key finishes DetailsScreen with result code 1. Handing that result to
		// PhoneLister makes it finish too, which is how Menu unwinds the chain.
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(again.isFinishing());
		assertEquals(1, shadowOf(again).getResultCode());
		shadowOf(lister).receiveResult(again.getIntent(), 1, null);
		assertTrue(lister.isFinishing());
	}
}
