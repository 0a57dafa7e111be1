/*
 * Tests the Search tab of PhoneLister under Robolectric. setUp goes through the update flow to the
 * menu and opens the Search tab. The choose and type helpers fill in the form. search() clicks the
 * button, takes the SearchResults activity that the click starts, and flattens its title and row
 * labels into one list, which each test compares with an expected list. The expected names and
 * counts depend on the devices stored during that setup.
 */
package com.garterex.phonelister.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.garterex.phonelister.R;
import com.garterex.phonelister.TestApp;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The Search tab's form and the results screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private PhoneLister lister;

	@Before
	public void setUp() throws Exception {
		// A new PhoneLister is opened before each test, so form values never carry over from one
		// test to the next.
		lister = TestApp.openTab(TestApp.updateToMenu(), R.id.SearchMenu).get();
	}

	/**
	 * Scans every position and selects each one whose label matches, so with duplicate labels the
	 * last one wins.
	 */
	private void choose(int spinnerId, String item) {
		Spinner spinner = lister.findViewById(spinnerId);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).toString().equals(item)) spinner.setSelection(i);
		}
		// If no label matched, the selection is unchanged and this fails, showing the wanted item
		// next to the current one.
		assertEquals(item, spinner.getSelectedItem().toString());
	}

	private void type(int fieldId, String text) {
		((EditText) lister.findViewById(fieldId)).setText(text);
	}

	/** Runs the search and reads the results screen: its title, then its rows. */
	private List<String> search() {
		lister.findViewById(R.id.SearchButton).performClick();
		// Each call opens a new results screen from the same form, so a test can change some
		// fields and search again.
		SearchResults results = TestApp.next(lister, SearchResults.class);
		List<String> shown = new ArrayList<String>();
		// The title comes first, so index 0 is always the title and rows start at index 1, e.g.
		// ["1 matches found", "Acme Nova Mini"].
		shown.add(TestApp.text(results, R.id.SearchTitle));
		ListAdapter rows = ((ListView) results.findViewById(R.id.ListOfResults)).getAdapter();
		for (int i = 0; i < rows.getCount(); i++) shown.add(rows.getItem(i).toString());
		return shown;
	}

	@Test
	public void optionSpinnersAreFilledFromStoredValuesWithAnyFirst() {
		Spinner ram = lister.findViewById(R.id.RamSpinner);
		// "Any" plus the two stored RAM values.
		assertEquals(3, ram.getCount());
		assertEquals("Any", ram.getItemAtPosition(0));
		assertEquals("256", ram.getItemAtPosition(1));
	}

	@Test
	public void dimensionLessThanSelectsSmallerDevices() {
		choose(R.id.LessMoreEqualWidthSpinner, "Less than");
		type(R.id.WidthValue, "60");
		assertEquals(List.of("1 matches found", "Acme Nova Mini"), search());
		// This reuses the same spinner and field, so the new comparison and value replace the
		// "Less than 60" criterion.
		choose(R.id.LessMoreEqualWidthSpinner, "More than");
		type(R.id.WidthValue, "100");
		assertEquals(List.of("1 matches found", "Zeta Slate 7"), search());
	}

	@Test
	public void photoResolutionSearchUsesTheDecimalValue() {
		choose(R.id.PhotoResSpinner, "3.2");
		assertEquals(List.of("2 matches found", "Acme Nova Mini", "Zeta Slate 7"), search());
	}

	@Test
	public void nameOptionAndRatingCriteriaAndNoMatches() {
		type(R.id.devSearchText, "nova");
		assertEquals(List.of("2 matches found", "Acme Nova One", "Acme Nova Mini"), search());
		// Criteria build up: the name text "nova" stays set while infrared is required.
		choose(R.id.InfraIn, "Yes");
		assertEquals(List.of("1 matches found", "Acme Nova Mini"), search());
		// Infrared is set back to Any so that only the name and the rating narrow the next
		// searches.
		choose(R.id.InfraIn, "Any");
		choose(R.id.RatingSpinner, "4");
		assertEquals(List.of("1 matches found", "Acme Nova One"), search());
		choose(R.id.RatingSpinner, "5");
		// When nothing matches, only the title is shown and there are no rows.
		assertEquals(List.of("No matches"), search());
	}

	@Test
	public void resetClearsTheFormAndARowOpensDetails() {
		type(R.id.devSearchText, "breeze");
		choose(R.id.RamSpinner, "512");
		lister.findViewById(R.id.ResetButton).performClick();
		// Position 0 is "Any", as the spinner test shows.
		assertEquals(0, ((Spinner) lister.findViewById(R.id.RamSpinner)).getSelectedItemPosition());
		assertEquals("", ((EditText) lister.findViewById(R.id.devSearchText)).getText().toString());

		type(R.id.carrierFilter, "mobile");
		lister.findViewById(R.id.SearchButton).performClick();
		SearchResults results = TestApp.next(lister, SearchResults.class);
		assertEquals("2 matches found", TestApp.text(results, R.id.SearchTitle));
		// Clicks the second of the two matching rows.
		shadowOf((ListView) results.findViewById(R.id.ListOfResults)).performItemClick(1);
		// The default of -1 would mean no selectedId was passed at all.
		assertEquals(4, TestApp.next(results, DetailsScreen.class).getIntent().getIntExtra("selectedId", -1));
		// The tracker keeps its page views in memory, so the results screen's report can be read
		// back here.
		assertEquals(true, GoogleAnalyticsTracker.getInstance().getPageViews().contains("/SearchResults"));
	}
}
