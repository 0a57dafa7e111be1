/*
 * Checks DeviceManager.searchDevices and getOptions against four devices written into SQLite with
 * DbConnector before each test. A SearchDevice criterion sets one field and, where needed, its
 * operator string such as ">", "<" or "<>". ids() runs the search and sorts the ids, so the order
 * the query returns does not matter. Device 3 has no carriers, colors or networks and an external
 * memory of -1, which covers the empty and unset cases.
 */
package com.garterex.phonelister;

import static org.junit.Assert.assertEquals;

import com.garterex.phonelister.bc.DbConnector;
import com.garterex.phonelister.bl.DeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The search rules that the Search and Brands tabs rest on, on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {

	private DeviceManager manager;

	@Before
	public void setUp() {
		// Clears any context left by an earlier test before DeviceManager and DbConnector are
		// given the Robolectric application.
		ContextProvider.clear();
		ContextProvider.setContext(RuntimeEnvironment.getApplication());
		manager = new DeviceManager();
		DbConnector db = new DbConnector();
		db.open();
		db.replaceDevice(device(1, "Acme", "Nova One", 512, 62, Arrays.asList("T-Mobile", "Vodafone"),
				Arrays.asList("Black", "White"), Arrays.asList("GSM", "UMTS"), 32));
		db.replaceDevice(device(2, "Acme", "Nova Mini", 256, 56, Arrays.asList("Orange"),
				Arrays.asList("Red"), Arrays.asList("GSM"), 16));
		// Device 3's empty lists and -1 external memory are what the options test expects to be
		// left out.
		db.replaceDevice(device(3, "Zeta", "Breeze", 512, 64, new ArrayList<String>(),
				new ArrayList<String>(), new ArrayList<String>(), -1));
		// Device 4's color is a lower-case "black", so it shows both that color matching ignores
		// case and that the option list keeps both spellings.
		db.replaceDevice(device(4, "Zeta", "Slate 7", 1024, 120, Arrays.asList("Verizon", "T-Mobile"),
				Arrays.asList("black"), Arrays.asList("CDMA", "UMTS"), 32));
		db.close();
	}

	private static Device device(int id, String brand, String name, int ram, int width, List<String> carriers,
			List<String> colors, List<String> networks, int extMemory) {
		Device d = new Device();
		d.setId(id);
		d.setBrand(brand);
		d.setName(name);
		d.setRam(ram);
		d.setDimension_width(width);
		d.setExtmemorycapacity(extMemory);
		for (String s : carriers) d.addCarrier(s);
		for (String s : colors) d.addColor(s);
		for (String s : networks) d.addNetwork(s);
		d.addWifi("802.11b");
		return d;
	}

	/**
	 * Sorted so that the fixed lists in the asserts compare equal whatever order the query uses.
	 */
	private List<Integer> ids(SearchDevice sd) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Device d : manager.searchDevices(sd)) ids.add(d.getId());
		Collections.sort(ids);
		return ids;
	}

	@Test
	public void numericCriterionUsesItsOperator() {
		SearchDevice sd = new SearchDevice();
		// A RAM greater than 256 keeps 512, 512 and 1024 (devices 1, 3 and 4) and drops device 2's
		// 256, so the comparison is strict.
		sd.setRam(256);
		sd.setRamDimension(">");
		assertEquals(Arrays.asList(1, 3, 4), ids(sd));
		sd = new SearchDevice();
		// A width less than 60 keeps only device 2 at 56; 62, 64 and 120 are dropped.
		sd.setDimension_width(60);
		sd.setDimension_widthDimension("<");
		assertEquals(Arrays.asList(2), ids(sd));
	}

	@Test
	public void textCriterionIgnoresCase() {
		SearchDevice sd = new SearchDevice();
		sd.setBrand("aCME");
		assertEquals(Arrays.asList(1, 2), ids(sd));
	}

	@Test
	public void listCriteriaMatchAnyRowForEqualsAndOtherRowsForNotEquals() {
		SearchDevice sd = new SearchDevice();
		// Two colors combine as either one: "BLACK" matches Black on device 1 and black on device
		// 4, and "red" matches Red on device 2.
		sd.addColor("BLACK");
		sd.addColor("red");
		assertEquals(Arrays.asList(1, 2, 4), ids(sd));
		sd = new SearchDevice();
		sd.addNetwork("GSM");
		sd.setNetworkDimension("<>");
		// a device is kept when one of its networks is not GSM; one without networks never joins
		assertEquals(Arrays.asList(1, 4), ids(sd));
	}

	@Test
	public void carrierFilterIsASubstringMatchAndEmptyMatchesAll() {
		SearchDevice sd = new SearchDevice();
		// "mobile" is found inside "T-Mobile", so devices 1 and 4 match though no carrier equals
		// it.
		sd.addCarrier("mobile");
		assertEquals(Arrays.asList(1, 4), ids(sd));
		sd = new SearchDevice();
		sd.addCarrier("");
		assertEquals(Arrays.asList(1, 2, 3, 4), ids(sd));
		sd = new SearchDevice();
		sd.addCarrier("Orange");
		// An empty entry anywhere in the carrier list matches every device, even device 3 with no
		// carriers, so "Orange" no longer narrows the result.
		sd.addCarrier("");
		assertEquals(Arrays.asList(1, 2, 3, 4), ids(sd));
	}

	@Test
	public void nameCriterionIsNegatedByItsOwnOperatorOnly() {
		SearchDevice sd = new SearchDevice();
		// With network <> CDMA, devices 1, 2 and 4 pass the network rule, since each has some
		// network other than CDMA. Only 1 and 2 come back, so the name match stays plain and is
		// not negated by the network operator.
		sd.setName("nova");
		sd.addNetwork("CDMA");
		sd.setNetworkDimension("<>");
		assertEquals(Arrays.asList(1, 2), ids(sd));
		sd = new SearchDevice();
		sd.setName("nova");
		// Negating the name drops both Nova devices and keeps Breeze and Slate 7.
		sd.setNameDimension("<>");
		assertEquals(Arrays.asList(3, 4), ids(sd));
	}

	@Test
	public void favoritesCriterionFindsOnlyFavorites() {
		// A favorite set through DeviceManager is found by the search, and after removeFavorite
		// the same SearchDevice finds nothing.
		manager.addToFavorite(3);
		SearchDevice sd = new SearchDevice();
		sd.setFavorite(1);
		assertEquals(Arrays.asList(3), ids(sd));
		manager.removeFavorite(3);
		assertEquals(new ArrayList<Integer>(), ids(sd));
	}

	@Test
	public void optionsStartWithAnyAndLeaveOutEmptyAndUnset() {
		// External memory gives 16 and 32 once each, without -1. Colors come back in this order,
		// with Black and black as separate options. No device sets a processor, so that list holds
		// only Any.
		assertEquals(Arrays.asList("Any", "16", "32"), manager.getOptions("extmemorycapacity"));
		assertEquals(Arrays.asList("Any", "Black", "Red", "White", "black"), manager.getOptions("color"));
		assertEquals(Arrays.asList("Any"), manager.getOptions("processor"));
	}
}
