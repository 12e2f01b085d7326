/*
 * Drives the new-inventory, pre-owned and favourite list screens on the feeds left stored by
 * Dealer.start, and also runs NewInventoryListingHandler on inline XML. Rows are read by building
 * each one through the adapter, so order and text come from the adapter alone. Favourites are
 * stored as comma-separated ids under keys such as "preOwnedFavorites", and the isFavorite extra
 * is read from the intent a tapped row starts. The sort direction follows <FirstNewest> in the
 * settings stored under DataUtil.CONSTANTS.
 */
package com.zaltevio.atlanticvw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The new inventory and pre-owned lists on the feeds that Main stored from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	/**
	 * Every DataUtil.save and load here goes through this application context.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Runs before every test, so each starts with feeds served and then stored by Dealer.start.
	 */
	@Before
	public void load() throws Exception {
		Dealer.serve();
		Dealer.start();
	}

	static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.ListView01);
	}

	/**
	 * Builds a fresh row per adapter position with getView(i, null, lv), so the years follow
	 * adapter order whatever the ListView has laid out.
	 */
	static List<String> years(Activity screen) {
		ListView lv = list(screen);
		List<String> years = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			years.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.TextView01)).getText().toString());
		return years;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks with a null view and the position as id, then returns the next intent the screen
	 * started, or null if none.
	 */
	static Intent tap(Activity screen, int position) {
		ListView lv = list(screen);
		lv.performItemClick(null, position, position);
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void newInventoryListsTheStoredFeedNewestFirstAndOpensTheDetail() {
		// ",N300" marks N300 as a favourite, so tapping its row (position 2) must carry isFavorite
		// true.
		DataUtil.save(context, "newInventoryFavorites", ",N300");
		Activity screen = Robolectric.buildActivity(NewInventoryListingScreen.class).setup().get();
		assertEquals(List.of("2014", "2013", "2012"), years(screen));

		ListView lv = list(screen);
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("Volkswagen", text(row, R.id.TextView02));
		assertEquals("Jetta", text(row, R.id.TextView03));
		assertEquals("White", text(row, R.id.TextView04));
		assertEquals("18995.00", text(row, R.id.TextView05));
		// Row 0's price is shown as "Call for Price", by the rule traced in
		// priceRuleGivesCallForPriceForZeroOrEmpty.
		assertEquals("Call for Price", text(lv.getAdapter().getView(0, null, lv), R.id.TextView05));
		ImageLoaderTest.showsPhoto(row.findViewById(R.id.ImageView01));

		// Position 2 is the 2012 car, whose extras are modelid N300, model Tiguan and stock S300.
		Intent detail = tap(screen, 2);
		assertEquals(NewInventoryDetailsScreen.class.getName(), detail.getComponent().getClassName());
		assertEquals("NewInventory", detail.getStringExtra("comingFrom"));
		assertEquals("N300", detail.getStringExtra("modelid"));
		assertEquals("Tiguan", detail.getStringExtra("model"));
		assertEquals("S300", detail.getStringExtra("stocknumber"));
		assertTrue(detail.getBooleanExtra("isFavorite", false));
		// The default here is true, so a false result proves row 1 writes isFavorite as false
		// rather than leaving it out.
		assertFalse(tap(screen, 1).getBooleanExtra("isFavorite", true));
	}

	@Test
	public void preOwnedListsTheUsedFeedWithItsSpecialPrice() {
		// With no leading comma, "U100" still marks U100 as a favourite.
		DataUtil.save(context, "preOwnedFavorites", "U100");
		Activity screen = Robolectric.buildActivity(PreOwnedListingScreen.class).setup().get();
		assertEquals(List.of("2011", "2009", "2007"), years(screen));

		ListView lv = list(screen);
		assertEquals("Call for Price", text(lv.getAdapter().getView(0, null, lv), R.id.TextView05));
		assertEquals("9995.00", text(lv.getAdapter().getView(1, null, lv), R.id.TextView05));

		Intent detail = tap(screen, 1);
		// Pre-owned rows open the same detail screen as new inventory, told apart by comingFrom
		// "PreOwned".
		assertEquals(NewInventoryDetailsScreen.class.getName(), detail.getComponent().getClassName());
		assertEquals("PreOwned", detail.getStringExtra("comingFrom"));
		assertEquals("U100", detail.getStringExtra("modelid"));
		assertEquals("9995.00", detail.getStringExtra("price"));
		assertTrue(detail.getBooleanExtra("isFavorite", false));
	}

	@Test
	public void priceRuleGivesCallForPriceForZeroOrEmpty() throws Exception {
		NewInventoryListingHandler handler = new NewInventoryListingHandler(true);
		// Four cars: retail 100.00 is kept over special 90.00; empty retail and "0.00" both become
		// "Call for Price"; "0" stays "0", so the rule matches the text and not its numeric value.
		HandlersTest.parse(handler, "<V>"
				+ "<VehiclesInfo><RetailPrice>100.00</RetailPrice><SpecialPrice>90.00</SpecialPrice></VehiclesInfo>"
				+ "<VehiclesInfo><RetailPrice></RetailPrice></VehiclesInfo>"
				+ "<VehiclesInfo><RetailPrice>0.00</RetailPrice></VehiclesInfo>"
				+ "<VehiclesInfo><RetailPrice>0</RetailPrice></VehiclesInfo></V>");
		assertEquals("100.00", handler.list.get(0).getPrice());
		assertEquals("Call for Price", handler.list.get(1).getPrice());
		assertEquals("Call for Price", handler.list.get(2).getPrice());
		assertEquals("0", handler.list.get(3).getPrice());
	}

	@Test
	public void eachCarGetsItsOwnWholeValues() throws Exception {
		NewInventoryListingHandler handler = new NewInventoryListingHandler(false);
		HandlersTest.parse(handler, "<V><VehiclesInfo><VehiclePhoto>http://x/car.png?v=1&amp;w=640</VehiclePhoto>"
				+ "<Series>TDI &amp; Sport</Series><Color1>Red</Color1><SpecialPrice>9995.00</SpecialPrice></VehiclesInfo>"
				+ "<VehiclesInfo><Series>S</Series></VehiclesInfo></V>");
		assertEquals("http://x/car.png?v=1&w=640", handler.list.get(0).getImage());
		assertEquals("TDI & Sport", handler.list.get(0).getSeries());
		// The second car has no Color1 and no price, so a null color and "Call for Price" show
		// that nothing carries over from the first car.
		assertNull(handler.list.get(1).getColor());
		assertEquals("Call for Price", handler.list.get(1).getPrice());
	}

	@Test
	public void listsAreOldestFirstWhenFirstNewestIsFalse() {
		String settings = DataUtil.load(context, DataUtil.CONSTANTS);
		// Works only while the stored settings contain "<FirstNewest>true"; otherwise the replace
		// changes nothing and the order asserts fail.
		DataUtil.save(context, DataUtil.CONSTANTS, settings.replace("<FirstNewest>true", "<FirstNewest>false"));
		// The favourite screens list only these ids, in the same oldest-first order as the full
		// lists.
		DataUtil.save(context, "preOwnedFavorites", ",U100,U300,U200");
		DataUtil.save(context, "newModelFavorites", ",m-jetta,m-golf");
		assertEquals(List.of("2012", "2013", "2014"), years(Robolectric.buildActivity(NewInventoryListingScreen.class).setup().get()));
		assertEquals(List.of("2007", "2009", "2011"), years(Robolectric.buildActivity(PreOwnedListingScreen.class).setup().get()));
		assertEquals(List.of("2007", "2009", "2011"), years(Robolectric.buildActivity(FavoritesPreOwned.class).setup().get()));
		// Two model favourites give 2013 then 2014.
		assertEquals(List.of("2013", "2014"), years(Robolectric.buildActivity(FavoritesNewModel.class).setup().get()));
	}
}
